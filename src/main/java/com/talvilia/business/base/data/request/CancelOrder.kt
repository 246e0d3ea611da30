/*
 * Holds a request to cancel an order, with channel code and reason.
 */
package com.talvilia.business.base.data.request

data class CancelOrder(val orderId: String,
                      val waimaiChannelCode: Int,
                      val reason: String)
