/*
 * Builds a labelled serial-number line whose value is the flowNo of whichever receipt matches the
 * menu category, styled by the base section's flowNo setting.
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
 * 流水号
 */
class CmdSerialNo : TemplateKeyValueItemImpl() {

    /**
     * 获取打印的值
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        // There is no else branch, so as a when expression CHEF, CASH and TAG must cover every
        // MenuCategory value, and adding a category stops this compiling. Each branch gives null
        // when its receipt is absent.
        return when (menuCategory) {
            MenuCategory.CHEF -> printData.kitchenReceipt?.flowNo
            MenuCategory.CASH -> printData.cashReceipt?.flowNo
            MenuCategory.TAG -> printData.tagReceipt?.flowNo
        }
    }

    /**
     * 获取打印的属性key
     */

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String = "流水号"

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.baseSetting?.flowNo
    }
}
