/*
 * Converts locally stored catering order and payment entities into a nested, serializable payload
 * for batch syncing: a Request holds Items, and each Item pairs an optional Order with its list of
 * Payments. Order.generate and Payment.generate copy fields one by one from the database entities,
 * turn numeric ids into strings and parse stored JSON text into nested objects.
 * Payment.generateList applies the single-payment conversion across a whole list.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import com.alibaba.fastjson.JSON
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.PaymentOrderTypeEnum
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.business.base.db.entity.CateringPaymentEntity
import com.google.gson.Gson

import java.io.Serializable

class BatchSyncOfflineOrder {

    /**
     * Top-level body; an empty list gives a request with no items.
     */
    data class Request(
        val list: List<Item>
    )
    /**
     * The order is nullable, so an item can carry payments with no order attached.
     */
    data class Item(
                val order: Order?,
                val payList: List<Payment>
             )

    data class Order(
        var id: String? = null,
        var shopId: Int? = null,
        var orderState: Int? = null,
        var amount: Int? = null,
        var orderInfo: OrderInfo? = null,
        var sourceType: Int? = null,
        var takeNo: String? = null,
        var dishInfo: ShoppingCar? = null,
        var payTime: String? = null,
        var createTime: String? = null,
        var updateTime: String? = null,
        var cashier: String? = null
             ) : Serializable{
        companion object{
            fun generate(order: CateringOrderEntity) : Order{
                // A new Gson is created on every call. orderInfo and dishInfo are stored as JSON
                // text on the entity, and each stays null when that text is null.
                val gson = Gson()
                val syncOrder = Order()
                // The entity id goes out as its string form, so 42 becomes "42".
                syncOrder.id = order.id.toString()
                syncOrder.shopId = order.shopId
                syncOrder.orderState = order.orderState
                syncOrder.amount = order.amount
                syncOrder.orderInfo = order.orderInfo?.let { gson.fromJson(it,OrderInfo::class.java) }
                syncOrder.sourceType = order.sourceType
                syncOrder.takeNo = order.takeNo
                syncOrder.dishInfo = order.dishInfo?.let { gson.fromJson(it,ShoppingCar::class.java) }
                syncOrder.payTime = order.payTime
                syncOrder.createTime = order.createTime
                syncOrder.updateTime = order.updateTime
                syncOrder.cashier = order.cashier
                return syncOrder
            }
        }
    }

    data class OrderInfo(
                var operator : String? = null,
                var operatorName: String? = null
                ) : Serializable

    data class Payment(
        var orderType : Int? = null,
        var paymentType : Int? = null,
        var chargeAccountName : String? = null,
        var operator : String? = null,
        var operatorName : String? = null,
        var amount : Int?=null,
        var paymentId: String? = null,
        var id : String? = null,
        var device : String? = null,
        var createTime : String? = null,
        var finishTime : String? = null,
        var updateTime : String? = null
              ) : Serializable {
        companion object{
            fun generate(paymentEntity:CateringPaymentEntity): BatchSyncOfflineOrder.Payment {
                val syncPay = BatchSyncOfflineOrder.Payment()
                syncPay.orderType = paymentEntity.orderType
                syncPay.paymentType = paymentEntity.paymentType
                syncPay.operator = paymentEntity.operator
                syncPay.operatorName = paymentEntity.operatorName
                syncPay.amount = paymentEntity.amount
                // As with orders, the numeric id is sent as a string.
                syncPay.id = paymentEntity.id.toString()
                syncPay.device = paymentEntity.device
                syncPay.createTime = paymentEntity.createTime
                syncPay.finishTime = paymentEntity.finishTime
                syncPay.updateTime = paymentEntity.updateTime
                // The charge account name lives inside extInfo JSON and is parsed with fastjson,
                // not Gson. A null or zero-length extInfo gives null without parsing. Malformed
                // text makes parseObject throw, which ends generate.
                syncPay.chargeAccountName = paymentEntity.extInfo?.let {
                    if (it.length > 0) {
                        val cateringPaymentExtInfo = JSON.parseObject(it,CateringPaymentExtInfo::class.java)
                        cateringPaymentExtInfo.chargeAccountName
                    } else {
                        null
                    }
                }
                // Only reverse refunds carry a reference to the original payment
                syncPay.paymentId = if(paymentEntity.orderType == PaymentOrderTypeEnum.CASHIER_REVERSE_REFUND.value){
                    // The referenced payId is converted to a string. For every other orderType, or
                    // when referenceInfo() or payId is null, paymentId stays null.
                    paymentEntity.referenceInfo()?.payId?.toString()
                } else {
                    null
                }
                return syncPay
            }
            /**
             * Converts each entity with generate. The result has the same size and order as the
             * input, and an empty input gives an empty list.
             */
            fun generateList(paymentEntityList : List<CateringPaymentEntity>) : List<BatchSyncOfflineOrder.Payment>{
                val syncPayList = mutableListOf<BatchSyncOfflineOrder.Payment>()
                paymentEntityList.forEach {
                    syncPayList.add(generate(it))
                }
                return syncPayList
            }
        }
    }
}
