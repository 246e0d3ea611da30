/*
 * Defines the cashier line of the cash receipt as a key/value item. Its fixed name is 收银员, its
 * value is the receipt's cashier field, and baseSetting.cashier controls it.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl

class CmdCashier:TemplateKeyValueItemImpl() {
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        val cashReceipt = printData.cashReceipt
        // The safe call yields null when printData has no cash receipt.
        return cashReceipt?.cashier
    }

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String {
        // The name ignores menu type, params and print data.
        return "收银员"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
       return config.templateSetting?.baseSetting?.cashier
    }
}
