/*
 * Carries the parameters of one order request as a serializable data class whose fields all
 * default to null, so a caller sets only the fields that apply; each nested Dish pairs an item id
 * with a count.
 */
package com.talvilia.business.base.data.model.bean.bill

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

/**
 * 下单参数
 */
@StabilityInferred(parameters = 0)
data class CashierOrderReq(
    var orderId: Long? = null,
    var ticketType: String? = null,
    var dishList: List<Dish>? = null,
    var ticketSource: Int? = null,
    var redo: Boolean? = null,
    var oldTableNo: String? = null
) : Serializable {

    /**
     * Replaces the generated data-class text; the ticketSource field is printed under the key
     * TicketSource.
     */
    override fun toString(): String {
        return "CashierOrderReq{" +
                "orderId=" + orderId +
                ", ticketType='" + ticketType + '\'' +
                ", dishList=" + dishList +
                ", TicketSource=" + ticketSource +
                ", redo=" + redo +
                ", oldTableNo='" + oldTableNo + '\'' +
                '}'
    }

    @StabilityInferred(parameters = 0)
    class Dish {
        var id: Long? = null
        var count: Int? = null
    }
}
