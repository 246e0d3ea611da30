/*
 * Data shapes for call-number orders: a paged search request, the returned order list with its
 * total, each order row, and an order id paired with a take-food flag.
 */
package com.talvilia.business.base.data.model.bean

class CallNum {

    data class OrderList(
        val orderList: List<Order>?,
        val total: Int
    ) {
        data class Request(
            val searchNo: String,
            val pageNum: Int,
            val pageSize: Int,
            val queryStateType: Int,
            val queryOrderType: Int = -1
        )
    }

    data class Order(
        val orderId: String,
        val takeNo: String?,
        val dishNums: Int,
        val amount: Int,
        val eatType: Int,
        val eatTypeStr: String?,
        val payTime: String?
    )

    data class EditOrder(
        val orderId: String,
        val takeFoodFlag: Int
    )
}
