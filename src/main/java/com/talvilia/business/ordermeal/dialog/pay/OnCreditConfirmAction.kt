/*
 * Binds one OnCreditCustomer to a confirm callback, giving a no-argument lambda that passes that
 * customer on.
 */
package com.talvilia.business.ordermeal.dialog.pay

import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer

class OnCreditConfirmAction(
    private val onConfirm: (OnCreditCustomer) -> Unit,
    private val item: OnCreditCustomer,
) : () -> Unit {

    override fun invoke() {
        onConfirm(item)
    }

}
