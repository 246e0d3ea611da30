/*
 * Prints a key-value line labelled "时间" whose value is whatever DateUtil.getStringDate() returns
 * at the moment getItemValue runs, not anything stored in the print data. Whether it prints is
 * governed by the bottom setting's printTime entry, which is null if any link in the config chain
 * is null.
 */
package com.talvilia.business.base.print.template.commands.chef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl
import com.talvilia.business.base.util.DateUtil

class CmdDate : TemplateKeyValueItemImpl() {
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        return DateUtil.getStringDate()
    }

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String {
        return "时间"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.bottomSetting?.printTime
    }
}
