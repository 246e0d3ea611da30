/*
 * Builds the cash receipt's free-order row, showing freeOrderSalePriceSum as a deduction under 免单.
 * The row uses discountSetting.orderAmount as its setting, and the class is open for subclasses.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.util.AmountUtil

/**
 * 免单信息
 */
open class CmdFreeOrderInfo : BaseSelfTable() {
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.discountSetting?.orderAmount
    }

    override fun getTableArray(printData: PrintData): List<Array<String>>? {
        val cashReceipt = printData.cashReceipt
        if (cashReceipt?.freeOrderSalePriceSum.toString() != "null") {
            val integer = cashReceipt?.freeOrderSalePriceSum!!
            return arrayListOf(
                arrayOf(
                    ("免单"),
                    "-" + AmountUtil.changeF2Y(integer)
                )
            )
        }
        return null
    }
}
