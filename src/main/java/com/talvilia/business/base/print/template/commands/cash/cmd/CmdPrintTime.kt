package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl
import com.talvilia.business.base.util.DateUtil

class CmdPrintTime : TemplateKeyValueItemImpl() {

    override fun getItemValue(
        menuCategory: MenuCategory,
        printData: PrintData
    ): String? {
        // Evaluated on each call, so the printed text depends on when the template is run rather
        // than on any stored receipt field.
        return DateUtil.getStringDate()
    }

    override fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String {
        return "打印时间"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config?.templateSetting?.bottomSetting?.printTime
    }
}
