/*
 * Prints the dish price total row, gated by the dishTotalPrices setting.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.util.AmountUtil

/**
 * 菜品价格合计
 */
class CmdCashDishTotalPrices : BaseSelfTable() {
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.orderInfoSetting?.dishTotalPrices
    }

    override fun getTableArray(printData: PrintData): List<Array<String>>? {
        // Unlike the discount row, a missing total still prints, showing the text "0" instead of a
        // formatted amount. A null cashReceipt also takes this branch.
        val s = if (printData.cashReceipt?.dishTotalPrices != null) {
            AmountUtil.changeF2Y(printData.cashReceipt?.dishTotalPrices!!)
        } else {
            "0"
        }
        var data = arrayOf("菜品价格合计", s)
        return arrayListOf(data)
    }
}
