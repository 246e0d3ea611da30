/*
 * Defines the user actions the login screen can send as values of one sealed type, so a handler
 * can match them all in an exhaustive when expression. Actions with no payload are data objects,
 * and input updates carry their new value in data classes.
 */
package com.talvilia.business.login

import com.talvilia.business.base.UiIntent

sealed interface LoginViewIntent : UiIntent {
    data object LoginByAccountInput : LoginViewIntent
    /**
     * Both fields are var, so they can be reassigned after creation, and data-class equality and
     * hashCode follow whatever values they hold at that moment.
     */
    data class LoginByRememberAccount(var account: String, var pwd: String) : LoginViewIntent
    data object GetVerifyCode : LoginViewIntent
    data class UpdateAccountInput(val account: String) : LoginViewIntent
    data class UpdatePasswordInput(val pwd: String):LoginViewIntent
    data object LoginBySms:LoginViewIntent
    data class UpdateEncryptPwd(val encrypt: Boolean): LoginViewIntent
    data class UpdatePhoneInput(val phone:String):LoginViewIntent
    data class UpdateVerifyCodeInput(val code:String):LoginViewIntent
    /**
     * Constructing it without an argument passes true for isAccount.
     */
    data class UpdateLoginMethod(val isAccount: Boolean=true):LoginViewIntent
    data class OnStoreItemChoose(val shopId: String):LoginViewIntent
    data object DismissStoreListDialog : LoginViewIntent
    data class ToggleRememberPwd(var remember: Boolean):LoginViewIntent
    data class SwitchRightWindow(val state: LoginRightWindowState):LoginViewIntent
    data class UpdateShopIdInput(val shopId: String):LoginViewIntent
    data class UpdateImageCodeInput(val code: String):LoginViewIntent
    data class UpdateResetPhoneInput(val phone: String):LoginViewIntent
    data class UpdateResetVerifyCodeInput(val verifyCode: String):LoginViewIntent
    data class UpdateResetPasswordInput(val pwd: String):LoginViewIntent
    data class UpdateConfirmPasswordInput(val pwd: String):LoginViewIntent
    data object ResetPassword : LoginViewIntent
    data object GetResetVerifyCode : LoginViewIntent
    data object GetResetImgVerifyCode : LoginViewIntent
    data object VerifyResetPhoneCode : LoginViewIntent
    /**
     * This flag is separate from the one UpdateEncryptPwd carries.
     */
    data class UpdateEncryptRestPwd(val encrypt: Boolean) : LoginViewIntent
    data object MigrateDataStoreToRoom : LoginViewIntent
}
