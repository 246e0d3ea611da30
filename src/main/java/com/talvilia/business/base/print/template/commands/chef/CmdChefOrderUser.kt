/*
 * Supplies the order-user row for kitchen receipts. It gives the label 下单人, takes its value from
 * the kitchen receipt's orderUser, and reads its print setting from the template's bottom
 * settings.
 */
package com.talvilia.business.base.print.template.commands.chef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl

//下单人
class CmdChefOrderUser : TemplateKeyValueItemImpl() {

    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? {
        // Without a kitchen receipt the value is null; otherwise orderUser is returned as is,
        // which may itself be null.
        printData.kitchenReceipt?.let {
            return it.orderUser
        }
        return null
    }

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String {
        return "下单人"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        // A null templateSetting or bottomSetting gives a null setting.
        return config.templateSetting?.bottomSetting?.orderUser
    }
}
