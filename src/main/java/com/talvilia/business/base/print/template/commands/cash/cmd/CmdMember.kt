package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl

class CmdMember : TemplateKeyValueItemImpl() {


    override fun getItemValue(
        menuCategory: MenuCategory,
        printData: PrintData
    ): String? {
        // Returned as stored. It is null if either the receipt or its member field is missing.
        return printData.cashReceipt?.member
    }

    override fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String {
        return "会员"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config?.templateSetting?.baseSetting?.member
    }
}
