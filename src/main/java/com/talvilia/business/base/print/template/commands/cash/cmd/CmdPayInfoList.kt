package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.util.AmountUtil

class CmdPayInfoList : BaseSelfTable() {
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config?.templateSetting?.orderInfoSetting?.payInfoDetail
    }

    override fun getTableArray(printData: PrintData): List<Array<String>>? {
        val cashReceipt = printData.cashReceipt
        // This list is always returned, so a missing receipt or payment list gives an empty table
        // rather than null.
        val tableData = mutableListOf<Array<String>>()
        cashReceipt?.payInfoList?.forEach {
            // toString on a null paymentTypeString gives the text "null", not an empty cell.
            val array = arrayOf(it.paymentTypeString.toString(), "")
            array[1] =
                String.format("%s%s", if (it.type == 1) "" else "-", AmountUtil.changeF2Y(it.amount!!))
            tableData.add(array)
        }
        return tableData
    }
}
