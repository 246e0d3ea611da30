/*
 * Pairs an order with its noUpload flag and a Compose state holding whether its row is expanded.
 */
package com.talvilia.business.order.index.instore

import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.data.model.bean.Order

data class InStoreOrderItem(
    val data: Order,
    val noUpload: Boolean
) {
    val expanded = mutableStateOf(false)
}
