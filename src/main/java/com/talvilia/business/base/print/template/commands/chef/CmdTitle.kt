/*
 * Produces the receipt title text from the menu type, with variants driven by flags on the cash or
 * kitchen receipt. Reprints are marked with a 【补】 prefix, and styling comes from the base
 * section's ticketName setting.
 */
package com.talvilia.business.base.print.template.commands.chef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateTextItemImpl

/**
 * 小票标题
 */
class CmdTitle : TemplateTextItemImpl() {
    /**
     * 获取要打印的文字
     */
    override fun getItemName(menuType: MenuType, params: MenuExecParams?, printData: PrintData): String {
        var title = ""
        when (menuType) {
            MenuType.YJ -> {
                title = "预结单"
            }

            // The 【反结】 marker is checked only when the bill is not a reprint, so a redone reversed
            // bill prints just 【补】结账单. When redo is false, cashReceipt must be non-null or !!
            // throws.
            MenuType.JZ -> {
                title = if (printData.redo) {
                    "结账单"
                } else {
                    if (printData.cashReceipt!!.reversedFlag) "【反结】结账单" else "结账单"
                }
            }

            MenuType.TK -> {
                title = "退款单"
            }

            // Requires a non-null cashReceipt, and secondOrderFlag adds the (加菜) prefix.
            MenuType.GK -> {
                title = if (printData.cashReceipt!!.secondOrderFlag) "(加菜)客单" else "客单"
            }

            MenuType.QC -> {
                title = "起菜单"
            }

            // Requires a non-null kitchenReceipt. For example, secondOrderFlag true, isEntirePrint
            // false and redo true give 【补】(加菜)制作单.
            MenuType.ZZ -> {
                title = if (printData.kitchenReceipt!!.secondOrderFlag) {
                    if (printData.kitchenReceipt!!.isEntirePrint) "(加菜)制作总单" else "(加菜)制作单"
                } else {
                    if (printData.kitchenReceipt!!.isEntirePrint) "制作总单" else "制作单"
                }
            }

            MenuType.CC -> {
                title = "催菜单"
            }

            MenuType.TC -> {
                title = "退菜单"
            }

            MenuType.ZC -> {
                title = "转菜单"
            }

            MenuType.ZT -> {
                title = "转台单"
            }

            else -> {
                // Unlisted menu types get an empty title, which still gains the prefix on a
                // reprint and prints as just 【补】.
                title = ""
            }
        }
        return if (printData.redo) "【补】$title" else title
    }

    /**
     * 获取打印内容的属性
     */
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.baseSetting?.ticketName
    }
}
