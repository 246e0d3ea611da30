/*
 * Supplies the cash receipt's table-number item. On a combined-table bill (unionFlag true) the
 * item is plain text whose name carries the union sequence and table number. Otherwise it is a
 * key/value pair named 桌号. The item is skipped when the table number is null or empty.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.BaseTemplateTextItemImpl

class CmdCashTableNo :BaseTemplateTextItemImpl(){


    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        val cashReceipt = printData.cashReceipt
        // This is null when the receipt is absent, which shouldPrinter also treats as nothing to
        // print.
        return cashReceipt?.tableNo
    }

    override fun getContentApi(printData: PrintData): BaseTemplateTextItemImpl.ContentApi {
        val cashReceipt = printData.cashReceipt
        return if (cashReceipt?.unionFlag != null && true == cashReceipt.unionFlag) { //拼台时打印拼台信息
            ContentApi.TEXT
        } else ContentApi.KEY_VALUE
    }

    override fun shouldPrinter(printData: PrintData): Boolean {
        return !printData.cashReceipt?.tableNo.isNullOrEmpty()
    }

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String {
        val cashReceipt = printData.cashReceipt
        // For example, seq 2 and tableNo A5 give 联-2（A5）, and a null seq gives 联（A5）.
        return if (cashReceipt?.unionFlag != null && true == cashReceipt?.unionFlag) {
            (("联"
                    + (if (cashReceipt!!.seq != null) "-" + cashReceipt!!.seq else "")) + "（"
                    + cashReceipt!!.tableNo + "）")
        } else "桌号"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.baseSetting?.tableNo
    }
}
