/*
 * Carries one bought service record: state code, validity window, pay time and amount.
 */
package com.talvilia.business.base.data.model.bean

data class OrderAssistantBuyRecordBean(
    var validStartTime: String,
    var orderServiceState: Int,
    var validEndTime: String,
    var payTime: String,
    var realPayAmount: Long,
    var id: String,
    var serviceName: String
)
