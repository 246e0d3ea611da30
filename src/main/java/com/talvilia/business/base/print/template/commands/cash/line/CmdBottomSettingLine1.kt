/*
 * Declares the divider line of the bottom section; it only links a TemplateLineItemImpl to the
 * bottomSettingLine1 entry and gives no item name.
 */
package com.talvilia.business.base.print.template.commands.cash.line

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateLineItemImpl

/**
 * 底部打印分割线
 */
class CmdBottomSettingLine1 : TemplateLineItemImpl() {

    /**
     * Reads bottomSettingLine1 under bottomSetting; a null templateSetting or bottomSetting makes
     * the result null.
     */
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? =
        config.templateSetting?.bottomSetting?.bottomSettingLine1

    /**
     * No label text for this divider: null is returned whatever the menu type, parameters or data.
     */
    override fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String? = null
}
