/*
 * Callback contract in which only payment confirmation must be implemented, because close handling
 * defaults to doing nothing.
 */
package com.talvilia.business.base.view

interface OnScanPayListener {
    fun onCloseClick(userClose: Boolean = true) {}
    fun onBookPayConfirm(amount: Long, authCode: String, isQuickPay: Boolean)
}
