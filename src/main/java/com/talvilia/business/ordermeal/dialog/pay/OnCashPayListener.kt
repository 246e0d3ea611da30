/*
 * A single callback that receives a confirmed Int amount and a quick-pay flag.
 */
package com.talvilia.business.ordermeal.dialog.pay

interface OnCashPayListener {

    fun onCashPayConfirm(amount: Int, isQuickPay: Boolean)

}
