/*
 * Prints the cash change as right-aligned text inside a parenthesised label. It has no template
 * setting, so no configuration can hide it.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateTextItemImpl
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.printer.migration.Align

/**
 * 找零
 */
class CmdCashChange : TemplateTextItemImpl() {
    override fun shouldPrinter(printData: PrintData): Boolean {
        // A null receipt and a null cashChange both turn into the string "null". This check is
        // therefore true only when a change value is present.
        return printData.cashReceipt?.cashChange.toString() != "null"
    }

    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String {
        // The 0.0 fallback means the formatter never receives null.
        return "(含免找${AmountUtil.changeF2Y(printData.cashReceipt?.cashChange ?: 0.0)})"
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return null
    }

    override fun getAlign(): Align? {
        return Align.right
    }
}
