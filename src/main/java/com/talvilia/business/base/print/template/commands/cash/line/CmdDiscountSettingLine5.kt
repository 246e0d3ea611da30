/*
 * Supplies the fifth order-info line of the discount section as a template line item with no item
 * name. Its print setting comes from the discount setting in the bill style, and any null link in
 * that chain yields a null setting.
 */
package com.talvilia.business.base.print.template.commands.cash.line

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateLineItemImpl

class CmdDiscountSettingLine5 : TemplateLineItemImpl() {
    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String? {
        return null
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.discountSetting?.orderInfoSettingLine5
    }
}
