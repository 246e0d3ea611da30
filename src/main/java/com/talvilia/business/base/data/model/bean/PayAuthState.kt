/*
 * Holds the WeChat, Alipay and leshua authorization states with their error messages and QR code
 * URLs, and reports whether each payment channel has passed. A channel counts as passed only when
 * the leshua state also equals AuthPassState.PASS.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable
import java.util.Objects

/**
 * 支付密钥授权状态详情
 * 用来判断是否授权成功
 **/
data class PayAuthState(
    val alipayAuthState: Int = 0,
    val alipayErrorMsg: String = "",
    val alipayQrCodeUrl: String = "",
    val leshuaState: Int = 0,
    val wxAuthState: Int = 0,
    val wxErrorMsg: String = "",
    val wxQrCodeUrl: String = "",
) : Serializable {
    /**
     * Equality compares only the three state codes, so two objects that differ only in messages or
     * URLs are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PayAuthState) return false
        return (alipayAuthState == other.alipayAuthState) && (leshuaState == other.leshuaState) && (wxAuthState == other.wxAuthState)
    }

    /**
     * Hashes the same three codes that equals compares, so equal objects have equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(alipayAuthState, wxAuthState, leshuaState)
    }

    //授权是否都通过
    fun isAllAuthPass(): Boolean {
        return leshuaState == AuthPassState.PASS.value && wxAuthState == AuthPassState.PASS.value && alipayAuthState == AuthPassState.PASS.value
    }

    //微信授权是否通过
    fun isWechatAuthPass(): Boolean {
        return leshuaState == AuthPassState.PASS.value && wxAuthState == AuthPassState.PASS.value
    }

    //支付宝授权是否通过
    fun isAlipayAuthPass(): Boolean {
        return leshuaState == AuthPassState.PASS.value && alipayAuthState == AuthPassState.PASS.value
    }
}
