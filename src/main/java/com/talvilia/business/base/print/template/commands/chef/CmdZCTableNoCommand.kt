/*
 * Supplies one key-value line for a kitchen receipt template. The value is the receipt's current
 * table number and the label is the fixed text 转桌位. The print setting comes from the base tableNo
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

/**
 * 桌位号
 */
@StabilityInferred(parameters = 1)
class CmdZCTableNoCommand : TemplateKeyValueItemImpl() {

    /**
     * Yields null when printData has no kitchenReceipt or that receipt has no tableNo.
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        return printData.kitchenReceipt?.tableNo
    }

    /**
     * All three arguments are ignored, so the label never varies with menu type or print data.
     */
    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String {
        return "转桌位"
    }

    /**
     * CmdZCOldTableNoCommand reads this same setting. The result is null if templateSetting or
     * baseSetting is missing.
     */
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.baseSetting?.tableNo
    }
}
