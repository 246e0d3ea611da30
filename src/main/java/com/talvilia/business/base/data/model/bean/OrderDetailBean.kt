/*
 * Holds the details of one order as a plain data class: every property except isOfflineFlag is
 * nullable and defaults to null, so a payload that leaves out fields still yields an instance, and
 * isOfflineFlag falls back to false. Nested enums turn the integer codes held in eatType,
 * sourceType and cateringType into labels. findSubDetail searches subOrderList for one sub-order,
 * and EMPTY offers a shared all-default instance.
 */
package com.talvilia.business.base.data.model.bean

/**
 * 订单详情
 */
data class OrderDetailBean(
    val id: String? = null,
    val dishList: List<Dish>? = null,
    val orderState: Int? = null,
    val orderStateStr: String? = null,
    val payTime: String? = null,
    val activityDesc: String? = null,
    val activitySalePriceSum: Int? = null,
    val cashAmount: Int? = null,
    val cashier: String? = null,
    val cashierName: String? = null,
    val cateringType: Int? = null,
    val createTime: String? = null,
    val detailAddr: String? = null,
    val discountAmount: Int? = null,
    val discountDishList: List<Dish>? = null,
    val eatType: Int? = null,
    val giveSalePriceSum: Int? = null,
    val humanCount: Int? = null,
    val incomeAmount: Int? = null,
    val manualDiscountSalePriceSum: Int? = null,
    val manualReduceSalePriceSum: Int? = null,
    val mapAddr: String? = null,
    val memberName: String? = null,
    val memberPhone: String? = null,
    val normalDishList: List<Dish>? = null,
    val operationLog: List<OperationLog>? = null,
    val operator: String? = null,
    val operatorName: String? = null,
    val operatorAccount: String? = null,
    val orderAmount: Int? = null,
    val orderPerson: String? = null,
    val orderPersonName: String? = null,
    val originalAmount: Int? = null,
    val onCreditPaymentExtInfo: OnCreditPaymentExtInfo? = null,
    val payAmount: Int? = null,
    val payDiscount: Int? = null,
    val payInfo: List<PayInfo>? = null,
    val reason: String? = null,
    val region: String? = null,
    val refundInfo: List<RefundInfo>? = null,
    val reverseInfo: List<ReverseInfo>? = null,
    val salePriceSum: Int? = null,
    val serviceFee: Int? = null,
    val serviceFeeType: Int? = null,
    val shopName: String? = null,
    val shouldReceiveAmount: Int? = null,
    val sourceType: Int? = null,

    val freeOrderFlag: Boolean? = null,
    val freeOrderReason: String? = null,
    val freeOrderOperator: String? = null,
    val freeOrderSalePriceSum: Int? = null,
    val overallActivityAmount: Int? = null,
    val overallActivityReason: String? = null,
    val overallActivityType: Int? = null,
    val overallActivityValue: Int? = null,

    val subOrderList: List<DetailSubOrder>? = null,
    val tableInfo: List<DetailTableInfo>? = null,
    val takeNo: String? = null,
    val targetTime: String? = null,
    val vipSalePriceSum: Int? = null,

    val couponDiscountAmount: Int? = null,
    val pointsDeductAmount: Int? = null,
    val zeroAmount: Int? = null,
    val groupCouponSaleList: List<GroupCoupon>? = null,

    val isOfflineFlag: Boolean = false
) {

    /**
     * 就餐类型 0-堂食 1-自提 2-自营外卖 3-打包
     */
    enum class EatType(val desc: String, val code: Int) {
        ALL("堂食",0),
        IN_STORE("自提",1),
        SELF_PICKUP("自营外卖",2),
        TAKEAWAY("打包",3);
        companion object {
            /**
             * Scans entries in declaration order and returns the first constant whose code equals
             * the argument, or null when none does; for example from(2) gives SELF_PICKUP and
             * from(7) gives null.
             */
            fun from(code: Int): EatType? = entries.find { it.code == code }
        }
    }

    /**
     * 订单来源 0-扫码点餐 1-收银机 2-前台码收款 3-掌上点餐App
     */
    enum class SourceType(val desc: String, val code: Int) {
        QRCODE("扫码点餐",0),
        CASH_REGISTER("收银机",1),
        PAY_CODE("前台码收款",2),
        APP("掌上点餐App",3);
        companion object {
            /**
             * Same linear lookup as EatType.from: form(3) returns APP, and any code outside 0 to 3
             * returns null.
             */
            fun form(code: Int): SourceType? = entries.find { it.code == code }
        }
    }

    /**
     * 订单 餐别/订单类型 0-快餐 1-正餐
     */
    enum class CateringType(val desc: String, val code: Int) {
        FAST_FOOD("快餐",0),
        DINNER("正餐",1);
        /**
         * Plain equality test on code; the companion lookup below relies on it, so changing its
         * rule changes what form returns.
         */
        fun match(code: Int) = this.code == code
        companion object {
            /**
             * form(1) returns DINNER because match(1) is true only for that constant; an unknown
             * code such as 4 returns null.
             */
            fun form(code: Int): CateringType? = entries.find { it.match(code) }
        }
    }

    // Groups the on-credit payment fields; like the outer class, every property is optional and
    // defaults to null.
    data class OnCreditPaymentExtInfo(
        val onCreditAmount: Int? = null,
        val operator: String? = null,
        val operatorAccount: String? = null,
        val onCreditType: Int? = null,
        val onCreditCustomerName: String? = null,
        val onCreditCustomerPhone: String? = null
    )

    fun findSubDetail(subOrderId: String?): DetailSubOrder? {
        /**
         * Returns the first sub-order whose id equals subOrderId, or null if subOrderList is null
         * or nothing matches; a null argument can only match a sub-order whose id is also null.
         */
        return subOrderList?.firstOrNull { it.id == subOrderId }
    }

    companion object {
        /**
         * Built from the defaults, so its lists are null rather than empty and isOfflineFlag is
         * false.
         */
        val EMPTY = OrderDetailBean()
    }

    // saleAmount is a Long, unlike the Int amounts on the outer class.
    data class GroupCoupon(
        val groupCouponTypeName: String? = null,
        val saleAmount: Long? = null
    )
}
