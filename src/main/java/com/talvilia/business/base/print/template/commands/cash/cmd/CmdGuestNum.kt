/*
 * Supplies the guest-count entry of a cash receipt template by overriding three hooks of
 * TemplateKeyValueItemImpl: a fixed label, a value read from the receipt, and the print setting
 * taken from the base section of the bill style.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl

class CmdGuestNum : TemplateKeyValueItemImpl() {


    override fun getItemValue(
        menuCategory: MenuCategory,
        printData: PrintData
    ): String? {
        // Null when printData has no cashReceipt or the receipt has no guest count. The value is
        // passed through without formatting.
        return printData.cashReceipt?.guestsNum
    }

    override fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String {
        return "人数"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config?.templateSetting?.baseSetting?.guestsNum
    }
}
