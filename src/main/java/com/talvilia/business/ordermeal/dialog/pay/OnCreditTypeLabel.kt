/*
 * Produces the display label for a customer's credit type by matching onCreditType against the
 * typeInt of three OnCreditType entries.
 */
package com.talvilia.business.ordermeal.dialog.pay

import com.talvilia.business.base.data.enum_.OnCreditType
import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer

class OnCreditTypeLabel(
    private val item: OnCreditCustomer,
) : () -> String {
    /**
     * A value matching none of PERSONAL, BUSINESS or BUSINESS_PERSON yields an empty string.
     */
    override fun invoke(): String = when (item.onCreditType) {
        OnCreditType.PERSONAL.typeInt -> {
            "个人"
        }
        OnCreditType.BUSINESS.typeInt -> {
            "企业共享"
        }
        OnCreditType.BUSINESS_PERSON.typeInt -> {
            "企业个人独享"
        }
        else -> ""
    }
}
