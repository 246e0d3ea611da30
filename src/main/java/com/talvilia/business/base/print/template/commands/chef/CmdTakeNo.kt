/*
 * Builds a take-number line labelled 牌号. It chooses takeNo from the receipt that matches the
 * category and styles it with the base section's takeNo setting.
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
 * 排队号
 */
class CmdTakeNo : TemplateKeyValueItemImpl() {

    /**
     * 获取打印的值
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        // This is exhaustive over CHEF, CASH and TAG with no else, so a new MenuCategory value
        // must be handled here. Each branch gives null when its receipt is absent.
        return when (menuCategory) {
            MenuCategory.CHEF -> printData.kitchenReceipt?.takeNo
            MenuCategory.CASH -> printData.cashReceipt?.takeNo
            MenuCategory.TAG -> printData.tagReceipt?.takeNo

        }
    }

    /**
     * 获取打印的属性key
     */

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String = "牌号"

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.baseSetting?.takeNo
    }
}
