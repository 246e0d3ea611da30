package com.talvilia.business.base.data.request

/**
 * @property autoReceiveOrder Automatically Accepted
 * @property autoDiningOut Automatically Order
 * @property prepareMealTime Meal preparation time
 * @property advanceOrderNoticeType Advance booking order reminder information
 * @property advanceOrderNoticeTime Advance booking order reminder information
 * @property deliveryType 1 to take orders automatically (together with openDelivery)
 */
data class BusinessSetting(val autoReceiveOrder: Int,
                           val autoDiningOut: Int,
                           val prepareMealTime: Int,
                           val advanceOrderNoticeType: Int,
                           val advanceOrderNoticeTime: Int,
                           val deliveryType: Int,
                           val balance: Int,
                           val deliveryNotifyType: Int,
                           val openDelivery: Int,
                           val autoReceiveOrderALL: Int,
                           ) {

    /**
     * Only the exact value 1 counts as enabled; 0, 2 or any other value reads as false.
     */
    val isAutoReceiveOrder: Boolean
        get() = autoReceiveOrder == 1

    val isAutoDiningOut: Boolean
        get() = autoDiningOut == 1

    /**
     * Both flags must be 1; deliveryType 1 alone with openDelivery 0 still gives false.
     */
    val isAutoTake: Boolean
        get() = deliveryType == 1 && openDelivery == 1

    /**
     * prepareMealTime falls back to 10 when the caller omits it; all other fields must be given.
     */
    data class UpdateRequest(
        val eatType: Int,
        val autoReceiveOrder: Int,
        val autoDiningOut: Int,
        val advanceOrderNoticeType: Int,
        val advanceOrderNoticeTime: Int,
        val prepareMealTime: Int = 10
    )

    /**
     * eatType takes the EAT_TYPE values and advanceOrderNoticeType the ADVANCE_NOTICE_TYPE values.
     */
    companion object {

        // 到店自取
        const val EAT_TYPE_SELF_PICKUP = 1

        // 打包外卖
        const val EAT_TYPE_SELF_TAKEAWAY = 2

        const val ADVANCE_NOTICE_TYPE_SOON = 0

        const val ADVANCE_NOTICE_TYPE_DELAY = 1

    }

}
