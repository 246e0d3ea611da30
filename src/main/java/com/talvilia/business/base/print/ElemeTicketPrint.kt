package com.talvilia.business.base.print

/**
 * 打印封装数据
 */
data class ElemeTicketPrint(
    /*订单详情*/
    var shopName: String? = null,//餐厅名称
    var dishPrintList: List<ElemeDishDTO>? = null,
    var cateringShopId: Int? = null,//门店id
    var orderNo: String? = null,//订单号
    var daySn: String? = null,//日流水号
    var type: Int? = null,//订单类型0 或1 1为新取消订单，没有只有订单号
    var totalAmount: Int? = null,//菜品原价
    var postAmount: Int? = null,//配送费
    var postPromotionAmount: Int? = null,//配送费优惠
    var totalPromotionAmount: Int? = null,//活动优惠
    var packageAmount: Int? = null,//打包费
    var payAmount: Int? = null,//应付总额
    var incomeAmount: Int? = null,//实际收入
    var newBuyer: Int? = null,//新买家 1是
    var buyerRemark: String? = null,//买家留言
    var invoiceType: Int? = null,//发票类型 1增值税
    var invoiced: Int? = null,//需要发票 1是
    var invoiceEmail: String? = null,//发票邮箱
    var taxpayerIdNo: String? = null,//纳税人识别号
    var invoiceTitle: String? = null,//发票抬头
    var operateTime: String? = null,//发单时间 MM-dd HH:mm
    var deliveryType: Int? = null,//配送类型 1 平台配送 2商家配送 3用户自提
    var deliveryDateTime: String? = null,//打印送达时间
    val deliveryTimeStr: String,//前端显示用时间
    var deliverymanName: String? = null,//骑手姓名
    var deliverymanPhone: String? = null,//骑手电话
    var receiverName: String? = null,//收货人姓名
    var receiverPhone: String? = null,//收货人电话
    var receiverFullAddress: String? = null,//收货人详细地址
    var receiverSecretPhone: String? = null,//隐私号
    /*优惠详情*/
    var promotions: List<ElemePromotionDTO>? = null,
    /*后厨打印方式 1: 统一打印单，订单全部商品，4：分类打印，订单部分商品*/
    var kitchenPrintType: Int,
    /*后厨分离方式 1:分菜打印*/
    var kitchenSeparateType: Int? = null,
    var orderRefundTime: String? = null,//退款申请时间
    var cancelOrderDescription: String? = null,//订单取消原因
    var cancelFlag: Boolean,  //退款单标志
    var refundStatus: String? = null, //退款状态描述
    /*预约单*/
    val appointment: Boolean,
    /*订单号*/
    val barCode: String? = null,
    val title: String? = "饿了么",
    val ptFlag: Boolean? = false,
    val ptMode: String?,
    //type 0 普通 1 组配房 2 组配房单个
    val dataType: Int = 0,
    val ptOrderDataList: List<ElemePtOrderData>?,//组配房
    //群能力通知相关字段
    //customFlag=2数据  修改备注
    val modifyRemarkNoticeData: ElemeModifyRemarkNoticeData?,
    //customFlag=3数据   修改送达时间
    val modifyDeliveryTimeNoticeData: ElemeModifyDeliveryTimeNoticeData?,
    //customFlag=6数据   低价单
    val lowincomeOrderNoticeData: ElemeLowincomeOrderNoticeData?
) {

    /**
     * 统一打印
     */
    val isEntirePrint: Boolean
        get() = kitchenPrintType == 1

    /**
     * 分类打印
     */
    val isClassifyPrint: Boolean
        get() = kitchenPrintType == 4


    /**
     * 是否分菜
     */
    val isKitchenSeparateByDish: Boolean get() {
        // A null kitchenSeparateType counts as separating by dish, so only an explicit value other
        // than 1 turns it off; the !! cannot fail here because the null case is already handled on
        // the left of the ||.
        return kitchenSeparateType == null || kitchenSeparateType!! == 1
    }

    /**
     * 是否组配房
     */
    val isPtCombineOut: Boolean get() {
        // Both conditions are required: ptFlag is nullable and defaults to false, so a null or
        // false flag is never a combined order even when ptMode is "BATCH", and the mode string
        // must match exactly, with case included.
        return ptFlag == true && ptMode == "BATCH"
    }
}
