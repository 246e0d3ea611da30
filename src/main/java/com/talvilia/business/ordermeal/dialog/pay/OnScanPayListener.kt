/*
 * Callbacks for a confirm with a Long amount and an auth code, plus a close hook that implementers
 * may skip.
 */
package com.talvilia.business.ordermeal.dialog.pay

interface OnScanPayListener {

    fun onBookPayConfirm(amount: Long, authCode: String, isQuickPay: Boolean)

    fun onCloseClick(userClose: Boolean = true) {}
}
