/*
 * Builds the kitchen refund ticket for a delivery order, as the CHEF-category WM_TC menu. It reads
 * all three receipts up front, then picks the label, sequence number and refund time once from the
 * order flags, checking meiTuanOrder before elemeOrder. Each section prints only when its setting
 * is present and isPrint is true. The builder is ended and returned.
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

class WMTCMenu : IPrintMenu {
    override fun getMenuCategory(): MenuCategory = MenuCategory.CHEF

    override fun getMenuType(): MenuType = MenuType.WM_TC

    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        val printer = PrintBuilder.newInstance(printerTaskId, printData.redo)
        val receipt = printData.kitchenReceipt
        val meituanReceipt = printData.meituanReceipt
        val elemeTicketPrint = printData.elemeReceipt
        // A null templateSetting makes both setting groups null. Then only the header line, the
        // divider, the print time and the blank lines are printed.
        val handler = BillSettingUtil.getWaimaiKitchenRefundSetting()
        val template = handler.templateSetting
        val basePrintSetting = template?.baseSetting
        val dishPrintSetting = template?.dishSetting
        fsLogger.debug("开始打印外卖退菜单")
        basePrintSetting?.ticketTo?.let {
            if (it.isPrint) {
                var name = "给后厨"
                printer.text(name, Align.left, it.fontSize, Bold.normal)
                printer.line()
            }
        }
        basePrintSetting?.ticketName?.let {
            if (it.isPrint) {
                val name = if (printData.redo) "【补】退菜联" else "退菜联"
                printer.text(name, Align.center, it.fontSize, Bold.normal)
            }
        }
        // Every branch below overwrites these defaults. seq and refundTime stay nullable because
        // the receipt or its field may be null.
        var name: String = ""
        var seq: String? = ""
        var refundTime: String? = "";
        if (printData.meiTuanOrder) {
            name = "美团外卖"
            seq = meituanReceipt?.daySeq
            refundTime = meituanReceipt?.orderRefundTime
        } else if (printData.elemeOrder) {
            name = "饿了么外卖"
            seq = elemeTicketPrint?.daySn
            refundTime = elemeTicketPrint?.orderRefundTime
        } else {
            name = "自营外卖"
            seq = receipt?.serialNo
            refundTime = receipt?.orderRefundTime
        }
        // With flowNo.isPrint, the label and sequence share one line, so daySn 8 gives "饿了么外卖 8".
        // Otherwise only the label prints, in large font.
        basePrintSetting?.flowNo?.let {
            if (it.isPrint) {
                printer.text(name.plus(" ").plus(seq), Align.center, it.fontSize, Bold.normal)
            } else {
                printer.text(name, Align.center, Fontsize.large, Bold.normal)
            }
        }
        // This line prints regardless of settings and separates the header from the dish table.
        printer.line()
        dishPrintSetting?.dishInfo?.let {
            if (it.isPrint) {
                // The dish rows repeat the source choice made above, and every row name gets the
                // refund marker prefix.
                if (printData.meiTuanOrder) {
                    val list = ArrayList<Array<String?>>()
                    meituanReceipt?.dishPrintList?.forEach {
                        list.add(
                                arrayOf(
                                        "【退】".plus(it.foodName).plus("(").plus(it.spec).plus(")"),
                                        it.quantity.toString()
                                )
                        )
                    }
                    printer.table(list, it.fontSize)
                } else if (printData.elemeOrder) {
                    val list = ArrayList<Array<String?>>()
                    elemeTicketPrint?.dishPrintList?.forEach {
                        // Specs get parentheses only when they are non-empty. For example, Tea
                        // with specs Hot gives "【退】Tea(Hot)", and with no specs just "【退】Tea".
                        // Meituan rows always add the parentheses.
                        val specs = if (it.specs.isNullOrEmpty()) "" else "(" + it.specs + ")"
                        list.add(arrayOf("【退】${it.productName}$specs", it.quantity.toString()))
                    }
                    printer.table(list, it.fontSize)
                } else {
                    // No prefix is added here. A null kitchenReceipt or dishList makes the !!
                    // throw NullPointerException.
                    val list =
                            LegacyPrinterMouldUtil.printerDishTableByCommand(receipt?.dishList!!, "")
                    printer.table(list, it.fontSize)
                }
            }
        }
        // Shows the refund time chosen for the order's source at a fixed normal font. A null value
        // prints as "null".
        dishPrintSetting?.refundDishTime?.let {
            if (it.isPrint) {
                val text = "退菜时间:".plus(refundTime)
                printer.text(text, Align.center, Fontsize.normal, Bold.normal)
            }
        }
        printer.text("打印时间:" + DateUtil.getStringDate(), Align.center, Fontsize.normal, Bold.normal)
        printer.emptyLine()
        printer.emptyLine()
        printer.end()
        return printer
    }
}
