package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl

class CmdOrderUser : TemplateKeyValueItemImpl() {


    override fun getItemValue(
        menuCategory: MenuCategory,
        printData: PrintData
    ): String? {
        // Either a missing receipt or a missing orderUser yields null through the safe calls.
        return printData.cashReceipt?.orderUser
    }

    override fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String {
        return "下单人"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        // Looked up under bottomSetting, beside orderTime, printTime and printUser.
        return config?.templateSetting?.bottomSetting?.orderUser
    }
}
