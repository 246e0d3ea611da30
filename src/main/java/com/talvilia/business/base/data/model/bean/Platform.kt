/*
 * Models a shop's platform VIP data: an overall status with per-platform VipState entries, a
 * payment QR code response and payment log records, plus the vipType constants. VipStateList
 * derives its flags from its nested entries and the two activation fields, while each VipState
 * derives validity, trial and try-button visibility from its own state, tryOut and vipType.
 */
package com.talvilia.business.base.data.model.bean

/**
 * 平台参数以及流水信息
 *
 */
object Platform {

    data class VipStateList(
        val state: Int,
        val expireDate: String?,
        val shopAvatar: String?,
        val shopName: String?,
        val tryOut: String?,
        val tryValidityPeriod: String?,
        val amount: Int,
        val shopActivateState: Int?,
        val chainActivateState: Int?,
        val vipStateList: List<VipState>?
    ) {
        /**
         * A null list or one with no entry in state 1 gives false.
         */
        fun hasVip(): Boolean = vipStateList?.any { it.isValid() } ?: false
        /**
         * A null activation state counts as not activated; only exactly 1 does.
         */
        fun hasActivate(): Boolean = shopActivateState == 1 || chainActivateState == 1
    }

    data class VipState(
        val state: Int,
        val expireDate: String?,
        val tryOut: Int,
        val amount: Int,
        val tryValidityPeriod: String?,
        val vipType: Int,
    ) {
        // 有效为1，已经到期为2
        fun isValid(): Boolean = state == 1

        fun isTry(): Boolean = tryOut == 1
        /**
         * A state other than 1 or 2 is neither valid nor expired.
         */
        fun isOutDate(): Boolean = state == 2

        // 美团VIP (vipType =2 )或者其他类型是否显示试用按钮
        fun isHiddenTryButton(): Boolean = isValid() || isTry() || isOutDate() || vipType != VIP_TYPE_ALL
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


    /**
     * Only vipType VIP_TYPE_ALL can leave the try button shown.
     */
    const val VIP_TYPE_ALL = 1 // 所有平台
    const val VIP_TYPE_MEITUAN = 2 // 美团VIP
    const val VIP_TYPE_EATME = 3 // 饿了么
    const val VIP_TYPE_JD = 4 // 京东
}
