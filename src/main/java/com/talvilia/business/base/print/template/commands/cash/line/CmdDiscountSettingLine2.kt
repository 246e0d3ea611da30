/*
 * Declares the second divider of the discount section; it only links a TemplateLineItemImpl to the
 * orderInfoSettingLine2 entry under discountSetting and gives no item name.
 */
package com.talvilia.business.base.print.template.commands.cash.line

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateLineItemImpl

/**
 * 打印分割线2
 */
class CmdDiscountSettingLine2 : TemplateLineItemImpl() {

    /**
     * The entry is orderInfoSettingLine2 but is read from discountSetting; a null at either level
     * gives null.
     */
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? =
        config.templateSetting?.discountSetting?.orderInfoSettingLine2

    /**
     * No label text for this divider: null is returned whatever the menu type, parameters or data.
     */
    override fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String? = null
}
