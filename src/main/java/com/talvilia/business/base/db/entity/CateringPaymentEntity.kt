/*
 * Holds a Room row for one catering payment, with its identifiers, type, state and amount stored
 * as plain columns. The refund and payment references are kept as a JSON string in referenceInfo,
 * and the extra attributes as a JSON map in extInfo. The helper methods parse these strings with
 * Gson or Json, change the result and write the JSON back to the field. The changes only affect
 * this in-memory object.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talvilia.business.base.data.model.bean.bill.CateringPaymentReferenceInfo
import com.talvilia.business.base.db.service.Json
import com.google.gson.Gson

@Entity(tableName = "catering_payment")
data class CateringPaymentEntity(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: Long = 0L,
    @ColumnInfo(name = "ord_Id")
    var ordId: Long = 0,
    @ColumnInfo(name = "order_id")
    var orderId: String?,
    @ColumnInfo(name="channel_order_id")
    var channelOrderId: String?,
    @ColumnInfo(name="merchant_order_id")
    var merchantOrderId: String?,
    @ColumnInfo(name = "shop_id")
    var shopId: Int = 0,
    @ColumnInfo(name = "merchant_id")
    var merchantId: String?,
    @ColumnInfo(name = "order_type")
    var orderType: Int = 0,
    @ColumnInfo(name = "payment_type")
    var paymentType: Int = 0,
    @ColumnInfo(name = "seq")
    var seq: Int = 0,
    @ColumnInfo(name = "payment_state")
    var paymentState: Int = 0,
    @ColumnInfo(name = "amount")
    var amount: Int = 0,
    @ColumnInfo(name = "device")
    var device: String?,
    @ColumnInfo(name = "operator")
    var operator: String?,
    @ColumnInfo(name = "operator_name")
    var operatorName: String?,
    @ColumnInfo(name = "order_info")
    var orderInfo: String?,
    @ColumnInfo(name = "ext_info")
    var extInfo: String?,
    @ColumnInfo(name = "reference_info")
    var referenceInfo: String?,
    @ColumnInfo(name = "create_time")
    var createTime: String?,
    @ColumnInfo(name="finish_time")
    var finishTime: String?,
    @ColumnInfo(name="update_time")
    var updateTime: String?
): Cloneable {
    /**
     * Gives 0 when the column is null or Gson parses it to null; otherwise gives the refundAmount
     * of the parsed reference object.
     */
    fun refundAmount(): Int? {
        if(this.referenceInfo==null) {
            return 0
        } else {
            val gson = Gson()
            val info = gson.fromJson(referenceInfo ?: "", CateringPaymentReferenceInfo::class.java)
            return if (info == null) {
                0
            } else {
                info.refundAmount
            }
        }

    }

    /**
     * Object.clone copies each field shallowly. The fields are primitives or Strings, so
     * reassigning a field on the copy leaves the original unchanged. The catch should not run,
     * because the class implements Cloneable.
     */
    override public fun clone(): CateringPaymentEntity {
        try {
            return super.clone() as CateringPaymentEntity
        } catch (ex: CloneNotSupportedException) {
           throw AssertionError()
        }
    }

    /**
     * A null or blank column starts an empty reference object. Otherwise the stored references are
     * parsed, so the new refund is added to the ones already recorded.
     */
    fun addRefund(refundId: Long, amount: Int) {

        val info = if (this.referenceInfo.isNullOrBlank()) {
            CateringPaymentReferenceInfo()
        } else {
            Gson().fromJson(this.referenceInfo ?: "", CateringPaymentReferenceInfo::class.java)
        }
        info.addRefund(refundId, amount)
        // Write JSON back to the field
        this.referenceInfo = Gson().toJson(info)

    }

    /**
     * Builds the reference object from payId alone without reading the current column, so any
     * earlier JSON in referenceInfo is replaced.
     */
    fun addPay(payId: Long) {
        val info = CateringPaymentReferenceInfo.addPay(payId)
        this.referenceInfo = Gson().toJson(info)
    }

    fun addExtInfo(name: String, value: Any) {
        // A new map is created only when extInfo is null or an empty string. Any other value is parsed as
        // JSON, and the key is added or overwritten before writing back.
        val extInfoMap: MutableMap<String, Any> = if(this.extInfo.isNullOrEmpty()) {
            HashMap<String, Any>()
        } else {
            Json.parse(this.extInfo, Map::class.java) as MutableMap<String, Any>
        }
        extInfoMap.put(name, value)
        this.extInfo = Json.toJson(extInfoMap)
    }

    /**
     * Gives null only when the column is null; any other value is returned as Gson parses it.
     */
    fun referenceInfo(): CateringPaymentReferenceInfo? {
        if(this.referenceInfo != null) {
            val gson = Gson()
            return gson.fromJson(referenceInfo ?: "", CateringPaymentReferenceInfo::class.java)
        }
        return null
    }
}
