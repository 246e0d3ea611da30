/*
 * Holds every value printed on a shift handover receipt as plain mutable properties. Each property
 * is nullable and starts as null, so an instance is created empty and then filled field by field.
 * Printing code must therefore cope with any value that was never set. The three nested classes
 * describe the rows of its summary lists, while the deposit and order statistics reuse nested
 * types from EndTurnDetail.
 */
package com.talvilia.business.base.print

import com.talvilia.business.base.data.model.bean.changeWork.EndTurnDetail
import java.io.Serializable

class HandoverReceipt {
    var turnId: Int? = null                             //id
    var shopName: String? = null                        //门店名称
    var startTime: String? = null                       //开始时间
    var endTime: String? = null                         //结束时间
    var statisticalRange: String? = null                //统计范围
    var handoverPerson: String? = null                  //交班人
    var handoverModel: String? = null                   //交班人设备编码
    var printPerson: String? = null                     //打印人
    var totalAmount: Int? = null                        //合计
    var cashAmount: Int? = null                         //现金
    /**
     * Stored as given: nothing here computes it from cashAmount and backupAmount, so whoever fills
     * the receipt must keep the three consistent.
     */
    var handCash: Int? = null                           //上缴现金(现金额-备用金)
    var backupAmount: Int? = null                       //备用金
    var businessCount: Int? = null                      //营业笔数
    var businessAmount: Int? = null                     //营业总额
    var rechargeCount: Int? = null                      //充值笔数
    var rechargeAmount: Int? = null                     //充值金额
    /**
     * This list and rechargePaymentInfoList both hold PaymentInformation rows, each labelled by
     * its paymentTypeString.
     */
    var currentTurnTotalList: List<PaymentInformation>? = null             //本班汇总
    var rechargePaymentInfoList: List<PaymentInformation>? = null             //充值支付汇总
    var preferentialStatisticsList: List<PreferentialStatistics>? = null        //优惠统计
    var settleCount: Int? = null                        //结账单数
    var outstandingCancelOrderCount: Int? = null        //未处理退单次数
    var outstandingCancelOrderAmount: Int? = null       //未处理退单金额
    var openOrderCount: Int? = null                     //未处理开单次数
    var openOrderAmount: Int? = null                    //未处理开单金额
    var onCreditPaymentCount: Int? = null               //挂账支付单数
    var onCreditPaymentAmount: Int? = null              //挂账支付金额
    /**
     * Row list behind the repayment count and amount below; those totals are separate fields and
     * are not summed from these entries here.
     */
    var onCreditRepaymentTicketEntries: List<OnCreditRepaymentTicketEntry>? = null   //挂账还款单
    var onCreditRepaymentCount: Int? = null             //挂账还款单数
    var onCreditRepaymentAmount: Int? = null            //挂账还款金额
    var depositCount: Int? = null                       //定金单数
    var depositAmount: Int? = null                      //定金金额
    var depositPaymentList: List<PaymentInformation>? = null                //定金订单支付方式
    var depositStatistics: List<EndTurnDetail.DepositStatistics>? = null
    var orderStatisticsList: List<EndTurnDetail.OrderStatistics>? = null
        /**
         * Only code inside this class can assign the list; other code can read it but cannot set
         * it.
         */
        private set

    /**
     * Row labelled by paymentTypeString, with business and recharge counts and incomes kept in
     * separate fields.
     */
    class PaymentInformation {
        var paymentTypeString: String? = null
        var operatingCount: Int? = null//营业
        var rechargeCount: Int? = null//充值
        var payAmountSum: Int? = null//金额
        var operatingIncome: Int? = null//营业额
        var rechargeIncome: Int? = null//充值额
    }

    /**
     * Serializable, unlike the other nested row types, so its entries can pass through Java
     * serialization.
     */
    class OnCreditRepaymentTicketEntry : Serializable {
        var paymentType: String? = null
        var count: Int? = null
        var amount: Int? = null
    }

    class PreferentialStatistics {
        var discountTypeDesc: String? = null        //优惠方式
        var discountCount: Int? = null              //优惠次数
        var discountSum: Int? = null                //优惠金额
    }
}
