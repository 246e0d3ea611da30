/*
 * Builds one two-column print row for the base self-table printer. The row pairs a fixed label
 * with the cash receipt's dish total, passed through AmountUtil.changeF2Y, and getItemSetting
 * picks this row's print setting from the template's discount settings.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.util.AmountUtil

class CmdCashDishTotalPrices : BaseSelfTable () {
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.discountSetting?.dishTotalPrices
    }

    override fun getTableArray(printData: PrintData): List<Array<String?>?>? {
        // If the receipt or its total is null, the amount column shows "0" and the converter is
        // not called.
        return arrayListOf(
            arrayOf(
                "商品价格合计",
                printData.cashReceipt?.dishTotalPrices?.let{  AmountUtil.changeF2Y(it) } ?: "0"
            )
        )
    }
}
