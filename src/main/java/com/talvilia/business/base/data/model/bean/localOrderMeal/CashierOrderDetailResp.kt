/*
 * Holds the details of one cashier order as a mutable bean: top-level order fields, three dish
 * lists, many amount fields and nested lists of tables, sub-orders, reversals, refunds and
 * payments. Each nested class is a plain holder with its own toString. The outer toString
 * concatenates the nested lists, so printing an order also prints every nested element through
 * those methods. No field is computed from another here. The amounts are only stored, and how they
 * relate is up to whatever code fills them.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

/**
 * Every property is a public var with a default value, so an instance can be created empty and
 * filled field by field. Nothing checks the values that are set.
 */
class CashierOrderDetailResp {
    var id: String? = null
    /**
     * The three dish lists each start as a separate empty ArrayList, so a fresh instance can be
     * iterated without null checks. Nothing here keeps normalDishList or discountDishList
     * consistent with dishList.
     */
    var dishList: List<OrderDishDetail> = ArrayList()
    var normalDishList: List<OrderDishDetail> = ArrayList()
    var discountDishList: List<OrderDishDetail> = ArrayList()
    /**
     * orderState and orderStateStr are separate fields. Nothing derives the text from the number,
     * and only orderState appears in toString.
     */
    var orderState = 0
    var orderStateStr: String? = null
    var payTime: String? = null
    var sourceType = 0
    var cateringType = 0
    /**
     * takeFoodFlag is nullable while the neighbouring codes default to 0, so an unset value stays
     * distinguishable from 0 only for this field.
     */
    var takeFoodFlag: Int? = null
    var eatType = 0
    var takeNo: String? = null
    /**
     * Unlike the dish lists, tableInfo starts as null. In that case toString prints tableInfo=null
     * rather than an empty list.
     */
    var tableInfo: List<TableInfo>? = null
    var humanCount = 0
    /**
     * isOfflineFlag is not part of the toString output.
     */
    var isOfflineFlag = false
    var cashier: String? = null
    var cashierName: String? = null
    var orderPerson: String? = null
    var orderPersonName: String? = null
    /**
     * The amount fields are non-null Ints defaulting to 0, so a stored 0 cannot be told apart from
     * a value that was never set. serviceFeeType is the exception, since it is nullable.
     */
    var originalAmount = 0
    var serviceFeeType: Int? = null
    var serviceFee = 0
    var orderAmount = 0
    var salePriceSum = 0
    var activityDesc: String? = null
    var activitySalePriceSum = 0
    var manualReduceSalePriceSum = 0
    var manualDiscountSalePriceSum = 0
    var vipSalePriceSum = 0
    var giveSalePriceSum = 0
    var discountAmount = 0
    var zeroAmount = 0
    /**
     * shouldReceiveAmount is stored as given. It is not calculated from the sums and discounts
     * above.
     */
    var shouldReceiveAmount = 0
    var cashAmount = 0
    var incomeAmount = 0
    var payAmount = 0
    var depositAmount = 0
    var payDiscount = 0
    var operator: String? = null
    var operatorName: String? = null
    var createTime: String? = null
    var reason: String? = null
    var shopName: String? = null

    var memberPhone: String? = null
    var targetTime: String? = null
    var mapAddr: String? = null  //所在位置
    var detailAddr: String? = null //详细地址


    /**
     * Both lists stay null until assigned, so callers must null-check before iterating.
     */
    var subOrderList: List<SubOrder>? = null
    var reverseInfo: List<ReverseInfo>? = null

    //备注修改
    var remarkList: List<RemarkInfo>? = null

    //退款记录
    var refundInfo: List<RefundPaymentDto?>? = null

    //收款记录
    var payInfo: List<PaymentDto?>? = null


    /**
     * 是否是免单
     */
    var freeOrderFlag = false


    /**
     * Like freeOrderFlag above, the three free-order fields are nullable or default values that
     * toString leaves out.
     */
    var freeOrderSalePriceSum: Int? = null

    var freeOrderReason: String? = null

    var freeOrderOperator: String? = null

    /**
     * Builds the text by chaining + on strings. Each '\''.toString() turns the quote character
     * into a String so that it closes the quoted value. A null string field prints as the text
     * null inside quotes, for example id='null', while lists print through their elements' own
     * toString.
     */
    override fun toString(): String {
        return "CashierOrderDetailResp{" +
                "id='" + id + '\''.toString() +
                ", dishList=" + dishList +
                ", normalDishList=" + normalDishList +
                ", discountDishList=" + discountDishList +
                ", orderState=" + orderState +
                ", payTime='" + payTime + '\''.toString() +
                ", sourceType=" + sourceType +
                ", cateringType=" + cateringType +
                ", takeFoodFlag=" + takeFoodFlag +
                ", eatType=" + eatType +
                ", takeNo='" + takeNo + '\''.toString() +
                ", tableInfo=" + tableInfo +
                ", humanCount=" + humanCount +
                ", cashier='" + cashier + '\''.toString() +
                ", cashierName='" + cashierName + '\''.toString() +
                ", orderPerson='" + orderPerson + '\''.toString() +
                ", orderPersonName='" + orderPersonName + '\''.toString() +
                ", originalAmount=" + originalAmount +
                ", serviceFeeType=" + serviceFeeType +
                ", serviceFee=" + serviceFee +
                ", orderAmount=" + orderAmount +
                ", salePriceSum=" + salePriceSum +
                ", activityDesc='" + activityDesc + '\''.toString() +
                ", activitySalePriceSum=" + activitySalePriceSum +
                ", manualReduceSalePriceSum=" + manualReduceSalePriceSum +
                ", manualDiscountSalePriceSum=" + manualDiscountSalePriceSum +
                ", vipSalePriceSum=" + vipSalePriceSum +
                ", giveSalePriceSum=" + giveSalePriceSum +
                ", discountAmount=" + discountAmount +
                ", zeroAmount=" + zeroAmount +
                ", shouldReceiveAmount=" + shouldReceiveAmount +
                ", cashAmount=" + cashAmount +
                ", incomeAmount=" + incomeAmount +
                ", payAmount=" + payAmount +
                ", depositAmount=" + depositAmount +
                ", payDiscount=" + payDiscount +
                ", operator='" + operator + '\''.toString() +
                ", operatorName='" + operatorName + '\''.toString() +
                ", createTime='" + createTime + '\''.toString() +
                ", reason='" + reason + '\''.toString() +
                ", shopName='" + shopName + '\''.toString() +
                ", memberPhone='" + memberPhone + '\''.toString() +
                ", targetTime='" + targetTime + '\''.toString() +
                ", mapAddr='" + mapAddr + '\''.toString() +
                ", detailAddr='" + detailAddr + '\''.toString() +
                ", subOrderList=" + subOrderList +
                ", reverseInfo=" + reverseInfo +
                ", remarkList=" + remarkList +
                ", refundInfo=" + refundInfo +
                ", payInfo=" + payInfo +
                '}'.toString()
    }


    /**
     * Describes one table. The same type is used by the outer tableInfo list and by
     * SubOrder.tableInfo.
     */
    class TableInfo {
        var tableNo: String? = null
        var region: String? = null
        override fun toString(): String {
            return "TableInfo{" +
                    "tableNo='" + tableNo + '\''.toString() +
                    ", region='" + region + '\''.toString() +
                    '}'.toString()
        }
    }

    /**
     * Every field is private and the class declares no accessors, so Kotlin code outside it cannot
     * read or assign them, and toString is the only member that reads them. dishList is a val
     * bound to an empty list, so it cannot be reassigned even from inside the class.
     */
    class SubOrder {
        private var id: String? = null
        private var parentOrderId: String? = null
        private val dishList: List<OrderDishDetail> = ArrayList()
        private var payTime: String? = null
        private var sourceType = 0
        private var cateringType = 0
        private var eatType = 0
        private var tableInfo: List<TableInfo>? = null
        private var humanCount = 0
        /**
         * humanCount and totalHumanCount are kept side by side with no rule linking them.
         */
        private var totalHumanCount = 0
        private var orderPerson: String? = null
        private var orderPersonName: String? = null
        private var originalAmount = 0
        override fun toString(): String {
            return "SubOrder{" +
                    "id='" + id + '\''.toString() +
                    ", parentOrderId='" + parentOrderId + '\''.toString() +
                    ", dishList=" + dishList +
                    ", payTime='" + payTime + '\''.toString() +
                    ", sourceType=" + sourceType +
                    ", cateringType=" + cateringType +
                    ", eatType=" + eatType +
                    ", tableInfo=" + tableInfo +
                    ", humanCount=" + humanCount +
                    ", totalHumanCount=" + totalHumanCount +
                    ", orderPerson='" + orderPerson + '\''.toString() +
                    ", orderPersonName='" + orderPersonName + '\''.toString() +
                    ", originalAmount=" + originalAmount +
                    '}'.toString()
        }


    }

    /**
     * One element of the outer reverseInfo list. It carries the same operator, operatorName,
     * createTime and reason fields as the order itself, but the two sets are not copied into each
     * other here.
     */
    class ReverseInfo {
        var operator: String? = null
        var operatorName: String? = null
        var createTime: String? = null
        var reason: String? = null
        override fun toString(): String {
            return "ReverseInfo{" +
                    "operator='" + operator + '\''.toString() +
                    ", operatorName='" + operatorName + '\''.toString() +
                    ", createTime='" + createTime + '\''.toString() +
                    ", reason='" + reason + '\''.toString() +
                    '}'.toString()
        }
    }

    /**
     * An element of refundInfo, which is declared as a nullable list of nullable entries. A null
     * entry therefore prints as null inside the outer toString instead of failing.
     */
    class RefundPaymentDto {
        var operator: String?=null
        var operatorName: String?=null
        /**
         * refundAmount, refundState and paymentType default to 0, while the string fields default
         * to null.
         */
        var refundAmount = 0
        var refundState = 0
        var paymentType = 0
        var createTime: String?=null
        var refundTime: String?=null
        var refundFlowNo: String?=null

        override fun toString(): String {
            return "RefundPaymentDto{" +
                    "operator='" + operator + '\''.toString() +
                    ", operatorName='" + operatorName + '\''.toString() +
                    ", refundAmount=" + refundAmount +
                    ", refundState=" + refundState +
                    ", paymentType=" + paymentType +
                    ", createTime='" + createTime + '\''.toString() +
                    ", refundTime='" + refundTime + '\''.toString() +
                    ", refundFlowNo='" + refundFlowNo + '\''.toString() +
                    '}'.toString()
        }
    }

    /**
     * An element of payInfo, which has the same nullable-list and nullable-entry typing as
     * refundInfo.
     */
    class PaymentDto {
        var amount = 0
        var paymentType = 0
        var orderType = 0
        var chargeAccountName: String?=null
        /**
         * realAmount, givingAmount and balance are nullable, while amount defaults to 0. So only
         * these three can appear as null in toString output, for example balance=null.
         */
        var realAmount: Int?=null
        var givingAmount: Int?=null
        var balance: Int?=null
        var createTime: String?=null

        override fun toString(): String {
            return "PaymentDto{" +
                    "amount=" + amount +
                    ", paymentType=" + paymentType +
                    ", orderType=" + orderType +
                    ", chargeAccountName='" + chargeAccountName + '\''.toString() +
                    ", realAmount=" + realAmount +
                    ", givingAmount=" + givingAmount +
                    ", balance=" + balance +
                    ", createTime='" + createTime + '\''.toString() +
                    '}'.toString()
        }
    }
}
