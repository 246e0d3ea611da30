/*
 * Defines the checkout-time line of the cash receipt as a key/value item. Its name is 结账时间, its
 * value is the receipt's checkTime, and baseSetting.checkTime controls it.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl

class CmdCheckTime:TemplateKeyValueItemImpl(){

    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        val cashReceipt = printData.cashReceipt
        // The time is passed on as stored, with no formatting here, and it is null when the
        // receipt is absent.
        return cashReceipt?.checkTime
    }

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String {
        return "结账时间"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
            return config.templateSetting?.baseSetting?.checkTime
    }
}
