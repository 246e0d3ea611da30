/*
 * Prints the refund reason as one left-aligned text line, 退单原因: followed by the reason from the
 * cash receipt.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateTextItemImpl
import com.talvilia.printer.migration.Align

/**
 * 退单原因
 */
open class CmdRefundReason : TemplateTextItemImpl(){

    /**
     * The setting is read through three nullable levels, templateSetting, discountSetting and
     * refundReason, so a null anywhere yields null.
     */
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? = config.templateSetting?.discountSetting?.refundReason

    override fun getAlign(): Align? = Align.left

    /**
     * The label and cashReceipt?.refundReason are joined by plain string concatenation, so this
     * method has no null check and no check that the reason is empty.
     */
    override fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String? = "退单原因:"+printData.cashReceipt?.refundReason
}
