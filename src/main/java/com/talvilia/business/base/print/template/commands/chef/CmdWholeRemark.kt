/*
 * Builds a labelled whole-order remark line from the remark on the kitchen or cash receipt. It is
 * styled by the dish section's remark setting rather than the base section.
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
 * 整单备注
 */
class CmdWholeRemark : TemplateKeyValueItemImpl() {

    /**
     * 获取打印的值
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        return when (menuCategory) {
            MenuCategory.CHEF -> printData.kitchenReceipt?.remark
            MenuCategory.CASH -> printData.cashReceipt?.remark
            // Tag printing always gets an empty string, never null, while the chef and cash
            // branches return null when their receipt is absent.
            MenuCategory.TAG -> ""
        }
    }

    /**
     * 获取打印的属性key
     */

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String = "整单备注"


    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.dishSetting?.remark
    }
}
