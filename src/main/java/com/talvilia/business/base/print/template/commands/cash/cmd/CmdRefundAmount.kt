package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl
import com.talvilia.business.base.util.AmountUtil

open class CmdRefundAmount : TemplateKeyValueItemImpl() {


    override fun getItemValue(
        menuCategory: MenuCategory,
        printData: PrintData
    ): String? {
        // Both the receipt and refundAmount must be present, because the !! throws a
        // NullPointerException if either is null.
        return AmountUtil.changeF2Y(printData?.cashReceipt?.refundAmount!!)
    }

    override fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String? {
        // getItemName is declared String? here, though this override always returns the same fixed
        // label.
        return "退款金额"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config?.templateSetting?.discountSetting?.refundAmount
    }
}
