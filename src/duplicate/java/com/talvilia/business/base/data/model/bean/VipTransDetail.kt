/*
 * Holds one member-card transaction record, where the transaction type and payment method arrive
 * as string codes. It turns those codes into display labels and yes/no checks. transType drives
 * getTransTypeString, getDetailTitle, isShowDetail and the is* predicates. payMethod drives
 * getPayMethodString. Every method only reads the constructor values.
 */
package com.talvilia.business.base.data.model.bean

data class VipTransDetail (
        val transTime: String,
        val settleTime: String,
        val vipName: String,
        val phone: String,
        val transType: String,
        val payMethod: String,
        val operater: String,
        val operatTerminal: String,
        val remark: String,
        val vipLevel: String,
        val rechargeCancel: Int?,
        val membershipCardNo: String,
        val cancelDepositAllowable: Boolean,
        val info: Info
) {

    /**
     * Detail is shown for every transaction type except "2", the code that getTransTypeString
     * labels as consumption.
     */
    fun isShowDetail() = this.transType != "2"

    fun getPayMethodString(): String {
        // Unknown codes give an empty string; code "30" takes its text from info.payTypeDesc,
        // falling back to an empty string when that is null.
        return when(payMethod) {
            "1" -> "扫码支付-微信"
            "2" -> "扫码支付-支付宝"
            "3" -> "扫码支付-云闪付"
            "4" -> "会员卡-卡余额消费"
            "9" -> "在线支付"
            "11" -> "现金-人民币"
            "21" -> "记账支付-团购券-美团"
            "22" -> "记账支付-团购券-大众点评"
            "23" -> "记账支付-消费者主扫-微信"
            "24" -> "记账支付-消费者主扫-支付宝"
            "25" -> "记账支付-消费者主扫-云闪付"
            "30" -> this.info?.payTypeDesc ?: ""
            "2x" -> "会员记账"
            else -> ""
        }
    }

    fun getTransTypeString(): String {
        return when(transType) {
            "21" -> "充值"
            "2" -> "消费"
            "3" -> "退卡"
            "4" -> "清空余额"
            "5" -> "消费撤销"
            "1" -> "升级"
            "0" -> "开卡"
            "10" -> "撤销充值"
            else -> "-"
        }
    }

    fun getDetailTitle(): String {
        // Any code not listed, consumption "2" included, gets the same recharge-details title as
        // "21".
        return when(transType) {
            "21" -> "充值详情"
            "0" -> "开卡详情"
            "4" -> "清空余额详情"
            "3" -> "退卡详情"
            "10" -> "撤销充值详情"
            "5" -> "消费撤销详情"
            else -> "充值详情"
        }
    }

    fun isOpenCard(): Boolean {
        return this.transType == "0"
    }

    fun isRefundCard(): Boolean {
        return this.transType == "3"
    }

    fun isInvest(): Boolean {
        return this.transType == "21"
    }

    fun isInvestRefund(): Boolean {
        return this.transType == "10"
    }

    fun isConsumRefund(): Boolean {
        return this.transType == "5"
    }

    fun isClearBalance(): Boolean {
        return this.transType == "4"
    }
}
