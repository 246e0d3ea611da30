/*
 * Holds the inputs of a password-reset form as Compose MutableState fields, so composables reading
 * a value recompose when it changes; the strings start empty, captchaRsp starts null and
 * passwordEncryptState starts true.
 */
package com.talvilia.business.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.data.model.bean.CaptchaRsp

/**
 * copy() is shallow: the copy shares the same MutableState holders, so a write through either
 * instance shows in both.
 */
data class ResetPasswordState(
    var shopId: MutableState<String> = mutableStateOf(""),
    //图形验证码
    var imgVerifyCode: MutableState<String> = mutableStateOf(""),

    var resetPwdPhone: MutableState<String> = mutableStateOf(""),
    var resetVerifyCode: MutableState<String> = mutableStateOf(""),
    var resetPassword: MutableState<String> = mutableStateOf(""),
    var resetPasswordConfirm: MutableState<String> = mutableStateOf(""),
    var passwordEncryptState: MutableState<Boolean> = mutableStateOf(true),

    var captchaRsp: MutableState<CaptchaRsp?> = mutableStateOf(null),
)
