/*
 * Groups the data shapes for a partial order refund, nested under PartRefund as namespaces. Edit
 * and Submit requests share the order id, service-fee flag and Dish list; Submit adds payment
 * type, print flags and optional amounts.
 */
package com.talvilia.business.base.data.request

class PartRefund {

    interface Edit {

        data class Request(
            val ordId: String,
            val refundServiceFeeFlag: Boolean,
            val refundDishCountList: List<Dish>
        )

        data class Result(
            val amount: Long,
            val serviceFeeAmount: Long?,
            val refundDishList: List<Dish>
        )
    }

    interface Submit {

        data class Request(
            val ordId: String,
            val refundServiceFeeFlag: Boolean,
            val refundDishCountList: List<Dish>,
            val paymentType: Int,
            val printCashierFlag: Boolean,
            val printRefundDishFlag: Boolean,
            val reduceStock: Boolean?,
            val amount: Long? = null,
            val serviceFeeAmount: Long? = null,
            val reason: String? = null,
        )

    }

    /**
     * Used in both requests and Edit.Result; sourceId and totalPrice default to null.
     */
    data class Dish(
        val id: String,
        val count: Int,
        val sourceId: String? = null,
        val totalPrice: Long? = null
    )

}
