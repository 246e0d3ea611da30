/*
 * Closed set of stateless UiEvent singletons for login, so a when over them needs no else branch.
 */
package com.talvilia.business.login

import com.talvilia.business.base.UiEvent

sealed class LoginEvent : UiEvent {
    data object NavToHome : LoginEvent()

    data object NavToActivate : LoginEvent()

    data object ResetPwdVerifyCodeCountDown : LoginEvent()

    data object OfflineLogin : LoginEvent()

}
