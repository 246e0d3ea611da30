/*
 * Holds a purchase result: pay time, app, shop and order ids, total amount and a nullable status.
 */
package com.talvilia.business.base.data.model.bean.marketCenter

data class BuyResultInfo(
    var payTime:String,
    var appId:String,
    var status:Int?,
    val shopId: Int,
    val totalAmount:Double,
    var orderId:String,
    var lsOrderId:String?,
)
