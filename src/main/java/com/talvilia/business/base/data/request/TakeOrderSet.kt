/*
 * Models a merchant's order-taking settings: whether orders are accepted automatically or
 * manually, how pre-orders are notified, and the timing intervals, with Response wrapping the
 * settings under saasMerchantInfoResp.
 */
package com.talvilia.business.base.data.request

/**
 * 接单设置实体类
 */
data class TakeOrderSet(
    /**
     * 接单设置
     * 1 自动接单
     * 2 手动接单
     */
    val takeOrderType: Int,

    /**
     * 预约单通知方式
     * 1 立即发通知
     * 2 指定时间发通知
     */
    val preOrderNoticeType: Int,

    /**
     * 预约单通知时间间隔
     */
    val expectNoticeTimeInterval: Int,

    /**
     * 堂食外卖支持
     * 默认：2
     */
    val eatOutType: Int = 2,

    /**
     * 自动打印间隔时间
     * 默认：10
     */
    val automaticReportTimeInterval: Int = 10
) {
    /**
     * Codes for takeOrderType and preOrderNoticeType; eatOutType has no named constant here.
     */
    companion object {
        /** 接单类型：自动接单 */
        const val TAKE_ORDER_TYPE_AUTO = 1

        /** 接单类型：手动接单 */
        const val TAKE_ORDER_TYPE_MANUAL = 2

        /** 预约单通知类型：立即通知 */
        const val PREORDER_NOTICE_TYPE_SOON = 1

        /** 预约单通知类型：指定时间通知 */
        const val PREORDER_NOTICE_TYPE_SPECIFIED = 2
    }

    /**
     * 是否是自动接单
     */
    fun isAutoTakeOrder(): Boolean {
        // Only the value 1 counts as automatic; 2 or any other code gives false.
        return takeOrderType == TAKE_ORDER_TYPE_AUTO
    }

    /**
     * 接单设置响应
     */
    data class Response(
        /**
         * 接单设置
         */
        val saasMerchantInfoResp: TakeOrderSet
    )
}
