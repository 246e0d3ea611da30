/*
 * Builds a Serializable copy of a CateringOrderEntity row: most columns are copied as they are,
 * while the order-info and dish-info JSON text columns are parsed with Gson into OrderInfo and
 * ShoppingCar objects.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.talvilia.business.base.data.model.bean.localOrderMeal.OrderInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.google.gson.Gson
import java.io.Serializable

/**
 * Every property defaults to null, so the empty constructor in generate starts from an all-null
 * bean and fills it field by field.
 */
data class SyncOrderBean(
    var id:String?=null,
    var shopId:Int?=null,
    var orderState:Int?=null,
    var amount:Int?=null,
    var orderInfo:OrderInfo?=null,
    var sourceType:Int?=null,
    var takeNo:String?=null,
    var dishInfo: ShoppingCar?=null,
    var payTime:String?=null,
    var createTime:String?=null,
    var updateTime:String?=null,
    var cashier: String?=null):Serializable{
    companion object {
        fun generate(order: CateringOrderEntity):SyncOrderBean{
            val syncOrder=SyncOrderBean()
            // The entity id is stored here as its string form.
            syncOrder.id=order.id.toString()
            syncOrder.shopId=order.shopId
            syncOrder.orderState=order.orderState
            syncOrder.amount=order.amount
            // A null or blank column leaves orderInfo null rather than handing empty text to Gson;
            // malformed non-blank JSON makes fromJson throw.
            if (order.orderInfo.isNullOrBlank().not())
                syncOrder.orderInfo= Gson().fromJson(order.orderInfo,OrderInfo::class.java)
            syncOrder.sourceType=order.sourceType
            syncOrder.takeNo=order.takeNo
            // Same guard as orderInfo: null or blank dish text leaves dishInfo null.
            if (order.dishInfo.isNullOrBlank().not())
                syncOrder.dishInfo= Gson().fromJson(order.dishInfo,ShoppingCar::class.java)
            syncOrder.payTime=order.payTime
            syncOrder.createTime=order.createTime
            syncOrder.updateTime=order.updateTime
            syncOrder.cashier=order.cashier
            return syncOrder
        }
    }
}
