package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl
import com.talvilia.business.base.util.AmountUtil

class CmdPayAmountTotal : TemplateKeyValueItemImpl() {


    override fun getItemValue(
        menuCategory: MenuCategory,
        printData: PrintData
    ): String? {
        // Both the receipt and payAmountToTal must be present. The !! turns either missing value
        // into a NullPointerException instead of a null result, so callers need a filled-in
        // cashReceipt.
        return AmountUtil.changeF2Y(printData.cashReceipt?.payAmountToTal!!)
    }

    override fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String {
        return "支付合计"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config?.templateSetting?.orderInfoSetting?.payAmountToTal
    }
}
