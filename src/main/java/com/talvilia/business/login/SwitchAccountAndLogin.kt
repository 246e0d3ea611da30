/*
 * Click handler that makes the given saved account current, then dispatches a login with its user
 * account and its stored key, which is Base64-decoded and read as a UTF-8 string.
 */
package com.talvilia.business.login

import com.talvilia.business.base.data.model.bean.AccountBean
import java.util.Base64

internal class SwitchAccountAndLogin(
    private val account: AccountBean,
    private val viewModel: LoginViewModel,
) : () -> Unit {
    override fun invoke() {
        LoginAccountManager.switchAccount(account)
        viewModel.dispatch(
            LoginViewIntent.LoginByRememberAccount(
                account.loginBean.userAccount,
                Base64.getDecoder().decode(account.key).decodeToString()
            )
        )
    }
}
