/*
 * Carries a changed delivery time as nullable strings, keeping the previous estimate in
 * historyEstimateDeliveryTime beside the new estimateDeliveryTime.
 */
package com.talvilia.business.base.print

data class ElemeModifyDeliveryTimeNoticeData(
    val daySn: String?,
    val shopName: String?,
    val estimateDeliveryTime: String?,
    val orderId: String?,
    val historyEstimateDeliveryTime: String?,
    val createdAt: String?,
)
