/*
 * Builds a labelled type line whose value comes from the receipt that matches the menu category,
 * styled by the base section's typeString setting.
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
 * 类型
 */
class CmdType : TemplateKeyValueItemImpl() {

    /**
     * 获取打印的值
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        // There is no else branch, so these three categories must cover every MenuCategory value.
        // A missing receipt gives null.
        return when (menuCategory) {
            MenuCategory.CHEF -> printData.kitchenReceipt?.typeString
            MenuCategory.CASH -> printData.cashReceipt?.typeString
            // Tag receipts supply eatTypeString instead of typeString.
            MenuCategory.TAG -> printData.tagReceipt?.eatTypeString
        }
    }

    /**
     * 获取打印的属性key
     */

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String = "类型"


    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.baseSetting?.typeString
    }
}
