/*
 * Data types for VIP membership responses. VipState derives its flags from integer codes.
 * VipStateList adds shop details and a nullable list of those states. VipPayQrcode and PayLog
 * carry payment data, and the constants below are the type codes that VipState compares against.
 */
package com.talvilia.business.base.data.model.bean

object Platform {
    data class VipState(
        val state: Int,
        val expireDate: String?,
        val tryOut: Int,
        val amount: Int,
        val tryValidityPeriod: String?,
        val vipType: Int,
    ){
        val isValid get() = state == 1
        val isTry get() = tryOut == 1
        val isOutDate get() = state == 2
        /**
         * True when the state is valid, on trial or expired, or when the type is not VIP_TYPE_ALL.
         * For example, state 0, tryOut 0 and vipType 2 still hide the button.
         */
        val isHiddenTryButton get() = isValid || isTry || isOutDate || vipType != VIP_TYPE_ALL
    }

    data class VipStateList(
        val state: Int,
        val expireDate: String?,
        val shopAvatar: String?,
        val shopName: String?,
        val tryOut: String?,
        val tryValidityPeriod: String?,
        val amount: Int,
        val vipStateList: List<VipState>?,
    ) {
        /**
         * False when the list is null or empty, or when no entry has state 1.
         */
        fun hasVip() = vipStateList?.any { it.isValid } ?: false
    }

    data class VipPayQrcode(
        val url: String?,
        val amount: Int,
        val originAmount: Int,
        val code: String?,
        val renewType: Int,
        val wechatParams: Any?
    )

    data class PayLog(
        val amount: Int,
        val payTime: String?,
        val effectiveDate: String?,
        val expireDate: String?,
        val state: Int,
        val vipType: Int
    )

    const val VIP_TYPE_ALL = 1

    const val VIP_TYPE_MEITUAN = 2

    const val VIP_TYPE_EATME = 3
}
