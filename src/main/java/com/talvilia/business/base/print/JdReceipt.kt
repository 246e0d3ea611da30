package com.talvilia.business.base.print

/**
 * Print payload for one order ticket; almost every field is nullable, so printing code must treat
 * a missing value as "not set". Money fields are in fen.
 */
data class JdReceipt(
        val msgId: String? = null, //消息ID
        val redo: Boolean = false, //是否重复打印
        val kitchenShowOrder: Int? = null, //出餐序列号：ticketSource=3或4时，该项有值（有值才打印）
        val kitchenPrintType: Int? = null, //打印方式设置：1：整单；2：按单品；3：按类目；4：按分区分单 （ticketSource=3或4时，该项有值）
        val mealSetPrintType: Int? = null, //套餐打印方式设置：1：打印套餐内容；2：只打印套餐名称（ticketSource=3或4时，该项有值）
        val kitchenSeparateType: Int? = null, //类目分单规则：1代表 商家设置2代表：类目分单规则多个通用一个（ticketSource=3或4时，该项有值）
        val printType: Int? = null, //打印类型 1：收银小票的打印 2：厨房小票的打印
        val ticketType: Int? = null, //获取打印单的方式 1：索取 （telegram 正在开发中， 使用套餐获取方式
        val ticketSource: Int? = null, //小票获取方式 1：尾号 2：面单 3：堂食5：面单6：堂食分区
        val needVoice: Boolean? = false, //是否需要语音
        val shopId: Int = 0, //门店id
        val syjDeviceId: String? = null, //收银机设备号
        val isRefund: Boolean? = null, //是否退款
        val orderRefundTime: String? = null, //订单退款时间，格式：yyyy-MM-dd HH:mm:ss，空代表没退款
        val cancelFlag: Boolean? = null, //是否取消 1:是	0:否
        val orderCancelTime: String? = null, //订单取消时间
        val orderCancelRemark: String? = null, //订单取消原因
        val title: String? = null, //订单标题，如：商家任性一口价10.0元
        val orderNum: Long? = null, //订单号
        val deliveryStationName: String? = null, //配送站点名称
        val selfTakeFlag: Boolean? = false, //1已支付，0未支付自取，自取订单有值，配送订单无该字段
        val immediateFlag: Boolean? = false, //配送单标记	1立即送达
        val orderPreStartDeliveryTime: String? = null, //全国预约配送单 格式：yyyy-MM-dd HH:mm:ss
        val orderStartTime: String? = null, //提货时间或者指定配送时间
        val orderId: String? = null, //三方订单号
        val buyerFullAddress: String? = null, //消费者完整地址
        val buyerFullName: String? = null, //消费者完整姓名
        val buyerMobile: String? = null, //消费者完整手机号
        val lastFourDigitsOfBuyerMobile: String? = null, //消费者手机号后四位
        val dishPrintList: List<JdDish>? = null, //商品信息
        val orderTotalMoney: Long? = null, //商家给消费者实际的钱，单位：分
        val orderBuyerRemark: String? = null, //订单备注
        val barCode: String? = null, //订单条码
        val appointment: Boolean? = false, //是否预约单
        val invoiceTitle: String? = null, //发票抬头 ,如为企业发票会有值空串代表个人抬头
        val invoiceDutyNo: String? = null, //发票税号
) {
    // True only when kitchenPrintType is 1 (whole order); a null value gives false.
    val isEntirePrint get() = kitchenPrintType != null && kitchenPrintType == 1

    // True only when kitchenPrintType is 4, which the field comment lists as split by zone; a null
    // value gives false.
    val isClassifyPrint get() = kitchenPrintType != null && kitchenPrintType == 4

    /**
     * 是否单品打印
     * 返回false标识按分区打印
     */
    val isKitchenSeparateByDish get() = kitchenSeparateType == null || kitchenSeparateType == 1
}
