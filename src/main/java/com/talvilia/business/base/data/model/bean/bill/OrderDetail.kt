/*
 * Holds one order's bill data for printing and refunds, as a mutable bean that extends BillDetail,
 * with nested Dish, Side and Conf types. Callers fill the fields, then pass dish and payment lists
 * to castToDishData and castToPayment, which copy them field by field into the print layer's
 * DishData and PaymentData objects. castToDishData calls itself for set-meal components and uses
 * Dish.castToPrintSideData for sides. Neither converter reads this object's own fields, so the
 * caller chooses which list to pass. Dish.deepClone copies a dish through a Gson JSON round trip,
 * and clone delegates to BillDetail.
 */
package com.talvilia.business.base.data.model.bean.bill

import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.PaymentTypeEnum
import com.talvilia.business.base.print.DishData
import com.talvilia.business.base.print.PaymentData
import com.google.gson.Gson
import java.io.Serializable

/**
 * Money fields mix Long, Int and non-null Int types, so sums across them need explicit conversion.
 * Most fields start as null, false or 0 until they are assigned.
 */
class OrderDetail : BillDetail() {
    /**
     * The default 0 matches none of the listed codes, so 0 means no payment type has been set.
     */
    var payType = 0 // 支付方式 1微信 2支付宝 3银联
    var shopName: String? = null // 门店名称
    var amount: Long? = null // 交易金额
    var tableNo: String? = null // 桌号
    var isUnionFlag = false
    var isShareFlag = false
    var seq // 同桌号，子订单的序号
            : Int? = null
    var oldTableNo: String? = null // 原桌号
    var dinners // 就餐人数
            : Int? = null
    var takeNo // 取单号
            : String? = null
    var flowNo // 流水号
            : String? = null
    var orderNo // 订单号
            : String? = null
    var payFlowNo //  支付交易号
            : String? = null
    var refundFlowNo // 退款交易号
            : String? = null
    var payTime // 支付时间
            : String? = null
    var shopAddr // 门店地址
            : String? = null
    var mobile // 手机号
            : String? = null
    var isRefurd = false
    /**
     * Stays null until assigned. castToDishData(dishList) turns both null and an empty list into
     * an empty result.
     */
    var dishList: List<Dish>? = null
    /**
     * Overrides the BillDetail property, so reads and writes through a BillDetail reference use
     * this backing field.
     */
    override var deviceSn // 设备SN
            : String? = null
    var remark // 订单备注
            : String? = null
    /**
     * Uses different codes from cateringType: dine-in is 2 here but 3 there, so do not compare the
     * two fields directly.
     */
    var eatType = 0 // 1 外卖，2 堂食， 3：顺丰同城
    var detailInfo // 备注
            : String? = null
    var isNeedVoice // True取单提示
            = false
    var isPrintSwitch // True前台打印开关
            = false
    var isReversedFlag // True订单是否结转
            = false
    var isSecondOrderFlag // True追菜订单
            = false
    var discountAmount // 折扣金额
            : Long? = null
    var couponName // 优惠券名称
            : String? = null
    var specialAmount // 惠折金额
            : Int? = null
    var isUseCouponFlag // 优惠券是否使用
            = false
    var isUseSpecialFlag = false
    var totalPackageFee // 打包费总金额
            : Int? = null
    var miniProgramType // 小程序码点餐方式  1.自取 2.外卖
            : Int? = null
    var serviceAmount // 服务费
            : Long? = null
    var refundServiceAmount // 退货合计服务费
            : Int? = null
    var teaAmount // 茶位费
            : Int? = null
    var reduceAmount // 非会员减免金额
            : Int? = null
    var dropZeroAmount // 抹零金额
            : Int? = null
    var shouldReceiveAmount // 应收会员会计金额
            : Int? = null
    var cashAmount // 实收会员会计金额
            : Int? = null
    var originalAmount // 原金额
            : Long? = null
    var deliveryAmount // 配送费
            : Int? = null
    /**
     * Unlike the other amounts, this is a non-null Int that starts at 0, so an order with no
     * subtotal reads as zero, not null.
     */
    var subtotalAmount // 合计金额
            = 0
    var isFree // 是不是免单
            = false
    var cashType // 会员会计类型 1储值 2 积分 3 时效
            : Int? = null
    var refundAmount // 退款金额
            : Int? = null
    var cashRefundAmount // 会员会计退款金额
            : Int? = null
    var cateringType // 用餐类型 1外卖 2自取 3堂食
            = 0
    var openId // 外卖平台Id
            : String? = null
    var activityId // 联盟Id
            : Int? = null
    var isUseGift // 是否使用礼品卡
            = false
    var giftType // 礼品卡类型
            : Int? = null
    var giftName // 礼品卡名称
            : String? = null
    var giftCount // 礼品卡数量
            : Int? = null
    var couponDiscountAmount // 优惠券折扣总金额
            : Int? = null
    var orderType // 订单支付类型 1微信 2支付宝 3银联 4现金 5会员卡消费 6会员卡储值 7实时消费
            : Int? = null
    var cashDiscount // 满折折扣金额（非现金支付金额）
            : Int? = null
    var wipeZero // 抹零金额（非现金支付金额）
            : Long? = null
    var manualZero // 手工抹零金额（现金支付金额）
            : Long? = null
    var cashChange // 找零金额（现金支付金额）
            : Int? = null
    var refundReamrk // 退单原因
            : String? = null
    var operator // 打印人员
            : String? = null
    var vipName // 会员等级名称
            : String? = null
    var sourceType // 订单来源
            : Int? = null
    var mealCardNo // 储值卡卡号
            : String? = null
    var payInfoList // 退款分次时选择的支付列表
            : List<OrderRefundablePayment> = ArrayList()
    var dishTotalPrices // 菜品总金额
            : Long? = null
    var packType // 打包类型 1.正常打包 2.不收打包费 3.赠送 4.免费打包 5.分仓打包 6.拆分打包
            : Int? = null
    /**
     * Every OrderDetail gets its own Conf, whose index and size are both null.
     */
    var conf: Conf = Conf()
    var orderUser: String? = null // 点餐员工
    var printUser: String? = null // 打印留单人员
    var cashier: String? = null
    var customerMobile: String? = null
    var freeOrderFlag = false
    var freeOrderSalePriceSum : Int? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): OrderDetail {
        return super.clone() as OrderDetail
    }

    /**
     * Builds a debug string by concatenation. String values are wrapped in single quotes, and a
     * null value prints as the text null, because Kotlin's String plus turns null into "null".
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
     * Returns a new list with one DishData per input dish, in the same order. Example: a set meal
     * whose mealSetDetail holds two dishes yields one DishData whose mealSetDetail is a
     * two-element list built by this same method. Recursion goes as deep as the nesting does.
     */
    fun castToDishData(dishs: List<Dish>?): List<DishData> {
        val dataList: MutableList<DishData> = ArrayList()
        // At the top level, a null or empty input gives an empty mutable list, never null.
        if (dishs == null || dishs.size == 0) {
            return dataList
        }
        for (dish in dishs) {
            val dishData = DishData()
            dishData.dishName = dish.dishName
            dishData.count = dish.count
            dishData.categoryName = dish.categoryName
            dishData.categoeyNo = dish.categoeyNo
            dishData.dishAmount = dish.dishAmount
            dishData.dishType = dish.dishType
            dishData.boxName = dish.boxName
            dishData.boxCount = dish.boxCount
            dishData.size = dish.size
            // Sides go through the dish's own converter, so a null side list becomes an empty list
            // here, not null.
            dishData.side = dish.castToPrintSideData(dish.side)
            dishData.flavor = dish.flavor
            // A null or empty set-meal list both become null at the nested level, which differs
            // from the empty list returned at the top level.
            if(dish.mealSetDetail != null) {
                if (dish.mealSetDetail!!.size > 0) {
                    dishData.mealSetDetail = castToDishData(dish.mealSetDetail)
                } else {
                    dishData.mealSetDetail = null
                }
            } else {
                dishData.mealSetDetail = null
            }
            dishData.giveNum = dish.giveNum
            dishData.dishRemark = dish.dishRemark
            dishData.dishOriginalAmount = dish.dishOriginalAmount
            dishData.weighDishFlag = dish.weighDishFlag
            dishData.unitName = dish.unitName
            dishData.packFlag = dish.packFlag
            dishData.exitFlag = dish.exitFlag
            dishData.giveFlag = dish.giveFlag
            // The source property is isWaitFlag, but the print field is waitFlag.
            dishData.waitFlag = dish.isWaitFlag
            dishData.freeOrderFlag = dish.freeOrderFlag
            dishData.multiple = dish.multiple
            dishData.tagSinglePrice = dish.tagSinglePrice
            dataList.add(dishData)
        }
        return dataList
    }

    /**
     * Converts each refundable payment into a PaymentData, keeping the input order. A null or
     * empty input gives an empty list.
     */
    fun castToPayment(orderPayments: List<OrderRefundablePayment>?): List<PaymentData> {
        val paymentDatas: MutableList<PaymentData> = ArrayList()
        if (orderPayments == null || orderPayments.size == 0) {
            return paymentDatas
        }
        for (orderPayment in orderPayments) {
            val paymentData = PaymentData()
            paymentData.paymentType = orderPayment.paymentType
            // 奇数订单类型记为1，其余记为2
            paymentData.type =  if(orderPayment.orderType%2 == 1) 1 else 2
            paymentData.paymentTypeString = orderPayment.chargeAccountName
            // The value that ends up in paymentTypeString is the text from
            // PaymentTypeEnum.getDesc2, which receives the whole payment record.
            paymentData.paymentTypeString = PaymentTypeEnum.getDesc2(orderPayment)
            // The amount is converted to Double for the print model. A Double holds whole numbers
            // exactly up to 2^53.
            paymentData.amount = orderPayment.amount.toDouble()
            paymentDatas.add(paymentData)
        }
        return paymentDatas
    }

    /**
     * Serializable so that a Dish can be passed as a Java-serialized object. Side is also marked
     * Serializable, so a Dish with a non-null side list can be Java-serialized too.
     */
    class Dish : Serializable {
        var id: Long? = null // 菜品id
        var dishName: String? = null // 菜品名称
        var count: Int? = null // 菜品数量
        /**
         * This field is private, so reads go through getRealCount. toString prints the raw field,
         * so a dish with only count set still shows realCount=null there.
         */
        private var realCount: Int? = null // 实际数量
        var categoryName: String? = null // 分类名称
        var categoeyNo: String? = null // 分类编码
        var dishAmount: Long? = null // 菜品金额
        var dishType: Int? = null // 菜品类型
        var mealSetName: String? = null // 套餐名称
        var boxName: String? = null // 餐盒名称
        var boxCount: Int? = null // 餐盒数量
        var size: String? = null // 规格名称
        var side: List<Side>? = null
        var flavor: List<String>? = null
        /**
         * Set-meal components are full Dish objects, so they can nest their own mealSetDetail.
         * castToDishData follows every level.
         */
        var mealSetDetail: List<Dish>? = null
        /**
         * This field is private. getOpenId turns null into an empty string, so callers of the
         * getter never see null.
         */
        private var openId: String? = null // 外卖平台id
        var exitNum = 0
        var giveNum = 0
        var dishRemark: String? = null // 菜品备注
        var dishOriginalAmount: Long? = null // 原金额
        var packFlag = false // true正常打包 false不收打包费
        var exitFlag = false // 是否退菜
        var giveFlag = false // 是否赠送
        var weighDishFlag = false // 是否称重
        var multiple: Int? = null // 倍数
        var unitName // 单位名称
                : String? = null
        var isWaitFlag = false // 缺餐
        var isTempDishFlag = false // 是否是称重临时菜
        var stallIdList: List<Int>? = null
        var tagSinglePrice // 团购券单价：分
                : Int? = null
        var freeOrderFlag  = false // 是否是免点单菜品

        /**
         * Serializes the dish to JSON and parses it back, so the copy shares no lists with the
         * source. Changing the copy's side or mealSetDetail leaves the original alone. Gson leaves
         * out null fields by default, so a Side whose sideCount is null comes back as 1, because
         * Side's no-argument constructor applies that default.
         */
        fun deepClone(): Dish {
           return Gson().fromJson(Gson().toJson(this), Dish::class.java)
        }

        /**
         * Reads only its argument, never this dish's own side field. It copies each side's count,
         * name and amount in order, and null or empty input gives an empty list.
         */
        fun castToPrintSideData(sides: List<Side>?): List<DishData.SideData> {
            val sideData: MutableList<DishData.SideData> = ArrayList()
            if (sides == null || sides.size == 0) {
                return sideData
            }
            for (side in sides) {
                val data = DishData.SideData()
                data.sideCount = side.sideCount
                data.sideName = side.sideName
                data.sideAmount = side.sideAmount
                sideData.add(data)
            }
            return sideData
        }

        /**
         * Stores the value as given. Setting null makes getRealCount fall back to count again.
         */
        fun setRealCount(realCount: Int?) {
            this.realCount = realCount
        }

        fun setOpenId(openId: String?) {
            this.openId = openId
        }

        // 未设置实际数量时取菜品数量
        fun getRealCount(): Int? {
            return if (realCount == null) count else realCount
        }

        /**
         * Returns an empty string when no id was stored, so a missing id and an empty id look the
         * same to callers.
         */
        fun getOpenId(): String {
            return openId ?: ""
        }

        /**
         * Prints the private realCount and openId fields directly, without the getter fallbacks,
         * so null values show as null.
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


    }

    /**
     * Omitting sideCount gives 1. Passing null explicitly stores null, because a Kotlin default
     * applies only when the argument is left out.
     */
    class Side(var sideName: String? = null, var sideAmount: Long? = null, var sideCount: Int? = 1) : Serializable {
        override fun toString(): String {
            return "Side{" +
                    "sideName='" + sideName + '\'' +
                    ", sideAmount=" + sideAmount +
                    ", sideCount=" + sideCount +
                    '}'
        }
    }

    /**
     * Returns a new, unattached Dish; it is not added to dishList.
     */
    fun dish(): Dish {
        return Dish()
    }

    /**
     * Passes sideCount as an explicit null, so sides made here have a null count, not the
     * constructor default of 1.
     */
    fun side(sideName: String?, sideAmount: Long?): Side {
        return Side(sideName, sideAmount, null)
    }

    /**
     * Passes all three values through unchanged, including a null count.
     */
    fun side(sideName: String?, sideAmount: Long?,sideCount: Int?): Side {
        return Side(sideName, sideAmount,sideCount)
    }

    /**
     * Both settings start as null until assigned.
     */
    class Conf {
        var index: Int? = null // 厨打样式
        var size: Int? = null // 小票大小
    }
}
