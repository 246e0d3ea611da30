/*
 * Builds the kitchen urge ticket for a delivery order, as the CHEF-category WM_CC menu. Layout
 * follows the waimai kitchen urge setting: each section prints only when its setting object exists
 * and its isPrint flag is true. Orders with meiTuanOrder set read meituanReceipt, and every other
 * order reads kitchenReceipt. Both branches print the sections in the same order, add a print time
 * and two blank lines, and call end() on the builder that is returned.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IPrintMenu
import com.talvilia.business.base.print.utils.LegacyPrinterMouldUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

class WMCCMenu : IPrintMenu {
    override fun getMenuType(): MenuType = MenuType.WM_CC

    override fun getMenuCategory(): MenuCategory = MenuCategory.CHEF

    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        val isRedo = printData.redo
        // The redo flag goes into the builder and into the ticket title, which gets a prefix on
        // reprints.
        val printer = PrintBuilder.newInstance(printerTaskId, isRedo)
        val handler = BillSettingUtil.waimaiKitchenUrgeSetting
        val template = handler.templateSetting
        // With no template setting, both groups are null and every optional section is skipped,
        // which leaves only the print time and the trailing blank lines.
        val basePrintSetting = template?.baseSetting
        val dishPrintSetting = template?.dishSetting
        if (printData.meiTuanOrder) {
            val receipt = printData.meituanReceipt
            fsLogger.debug("开始打印外卖催菜单")
            basePrintSetting?.ticketTo?.let {
                if (it.isPrint) {
                    var name = "给后厨"
                    printer.text(name, Align.left, it.fontSize, Bold.normal)
                    printer.line()
                }
            }
            basePrintSetting?.ticketName?.let {
                if (it.isPrint) {
                    var name = if (isRedo) "【补】催菜联" else "催菜联"
                    printer.text(name, Align.center, it.fontSize, Bold.normal)
                }
            }
            // The source label always prints. With flowNo.isPrint it is followed by a space and
            // daySeq, so daySeq 15 gives "美团外卖 15"; without it, the bare label prints in large
            // font. String.plus renders a null daySeq as "null".
            basePrintSetting?.flowNo?.let {
                if (it.isPrint) {
                    val seq = "美团外卖".plus(" ").plus(receipt?.daySeq)
                    printer.text(seq, Align.center, it.fontSize, Bold.normal)
                    printer.line()
                } else {
                    printer.text("美团外卖", Align.center, Fontsize.large, Bold.normal)
                    printer.line()
                }
            }
            dishPrintSetting?.dishInfo?.let {
                if (it.isPrint) {
                    val list = ArrayList<Array<String?>>()
                    receipt?.dishPrintList?.forEach {
                        // Each row is the name, the spec in parentheses and the quantity: foodName
                        // Rice, spec Large and quantity 2 give ["Rice(Large)", "2"].
                        list.add(arrayOf(it.foodName.plus("(").plus(it.spec).plus(")"), it.quantity.toString()))
                    }
                    printer.table(list, it.fontSize)
                }
            }
            dishPrintSetting?.remark?.let {
                if (it.isPrint) {
                    val text = "备注:".plus(receipt?.caution)
                    printer.text(text, Align.center, it.fontSize, Bold.normal)
                }
            }
            dishPrintSetting?.urgeDishTime?.let {
                if (it.isPrint) {
                    // The urge time uses the order's send time at a fixed normal font, not the
                    // setting's fontSize.
                    val text = "催菜时间:".plus(receipt?.orderSendTime)
                    printer.text(text, Align.center, Fontsize.normal, Bold.normal)
                }
            }
            printer.text("打印时间:" + DateUtil.getStringDate(), Align.center, Fontsize.normal, Bold.normal)
            printer.emptyLine()
            printer.emptyLine()
            printer.end()
        } else {
            // Any order without meiTuanOrder, including one flagged elemeOrder, is printed from
            // kitchenReceipt here.
            val receipt = printData.kitchenReceipt
            fsLogger.debug("开始打印外卖催菜单")
            basePrintSetting?.ticketTo?.let {
                if (it.isPrint) {
                    var name = "给后厨"
                    printer.text(name, Align.left, it.fontSize, Bold.normal)
                    printer.line()
                }
            }
            basePrintSetting?.ticketName?.let {
                if (it.isPrint) {
                    var name = if (isRedo) "【补】催菜联" else "催菜联"
                    printer.text(name, Align.center, it.fontSize, Bold.normal)
                }
            }
            // This follows the same label-plus-sequence rule using serialNo. Here the separator
            // line is drawn after the block, so it appears even when flowNo is not configured.
            basePrintSetting?.flowNo?.let {
                if (it.isPrint) {
                    var name = "自营外卖"
                    val seq = receipt?.serialNo
                    printer.text(name.plus(" ").plus(seq), Align.center, it.fontSize, Bold.normal)
                } else {
                    var name = "自营外卖"
                    printer.text(name, Align.center, Fontsize.large, Bold.normal)
                }
            }
            printer.line()
            dishPrintSetting?.dishInfo?.let {
                if (it.isPrint) {
                    // Dish rows come from LegacyPrinterMouldUtil. When dish info is enabled, a
                    // null kitchenReceipt or dishList makes the !! throw NullPointerException.
                    val dishTable = LegacyPrinterMouldUtil.printerDishTableByCommand(receipt?.dishList!!, "")
                    printer.table(dishTable, it.fontSize)
                }
            }
            dishPrintSetting?.remark?.let {
                if (it.isPrint) {
                    val text = "备注:".plus(receipt?.remark)
                    printer.text(text, Align.center, it.fontSize, Bold.normal)
                }
            }
            dishPrintSetting?.urgeDishTime?.let {
                if (it.isPrint) {
                    val text = "催菜时间:".plus(receipt?.orderTime)
                    printer.text(text, Align.center, Fontsize.normal, Bold.normal)
                }
            }
            printer.text("打印时间:" + DateUtil.getStringDate(), Align.center, Fontsize.normal, Bold.normal)
            printer.emptyLine()
            printer.emptyLine()
            printer.end()
        }
        // Both branches return the same builder created at the top, already ended.
        return printer
    }
}
