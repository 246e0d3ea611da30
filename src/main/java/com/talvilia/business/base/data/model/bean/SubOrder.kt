/*
 * Holds an order id, a takeNo string and a list of integer order tags.
 */
package com.talvilia.business.base.data.model.bean

data class SubOrder(
	val orderId: String,
	val takeNo: String,
	val orderTag: List<Int>
)
