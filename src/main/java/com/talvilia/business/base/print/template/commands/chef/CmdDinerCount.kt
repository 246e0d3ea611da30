/*
 * Prints a key-value line labelled "人数" whose value is the diner count from the kitchen receipt;
 * the value is null when the print data has no kitchen receipt. Its print setting is the base
 * setting's dinerCount entry, which is null if any link in the chain is missing.
 */
package com.talvilia.business.base.print.template.commands.chef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl

class CmdDinerCount : TemplateKeyValueItemImpl() {
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        return printData.kitchenReceipt?.dinerCount
    }

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String {
        return "人数"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.baseSetting?.dinerCount
    }
}
