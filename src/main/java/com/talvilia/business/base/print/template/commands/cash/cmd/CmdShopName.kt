/*
 * Prints the shop name from the cash receipt, marking it with 【退】 when the menu type is TK.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateTextItemImpl

/**
 * 账单商家名称
 */
class CmdShopName : TemplateTextItemImpl() {

    override fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String {
        // For TK the receipt is read with ?., so a missing receipt still gives text; other types
        // use !!, which throws if cashReceipt is null.
        return if (menuType == MenuType.TK){
            "【退】"+printData.cashReceipt?.shopName
        }else{
            printData.cashReceipt!!.shopName
        }

    }

    /**
     * The setting is the shopName entry under baseSetting; a null at any level gives null.
     */
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? =
        config.templateSetting?.baseSetting?.shopName


}
