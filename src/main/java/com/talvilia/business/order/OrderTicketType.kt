/*
 * Holds a ticket's display name and type code, and the companion provides two shared predefined
 * instances.
 */
package com.talvilia.business.order

class OrderTicketType(
    val name: String,
    val type: String
) {
    override fun toString(): String {
        return "OrderTicketType(name='$name', type='$type')"
    }

    companion object {
        val KITCHEN_WHOLE = OrderTicketType("制作单", "2-1")
        val TAG = OrderTicketType("标签制作单", "3-1")
    }
}
