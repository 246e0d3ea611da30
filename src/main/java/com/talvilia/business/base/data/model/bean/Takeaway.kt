/*
 * Holds the data shapes used for takeaway order queries: summary and list requests, paged list
 * responses, one order's detail, and print requests. The enums turn choices of source, status and
 * delivery type into the integer codes that Request stores, so callers build a Request from enums
 * and it carries only Ints. List rows come back as Order inside Response. OrderDetail groups the
 * optional cancel, dish, log, order and refund sections of one order, and small helpers on
 * OrderInfo read its source code and flags.
 */
package com.talvilia.business.base.data.model.bean

class Takeaway {
    /**
     * Each amount comes twice, as display text and as a Long. The class converts neither one into
     * the other, so whoever builds it must fill both.
     */
    data class OrderSummary(
        val count: Int,
        val sumOrderAmount: String,
        val sumOrderAmountByNum: Long,
        val sumPayAmount: String,
        val sumPayAmountByNum: Long
    ) {
        /**
         * In this summary query, status and paging may be null. In Takeaway.Request paging is
         * required and a missing status gets a default.
         */
        data class Request(
            val status: Int?,
            val orderSource: Int,
            val startTime: String,
            val endTime: String,
            val commonCondition: String,
            val pageNo: Int?,
            val pageSize: Int?
        )
    }

    /**
     * totalPrice is an Int here but a Long in OrderInfo, so copying a price between the two needs
     * a conversion.
     */
    data class Order(
        val topFushiMerchantId: Long,   //顶层商户id
        val orderId:String,  //外卖平台订单id
        val orderSource: Int,  //1-美团,2-饿了么,12-京东
        val orderSourceStr: String,
        val daySeq: Int,  //每天的订单序号
        val merchantName: String,
        val recipientName: String,
        val recipientPhone: String,
        val recipientAddress: String,
        val orderStatus: Int,
        val orderStatusDesc: String?,
        val totalPrice: Int,  //订单总价
        val totalPriceStr: String,
        val orderCreateTime: String,
        val deliveryType: Int,
        val deliveryTypeDesc: String,  ///1-预约单，2-即时单
        val pickType: Int,
        val pickTypeDesc: String,
        val refundType: Int,
        val refundTypeDesc: String,   ///0-无退款，1-发起部分退款，2-发起全部退款，3-同意部分退款，4-拒绝部分退款，5-同意全部退款，6-拒绝全部退款
        val payType: Int,
        val payTypeDesc: String,
        val expectDeliveryTime: String,
        val expectDeliveryTimeStr: String,
        val timeToExpectDeliveryTime: String,
        val fushiStatus: Int,    //富士状态
        val status: Int,
    )

    /**
     * Pairs a count with a list of Order rows. Nothing here checks that totalNum equals
     * orderList.size.
     */
    data class Response(
        val totalNum: Int,
        val orderList: List<Order>
    )

    /**
     * All fields are read-only, so changing any filter means building a new Request.
     */
    class Request {

        constructor(
            status: RequestStatus?,
            orderSource: SourceType,
            startTime: String?,
            endTime: String?,
            expectDeliveryStartTime: String?,
            expectDeliveryEndTime: String?,
            commonCondition:String,
            pageNo:Int,
            pageSize:Int,
            pageType: Int,
            deliveryType: DeliveryType?
        ) {
            // A missing status falls back to 0, the same code as RequestStatus.ALL, so passing
            // null or ALL sends the same value. deliveryType, by contrast, stays null when it is
            // omitted.
            this.status = status?.code ?: 0
            this.deliveryType = deliveryType?.code
            // orderSource is required. Choosing SourceType.ALL sends the single code 3, not a list
            // of sources.
            this.orderSource = orderSource.code
            this.startTime = startTime
            this.endTime = endTime
            this.expectDeliveryStartTime = expectDeliveryStartTime
            this.expectDeliveryEndTime = expectDeliveryEndTime
            this.commonCondition = commonCondition
            this.pageNo = pageNo
            this.pageSize = pageSize
            this.pageType = pageType
        }

        /**
         * Stores raw codes unchanged, so here status may stay null and no enum limits the values.
         * Being private, it can be called only from inside Request.
         */
        private constructor(
            status: Int?,
            deliveryType: Int?,
            orderSource: Int,
            startTime: String?,
            endTime: String?,
            expectDeliveryStartTime: String?,
            expectDeliveryEndTime: String?,
            commonCondition: String,
            pageNo: Int,
            pageSize: Int,
            pageType: Int
        ) {
            this.status = status
            this.deliveryType = deliveryType
            this.orderSource = orderSource
            this.startTime = startTime
            this.endTime = endTime
            this.expectDeliveryStartTime = expectDeliveryStartTime
            this.expectDeliveryEndTime = expectDeliveryEndTime
            this.commonCondition = commonCondition
            this.pageNo = pageNo
            this.pageSize = pageSize
            this.pageType = pageType
        }
        val status: Int? //订单状态
        val deliveryType: Int?//配送类型
        val orderSource: Int //订单来源
        val startTime: String? //开始时间
        val endTime: String? //结束时间
        val expectDeliveryStartTime: String? //预计开始时间
        val expectDeliveryEndTime: String? //预计结束配送时间
        val commonCondition:String   //搜索条件
        val pageNo:Int   //页码
        val pageSize:Int   //每页数量
        val pageType: Int // 页面类型
    }

    /**
     * The codes are not consecutive: ALL is 3 while the last source is 12. A code must therefore
     * be read from code and never derived from ordinal.
     */
    enum class SourceType(val code: Int, val desc: String) {
        MEITUAN(1, "美团"),
        ELEME(2, "饿了么"),
        JD(12, "京东"),
        ALL(3, "全部")

    }

    /**
     * These are the codes carried by orders. From 5 upward they differ from RequestStatus, because
     * this enum has DELIVERED at 5 and RequestStatus has no such entry. For example, 已完成 is 6 here
     * but 5 in RequestStatus, so the two enums must not be swapped.
     */
    enum class Status(val code: Int, val desc: String) {
        WAIT_CONFIRM(1, "待接单"),
        WAIT_DINING_OUT(2, "待出餐"),
        TO_DELIVER(3, "待配送"),
        DELIVERING(4, "配送中"),
        DELIVERED(5, "配送完成"),
        FINISHED(6, "已完成"),
        CANCELED(7, "已取消"),
        REFUNDING(8,"待退款"),
        HISTORY(9, "历史订单")
    }

    /**
     * These are the codes sent in Request.status. 0 stands for all statuses and matches the value
     * the public constructor uses when status is null.
     */
    enum class RequestStatus(val code: Int, val desc: String) {
        ALL(0, "全部状态"),
        WAIT_CONFIRM(1, "待接单"),
        WAIT_DINING_OUT(2, "待出餐"),
        WAIT_DELIVERED(3, "待配送"),
        DELIVERING(4, "配送中"),
        FINISHED(5, "已完成"),
        CANCELED(6, "已取消"),
        REFUNDING(7,"待退款"),
        HISTORY(8, "历史订单"),
    }

    /**
     * The comment on Order.deliveryTypeDesc lists only codes 1 and 2. Code 3 here adds self
     * pickup.
     */
    enum class DeliveryType(val code: Int, val desc: String) {
        BUSINESS(1, "预约单"),
        PAYMENT(2, "即时单"),
        SELF_PICKUP(3, "自取单")
    }

    /**
     * merchantId and agreeFlag default to null, so callers that only name the order and channel
     * can leave them out.
     */
    data class ChannelOrder(
        val orderId:String,
        val waimaiChannelCode:Int,
        val merchantId: String? = null,
        val agreeFlag: Boolean? = null
    )
    /**
     * Every section is nullable, so any screen that reads a detail must handle any of its parts
     * being missing.
     */
    data class OrderDetail(
        val cancelOrderInfo: CancelOrderInfo?,
        val dishInfo: List<DishInfo>?,
        val operateLogInfo: List<OperateLogInfo>?,
        val orderInfo: OrderInfo?,
        val refundInfo: RefundInfo?
    ) {
        data class CancelOrderInfo(
            val cancelReason: String?,
            val operator: String?,
            val orderCancelTime: String?
        )
        data class DishInfo(
            val flavour: String?,
            val goodsName: String,
            val isRefundDish: Boolean,
            val originalPrice: Int,
            val price: Int,
            val quantity: Int,
            val spec: String,
            val unit: String,
            val weight: Int
        )
        data class OperateLogInfo(
            val createTime: String,
            val fushiStatus: String,
            val operation: String?,
            val operator: String?
        )
        /**
         * All prices here are Ints except totalPrice, which is a Long.
         */
        data class OrderInfo(
            val actualPrice: Int,
            val boxPrice: Int,
            val daySeq: Int,
            val daySeqNum: String,
            val deliveryChannel: String,
            val deliveryPrice: Int,
            val deliveryType: Int,
            val discountPrice: Int,
            val dishTotalPrice: Int,
            val expectDeliveryTime: String,
            val fushiStatus: Int,
            val incomePrice: Int,
            val isInvoice: Boolean,
            val isSelfDelivery: Int,
            val logCount: Int,
            val mealCode: String,
            val noValueAddedOrderShowFlag: Boolean,
            val orderCompletedTime: String,
            val orderCreateTime: String,
            val orderId: String,
            val orderReceiver: String,
            val orderRemark: String,
            val orderSource: Int,
            val orderStatusShowFlag: Boolean,
            val originalTotalPrice: Int,
            val payMethod: Int,
            val payType: Int,
            val pickType: Int,
            val platformOrderId: String,
            val predictArriveTime: String,
            val recipientAddress: String,
            val recipientName: String,
            val recipientPhone: String,
            val riderLat: String,
            val riderLng: String,
            val riderName: String,
            val riderPhone: String,
            val skuCount: Int,
            val totalPrice: Long,
            val unpaidFlag: Int,
            val jdRiderReceiveFailedFlag: Int?,
            val elemeDeliveryLackFlag: Int?,
            // 饿了么组配房（合并出餐）订单：ptFlag 为 true 且 ptMode 为 "BATCH"
            val ptFlag: Boolean? = null,
            val ptMode: String? = null,
            // Eleme: Taobao Shangou order, and the day numbers of a split (拼团) order and whether it goes out together
            val taobaoShangouFlag: Int? = null,
            val elemePtFlag: Int? = null,
            val elemePtMainOrderDaySn: String? = null,
            val elemePtOrderDaySnList: List<String>? = null,
            val isElemePtOrderCombineOut: Boolean = false,
        ){
            // 12L.toInt() is just 12, so this is true only when orderSource is 12.
            fun isJDOrder() : Boolean {
                return orderSource == 12L.toInt()
            }
           // True only when the flag is exactly 1. A null flag or any other value gives false, and
           // orderSource is not checked.
           fun isJDRideFailRequest() :Boolean{
               return jdRiderReceiveFailedFlag != null && jdRiderReceiveFailedFlag == 1
           }
            // Needs both source code 2 and a flag of 1. A flag of 1 on an order from any other
            // source still returns false.
            fun isEmemeDeliveryLack() :Boolean{
                return orderSource == 2L.toInt() && elemeDeliveryLackFlag != null && elemeDeliveryLackFlag == 1
            }
        }

        data class RefundInfo(
        val applyRefundTime: String?,
        val refundAmount: Int,
        val refundDishInfo: List<DishInfo>?,
        val refundStatusDesc: String?,
        val refundTime: String?,
        val refundType: Int
        ){
            /**
             * Computed on every read, not stored. It covers codes 0 to 7, one more than the list
             * on Order.refundTypeDesc, and any other value, such as 8 or -1, shows "-". For
             * example, refundType 3 returns 同意部分退款.
             */
            val refundTypeStr: String
                get() {
                    return when (refundType) {
                        0 -> "无退款"
                        1 -> "发起部分退款"
                        2 -> "发起全部退款"
                        3 -> "同意部分退款"
                        4 -> "拒绝部分退款"
                        5 -> "同意全部退款"
                        6 -> "拒绝全部退款"
                        7 -> "取消退款申请"
                        else -> "-"
                    }
                }
        }

    }

    /**
     * Names the order, the ticket kind as free text, and the channel code, which uses the same
     * field name as ChannelOrder.
     */
    class Print {
        data class Request(
            val orderId: String,
            val ticketType: String,
            val waimaiChannelCode: Int
        )
    }
}
