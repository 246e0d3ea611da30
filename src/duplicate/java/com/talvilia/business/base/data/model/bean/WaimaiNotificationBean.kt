/*
 * Holds one takeout order notification as a Serializable value. The helper methods compare
 * orderSource and orderStatus with the numeric codes listed beside those fields, so a null or
 * unlisted code makes every check return false.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class WaimaiNotificationBean(
    var title: String?,
    var content: String?,
    var orderId: String?,
    var orderSource: Int?,//消息订单来源。1-美团闪购，2-饿了么
    var orderStatus: Int?//消息订单状态。1-外卖订单待确认，2-外卖订单退款，3-外卖订单配送异常，4-外卖订单配送下发-需要骑手取餐，5-外卖订单已配送，6-外卖订单单已完成，7-外卖订单已取消，8-外卖订单配送超时-骑手取餐，9-外卖订单配送取消-骑手取餐
) : Serializable {

    //来源为美团
    fun isMeituan(): Boolean {
        return orderSource == 1
    }

    //来源为饿了么
    fun isEle(): Boolean {
        return orderSource == 2
    }

    //确认订单
    fun isConfirmOrder(): Boolean {
        return orderStatus == 1
    }

    //退款订单
    fun isRefundOrder(): Boolean {
        return orderStatus == 2
    }
}
