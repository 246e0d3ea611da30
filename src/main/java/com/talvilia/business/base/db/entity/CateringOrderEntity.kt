/*
 * Maps one row of the Room table catering_order, holding a catering order's identifiers, state,
 * amounts, third-party mini-program details, timestamps and free-order data. Every
 * primary-constructor property is a column, and merchantOrderId has no ColumnInfo name, so its
 * column is named after the property. The String and Long parameters without defaults must be
 * passed explicitly, even as null. Fields declared in the class body are marked Ignore and exist
 * only in memory. The class is Serializable, so whole instances can be passed around as serialized
 * objects, and toString prints both groups of fields.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * @description 餐饮订单实体类
 */
@Entity(tableName = "catering_order")
data class CateringOrderEntity constructor(
    // 主键
    @PrimaryKey
    var id: Long = 0L,

    /****************** 离线订单相关 *****************/
    // 是否已同步离线订单
    @ColumnInfo(name = "offline_flag")
    var offlineFlag: Boolean = false,

    @ColumnInfo(name = "catering_type")
    var cateringType: Int = 0,

    // 是否预订单（堂食的情况）
    @ColumnInfo(name = "pre_order_flag")
    var preOrderFlag: Boolean = false,

    /******************* 订单相关  *******************/
    // 堂食类型：0自然流量订单，1堂食/扫码点餐
    @ColumnInfo(name = "eat_type")
    var eatType: Int = 0,

    @ColumnInfo(name = "order_id")
    var orderId: String?,

    // 支付方式 0-微信， 1-支付宝， 2-银联，3-储值卡，4-现金
    @ColumnInfo(name = "pay_type")
    var payType: Int = 0,

    @ColumnInfo(name = "channel_order_id")
    var channelOrderId: String?,

    @ColumnInfo(name = "merchant_id")
    var merchantId: String?,

    @ColumnInfo(name = "shop_id")
    var shopId: Int = 0,

    @ColumnInfo(name = "order_type")
    var orderType: Int = 0,

    @ColumnInfo(name = "order_state")
    var orderState: Int = 0,

    // 实付金额
    @ColumnInfo(name = "amount")
    var amount: Int = 0,

    @ColumnInfo(name = "order_info")
    var orderInfo: String?,

    /******************* 第三方小程序下单  *******************/
    // open_id相关
    @ColumnInfo(name = "open_id")
    var openId: String?,

    @ColumnInfo(name = "source_type")
    var sourceType: Int = 0,

    @ColumnInfo(name = "source_no")
    var sourceNo: String?,

    @ColumnInfo(name = "take_no")
    var takeNo: String?,

    @ColumnInfo(name = "dish_id")
    var dishId: Long = 0L,

    @ColumnInfo(name = "dish_info")
    var dishInfo: String?,

    // 存储套餐详细信息
    @ColumnInfo(name = "detail_info")
    var detailInfo: String?,

    // 关联了哪些订单
    @ColumnInfo(name = "reference_id")
    var referenceId: Long = 0L,

    /******************* 时间相关  *******************/
    @ColumnInfo(name = "pay_time")
    var payTime: String?,

    @ColumnInfo(name = "create_time")
    var createTime: String?,

    @ColumnInfo(name = "update_time")
    var updateTime: String?,

    // 商户订单号
    var merchantOrderId: String?,

    // appid
    @ColumnInfo(name = "app_id")
    var appId: String?,

    // 收银员
    @ColumnInfo(name = "cashier")
    var cashier: String?,

    // 手机号后4位
    @ColumnInfo(name = "phone_last4")
    var phoneLast4: String?,

    // 手机号 （查询订单参数使用）
    @ColumnInfo(name = "mobile")
    var mobile: String?,

    //父订单,用户关联退款订单订单id
    @ColumnInfo(name = "parent_id")
    var parentId: Long? ,
    /**
     * 0:非免单，1：免单
     */
    @ColumnInfo(name = "free_order_flag")
    var freeOrderFlag: Boolean = false,
    /**
     * 实际支付的价格
     */
    @ColumnInfo(name = "free_order_sale_price_sum")
    var freeOrderSalePriceSum: Int? = null,
    /**
     * 免单原因
     */
    @ColumnInfo(name = "free_order_reason")
    var freeOrderReason: String? = null,
    /**
     * 免单操作人
     */
    @ColumnInfo(name = "free_order_operator")
    var freeOrderOperator: String? = null,
) : Serializable {
    // These three body fields are not stored by Room. An entity loaded from the table holds the
    // defaults: "" for this field, false for reversedFlag and 0 for refundTag. They also fall
    // outside the data-class equals, hashCode and copy. Two orders differing only here compare
    // equal, and copy() resets them to their defaults.
    @Ignore
    var merchantRefundId: String? = ""

    // 是否是冲正订单
    @Ignore
    var reversedFlag: Boolean = false

    // This field is nullable but starts at 0. Because it is never persisted, any refund tag set on
    // an instance is lost once the order is saved and read back.
    @Ignore
    var refundTag :Int? = 0

    // Also lists the ignored fields, which the generated toString would leave out
    override fun toString(): String {
        // This override replaces the generated toString, so a column added to the constructor will
        // not appear here unless it is also added to this string. The ignored fields are
        // interleaved with the columns, for example merchantRefundId after channelOrderId.
        return "CateringOrderEntity(id=$id, offlineFlag=$offlineFlag, cateringType=$cateringType, " +
            "preOrderFlag=$preOrderFlag, eatType=$eatType, orderId=$orderId, payType=$payType, " +
            "channelOrderId=$channelOrderId, merchantRefundId=$merchantRefundId, merchantId=$merchantId, " +
            "shopId=$shopId, orderType=$orderType, orderState=$orderState, amount=$amount, " +
            "orderInfo=$orderInfo, openId=$openId, sourceType=$sourceType, sourceNo=$sourceNo, " +
            "takeNo=$takeNo, dishId=$dishId, dishInfo=$dishInfo, detailInfo=$detailInfo, " +
            "referenceId=$referenceId, payTime=$payTime, createTime=$createTime, updateTime=$updateTime, " +
            "merchantOrderId=$merchantOrderId, appId=$appId, cashier=$cashier, phoneLast4=$phoneLast4, " +
            "mobile=$mobile, parentId=$parentId, reversedFlag=$reversedFlag, refundTag=$refundTag, " +
            "freeOrderFlag=$freeOrderFlag, freeOrderSalePriceSum=$freeOrderSalePriceSum, " +
            "freeOrderReason=$freeOrderReason, freeOrderOperator=$freeOrderOperator)"
    }
}
