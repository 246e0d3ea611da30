/*
 * Nullable counts of orders in each pending handling state.
 */
package com.talvilia.business.base.data.model.bean

data class NeedHandleOrderCount(
    val inDelivery: Int?,
    val waitConfirm: Int?,
    val waitDelivery: Int?,
    val waitDiningOut: Int?,
    val waitRefund: Int?,
)
