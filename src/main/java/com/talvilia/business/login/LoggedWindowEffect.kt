/*
 * Sets the remember-password toggle from the stored setting for the current logged-in name by
 * dispatching ToggleRememberPwd.
 */
package com.talvilia.business.login

import com.talvilia.business.base.UserManager

internal fun toggleRememberPwdForLoggedAccount(viewModel: LoginViewModel) {
    viewModel.dispatch(
        LoginViewIntent.ToggleRememberPwd(
            UserManager.getRememberPwdSetting(LoginAccountManager.currentLoggedName)
        )
    )
}
