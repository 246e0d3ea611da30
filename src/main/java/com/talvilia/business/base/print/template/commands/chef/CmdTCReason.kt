/*
 * Builds a labelled dish refund-reason line, styled by the dish section's dishRefundReason
 * setting.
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
 * 退菜原因
 */
class CmdTCReason : TemplateKeyValueItemImpl() {

    /**
     * 获取打印的值
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        // The category is ignored and the reason is always read from the kitchen receipt, so the
        // value is null whenever kitchenReceipt is null, whatever the category.
        return printData.kitchenReceipt?.refundReason
    }

    /**
     * 获取打印的属性key
     */

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String = "退菜原因"


    /**
     * Null if templateSetting or dishSetting is missing.
     */
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.dishSetting?.dishRefundReason
    }
}
