/*
 * Builds a labelled order-number line. The value comes from the kitchen receipt for CHEF and from
 * the cash receipt for CASH, and the style comes from the template's bottom settings. The class is
 * open, so subclasses may override any of these lookups.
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
 * 短编号/单号
 */
open class CmdOrderNo : TemplateKeyValueItemImpl() {

    /**
     * 获取打印的值
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        // Any other category, such as TAG, yields "" rather than null, while a missing receipt
        // yields null.
        return when (menuCategory) {
            MenuCategory.CHEF -> printData.kitchenReceipt?.orderNo
            MenuCategory.CASH -> printData.cashReceipt?.orderNo
            else -> ""
        }
    }

    /**
     * 获取打印的属性key
     */

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String = "单号"


    /**
     * Unlike most sibling commands, this reads the bottom section rather than the base section,
     * and it is null if any level is missing.
     */
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.bottomSetting?.orderNo
    }
}
