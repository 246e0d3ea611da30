/*
 * Holds one member-card transaction and turns its coded fields into Chinese display text and
 * boolean checks. transType drives isShowDetail, transTypeString, detailTitle and the is* checks,
 * while payMethod drives payMethodString. The nested Info carries the amounts and the payment id.
 */
package com.talvilia.business.base.data.model.bean

data class VipTransDetail(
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
     * False only for code "2", which transTypeString shows as consumption.
     */
    val isShowDetail: Boolean
        get() = transType != "2"

    val payMethodString: String
        get() {
            // Codes not listed here, such as "5", give an empty string.
            return when (payMethod ?: "") {
                "1" -> "扫码支付-微信"
                "2" -> "扫码支付-支付宝"
                "3" -> "扫码支付-云闪付"
                "9" -> "在线支付"
                "21" -> "记账支付-团购券-美团"
                "22" -> "记账支付-团购券-大众点评"
                "23" -> "记账支付-消费者主扫-微信"
                "24" -> "记账支付-消费者主扫-支付宝"
                "25" -> "记账支付-消费者主扫-云闪付"
                "11" -> "现金-人民币"
                "4" -> "会员卡-卡余额消费"
                "2x" -> "会员记账"

                else -> ""
            }
        }

    val transTypeString: String
        get() {
            // Unknown codes show "-" rather than an empty string.
            return when (transType ?: "") {
                "21" -> "充值"
                "2" -> "消费"
                "1" -> "升级"
                "3" -> "退卡"
                "5" -> "消费撤销"
                "0" -> "开卡"
                "4" -> "撤销充值"
                else -> "-"
            }
        }

    val detailTitle: String
        get() {
            // Any code not listed falls to the recharge title. For example, "21" (recharge), "2"
            // (consumption) and "1" (upgrade) all get "充值详情".
            return when (transType) {
                "0" -> "开卡详情"
                "3" -> "退卡详情"
                "5" -> "消费撤销详情"
                "4" -> "撤销充值详情"
                else -> "充值详情"
            }
        }

    val isOpenCard: Boolean
        get() = transType == "0"

    val isRefundCard: Boolean
        get() = transType == "3"

    val isInvest: Boolean
        get() = transType == "21"


    /**
     * Code "4" marks a cancelled recharge. Code "5", checked below, marks a cancelled consumption.
     */
    val isInvestRefund: Boolean
        get() = transType == "4"

    val isConsumRefund: Boolean
        get() = transType == "5"

    /**
     * 交易金额（分）：实付金额、赠送金额；paymentId 该笔充值的支付单号（作废充值时用）
     */
    data class Info(
        val realAmount: Int?,
        val givingAmount: Int?,
        val paymentId: String? = null
    )
}
