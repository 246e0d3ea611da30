/*
 * Builds a labelled table-number line, styled by the base section's tableNo setting.
 */
package com.talvilia.business.base.print.template.commands.chef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl

/**
 * 桌号
 */
class CmdTableNo : TemplateKeyValueItemImpl() {

    /**
     * 获取打印的值
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        // Unlike the commands that switch on category, this reads only the kitchen receipt and
        // ignores menuCategory. A missing kitchen receipt gives null even for cash or tag
        // printing.
        return printData.kitchenReceipt?.tableNo
    }

    /**
     * 获取打印的属性key
     */

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String = "桌号"


    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        // Null when any settings level along the chain is missing.
        return config.templateSetting?.baseSetting?.tableNo
    }
}
