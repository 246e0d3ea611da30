/*
 * Builds serializable payment records for syncing from stored catering payment entities. generate
 * copies each field across and turns the numeric id into text. It also pulls the charge-account
 * name out of the JSON extInfo and, for cashier reverse refunds, links back to the original
 * payment's id. generateList runs each entity through generate in order.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.alibaba.fastjson.JSON
import com.talvilia.business.base.data.model.bean.localOrderMeal.CateringPaymentExtInfo
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.PaymentOrderTypeEnum
import com.talvilia.business.base.db.entity.CateringPaymentEntity
import java.io.Serializable

data class SyncPaymentBean(
    var orderType:Int? = null,
    // 支付方式
    var paymentType:Int? = null,
    // 挂账单位或者姓名
    var chargeAccountName:String? = null,
    // 收款人
    var operator:String? = null,
    // 收款人名字
    var operatorName:String? = null,
    // 金额
    var amount:Int? = null,
    // 逆向退单退款返回原始支付订单
    var paymentId:String? = null,
    // 支付id
    var id:String? = null,
    // 设备
    var device:String? = null,
    // 创建时间
    var createTime:String? = null,
    // 完成时间
    var finishTime:String? = null,
    // 更新时间
    var updateTime:String? = null,

): Serializable {

    companion object {
        fun generate(paymentEntity: CateringPaymentEntity): SyncPaymentBean {
            val syncPayment = SyncPaymentBean()
            syncPayment.orderType = paymentEntity.orderType
            syncPayment.paymentType = paymentEntity.paymentType
            syncPayment.operator = paymentEntity.operator
            syncPayment.operatorName = paymentEntity.operatorName
            syncPayment.amount = paymentEntity.amount
            // The entity id is converted with toString because the sync field is a String.
            syncPayment.id = paymentEntity.id.toString()
            syncPayment.device = paymentEntity.device
            syncPayment.createTime = paymentEntity.createTime
            syncPayment.finishTime = paymentEntity.finishTime
            syncPayment.updateTime = paymentEntity.updateTime
            val extInfo = paymentEntity.extInfo
            // Null, empty or whitespace-only extInfo skips parsing and leaves chargeAccountName
            // null. Otherwise fastjson maps the text onto CateringPaymentExtInfo, and only its
            // chargeAccountName is kept.
            if (!extInfo.isNullOrBlank()){
                val info = JSON.parseObject(extInfo,CateringPaymentExtInfo::class.java)
                syncPayment.chargeAccountName = info.chargeAccountName
            }
            // paymentId is set only for reverse-refund rows whose reference info carries a payId;
            // any other order type, or a missing payId, leaves it null.
            if (paymentEntity.orderType == PaymentOrderTypeEnum.CASHIER_REVERSE_REFUND.value){
                if (paymentEntity.referenceInfo()?.payId != null){
                    syncPayment.paymentId = paymentEntity.referenceInfo()?.payId.toString()
                }
            }
            return syncPayment
        }
        /**
         * The output keeps the input's order and size, so an empty input gives an empty list.
         */
        fun generateList(paymentEntityList:List<CateringPaymentEntity>): List<SyncPaymentBean>{
            val syncPayList = arrayListOf<SyncPaymentBean>()
            for (payment in paymentEntityList){
                val syncPay = SyncPaymentBean.generate(payment)
                syncPayList.add(syncPay)
            }
            return syncPayList
        }
    }

}
