/*
 * Callbacks for a sale activity popup: confirming a selected id that may be null, modifying a
 * SaleActivity, and click/cancel pairs for two options.
 */
package com.talvilia.business.ordermeal.dialog

import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity

interface OnSaleActivityPopupListener {
    fun onSaleActivityConfirm(selectedId: String?)

    fun onNDiscountActivityModify(saleActivity: SaleActivity)

    fun onOverallClick()

    fun onOverallCancel()

    fun onFreeOrderClick()

    fun onFreeOrderCancel()
}
