/*
 * Holds the shift-handover summary as a Serializable data class with nested Serializable rows for
 * payment methods, discounts, deposits, credit, order types and membership operations. Derived
 * properties recompute on every read from the stored fields and hold no state of their own. Money
 * shown as text passes through AmountUtil.changeF2Y, while the credit-repayment and deposit totals
 * stay Int sums over currentTurnTotalList. The nested types mostly turn integer codes into Chinese
 * display labels.
 */
package com.talvilia.business.base.data.model.bean.changeWork

import com.talvilia.business.base.util.AmountUtil
import java.io.Serializable

/**
 * 交班情况信息详情
 */
data class EndTurnDetail(
        val cashAmount: Double,
        val currentTurnTotalList: List<CurrentTurnTotal>,
        val days: List<String>,
        val notSettledBackOrderAmount: Double,
        val notSettledBackOrderCount: Int,
        val notSettledOrderAmount: String,
        val notSettledOrderCount: Int,
        val onlineAmount: Double,
        val preferentialStatisticsList: List<PreferentialStatistics>,
        val membershipStatistics: List<MembershipStatistics>,
        val settledAmount: Double,
        val settledOrderCount: Int,
        val totalCount: Int,
        val crossSevenDays: Boolean,
        val totalOperatingIncome: Double,
        val totalRechargeIncome: Double,
        val backupAmount: Int,
        val id: String,
        val handCash: Double,
        val depositStatisticsList: List<DepositStatistics>,
        val startTime: String? = "",
        val endTime: String? = "",
        val orderStatisticsList: List<OrderStatistics>,
        val turnDetailOnCreditStatistics: OnCreditStatistics
) : Serializable {

    //营业收入总额
    val allBusinessIncome: String
        get() = AmountUtil.changeF2Y(totalOperatingIncome)

    //当前班次子账号已完成的实收金额总和
    val allSubTotalAmount: String
        get() {
            // Adds payAmountSum over every entry and converts the total once with changeF2Y, so
            // entries of 120.0 and 30.5 give changeF2Y(150.5), and an empty list gives
            // changeF2Y(0.0).
            var tempSumTotal = 0.0
            (currentTurnTotalList as MutableList<CurrentTurnTotal>).forEach {
                tempSumTotal += it.payAmountSum
            }
            return AmountUtil.changeF2Y(tempSumTotal)
        }

    /**
     * Totals for one payMethod code; the outer getters read payAmountSum, onCreditRepaymentAmount
     * and depositIncome from each entry.
     */
    data class CurrentTurnTotal(
            //营业收入
            val operatingIncome: Double = 0.0,
            //当前班次子账号已完成的实收金额总和
            val payAmountSum: Double = 0.0,
            //交易笔数
            val payCount: Int = 0,
            //支付方式
            val payMethod: Int = 0,
            //记账账户名称
            val chargeAccountName: String = "",
            //充值收入
            val rechargeIncome: Double = 0.0,
            //本班次挂账还款金额
            val onCreditRepaymentAmount: Int? = 0,
            //本班次订金收款金额
            val depositIncome: Int? = 0
    ) : Serializable {
        //将支付方式转换为显示文字
        fun convertPayMethodText(): String {
            // Code 30 shows the stored chargeAccountName instead of a fixed label, and any code
            // not listed, such as 4, shows "-".
            return when (payMethod) {
                1 -> "微信支付"
                2 -> "支付宝支付"
                3 -> "云闪付支付"
                9 -> "未知"
                11 -> "线下现金支付"
                21 -> "记账-美团团购券"
                22 -> "记账-大众点评团购券"
                23 -> "记账-微信支付主扫付款"
                24 -> "记账-支付宝主扫付款"
                25 -> "记账-云闪付主扫付款"
                31 -> "挂账消费"
                32 -> "订金消费"
                33 -> "翼支付"
                30 -> chargeAccountName
                else -> "-"
            }
        }
    }

    data class PreferentialStatistics(
            val discountCount: Int,
            val discountSum: Double,
            val discountTypeDesc: String
    ) : Serializable

    data class DepositStatistics (
            val name: String,
            val type: Int,
            val count: Int,
            val amount: Int
    ): java.io.Serializable

    /**
     * Credit-sale count and amount for the shift, held as Int values.
     */
    data class OnCreditStatistics constructor(
            val onCreditPaymentCount: Int,
            val onCreditPaymentAmount: Int
    ):java.io.Serializable


    data class OrderStatistics constructor(
            val orderType: Int,
            val orderCount: Int,
            val orderAmount: Int
    ):java.io.Serializable {
        val orderType_2: String
            get() {
            // Codes 1 to 6 map to order-source labels, and any other code gives an empty label.
            return when (orderType){
                1 -> "餐桌点单"
                2 -> "快速点单"
                3 -> "餐桌码点单"
                4 -> "门店码点单"
                5 -> "自营外卖订单"
                6 -> "自提订单"
                else -> ""
            }
        }
    }
    //未结算订单数(包括退单)
    val allNotSettledCount: Int
        get() = notSettledOrderCount + notSettledBackOrderCount

    //未结算金额
    val allNotSettledAmount: Double
        get() {
            return try {
                notSettledOrderAmount.toDouble()
            } catch (e: Exception) {
                0.0
            }
        }

    //用于收银端统计所有支付方式的挂账还款总金额
    val totalOnAccountPay: Int
        get() {
            // A null onCreditRepaymentAmount counts as 0, so entries of 200, null and 50 give 250.
            // The isNotEmpty check changes nothing, since forEach on an empty list also leaves 0.
            var result = 0
            if (currentTurnTotalList.isNotEmpty()) {
                currentTurnTotalList.forEach {
                    result += it.onCreditRepaymentAmount ?: 0
                }
            }
            return result
        }

    //用于收银端统计所有支付方式的订金收款总金额
    val totalOnDepositPay: Int
        get() {
            // Same sum as totalOnAccountPay but over depositIncome, with null counted as 0.
            var result = 0
            if (currentTurnTotalList.isNotEmpty()) {
                currentTurnTotalList.forEach {
                    result += it.depositIncome ?: 0
                }
            }
            return result
        }


    /**
     * 会员统计类型实体类
     * @property operateType Int
     * @property operateCount Int
     * @property operateAmount Double
     * @property principalAmount Double
     * @property giftAmount Double
     * @constructor
     */
    data class MembershipStatistics(
        val operateType: Int,//操作类型
        val operateCount: Int,//操作次数
        val operateAmount: Double,//操作总金额（包含赠送金额）
        val principalAmount: Double,//操作总本金
        val giftAmount: Double//操作总赠送
    ) : Serializable {
        //提供中文表述
        val labelStr : String
            get() = when (operateType) {
                // Codes 0 to 4 get full membership labels, and an unknown code keeps its number
                // visible, so 7 shows as UNKNOWN(7).
                0 -> "会员开卡"
                1 -> "会员消费"
                2 -> "会员充值"
                3 -> "会员退卡"
                4 -> "撤销充值"
                else -> "UNKNOWN($operateType)"
            }

        //提供所有属性对应的中文表述
        val operateStr: String
            get() = when (operateType) {
                // Shorter verb labels for the same codes as labelStr, with the same UNKNOWN
                // fallback.
                0 -> "开卡"
                1 -> "消费"
                2 -> "充值"
                3 -> "退卡"
                4 -> "撤销充值"
                else -> "UNKNOWN($operateType)"
            }

        /**
         * These flags test the same operateType codes as the labels above, so a code outside 0 to
         * 4 makes every flag false.
         */
        val isOpenCard: Boolean
            get() = operateType == 0

        val isConsume: Boolean
            get() = operateType == 1

        val isInvest: Boolean
            get() = operateType == 2

        val isRefundCard: Boolean
            get() = operateType == 3
        //撤销充值标记
        val isRevokeInvest: Boolean
            get() = operateType == 4
    }
}
