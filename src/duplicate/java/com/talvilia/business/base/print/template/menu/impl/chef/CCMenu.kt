/*
 * Prints kitchen production slips into one PrintBuilder from the kitchenReceipt in PrintData,
 * using one of three layouts: one slip for the whole order, one slip per dish (or per set-meal
 * sub-dish), or one slip per dish group in dishListByClass. Every slip runs the same sequence:
 * header commands, a divider, a dish table, the whole-order remark, a divider, an optional reason
 * line, order number, time, two blank lines, then printer.end(). One command builder, made from
 * templateSetting, is shared by every slip. If none of the three receipt flags is set, the printer
 * is returned with no slip written.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.print.DishData
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_DINER_COUNT
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_ORDER_NO
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_SERIAL_NO
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_TABLE
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_TABLE_NO
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_TABLE_SEPARATE
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_TAKE_NO
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_TC_REASON
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_TIME
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_TITLE
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_TYPE
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_WHOLE_REMARK
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.BaseChefMenu
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.PrintBuilder

/**
 * 出品小票 -CC
 */
open class CCMenu : BaseChefMenu() {

    override val menuType: MenuType
        get() = MenuType.CC

    override fun print(
        printerTaskId: String,
        printData: PrintData,
    ): PrintBuilder {
        // The redo flag from PrintData is passed through to the new print job.
        val printer: PrintBuilder = PrintBuilder.newInstance(printerTaskId, printData.redo)


        // The receipt is required; the !! throws a NullPointerException if kitchenReceipt is null.
        val kitchenReceipt = printData.kitchenReceipt!!
        val setting: BillStyleSetting = templateSetting
        val builder = createMenuCmdBuilder(printer, printData, setting)

        // The flags are checked in this order, so isEntirePrint takes priority over both split
        // modes when more than one is set.
        if (kitchenReceipt.isEntirePrint) {
            //一、 整单打印
            builder.execCmd(CMD_TITLE, createExecParams())
            // Only the title gets explicit exec params; the other header commands run with the
            // builder's defaults.
            builder.execCmd(CMD_TABLE_NO)
            builder.execCmd(CMD_TAKE_NO)
            builder.execCmd(CMD_SERIAL_NO)
            builder.execCmd(CMD_TYPE)
            // TODO: 取餐小票是否不需要就餐人数？
            if (menuType == MenuType.ZZ) {
                builder.execCmd(CMD_DINER_COUNT)
            }
            printer.line()

            // The whole-order slip uses CMD_TABLE with no dish list, whereas the split slips use
            // CMD_TABLE_SEPARATE with a chosen list.
            builder.execCmd(CMD_TABLE)
            builder.execCmd(CMD_WHOLE_REMARK)
            printer.line()

            if (
                menuType == MenuType.TC
            ) {
                builder.execCmd(CMD_TC_REASON)
            }
            builder.execCmd(CMD_ORDER_NO)
            builder.execCmd(CMD_TIME)
            printer.emptyLine()
            printer.emptyLine()
            // end() closes this slip; each split branch below calls it once per slip, so one
            // builder can carry several slips in order.
            printer.end()
        } else if (kitchenReceipt.isKitchenSeparateByDish) {
            // A null dish list skips this branch and prints no slip.
            val dishList: List<DishData>? = kitchenReceipt.dishList
            if (dishList != null) {
                for (menuDish: DishData in dishList) {
                    // The parent dish's count is read before the sub-dish loop because it becomes
                    // the multiplier for each sub-dish count below.
                    val setMealDishCount: Int? = menuDish.count

                    //套餐子菜品进行分单
                    if (menuDish.isSetMeal && kitchenReceipt.isNotEntireMealPrint) {
                        // Logs how many sub-dishes will each get their own slip; the size shows as
                        // null when mealSetDetail is null.
                        fsLogger.debug("套餐内分单+${menuDish.mealSetDetail?.size}")
                        val mealDishList = menuDish.mealSetDetail
                        if (mealDishList != null) {
                            for (mealDish in mealDishList) {
                                builder.execCmd(CMD_TITLE, createExecParams())
                                builder.execCmd(CMD_TABLE_NO)
                                builder.execCmd(CMD_TAKE_NO)
                                builder.execCmd(CMD_SERIAL_NO)
                                builder.execCmd(CMD_TYPE)
                                // TODO: 取餐小票是否不需要就餐人数？
                                if (menuType == MenuType.ZZ) {
                                    builder.execCmd(CMD_DINER_COUNT)
                                }
                                printer.line()

                                // 套餐内的菜数量 = ( 套餐多少份 X 点了几份)
                                //如果此子菜不是称重菜单
                                mealDish.count =
                                    if (setMealDishCount != null && setMealDishCount != 0 && mealDish.weighDishFlag != true) {
                                        // The sub-dish count is scaled by the set-meal count, for
                                        // example 2 per set times 3 sets gives 6. Weighed
                                        // sub-dishes keep their count, as do sub-dishes whose
                                        // set-meal count is null or zero, and a null sub-dish
                                        // count stays null. The result is written back into the
                                        // sub-dish object itself.
                                        val count = mealDish.count
                                        count?.times(setMealDishCount)
                                    } else {
                                        mealDish.count
                                    }
                                val params: MenuExecParams = createExecParams()

                                // Each slip's table holds exactly one sub-dish.
                                params.dishList = arrayListOf(mealDish)
                                builder.execCmd(CMD_TABLE_SEPARATE, params)
                                builder.execCmd(CMD_WHOLE_REMARK)
                                printer.line()

                                if (
                                    menuType == MenuType.TC
                                ) {
                                    builder.execCmd(CMD_TC_REASON)
                                }
                                builder.execCmd(CMD_ORDER_NO)
                                builder.execCmd(CMD_TIME)
                                printer.emptyLine()
                                printer.emptyLine()
                                printer.end()
                            }
                        }
                    } else {
                        // A plain dish, or a set meal printed whole, gets one slip whose table
                        // holds only that dish.
                        builder.execCmd(CMD_TITLE, createExecParams())
                        builder.execCmd(CMD_TABLE_NO)
                        builder.execCmd(CMD_TAKE_NO)
                        builder.execCmd(CMD_SERIAL_NO)
                        builder.execCmd(CMD_TYPE)
                        // TODO: 取餐小票是否不需要就餐人数？
                        if (menuType == MenuType.ZZ) {
                            builder.execCmd(CMD_DINER_COUNT)
                        }
                        printer.line()
                        val params: MenuExecParams = createExecParams()
                        params.dishList = arrayListOf(menuDish)
                        builder.execCmd(CMD_TABLE_SEPARATE, params)
                        builder.execCmd(CMD_WHOLE_REMARK)
                        printer.line()
                        if (
                            menuType == MenuType.TC
                        ) {
                            builder.execCmd(CMD_TC_REASON)
                        }
                        builder.execCmd(CMD_ORDER_NO)
                        builder.execCmd(CMD_TIME)
                        printer.emptyLine()
                        printer.emptyLine()
                        printer.end()
                    }

                }

            }

        } else if (kitchenReceipt.isKitchenSeparateByClass) {
            // Each element of dishListByClass is used directly as one slip's dish list; an empty
            // collection prints nothing.
            kitchenReceipt.dishListByClass.forEach {
                builder.execCmd(CMD_TITLE, createExecParams())
                builder.execCmd(CMD_TABLE_NO)
                builder.execCmd(CMD_TAKE_NO)
                builder.execCmd(CMD_SERIAL_NO)
                builder.execCmd(CMD_TYPE)
                // TODO: 取餐小票是否不需要就餐人数？
                if (menuType == MenuType.ZZ) {
                    builder.execCmd(CMD_DINER_COUNT)
                }
                printer.line()
                val params: MenuExecParams = createExecParams()
                params.dishList = it
                builder.execCmd(CMD_TABLE_SEPARATE, params)
                builder.execCmd(CMD_WHOLE_REMARK)
                printer.line()

                if (
                    menuType == MenuType.TC
                ) {
                    builder.execCmd(CMD_TC_REASON)
                }
                builder.execCmd(CMD_ORDER_NO)
                builder.execCmd(CMD_TIME)
                printer.emptyLine()
                printer.emptyLine()
                printer.end()
            }
        }
        fsLogger.debug("打印执行完毕")
        // Returns the same PrintBuilder that every slip above was written into.
        return printer
    }


}
