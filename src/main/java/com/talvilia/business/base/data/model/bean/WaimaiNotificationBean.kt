/*
 * Carries a serializable takeaway order notification for a new order or a refund. Its predicates
 * read orderSource to tell the platform and orderStatus to tell the message kind.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

//下单成功、退单消息
data class WaimaiNotificationBean(
        var title: String?,
        var content: String?,
        var orderId: String?,
        var orderSource: Int?,
        var orderStatus: Int?,
        var elemeDeliveryLackFlag: Int? = 0 //1饿了么运力不足
) : Serializable {
    /**
     * 是否是美团外卖
     */
    fun isMeituan() = orderSource != null && orderSource == 1

    /**
     * 是否是饿了么外卖
     */
    fun isEle() = orderSource != null && orderSource == 2

    /**
     * 是否是京东外卖
     */
    fun isJd() = orderSource != null && orderSource == 12

    /**
     * 是否是新订单消息
     */
    fun isConfirmOrder() = orderStatus != null && orderStatus == 1
    /**
     * 是否是退单消息
     */
    fun isRefundOrder() = orderStatus != null && orderStatus == 2

    /**
     * True only when orderSource is 2 (the same check as isEle) and elemeDeliveryLackFlag is 1; a
     * null flag or any other source gives false.
     */
    fun isElemeDeleveryLack(): Boolean {
        if (orderSource != null && orderSource == 2) {
            if (elemeDeliveryLackFlag != null && elemeDeliveryLackFlag == 1) {
                return true
            }
        }
        return false
    }
}
