/*
 * Pairs a ticket display name with its type code, offering predefined shared instances.
 */
package com.talvilia.business.order

class OrderTicketType(
    val name: String,
    val type: String,
) {
    /**
     * Not a data class, so equality checks compare these instances by reference.
     */
    companion object {
        val KITCHEN_WHOLE: OrderTicketType = OrderTicketType("制作单","2-1")

        val TAG: OrderTicketType = OrderTicketType("标签制作单","3-1")
    }
}
