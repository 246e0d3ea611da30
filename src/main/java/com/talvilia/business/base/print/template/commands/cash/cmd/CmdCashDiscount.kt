/*
 * Prints a cash discount row when the receipt has a discount. It has no template setting, so
 * configuration never hides it.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.util.AmountUtil

/**
 * 收银优惠
 */
class CmdCashDiscount : BaseSelfTable() {
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        // 收银优惠不进行配置打印
        return null
    }

    override fun getTableArray(printData: PrintData): List<Array<String>>? {
        // A null cashReceipt also turns into "null", so both missing cases return null and the
        // base write skips the table.
        return if (printData.cashReceipt?.cashDiscount.toString() != "null") {
            var data = arrayOf("现金优惠", AmountUtil.changeF2Y(printData.cashReceipt?.cashDiscount!!))
            return arrayListOf(data)
        } else {
            null
        }
    }
}
