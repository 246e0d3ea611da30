/*
 * Gson fills these fields from a push message's data object; a key the JSON lacks keeps the value
 * set here.
 */
package com.talvilia.pusher.bean

import com.google.gson.annotations.SerializedName

/** The `data` of a pushed payment (type 16) or operation notice (type 32). */
class PushDataTrans {
    var orderId: String? = null
    var orderStatus: Int? = null
    var orderSource: Int? = null
    var payType: String? = null
    var amount: String? = null
    var transTime: String? = null
    var elemeDeliveryLackFlag: Int? = null

    /** true: the notice named by [orderId] is to be removed, not added. */
    @SerializedName("removeFlag")
    var isRemoveFlag: Boolean = false

    /**
     * isRemoveFlag carries the JSON key; this getter has no backing field, so Gson sees only one
     * field for it.
     */
    val removeFlag: Boolean get() = isRemoveFlag

    override fun toString() =
        "PushDataTrans(orderId=$orderId, orderStatus=$orderStatus, orderSource=$orderSource, payType=$payType, " +
            "amount=$amount, transTime=$transTime, elemeDeliveryLackFlag=$elemeDeliveryLackFlag, removeFlag=$isRemoveFlag)"
}
