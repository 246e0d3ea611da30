/*
 * Builds the kitchen ticket for self-run takeaway orders from printData.kitchenReceipt, writing
 * into one PrintBuilder. print either renders the whole dish list as one section or renders one
 * section per dish. Set meals are expanded into one section per mealSetDetail item when
 * isNotEntireMealPrint is set. printDishList draws each section's header, expected time, dish
 * table and footer, taking the dish rows from LegacyPrinterMouldUtil.printerDishTableByCommand,
 * and closes the section with end().
 */
package com.talvilia.business.base.print.template.menu.impl.waimaichef

import com.talvilia.business.base.print.DishData
import com.talvilia.business.base.print.KitchenReceipt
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

/**
 * 自营外卖后厨联
 */
class KitchenWaimaiZiYingWaimai : IPrintMenu {
    override fun getMenuType() = MenuType.WM_ZI_YING

    override fun getMenuCategory() = MenuCategory.CHEF

    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        val printer = PrintBuilder.newInstance(printerTaskId, printData.redo)
        val kitchenReceipt = printData.kitchenReceipt
        val isRedo = printData.redo
        // Because orderSource is fixed at 2, printDishList always takes the non-1 branches for
        // both the order-type label and the arrival-time format.
        val orderSource = 2

        fsLogger.debug("开始打印外卖后厨单")

        // kitchenReceipt must be non-null. In whole-order mode dishList must also be non-null
        // because of the !!, whereas the split branch quietly does nothing for a null list.
        if (kitchenReceipt!!.isEntirePrint) {
            printDishList(printer, kitchenReceipt, kitchenReceipt.dishList!!, isRedo, orderSource)
        } else {
            // Take dishes [A, set meal S with items s1 and s2]. With isNotEntireMealPrint true
            // this prints sections A, s1, s2; otherwise it prints A and S. A set meal whose
            // mealSetDetail is null prints no section in the first case.
            kitchenReceipt.dishList?.forEach { dish ->
                if (dish.isSetMeal && kitchenReceipt.isNotEntireMealPrint) {
                    dish.mealSetDetail?.forEach {
                        printDishList(
                            printer,
                            kitchenReceipt,
                            arrayListOf(it),
                            isRedo,
                            orderSource
                        )
                    }
                } else {
                    printDishList(printer, kitchenReceipt, arrayListOf(dish), isRedo, orderSource)
                }
            }
        }

        return printer
    }

    /**
     * Renders one section for the given dishes into the shared printer. It reads the kitchen
     * settings on every call.
     */
    private fun printDishList(
        printer: PrintBuilder,
        kitchenReceipt: KitchenReceipt,
        dishList: List<DishData>,
        isRedo: Boolean,
        orderSource: Int
    ) {
        val customerSetting = BillSettingUtil.waimaiKitchenSetting
        val baseSetting = customerSetting.templateSetting?.baseSetting
        val dishSetting = customerSetting.templateSetting?.dishSetting

        baseSetting?.ticketTo?.let { item ->
            if (item.isPrint) {
                printer.text("给后厨", align = Align.left, fontSize = item.fontSize, bold = Bold.normal)
            }
        }

        printer.line()

        val orderType = if (orderSource == 1) "自提" else "自营外卖"
        baseSetting?.ticketName?.let { item ->
            if (item.isPrint) {
                printer.text(
                    if (isRedo) "【补】后厨联" else "后厨联",
                    align = Align.center,
                    fontSize = item.fontSize,
                    bold = Bold.normal
                )
            }
        }
        // If flowNo is present but disabled, the order-type label still prints in large font
        // without the serial number. If flowNo is null, nothing prints here.
        baseSetting?.flowNo?.let { item ->
            if (item.isPrint) {
                printer.text(
                    "$orderType #${kitchenReceipt.serialNo}",
                    align = Align.center,
                    fontSize = item.fontSize,
                    bold = Bold.normal
                )
            } else {
                printer.text(
                    orderType,
                    align = Align.center,
                    fontSize = Fontsize.large,
                    bold = Bold.normal
                )
            }
        }

        val arriveTime =
            if (orderSource == 1) {
                "【预计%s到店取餐】"
            } else {
                "【期望%s送达】"
            }
        // expectTime is null when orderDetailInfo or targetTime is null. String.format then
        // inserts the text "null" into the line.
        val expectTime = kitchenReceipt.orderDetailInfo?.targetTime?.let {
            DateUtil.dateToStrMonthDay(it)
        }

        // Unlike the other header parts, this line is not gated by any setting.
        printer.text(
            String.format(arriveTime, expectTime),
            align = Align.center,
            fontSize = Fontsize.large,
            bold = Bold.normal
        )

        printer.line()

        dishSetting?.dishInfo?.let {
            if (it.isPrint) {
                // The dish rows come entirely from the utility, and the second argument passed is
                // an empty string.
                printer.table(LegacyPrinterMouldUtil.printerDishTableByCommand(dishList, ""), it.fontSize)
            }
        }

        dishSetting?.remark?.let { item ->
            if (item.isPrint) {
                // The remark is printed once per section, so a split order repeats the whole-order
                // remark on every ticket.
                printer.keyValue(
                    keyText = "整单备注",
                    fieldText = kitchenReceipt.remark,
                    align = Align.left,
                    fontSize = item.fontSize
                )
            }
        }

        dishSetting?.serialNo?.let { item ->
            if (item.isPrint) {
                printer.text(
                    "----$orderType #${kitchenReceipt.serialNo}----",
                    align = Align.center,
                    fontSize = item.fontSize,
                    bold = Bold.normal
                )
            }
        }

        dishSetting?.orderTime?.let { item ->
            if (item.isPrint) {
                printer.keyValue(
                    keyText = "下单时间",
                    fieldText = kitchenReceipt.orderTime,
                    align = Align.left,
                    fontSize = item.fontSize
                )
            }
        }

        // Two blank lines come before end(), which closes this section so the next one can follow
        // in the same builder.
        printer.emptyLine()
        printer.emptyLine()

        printer.end()
    }
}
