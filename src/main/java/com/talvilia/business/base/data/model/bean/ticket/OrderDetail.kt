/*
 * Holds one order's ticket data: header amounts and flags, the dish list with sides and nested
 * set-meal parts, and payment records. It converts that data into the print-layer DishData and
 * PaymentData shapes. castToDishData walks a dish list, hands each dish's sides to
 * Dish.castToPrintSideData, and recurses into set-meal contents. castToPayment maps each
 * OrderRefundablePayment to a PaymentData. Dish.deepClone copies through a Gson JSON round trip,
 * OrderDetail.clone defers to the superclass clone, and small factory methods build Dish and Side
 * instances.
 */
package com.talvilia.business.base.data.model.bean.ticket

import com.talvilia.business.base.data.model.bean.bill.OrderRefundablePayment
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.PaymentTypeEnum
import com.talvilia.business.base.print.DishData
import com.talvilia.business.base.print.PaymentData
import com.google.gson.Gson
import java.io.Serializable

/**
 * Amount fields mix Long and Int types, and most are nullable, so code that adds or compares them
 * must convert types and handle null itself.
 */
class OrderDetail : TicketDetail() {
    var payType: Int = 0
    var shopName: String? = null
    var amount: Long? = null
    var tableNo: String? = null
    var isUnionFlag: Boolean = false//是否是联台
    var isShareFlag: Boolean = false//是否是分台
    var seq: Int? = null//分台序号
    var oldTableNo: String? = null
    var dinners: Int? = null
    var takeNo: String? = null
    var flowNo: String? = null//第三方流水号
    var orderNo: String? = null
    var payFlowNo: String? = null
    var refundFlowNo: String? = null
    var payTime: String? = null
    var shopAddr: String? = null
    var mobile: String? = null
    var isRefurd: Boolean = false
    var dishList: List<Dish>? = null
    var remark: String? = null
    var eatType: Int = 0
    var detailInfo: String? = null
    var isNeedVoice: Boolean = false
    var isPrintSwitch: Boolean = false
    var isReversedFlag: Boolean = false//是否是反结
    var isSecondOrderFlag: Boolean = false//是否是二次下单
    var discountAmount: Long? = null//折扣金额
    var couponName: String? = null
    var specialAmount: Int? = null//特惠
    var isUseCouponFlag: Boolean = false//是否使用了优惠券
    var isUseSpecialFlag: Boolean = false//是否使用了特惠
    var totalPackageFee: Int? = null//总打包费
    var miniProgramType: Int? = null//小程序分类
    var serviceAmount: Long? = null//服务费金额
    var refundServiceAmount: Int? = null//服务费退款金额
    var teaAmount: Int? = null//茶位费
    var reduceAmount: Int? = null//减免金额
    var dropZeroAmount: Int? = null//抹零金额
    var shouldReceiveAmount: Int? = null//应收金额
    var cashAmount: Int? = null//现金金额
    var originalAmount: Long? = null//账单原本的总价
    var deliveryAmount: Int? = null//配送费用
    /**
     * Unlike most other amounts, this one is non-null and starts at 0.
     */
    var subtotalAmount: Int = 0//应收(实付)
    var isFree: Boolean = false//营销免单标记
    var cashType: Int? = null//核销方式
    var refundAmount: Int? = null//退款金额
    var cashRefundAmount: Int? = null//现金退款金额
    var cateringType: Int = 0//就餐方式
    var openId: String? = null
    var activityId: Int? = null
    var isUseGift: Boolean = false//是否使用了礼品
    var giftType: Int? = null//礼品类型
    var giftName: String? = null//礼品名字
    var giftCount: Int? = null//礼品数量
    var couponDiscountAmount: Int? = null//小程序优惠券抵扣金额
    var orderType: Int? = null//小程序订单类型
    var cashDiscount: Int? = null//用于记录现金折扣金额
    var wipeZero: Long? = null//尾数策略的金额（现金打印）
    var manualZero: Long? = null//手动抹零的金额（现金打印）
    var cashChange: Int? = null//现金找零
    var refundReamrk: String? = null//退款备注
    var operator: String? = null//操作人
    var vipName: String? = null//会员名称
    var sourceType: Int? = null
    var mealCardNo: String? = null
    /**
     * Starts as an empty list rather than null. castToPayment takes a list of this same element
     * type.
     */
    var payInfoList: ArrayList<OrderRefundablePayment> = ArrayList()
    var dishTotalPrices: Long? = null//菜品总价
    var packType: Int? = null
    /**
     * Starts as a Conf whose index and size are both null, so the conf field itself is never null
     * unless something assigns null.
     */
    var conf: Conf = Conf()
    var orderUser: String? = null//点单员
    var printUser: String? = null//打印员
    var cashier: String? = null//收银员
    var customerMobile: String? = null//客户手机号
    var freeOrderFlag: Boolean = false//是否有赠菜
    var freeOrderSalePriceSum: Int? = null//赠菜金额

    /**
     * All four properties are nullable. The only defaulting is done by the no-arg constructor and
     * by the side helpers on OrderDetail.
     */
    class Side(
        var sideName: String?,
        var sideAmount: Long?,
        var sideCount: Int?,
        var sideSinglePrice: Long?,
    ) : Serializable {
        /**
         * Gives sideCount 1, while the two-argument side helper leaves sideCount null, so the two
         * ways of building a Side differ in count.
         */
        constructor() : this(null, null, 1, null)

        override fun toString(): String {
            return "Side{" +
                    "sideName='" + sideName + '\'' +
                    ", sideAmount=" + sideAmount +
                    ", sideCount=" + sideCount +
                    ", sideSinglePrice=" + sideSinglePrice +
                    '}'
        }
    }

    /**
     * Dish is Serializable, and so is its nested Side, so a dish with sides can go through Java
     * serialization.
     */
    class Dish : Serializable {
        var id: Long? = null
        var dishName: String? = null
        var count: Int? = null
        /**
         * The getter falls back to count whenever the backing field is null. For example, with
         * count 3 and realCount never set, reading gives 3. Assigning null later brings the
         * fallback back, so an explicit null cannot be stored apart from count.
         */
        var realCount: Int? = null
            get() = if (field == null) count else field//未设置时取 count
        var categoryName: String? = null
        var categoeyNo: String? = null
        var dishAmount: Long? = null
        var dishType: Int? = null
        var mealSetName: String? = null
        var boxName: String? = null
        var boxCount: Int? = null
        var size: String? = null
        var side: List<Side>? = null
        var flavor: List<String>? = null
        var mealSetDetail: List<Dish>? = null
        /**
         * Kept private with a hand-written setter and getter, so reads always go through
         * getOpenId's null handling.
         */
        private var openId: String? = null
        var exitNum: Int = 0
        var giveNum: Int = 0
        var dishRemark: String? = null
        var dishOriginalAmount: Long? = null
        var packFlag: Boolean = false
        var exitFlag: Boolean = false
        var giveFlag: Boolean = false
        var weighDishFlag: Boolean = false
        var multiple: Int? = null
        var unitName: String? = null
        var isWaitFlag: Boolean = false//等菜标记
        var isTempDishFlag: Boolean = false//临时菜标记
        var stallIdList: List<Int>? = null
        var tagSinglePrice: Int? = null//规格价
        var freeOrderFlag: Boolean = false//赠菜标记
        var flavorV2: List<DishData.FlavorData>? = null
        var unitStr: String = ""
        var singlePrice: Int? = null
        var saleTag: String? = null
        var boxSinglePrice: Int = 0
        /**
         * Gson serializes the fields directly and builds a new object, so nested lists such as
         * side and mealSetDetail come back as separate copies. The realCount backing field keeps
         * its null and still falls back to count. Passing this.javaClass rebuilds the runtime
         * class of the receiver.
         */
        fun deepClone(): Dish{
            val json = Gson().toJson(this)
            return Gson().fromJson(json,this.javaClass)
        }

        fun setOpenId(openId: String?) {
            this.openId = openId
        }

        /**
         * Never returns null: a null or empty openId both come back as an empty string.
         */
        fun getOpenId(): String {
            return if (openId != null && openId!!.isNotEmpty()) openId!! else ""
        }

        /**
         * Prints the raw openId field, not the getOpenId result, so an unset id shows as null. The
         * output ends at freeOrderFlag, so tagSinglePrice, flavorV2, singlePrice, saleTag and the
         * later fields are left out.
         */
        override fun toString(): String {
            return "Dish{" +
                    "id=" + id +
                    ", dishName='" + dishName + '\'' +
                    ", count=" + count +
                    ", realCount=" + realCount +
                    ", categoryName='" + categoryName + '\'' +
                    ", categoeyNo='" + categoeyNo + '\'' +
                    ", dishAmount=" + dishAmount +
                    ", dishType=" + dishType +
                    ", mealSetName='" + mealSetName + '\'' +
                    ", boxName='" + boxName + '\'' +
                    ", boxCount=" + boxCount +
                    ", size='" + size + '\'' +
                    ", side=" + side +
                    ", flavor=" + flavor +
                    ", mealSetDetail=" + mealSetDetail +
                    ", openId='" + openId + '\'' +
                    ", exitNum=" + exitNum +
                    ", giveNum=" + giveNum +
                    ", dishRemark='" + dishRemark + '\'' +
                    ", dishOriginalAmount=" + dishOriginalAmount +
                    ", packFlag=" + packFlag +
                    ", exitFlag=" + exitFlag +
                    ", giveFlag=" + giveFlag +
                    ", weighDishFlag=" + weighDishFlag +
                    ", multiple=" + multiple +
                    ", unitName='" + unitName + '\'' +
                    ", waitFlag=" + isWaitFlag +
                    ", tempDishFlag=" + isTempDishFlag +
                    ", stallIdList=" + stallIdList +
                    "，freeOrderFlag" + freeOrderFlag +
                    '}'
        }

        /**
         * Works only on the list passed in, not on this dish's own side field. A null or empty
         * list returns a new empty list, never null.
         */
        fun castToPrintSideData(sides: List<Side>?): List<DishData.SideData> {
            val orders: MutableList<DishData.SideData> = ArrayList<DishData.SideData>()
            if (sides == null || sides.size == 0) {
                return orders
            }

            for (side in sides) {
                val o = DishData.SideData()
                o.sideCount = side.sideCount
                o.sideName = side.sideName
                o.sideAmount = side.sideAmount
                // SideData takes an Int price, so the Long is narrowed with toInt. A null price
                // stays null through the safe call.
                o.sideSinglePrice = side.sideSinglePrice?.toInt()
                orders.add(o)
            }
            return orders
        }
    }

    class Conf {
        var index: Int? = null
        var size: Int? = null
    }

    /**
     * Uses nothing from this OrderDetail, only the given list. Null or empty input returns an
     * empty list. Only a subset of dish fields is copied: realCount, mealSetName, exitNum,
     * isTempDishFlag, stallIdList and openId are not carried into DishData.
     */
    fun castToDishData(dishs: List<Dish>?): List<DishData> {
        val orders: MutableList<DishData> = ArrayList<DishData>()
        if (dishs == null || dishs.size == 0) {
            return orders
        }

        for (dish in dishs) {
            val o = DishData()
            o.id = dish.id
            o.dishName = dish.dishName
            o.count = dish.count
            o.categoryName = dish.categoryName
            o.categoeyNo = dish.categoeyNo
            o.dishAmount = dish.dishAmount
            o.dishType = dish.dishType
            o.boxName = dish.boxName
            o.boxCount = dish.boxCount
            o.boxSinglePrice = dish.boxSinglePrice
            o.size = dish.size
            // Each dish converts its own sides. A dish with no sides gets an empty SideData list
            // rather than null.
            o.side = dish.castToPrintSideData(dish.side)
            o.flavor = dish.flavor
            // Recurses once per nesting level. For example, a set meal with two plain components
            // yields a DishData holding two entries, each with null mealSetDetail. An empty
            // sub-list becomes null, not an empty list.
            if (dish.mealSetDetail != null && dish.mealSetDetail!!.size > 0) {
                o.mealSetDetail = castToDishData(dish.mealSetDetail)
            } else {
                o.mealSetDetail = null
            }
            o.giveNum = dish.giveNum
            o.dishRemark = dish.dishRemark
            o.dishOriginalAmount = dish.dishOriginalAmount
            o.weighDishFlag = dish.weighDishFlag
            o.unitName = dish.unitName
            o.packFlag = dish.packFlag
            o.exitFlag = dish.exitFlag
            o.giveFlag = dish.giveFlag
            o.waitFlag = dish.isWaitFlag
            o.freeOrderFlag = dish.freeOrderFlag
            o.multiple = dish.multiple
            o.tagSinglePrice = dish.tagSinglePrice
            o.flavorV2 = dish.flavorV2
            o.singlePrice = dish.singlePrice
            o.unitStr = dish.unitStr
            o.saleTag = dish.saleTag
            orders.add(o)
        }
        return orders
    }

    /**
     * Null or empty input returns an empty list. Otherwise the method makes exactly one
     * PaymentData per payment, in input order.
     */
    fun castToPayment(orderPayments: List<OrderRefundablePayment>?): List<PaymentData> {
        val orders: MutableList<PaymentData> = ArrayList<PaymentData>()
        if (orderPayments == null || orderPayments.size == 0) {
            return orders
        }

        for (orderPayment in orderPayments) {
            val o = PaymentData()
            o.paymentType = orderPayment.paymentType
            // An odd orderType maps to 1 and anything else to 2. For example, 3 gives 1 and 4
            // gives 2. Kotlin's % keeps the sign, so -1 % 2 is -1 and -1 also gives 2.
            o.type = if (orderPayment.orderType % 2 == 1) 1 else 2
            o.paymentTypeString = orderPayment.chargeAccountName
            // This assignment replaces the chargeAccountName set just above, so the stored text is
            // whatever getDesc2 returns for the whole payment record.
            o.paymentTypeString = PaymentTypeEnum.getDesc2(orderPayment)
            // The payment amount is widened to Double for PaymentData, with no scaling applied.
            o.amount = (orderPayment.amount).toDouble()
            orders.add(o)
        }
        return orders
    }

    /**
     * Includes deviceSn from TicketDetail. freeOrderFlag and freeOrderSalePriceSum are not
     * printed. Conf has no toString override, so conf appears in the default Object form.
     */
    override fun toString(): String {
        return "OrderDetail{" +
                "payType=" + payType +
                ", shopName='" + shopName + '\'' +
                ", amount=" + amount +
                ", tableNo='" + tableNo + '\'' +
                ", unionFlag=" + isUnionFlag +
                ", shareFlag=" + isShareFlag +
                ", seq=" + seq +
                ", oldTableNo='" + oldTableNo + '\'' +
                ", dinners=" + dinners +
                ", takeNo='" + takeNo + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", payFlowNo='" + payFlowNo + '\'' +
                ", refundFlowNo='" + refundFlowNo + '\'' +
                ", payTime='" + payTime + '\'' +
                ", shopAddr='" + shopAddr + '\'' +
                ", mobile='" + mobile + '\'' +
                ", refurd=" + isRefurd +
                ", dishList=" + dishList +
                ", deviceSn='" + deviceSn + '\'' +
                ", remark='" + remark + '\'' +
                ", eatType=" + eatType +
                ", detailInfo='" + detailInfo + '\'' +
                ", needVoice=" + isNeedVoice +
                ", printSwitch=" + isPrintSwitch +
                ", reversedFlag=" + isReversedFlag +
                ", secondOrderFlag=" + isSecondOrderFlag +
                ", discountAmount=" + discountAmount +
                ", couponName='" + couponName + '\'' +
                ", specialAmount=" + specialAmount +
                ", useCouponFlag=" + isUseCouponFlag +
                ", useSpecialFlag=" + isUseSpecialFlag +
                ", totalPackageFee=" + totalPackageFee +
                ", miniProgramType=" + miniProgramType +
                ", serviceAmount=" + serviceAmount +
                ", refundServiceAmount=" + refundServiceAmount +
                ", teaAmount=" + teaAmount +
                ", reduceAmount=" + reduceAmount +
                ", dropZeroAmount=" + dropZeroAmount +
                ", shouldReceiveAmount=" + shouldReceiveAmount +
                ", cashAmount=" + cashAmount +
                ", originalAmount=" + originalAmount +
                ", deliveryAmount=" + deliveryAmount +
                ", subtotalAmount=" + subtotalAmount +
                ", free=" + isFree +
                ", cashType=" + cashType +
                ", refundAmount=" + refundAmount +
                ", cashRefundAmount=" + cashRefundAmount +
                ", cateringType=" + cateringType +
                ", openId='" + openId + '\'' +
                ", activityId=" + activityId +
                ", useGift=" + isUseGift +
                ", giftType=" + giftType +
                ", giftName='" + giftName + '\'' +
                ", giftCount=" + giftCount +
                ", couponDiscountAmount=" + couponDiscountAmount +
                ", orderType=" + orderType +
                ", cashDiscount=" + cashDiscount +
                ", wipeZero=" + wipeZero +
                ", manualZero=" + manualZero +
                ", cashChange=" + cashChange +
                ", refundReamrk='" + refundReamrk + '\'' +
                ", operator='" + operator + '\'' +
                ", vipName='" + vipName + '\'' +
                ", sourceType=" + sourceType +
                ", mealCardNo='" + mealCardNo + '\'' +
                ", payInfoList=" + payInfoList +
                ", dishTotalPrices=" + dishTotalPrices +
                ", packType=" + packType +
                ", conf=" + conf +
                ", orderUser='" + orderUser + '\'' +
                ", printUser='" + printUser + '\'' +
                ", cashier='" + cashier + '\'' +
                ", customerMobile='" + customerMobile + '\'' +
                '}'
    }

    /**
     * Defers to TicketDetail's clone and casts the result, so the copy depth is whatever the
     * superclass clone gives. Callers must handle the declared CloneNotSupportedException.
     */
    @Throws(CloneNotSupportedException::class)
    override fun clone(): OrderDetail {
        return super.clone() as OrderDetail
    }

    /**
     * Returns a new empty Dish that is not added to dishList. The caller must attach it.
     */
    fun dish(): Dish {
        return Dish()
    }

    /**
     * Leaves sideCount and sideSinglePrice null, unlike the no-arg Side constructor, which sets
     * the count to 1.
     */
    fun side(sideName: String?, sideAmount: Long?): Side {
        return Side(sideName, sideAmount, null, null)
    }

    fun side(sideName: String?, sideAmount: Long?, sideCount: Int?): Side {
        return Side(sideName, sideAmount, sideCount, null)
    }

    /**
     * Passes all four values straight to the Side primary constructor with no defaults.
     */
    fun side(sideName: String?, sideAmount: Long?, sideCount: Int?, sideSinglePrice: Long?): Side {
        return Side(sideName, sideAmount, sideCount, sideSinglePrice)
    }
}
