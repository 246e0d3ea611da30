/*
 * Builds the kitchen ticket print job for one receipt and picks one of three layouts: a single
 * ticket for the whole order, one ticket per dish (or per set-meal detail), or one ticket per dish
 * class. Every ticket runs the same sequence of title, table numbers, dish table, whole-order
 * remark, order number and time through the command builder. Each ticket is closed with end() on
 * the one shared PrintBuilder, so a single builder can carry several tickets. When none of the
 * three receipt flags is set, print adds no ticket commands.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.print.DishData
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCmdType
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.BaseChefMenu
import com.talvilia.printer.migration.PrintBuilder

open class ZCMenu : BaseChefMenu() {
    override fun getMenuType(): MenuType = MenuType.ZC

    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        // The receipt must be present; if it is null, the !! throws a NullPointerException before
        // any builder is created.
        val kitchenReceipt = printData.kitchenReceipt!!
        val builder = PrintBuilder.newInstance(printerTaskId, printData.redo)
        val setting = templateSetting
        val cmdBuilder = createMenuCmdBuilder(builder, printData, setting)

        // 全单打印
        if (kitchenReceipt.isEntirePrint) {
            // The whole-order layout uses CMD_TABLE for the full dish table and closes exactly one
            // ticket.
            cmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
            cmdBuilder.execCmd(MenuCmdType.CMD_ZC_OLD_TABLE_NO)
            cmdBuilder.execCmd(MenuCmdType.CMD_ZC_TABLE_NO)
            builder.line()
            cmdBuilder.execCmd(MenuCmdType.CMD_TABLE)
            cmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
            builder.line()

            // 底部
            cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
            cmdBuilder.execCmd(MenuCmdType.CMD_TIME)
            builder.emptyLine()
            builder.emptyLine()
            // Each end() closes one ticket, and the two empty lines are written before it.
            builder.end()
        } else if (kitchenReceipt.isKitchenSeparateByDish) {
            // 分菜打印
            val dishDataList: MutableList<DishData> = ArrayList()
            // 如果开启了按菜品小类打印，则将所有的 对应小类小类加进去
            if (kitchenReceipt.printByDishCategory && kitchenReceipt.orderNo?.startsWith("64") == false) {
                // A null orderNo makes the safe-call comparison null rather than false, so such an
                // order falls through to dishList. Only a non-null order number that does not
                // start with "64" uses the class-grouped lists here, flattened in class order.
                with(kitchenReceipt) {
                    dishListByClass.forEach {
                        dishDataList.addAll(it)
                    }
                }
            } else {
                // If dishList is null, dishDataList stays empty and this branch prints no tickets.
                kitchenReceipt.dishList?.apply {
                    dishDataList.addAll(this)
                }
            }

            for (item in dishDataList) {
                val count = item.count
                // When this holds, the set meal itself is never printed; instead each detail item
                // gets its own ticket. If mealSetDetail is null, nothing is printed for the item.
                if (item.isSetMeal && kitchenReceipt.isNotEntireMealPrint) {
                    // 档口在开启整单套餐打印下, 不打印套餐明细
                    item.mealSetDetail?.forEach {
                        cmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
                        cmdBuilder.execCmd(MenuCmdType.CMD_ZC_OLD_TABLE_NO)
                        cmdBuilder.execCmd(MenuCmdType.CMD_ZC_TABLE_NO)
                        builder.line()
                        cmdBuilder.execCmd(
                            MenuCmdType.CMD_TABLE_SEPARATE,
                            createExecParams().apply {
                                // This scales the detail quantity by the parent count and writes
                                // it back into the detail object. For example, a parent count of 2
                                // and a detail count of 3 gives 6. The count is kept unchanged
                                // when the parent count is null or 0 or the detail is weighed, and
                                // a null detail count stays null.
                                it.count =
                                    if (count == null || count == 0 || it.weighDishFlag == true) {
                                        it.count
                                    } else {
                                        it.count?.let { detailCount -> count * detailCount }
                                    }
                                // The ticket lists only this one detail item.
                                dishList = mutableListOf(it)
                            }
                        )
                        cmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
                        builder.line()

                        // 底部
                        cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
                        cmdBuilder.execCmd(MenuCmdType.CMD_TIME)
                        builder.emptyLine()
                        builder.emptyLine()
                        builder.end()
                    }
                    // This skips the plain per-dish ticket below, so the set meal is not printed
                    // twice.
                    continue
                }
                // Ordinary dishes, and set meals when isNotEntireMealPrint is false, get one
                // ticket that lists only that item.
                cmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
                cmdBuilder.execCmd(MenuCmdType.CMD_ZC_OLD_TABLE_NO)
                cmdBuilder.execCmd(MenuCmdType.CMD_ZC_TABLE_NO)
                builder.line()
                cmdBuilder.execCmd(
                    MenuCmdType.CMD_TABLE_SEPARATE,
                    createExecParams().apply {
                        dishList = mutableListOf(item)
                    }
                )
                cmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
                builder.line()

                // 底部
                cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
                cmdBuilder.execCmd(MenuCmdType.CMD_TIME)
                builder.emptyLine()
                builder.emptyLine()
                builder.end()
            }
        } else if (kitchenReceipt.isKitchenSeparateByClass) {
            // Each class group becomes one ticket listing all of that group's dishes.
            for (classDishList in kitchenReceipt.dishListByClass) {
                cmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
                cmdBuilder.execCmd(MenuCmdType.CMD_ZC_OLD_TABLE_NO)
                cmdBuilder.execCmd(MenuCmdType.CMD_ZC_TABLE_NO)
                builder.line()
                cmdBuilder.execCmd(
                    MenuCmdType.CMD_TABLE_SEPARATE,
                    createExecParams().apply {
                        dishList = classDishList
                    }
                )
                cmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
                builder.line()

                // 底部
                cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
                cmdBuilder.execCmd(MenuCmdType.CMD_TIME)
                builder.emptyLine()
                builder.emptyLine()
                builder.end()
            }
        }
        // The builder holds every ticket in the order it was built.
        return builder
    }
}
