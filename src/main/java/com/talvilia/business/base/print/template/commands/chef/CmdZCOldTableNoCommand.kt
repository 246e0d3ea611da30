/*
 * Supplies one key-value line for a kitchen receipt template. The value is the receipt's old table
 * number and the label is the fixed text 原桌位. The print setting comes from the base tableNo
 * setting.
 */
package com.talvilia.business.base.print.template.commands.chef

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl

@StabilityInferred(parameters = 1)
class CmdZCOldTableNoCommand : TemplateKeyValueItemImpl() {
    /**
     * Yields null when printData has no kitchenReceipt or that receipt has no oldTableNo.
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        return printData.kitchenReceipt?.oldTableNo
    }

    /**
     * All three arguments are ignored, so the label is the same for every menu type and print
     * data.
     */
    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String {
        return "原桌位"
    }

    /**
     * This is the same tableNo setting that CmdZCTableNoCommand reads, so one setting governs both
     * lines. The result is null if templateSetting or baseSetting is missing.
     */
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.baseSetting?.tableNo
    }
}
