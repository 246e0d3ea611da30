/*
 * Holds an order's amounts, payment records and discount data, and turns them into display rows
 * and yes/no checks on how the order was paid. Reading saleList builds a new list of OrderSaleItem
 * rows from the sums and lists, so field changes show on the next read. The payment checks scan
 * payInfoList, comparing payType strings or couponType. getPayListWithCouponState writes
 * cancelFlag into each PayInfo in place. Being Serializable, the whole order can be passed around
 * as one object.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.data.enum_.CouponType
import com.talvilia.business.base.util.AmountUtil
import java.io.Serializable

/**
 * The nullable sums count in saleList only when they are positive.
 */
data class OrderDetail(
    //订单数据
    var originalAmount: Int? = null,
    var zeroFlag: Boolean = false,
    var zeroAmount: Int? = null,
    /**
     * 付款金额
     */
    var amount: Int? = null,
    /**
     * 余款金额
     */
    var remainAmount: Int? = null,
    var orderState: Int? = null,
    var payInfoList: ArrayList<PayInfo> = ArrayList(),
    /**
     * 零售总额
     */
    var salePriceSum: Int? = null,
    /**
     * 会员价总额
     */
    var vipSalePriceSum: Int? = null,
    var vipSaleSum: Int? = null,
    var activitySalePriceSum: Int? = null,
    var giveSalePriceSum: Int? = null,
    var manualDiscountList: List<OrderSaleItem>? = ArrayList(),
    var manualReduceList: List<OrderSaleItem>? = ArrayList(),

    var merchantId: String = "",
    var subMerchantId: String = "",
    var payWay: Int = 0,
    var printerTaskIds: List<String> = ArrayList(),
    /**
     * 本单核销券是否已经撤回
     */
    var cancelFlag: Boolean? = null,
    var cashierCustomerDeposit: Deposit? = null,
    var couponList: List<MarketingCouponBean> = ArrayList(),
    var pointsDeductAmount: Int? = 0,
    var ordId: String? = "",
    var overallActivityType: Int? = null,
    var overallActivityValue: Int? = null,
    var overallActivityAmount: Int? = null,
    var groupCouponSaleList: List<GroupCouponBean>? = ArrayList()

) : Serializable {
    /**
     * Rows come in a fixed order: the member discount header, then indented member-price, coupon,
     * group coupon and points rows, then activity discount, gifted dishes, whole-order discount,
     * and last the manual discount and reduce lists.
     */
    val saleList: ArrayList<OrderSaleItem>
        get() {
            val list = ArrayList<OrderSaleItem>()
            //会员优惠
            val vipSaleSum = this.vipSaleSum
            // A null, zero or negative sum adds no row, so vipSaleSum of 0 leaves the header out
            // while its indented rows can still appear.
            if (vipSaleSum != null && vipSaleSum > 0) {
                list.add(OrderSaleItem("会员优惠", vipSaleSum))
            }
            val vipSalePriceSum = this.vipSalePriceSum
            if (vipSalePriceSum != null && vipSalePriceSum > 0) {
                list.add(OrderSaleItem("    -会员价/会员折扣", vipSalePriceSum))
            }
            if (this.couponList.isNotEmpty()) {
                for (item in this.couponList) {
                    // A coupon with no name falls back to the default label, and the row keeps the
                    // coupon object and the MEMBER_COUPON type.
                    val couponName = item.couponName ?: "优惠券"
                    list.add(
                        OrderSaleItem(
                            "    -$couponName",
                            item.saleAmount,
                            item,
                            DiscountSaleType.MEMBER_COUPON.type
                        )
                    )
                }
            }
            this.groupCouponSaleList?.let {
                if (it.isNotEmpty()) {
                    for(groupCoupon in it){
                        val groupCouponName=groupCoupon.groupCouponTypeName?:"优惠券"
                        // Group coupon rows carry only a label and amount, with no source object
                        // or discount type.
                        list.add(OrderSaleItem("    -$groupCouponName",groupCoupon.saleAmount))
                    }
                }
            }
            val pointsDeductAmount = this.pointsDeductAmount
            if (pointsDeductAmount != null && pointsDeductAmount > 0) {
                list.add(
                    OrderSaleItem(
                        "    -积分抵扣",
                        pointsDeductAmount,
                        null,
                        DiscountSaleType.MEMBER_POINTS.type
                    )
                )
            }
            val activitySalePriceSum = this.activitySalePriceSum
            if (activitySalePriceSum != null && activitySalePriceSum > 0) {
                list.add(OrderSaleItem("活动优惠", activitySalePriceSum))
            }
            val giveSalePriceSum = this.giveSalePriceSum
            if (giveSalePriceSum != null && giveSalePriceSum > 0) {
                list.add(OrderSaleItem("赠菜", giveSalePriceSum))
            }

            //折扣类型 1：减免 2：打折
            when (this.overallActivityType) {
                // Type 1 is a flat reduction; the label shows the amount converted with
                // AmountUtil.changeF2Y, and the row is skipped when overallActivityAmount is null.
                1 -> this.overallActivityAmount?.let { reduceAmount ->
                    list.add(
                        OrderSaleItem(
                            "整单减免" + AmountUtil.changeF2Y(reduceAmount) + "元",
                            reduceAmount
                        )
                    )
                }
                // Type 2 needs both value and amount; the value is divided by 10 as a float, so 85
                // gives "整单打折8.5折". Any other type adds nothing.
                2 -> this.overallActivityValue?.let { discountValue ->
                    this.overallActivityAmount?.let { discountAmount ->
                        list.add(
                            OrderSaleItem(
                                "整单打折${discountValue / 10f}折",
                                discountAmount
                            )
                        )
                    }
                }
            }
            // The manual items are appended as the same objects, not copies.
            if (this.manualDiscountList != null && this.manualDiscountList!!.isNotEmpty()) {
                list.addAll(this.manualDiscountList!!)
            }
            if (this.manualReduceList != null && this.manualReduceList!!.isNotEmpty()) {
                list.addAll(this.manualReduceList!!)
            }
            return list
        }

    fun getPayListWithCouponState(): List<PayInfo>? {
        if (payInfoList == null) return null
        // Every PayInfo gets cancelFlag, with null read as false, and the same list is returned,
        // so callers holding these PayInfo objects see the change.
        for (pay in payInfoList) {
            pay.couponCancelState = cancelFlag ?: false
        }
        return payInfoList
    }

    fun isPrinter(): Boolean {
        // True when at least one printer task id is recorded.
        return printerTaskIds.size > 0
    }

    fun hasOnlinePay(): Boolean {
        if (payInfoList.isEmpty())
            return false
        for (payInfo in payInfoList) {
            // Returns true at the first payType outside this set of cash, group coupon,
            // consumer-scan and bookkeeping types. For example, cash plus "挂账支付" gives true,
            // because "挂账支付" is not in the set.
            if (payInfo.payType == "现金-人民币" || "记账支付-团购券-美团" == payInfo.payType || payInfo.payType == "记账支付-团购券-大众点评" || payInfo.payType == "记账支付-消费者主扫-微信"
                || payInfo.payType == "记账支付-消费者主扫-支付宝" || payInfo.payType == "记账支付-消费者主扫-云闪付"||payInfo.payType=="记账支付")
                continue
            else
                return true
        }
        return false
    }

    fun hasGroupCouponPay(): Boolean {
        if (payInfoList == null)
            return false
        for (pay in payInfoList) {
            // Stops at the first payment whose couponType is the group-buying value.
            if (pay.couponType == CouponType.GROUP_BUYING.typeInt) {
                return true
            }
        }
        return false
    }

    fun hasOnCreditPay(): Boolean {
        if (payInfoList == null)
            return false
        var result = false
        // Unlike the early-return checks, this scans the whole list before answering.
        for (pay in payInfoList) {
            if (pay.payType == "挂账支付")
                result = true
        }
        return result
    }

    fun getDepositConsumeAmount(): Int {
        if (payInfoList == null)
            return 0
        var result = 0
        for (pay in payInfoList) {
            if (pay.payType == "订金支付")
                // The last matching deposit payment wins rather than a sum: records of 500 and 300
                // give 300.
                result = pay.payAmount
        }
        return result
    }

    fun hasDepositPay(): Boolean {
        if (payInfoList == null)
            return false
        var result = false
        for (pay in payInfoList) {
            if (pay.payType == "订金支付")
                result = true
        }
        return result
    }

    /**
     * Order state codes; only 1 and 5 are named here.
     */
    companion object {
        //1未付款
        const val ORDER_STATE_PAYING = 1
        const val ORDER_STATE_SUCCESS = 5
    }
}
