/*
 * Builds the kitchen copy of a pickup order by writing straight to PrintBuilder, with no template
 * command builder. Each ticket has a left-aligned kitchen heading, a separator, a large centred
 * copy title, the pickup serial number and the expected pickup time. After a second separator come
 * the dish table from LegacyPrinterMouldUtil, the whole-order remark, the print time, two blank
 * lines and end. The receipt's mode picks the split as in ZCMenu: the whole order, each dish or
 * set-meal item, or each dish class.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IPrintMenu
import com.talvilia.business.base.print.utils.LegacyPrinterMouldUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

/**
 * 自提
 */
class ZiTiMenu : IPrintMenu {

    /**
     * The CHEF category places this pickup ticket among the chef menus.
     */
    override fun getMenuCategory(): MenuCategory {
        return MenuCategory.CHEF
    }

    override fun getMenuType(): MenuType {
        return MenuType.ZI_TI
    }

    /**
     * Throws when printData.kitchenReceipt is null. A receipt that matches none of the three modes
     * leaves the returned builder empty.
     */
    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        // 初始化打印对象
        val printer = PrintBuilder.newInstance(printerTaskId, printData.redo)
        // 获取厨打单
        val kitchenReceipt = printData.kitchenReceipt
        // The redo flag goes to newInstance and also selects the reprint title 【补】后厨联 in place of
        // 后厨联.
        val redo = printData.redo
        val type = 1
        //外卖后厨单
        fsLogger.debug("开始打印外卖后厨单")
        // 整单菜品打印
        if (kitchenReceipt!!.isEntirePrint) {
            // 打印明细行
            printer.text("给后厨", Align.left, Fontsize.normal, Bold.normal)
            printer.line()
            printer.text(if (redo) "【补】后厨联" else "后厨联", Align.center, Fontsize.large, Bold.normal)
            printer.text("自提" + " " + kitchenReceipt.serialNo, Align.center, Fontsize.large, Bold.normal)
            // dateToStrMonthDay renders the target time as month and day. When orderDetailInfo or
            // targetTime is null, %s receives null and the line reads 【预计null到店取餐】.
            val time = String.format("【预计%s到店取餐】", kitchenReceipt.orderDetailInfo?.targetTime?.let { com.talvilia.business.base.util.DateUtil.dateToStrMonthDay(it) })
            printer.text(time, Align.center, Fontsize.large, Bold.normal)
            printer.line()
            val dishList = kitchenReceipt.dishList
            // Throws when dishList is null in whole-order mode. The whole order goes into a single
            // large-font table.
            printer.table(LegacyPrinterMouldUtil.printerDishTableByCommand(dishList!!, ""), Fontsize.large)
            printer.keyValue("整单备注", kitchenReceipt.remark, Align.left, Fontsize.normal)
            // The print time is read separately for each ticket, so each split ticket shows the
            // moment it was built.
            printer.text("打印时间:" + com.talvilia.business.base.util.DateUtil.getStringDate(), Align.center, Fontsize.normal, Bold.normal)
            printer.emptyLine()
            printer.emptyLine()
            printer.end()
        } else if (kitchenReceipt.isKitchenSeparateByDish) { //按菜品分
            val dishList = kitchenReceipt.dishList
            // A null dishList produces no tickets in by-dish mode.
            for (e in dishList.orEmpty()) {
                // 套餐拆台
                if (e.isSetMeal && kitchenReceipt.isNotEntireMealPrint) { //套餐明细逐个打印
                    val mealSetDetail = e.mealSetDetail
                    // When a set meal to be split has a null mealSetDetail, nothing is printed for
                    // it: it gets neither per-item tickets nor a ticket of its own.
                    if (mealSetDetail != null) {
                        for (subDish in mealSetDetail) {
                            printer.text("给后厨", Align.left, Fontsize.normal, Bold.normal)
                            printer.line()
                            printer.text(if (redo) "【补】后厨联" else "后厨联", Align.center, Fontsize.large, Bold.normal)
                            printer.text("自提" + " " + kitchenReceipt.serialNo, Align.center, Fontsize.large, Bold.normal)
                            val time = String.format("【预计%s到店取餐】", kitchenReceipt.orderDetailInfo?.targetTime?.let { com.talvilia.business.base.util.DateUtil.dateToStrMonthDay(it) })
                            printer.text(time, Align.center, Fontsize.large, Bold.normal)
                            printer.line()
                            val dishList = arrayListOf(subDish)
                            printer.table(LegacyPrinterMouldUtil.printerDishTableByCommand(dishList, ""), Fontsize.large)
                            printer.keyValue("整单备注", kitchenReceipt.remark, Align.left, Fontsize.normal)
                            printer.text("打印时间:" + com.talvilia.business.base.util.DateUtil.getStringDate(), Align.center, Fontsize.normal, Bold.normal)
                            printer.emptyLine()
                            printer.emptyLine()
                            printer.end()
                        }
                    }
                } else { //单个菜品打印
                    printer.text("给后厨", Align.left, Fontsize.normal, Bold.normal)
                    printer.line()
                    printer.text(if (redo) "【补】后厨联" else "后厨联", Align.center, Fontsize.large, Bold.normal)
                    printer.text("自提" + " " + kitchenReceipt.serialNo, Align.center, Fontsize.large, Bold.normal)
                    val time = String.format("【预计%s到店取餐】", kitchenReceipt.orderDetailInfo?.targetTime?.let { com.talvilia.business.base.util.DateUtil.dateToStrMonthDay(it) })
                    printer.text(time, Align.center, Fontsize.large, Bold.normal)
                    printer.line()
                    // A dish that is not split prints alone in its own one-row table.
                    val dishList = arrayListOf(e)
                    printer.table(LegacyPrinterMouldUtil.printerDishTableByCommand(dishList, ""), Fontsize.large)
                    printer.keyValue("整单备注", kitchenReceipt.remark, Align.left, Fontsize.normal)
                    printer.text("打印时间:" + com.talvilia.business.base.util.DateUtil.getStringDate(), Align.center, Fontsize.normal, Bold.normal)
                    printer.emptyLine()
                    printer.emptyLine()
                    printer.end()
                }
            }
        } else if (kitchenReceipt.isKitchenSeparateByClass) { //按大类分
            val dishListByClass = kitchenReceipt.dishListByClass
            // Prints one ticket per group returned by dishListByClass, and each table lists every
            // dish in that group.
            for (dishList in dishListByClass) {
                printer.text("给后厨", Align.left, Fontsize.normal, Bold.normal)
                printer.line()
                printer.text(if (redo) "【补】后厨联" else "后厨联", Align.center, Fontsize.large, Bold.normal)
                printer.text("自提" + " " + kitchenReceipt.serialNo, Align.center, Fontsize.large, Bold.normal)
                val time = String.format("【预计%s到店取餐】", kitchenReceipt.orderDetailInfo?.targetTime?.let { com.talvilia.business.base.util.DateUtil.dateToStrMonthDay(it) })
                printer.text(time, Align.center, Fontsize.large, Bold.normal)
                printer.line()
                printer.table(LegacyPrinterMouldUtil.printerDishTableByCommand(dishList, ""), Fontsize.large)
                printer.keyValue("整单备注", kitchenReceipt.remark, Align.left, Fontsize.normal)
                printer.text("打印时间:" + com.talvilia.business.base.util.DateUtil.getStringDate(), Align.center, Fontsize.normal, Bold.normal)
                printer.emptyLine()
                printer.emptyLine()
                printer.end()
            }
        }
        // Returns the builder with every ticket built above appended in order.
        return printer
    }

}
