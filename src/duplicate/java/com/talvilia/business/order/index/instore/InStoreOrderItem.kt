/*
 * Pairs an order with Compose state for whether its row is expanded, which starts as false.
 */
package com.talvilia.business.order.index.instore

import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.data.model.bean.Order

data class InStoreOrderItem(val data: Order) {

    val expanded = mutableStateOf(false)

}
