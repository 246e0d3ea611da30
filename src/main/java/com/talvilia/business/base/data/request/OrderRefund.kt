package com.talvilia.business.base.data.request

/**
 * 订单退款，是否同意退款 参数
 *
 * @param agreeFlag 是否同意退款
 * @param orderId 订单id
 * @param platformType 外卖类型
 * @param reason 退款拒绝理由
 * @param operator 操作人id
 */
data class OrderRefund constructor(
        val agreeFlag: Boolean,
        val orderId: String,
        val platformType: Int,
        val reason: String?,
        val operator: String?,

)
