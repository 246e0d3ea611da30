/*
 * Holds two serializable order strings, each empty unless given.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class PreLoadOrderData(
    var orderData: String = "",
    var orderDetailData: String = ""
) : Serializable
{
    override fun toString(): String {
        // A blank line separates order and detail text.
        return "pre load order \n$orderData\n\n${orderDetailData}"
    }
}
