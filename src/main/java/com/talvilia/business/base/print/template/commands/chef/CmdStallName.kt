/*
 * Prints the kitchen receipt's stall name as a text item, styled by the template's
 * baseSetting.stallName entry.
 */
package com.talvilia.business.base.print.template.commands.chef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateTextItemImpl

/**
 * 档口名称
 */
class CmdStallName: TemplateTextItemImpl() {
    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String? {
        // A missing receipt or stall name yields an empty string, never null.
        return printData.kitchenReceipt?.stallName ?: ""
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        // Unlike the name, this setting is null when templateSetting or baseSetting is missing.
        return config.templateSetting?.baseSetting?.stallName
    }
}
