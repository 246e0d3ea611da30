/*
 * Defines the data shapes and lookups for self-run pickup and delivery orders: paged order-list
 * queries, order summaries and full details, refund, reversal and log records, dish lines, status
 * enums and payment-parameter payloads. Selfrun holds no state. Its only behaviour is a
 * payment-code label lookup, the conversion in the list request's secondary constructor, the
 * weighed-dish display count and the on-demand JSON parse of order info. A list query is built
 * from enums and epoch-millisecond timestamps, and that constructor flattens them into the integer
 * codes and formatted date strings that the request fields carry.
 */
package com.talvilia.business.base.data.model.bean

import com.google.gson.Gson
import java.text.SimpleDateFormat

/**
 * Selfrun has no instance members; it only scopes the nested types and the companion lookup.
 */
class Selfrun {

    /**
     * getPaymentTypeStr maps a payment code to its display label through a fixed when table. Codes
     * are sparse (1–4, 9, 11, 21–27 and 30–34), so any other value, such as 0, 5 or 10, returns
     * the catch-all label 其他 instead of failing. The Int paymentType fields in OrderDetail and
     * RefundInfo can be passed here directly.
     */
    companion object {
        /**
         * 支付方式
         */
        fun getPaymentTypeStr(paymentType: Int): String = when (paymentType) {
            1 -> "微信支付"
            2 -> "支付宝"
            3 -> "云闪付"
            4 -> "储值卡"
            9 -> "在线支付"
            11 -> "现金-人民币"
            21 -> "团购券-美团"
            22 -> "团购券-大众点评"
            23 -> "消费者主扫-微信"
            24 -> "消费者主扫-支付宝"
            25 -> "消费者主扫-云闪付"
            26 -> "美团劵"
            27 -> "抖音劵"
            30 -> "自定义记账"
            31 -> "挂账消费"
            32 -> "订金"
            33 -> "翼支付"
            34 -> "积分支付"
            else -> "其他"
        }
    }

    /**
     * This top-level EatType uses codes 1 and 2, matching the values noted on Order.eatType. It is
     * a different enum from OrderList.Request.EatType, whose codes are 2 and 3 and which adds ALL.
     */
    enum class EatType(val code: Int?, val desc: String) {
        SELF_PICKUP(1, "自取"),
        TAKEAWAY(2, "自营外卖"),
    }

    /**
     * One page of list results. totalCount is a plain Int, while both amount totals are nullable
     * Longs, so readers must handle their absence.
     */
    data class OrderList(
        val list: List<Order>,
        val totalCount: Int,
        val totalAmount: Long?,
        val payAmount: Long?,
        val marketingFlag: Boolean,
    ) {
        /**
         * The primary constructor is private, so every Request goes through the secondary
         * constructor below. That keeps each field in wire form (integer codes and preformatted
         * date strings) while callers work with enums and timestamps.
         */
        class Request private constructor(
            val pageNo: Int,
            val pageSize: Int,
            val orderType: Int?,
            val deliveryStatus: Int?,
            val eatType: Int?,
            val timeType: Int?,
            val startTime: String?,
            val endTime: String?,
            val orderKeyStr: String?,
            val expectDeliveryEndTime: String?,
            val expectDeliveryStartTime: String?,
            val isHistoryList: Boolean?,
            val zsdOrderFlag: Boolean?,
        ) {
            /**
             * Each enum argument is reduced to its code with a safe call, so both a null argument
             * and an ALL value (whose code is null) leave the field null. Timestamps are formatted
             * as epoch milliseconds in the default time zone, because DateFormat formats a Number
             * by its long value. startTime and endTime keep minute precision, so a start at
             * 14:30:59 becomes "yyyy-MM-dd 14:30", while the expected-delivery bounds keep
             * seconds. orderType is passed through as a raw Int.
             */
            constructor(
                pageNo: Int,
                pageSize: Int,
                deliveryStatus: DeliveryStatus? = null,
                eatType: EatType? = null,
                timeType: TimeType? = null,
                startTime: Long? = null,
                endTime: Long? = null,
                orderKeyStr: String? = null,
                orderType: Int? = null,
                expectDeliveryEndTime: Long? = null,
                expectDeliveryStartTime: Long? = null,
                isHistoryList: Boolean? = null,
                zsdOrderFlag: Boolean? = null,
            ): this(
                pageNo,
                pageSize,
                orderType,
                deliveryStatus?.code,
                eatType?.code,
                timeType?.code,
                startTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm").format(it) },
                endTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm").format(it) },
                orderKeyStr,
                expectDeliveryEndTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(it) },
                expectDeliveryStartTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(it) },
                isHistoryList,
                zsdOrderFlag
            )

            /**
             * Inside Request, the name EatType resolves to this nested enum rather than to
             * Selfrun.EatType. The constructor's eatType parameter therefore sends 2 for pickup
             * and 3 for takeaway, and ALL sends null.
             */
            enum class EatType(val code: Int?, val desc: String) {
                ALL(null, "全部"),
                SELF_PICKUP(2, "自取"),
                TAKEAWAY(3, "自营外卖"),
            }
        }
    }

    /**
     * Summary row for one order in a list page. Several status fields sit side by side as raw Ints
     * (orderState, orderStatus, deliveryStatus, refundFlag, errorType). deliveryStatus can be
     * compared with DeliveryStatus.code, and deliveryStatusStr carries a ready-made label.
     */
    data class Order(
        val orderId: String,
        val takeNo: String,
        /* 下单时间 */
        val createOrderTime: String,
        /* 取餐方式：1自取 2外卖 */
        val eatType: Int?,
        /* 实收(单位：分) */
        val amount: Int,
        /* 订单状态 */
        val orderState: Int,
        /* 退单标识 */
        val refundFlag: Int,
        /* 预计送达时刻 */
        val targetTime: String,
        /* 预计送达时刻文案 */
        val targetTimeStr: String,
        /* 当前订单的业务类型 */
        val selfWaimaiOrderType: Int,
        /* 剩余时间 */
        val remainingTime: String?,
        /* 配送方式 */
        val deliveryType: Int,
        /* 用于柜台页状态展示 */
        val orderStatus: Int,
        /* 配送状态 */
        val deliveryStatus: Int,
        /* 联系人姓名(同收货人姓名) */
        val contactName: String?,
        /* 先生/女士 */
        val gender: String?,
        /* 联系电话（同收货人电话） */
        val contactPhone: String?,
        /* 详细地址 */
        val detailAddr: String?,
        /* 地址图链接 */
        val addressUrl: String?,
        /* 经度 */
        val longitude: String?,
        /* 纬度 */
        val latitude: String?,
        /* 地址 */
        val mapAddr: String?,
        /* 地址名称 */
        val mapName: String?,
        /* 商铺头像 */
        val shopStoresImage: String,
        /* 异常类型 */
        val errorType: Int,
        val showSmartDelivery: Boolean,
        /* 配送状态说明 */
        val deliveryStatusStr: String,
    )


    /**
     * Full detail for one order, requested by id through OrderDetail.Request. Money fields are
     * Ints except vipPriceSum, which is a String. refundFlag is a String here but an Int on Order,
     * so the two cannot be compared directly. All four nested lists are nullable, so they must be
     * treated as possibly absent, not just empty.
     */
    data class OrderDetail(
        val orderId: String?,
        val orderState: Int,
        val refundFlag: String?,
        val selfWaimaiOrderType: Int,

        val takeFoodFlag: Int,
        val deliveryStatus: Int,
        val deliveryStatusStr: String?,

        // 交易日期
        val tradingDate: String?,
        // 支付时间
        val payTime: String?,
        val eatType: Int,
        val miniProgramType: Int,
        val paymentType: Int,
        // 配送方式
        val deliveryType: Int?,
        // 详细地址
        val detailAddr: String?,
        // 地址名称
        val mapName: String?,
        // 地址
        val mapAddr: String?,
        // 用户经度
        val userLongitude: String?,
        // 用户纬度
        val userLatitude: String?,
        val distance: Int,
        // 联系人姓名(同收货人姓名)
        val contactName: String?,
        // 性别(先生/女士)
        val gender: String?,
        // 联系电话(同收货人电话)
        val contactPhone: String?,
        // 配送渠道
        val deliveryChannel: String?,
        // 骑手姓名
        val riderName: String?,
        // 骑手电话
        val riderPhone: String?,
        // 地址图链接
        val addressUrl: String?,
        // 实际送达经度
        val longitude: String?,
        // 实际送达纬度
        val latitude: String?,

        // 配送费
        val deliveryFee: Int,
        // 餐盒费
        val boxPrice: Int,
        // 实际到账金额
        val amount: Int,
        // 消费金额
        val originalAmount: Int,
        // 营业额
        val salePriceSum: Int,
        // vip会员收单价格
        val vipPriceSum: String?,
        // vip会员收单优惠
        val vipSalePriceSum: Int,
        // vip会员积分抵扣
        val vipPointsDiscountAmount: Int,
        // 折扣额
        val activitySalePriceSum: Int,
        // 券包优惠金额
        val couponDiscountAmount: Int,
        // 手动折扣
        val manualDiscountSalePriceSum: Int,
        // 手动减免
        val manualReduceSalePriceSum: Int,
        // 赠送金额
        val giveSalePriceSum: Int,
        // 应收金额
        val shouldReceiveAmount: Int,
        // 实收金额
        val receiveAmount: Int,
        // 支付优惠
        val payDiscountAmount: Int,
        // 实际入账金额
        val incomeAmount: Int,
        // 支付金额
        val payAmount: Int,

        // 收银人
        val cashier: String?,
        // 操作人
        val operator: String?,
        val operatorName: String?,

        // 创建时间
        val createTime: String?,
        // 退单原因
        val reason: String?,

        // 退单信息
        val refundInfo: List<RefundInfo>?,
        // 反结信息
        val reverseInfo: List<ReverseInfo>?,
        val operationLog: List<OperationLog>?,
        // 菜品列表
        val dishList: List<Dish>?,
        // 菜品数
        val dishCount: Int,
        // 菜品价格
        val dishPrice: Int,
        //订单渠道
        val sourceTypeStr: String?,
    ) {
        // Carries only the order id to look up, and that id is non-null.
        data class Request(
            val id: String,
        )
    }

    /**
     * One refund record. Its paymentType can be labelled with getPaymentTypeStr, and refundAmount
     * is a non-null Int.
     */
    data class RefundInfo(
        // 操作人
        val operator: String?,
        // 操作人姓名
        val operatorName: String?,
        // 退单金额
        val refundAmount: Int,
        // 退款状态
        val refundState: Int,
        // 支付方式
        val paymentType: Int,
        // 创建时间
        val createTime: String?,
        // 退款时间
        val refundTime: String?,
        // 退款流水号
        val refundFlowNo: String?
    )

    /**
     * One reversal record. Unlike the other record types, every field here is a non-null String.
     */
    data class ReverseInfo(
        //操作人
        val operator:String,
        //操作人姓名
        val operatorName:String,
        //创建时间
        val createTime:String,
        //反结原因
        val reason:String,
    )

    /**
     * One operation-log entry. Every field, including the type, is a nullable String.
     */
    data class OperationLog(
        //操作时间
        val operationTime: String?,
        //管理人
        val operator: String?,
        //管理人姓名
        val operatorName: String?,
        //终端名称
        val operationTerminal: String?,
        //描述
        val operationContent: String?,
        //类型
        val operationType: String?,
    )

    /**
     * A dish line in which count and multiple are nullable. For weighed dishes, displayCount
     * divides count by multiple as a Float. For example, count 250 with a null multiple uses the
     * default 100 and gives 2.5, and count 3 with multiple 2 gives 1.5. Otherwise, including when
     * weighDishFlag is null, it returns count unchanged as an Int. A null count yields null either
     * way.
     */
    data class Dish(
        val dishName: String,
        val dishId: String,
        val id: String,
        val count: Int?,
        val multiple: Int?,
        val sizeName: String,
        val type: Int,
        val originalTotalPrice: Int,
        val totalPrice: Int,
        val flavorDetailList: List<Flavor>?,
        val sideList: List<Side>?,
        val packFlag: Boolean?,
        val exitFlag: Boolean?,
        val saleFlag: Boolean?,
        val saleTag: String?,
        val cutPriceFlag: Boolean?,
        val weighDishFlag: Boolean?,
        val unitName:String?,
        val mealSetInfoList: List<MealSetInfo>?,
    ) {
        // 称重菜按倍数（默认100）换算出显示数量
        val displayCount: Number?
            get() = if (weighDishFlag == true) count?.toFloat()?.div(multiple ?: 100) else count
    }


    /**
     * One component of a set meal. It carries its own flavour and side lists, the same shapes a
     * Dish uses, so they nest one level below the dish.
     */
    data class MealSetInfo(
        val dishName: String,
        val dishId: String,
        val sizeName: String?,
        val price: Int,
        val count: Int,
        val flavorDetailList: List<Flavor>?,
        val sideList: List<Side>?,
        val addPriceFlag:Boolean?,
        val addPrice:Int?,
    )

    data class Flavor(
        val id: Int,
        val detailName: String,
    )

    data class Side(
        val sideName: String?,
        val count: Int,
        val sideTotalPrice: Int,
    )

    /**
     * A per-status tally whose deliveryStatus matches DeliveryStatus.code values.
     */
    data class OrderCountByStatus(
        val deliveryStatus: Int,
        val count: Int,
    )

    /**
     * Codes run 1–5 and then 7–8, with no 6. ALL has a null code, so choosing it in a list request
     * leaves the status field null.
     */
    enum class DeliveryStatus(val code: Int?, val desc: String) {
        ALL(null, "全部状态"),
        WAIT_CONFIRM(1, "待接单"),
        WAIT_DINING_OUT(2, "待出餐"),
        WAIT_PICK_UP(3, "待取餐"),
        TO_DELIVER(4, "待配送"),
        DELIVERING(5, "配送中"),
        FINISHED(7, "已完成"),
        CANCELED(8, "已取消"),
    }

    /**
     * Unlike the other enums, code here is a non-null Int and there is no ALL entry. A chosen
     * TimeType therefore always sends a value, and passing null is the only way to leave it unset.
     */
    enum class TimeType(val code: Int, val desc: String) {
        ORDER(0, "下单时间"),
        PAYMENT(1, "支付时间"),
        BUSINESS(2, "营业时间"),
    }

    /**
     * ALL has a null code. The list request takes orderType as a raw Int?, so a caller converts
     * with .code itself.
     */
    enum class OrderType(val code: Int?, val desc: String) {
        ALL(null, "全部"),
        BUSINESS(0, "预约单"),
        PAYMENT(1, "即时单")
    }

    /**
     * @param orderInfo 是一个json数据，将他按实体类解析~！
     */
    data class DeliverValueRecharge(
        val orderId: String,
        val orderInfo: String?,
        val wechatParams: WechatParams?,
    ){
        /**
         * Computed on every access: a new Gson parses orderInfo into AlipayParams each time, so
         * repeated reads repeat the parse.
         */
        val alipayParams: AlipayParams?
            get() {
                return try {
                    // Gson returns null for a null orderInfo. Malformed JSON throws, and the
                    // exception is caught below.
                    Gson().fromJson(orderInfo, AlipayParams::class.java)
                } catch (err: Exception) {
                    // Any failure is printed and reported as null, so a null result does not tell
                    // missing input apart from unparsable input.
                    err.printStackTrace()
                    null
                }
            }

        /**
         * Payment parameters that arrive already typed, whereas the AlipayParams payload arrives
         * as the JSON string orderInfo. Every field is nullable.
         */
        data class WechatParams(
            val appId: String?,
            val partnerId: String?,
            val prepayId: String?,
            val packageValue: String?,
            val nonceStr: String?,
            val timestamp: String?,
            val sign: String?,
            val h5_url: String?,
            val codeUrl: String?,
        )

        /**
         * Field names are snake_case so that Gson's default reflective mapping binds them to
         * identically named JSON keys. Renaming a field would leave it null after parsing.
         */
        data class AlipayParams(
            val alipay_trade_precreate_response: Response?,
            val sign: String?,
        ){
            data class Response(
                val code: String?,
                val msg: String?,
                val out_trade_no: String?,
                val qr_code: String?,
            )
        }

        /**
         * payMethod defaults to 4 when omitted, while payType and payAmount are required Ints.
         */
        data class Request(
            val payType: Int,
            val payAmount: Int,
            // 默认支付方式
            val payMethod: Int = 4
        )
    }

    /**
     * @Desc: 智能配送费用数据类
     * @param deliveryChannel 配送渠道
     * @param deliveryAmount 配送金额，精确到分
     * @param deliveryDistance 配送距离，精确到米
     * @param orderId 订单号
     */
    data class DeliveryInfo(
        val deliveryChannel: Int,
        val deliveryAmount: Int,
        val deliveryDistance: Int,
        val orderId: String
    )

    /**
     * @Desc: 叫配送数据类
     */
    data class SendOrder(
        val orderId: String,
        val channelList: List<Int?>,
        val deliverOrderId: String
    )
}
