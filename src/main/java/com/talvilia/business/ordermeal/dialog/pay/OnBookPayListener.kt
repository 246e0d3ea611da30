/*
 * A single callback, invoked with amount, payType, chargeAccountName and quickPayFlag when this
 * kind of payment is confirmed.
 */
package com.talvilia.business.ordermeal.dialog.pay

interface OnBookPayListener {

    /**
     * 挂账
     * [amount] 金额，[quickPayFlag]快捷支付的标识
     */
    fun onBookPayConfirm(
        amount: Int,
        payType: Int,
        chargeAccountName: String,
        quickPayFlag: Boolean
    )
}
