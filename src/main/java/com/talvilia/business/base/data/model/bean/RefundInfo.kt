/*
 * Refund record where every field is nullable and defaults to null, so any subset of fields can be
 * supplied.
 */
package com.talvilia.business.base.data.model.bean

data class RefundInfo(
    val createTime: String? = null,
    val operator: String? = null,
    val operatorName: String? = null,
    val paymentType: Int? = null,
    val refundAmount: Int? = null,
    val refundFlowNo: String? = null,
    val refundState: Int? = null,
    val refundTime: String? = null
)
