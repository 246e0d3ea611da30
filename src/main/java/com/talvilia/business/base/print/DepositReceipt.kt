/*
 * Holds the fields of a deposit or refund receipt, including a nested list of payment entries.
 * Every stored property starts as null and has a private setter. The only computed value is
 * typeString, which is derived from depositType.
 */
package com.talvilia.business.base.print

/**
 * @Description: 订金、退款小票
 */
class DepositReceipt {
    // 小票类型
    var type: Int? = null
        private set

    // 店名
    var shopName: String? = null
        private set


    // 单号
    var depositNo: String? = null
        private set


    // 纸质办理单号
    var paperReceiptNo: String? = null
        private set


    // 办理类型，1 为订金
    var depositType: Int? = null
        /**
         * typeString reads this value: 1 gives 订金, and any other value, null included, gives 定金.
         */
        private set


    // 办理类型描述，"订金" "定金"
    val typeString: String
        get() = if (depositType == 1) "订金" else "定金"

    // 备注
    var depositRemark: String? = null
        private set

    // 客户姓名
    var customerName: String? = null
        private set

    // 客户电话
    var phone: String? = null
        private set

    // 付款类型列表
    var payInfoList: List<PayInfo>? = null
        private set


    // 订金金额
    var totalAmount: Int? = null
        private set


    // 用于生成条形码的单号
    var depositNoForBarCode: String? = null
        private set


    // 退订原因
    var refundReason: String? = null
        private set


    // 收银员
    var cashier: String? = null
        private set

    // 办理完成时间
    var finishTime: String? = null
        private set

    /**
     * One payment line of the receipt, with an amount and a payment type label. Both start as null
     * and have private setters.
     */
    class PayInfo {
        // 付款金额
        var paymentAmount: Int? = null
            private set

        // 付款类型
        var paymentTypeString: String? = null
            private set

    }
}
