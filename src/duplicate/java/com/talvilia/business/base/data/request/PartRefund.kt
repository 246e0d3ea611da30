/*
 * Holds the data shapes for a partial order refund: Edit sends the chosen dishes and the
 * service-fee flag and gets amounts and a dish list back, while Submit adds payment, print and
 * stock options.
 */
package com.talvilia.business.base.data.request

class PartRefund {
    interface Submit {
        data class Request(
            val ordId: String,
            val refundServiceFeeFlag: Boolean,
            val refundDishCountList: List<Dish>,
            val paymentType: Int,
            val printCashierFlag: Boolean,
            val printRefundDishFlag: Boolean,
            val reduceStock: Boolean,
            val amount: Long? = null,
            val serviceFeeAmount: Long? = null,
            val reason: String? = null
        )
    }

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

    /**
     * Shared by both requests and by Edit.Result; sourceId and totalPrice default to null, so a
     * request may give only id and count.
     */
    data class Dish(
        val id: String,
        val count: Int,
        val sourceId: String? = null,
        val totalPrice: Long? = null
    )
}
