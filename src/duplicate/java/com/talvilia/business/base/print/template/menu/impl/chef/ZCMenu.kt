/*
 * Builds whole-kitchen chef tickets from a kitchen receipt. It drives the command builder from
 * BaseChefMenu through a fixed sequence: title, old table number, table number, separator, dish
 * table, whole-order remark, separator, order number, time, two blank lines and end. All tickets
 * go into one PrintBuilder. The receipt's mode decides the split: one ticket for the whole order,
 * one per dish or set-meal item, or one per dish class. A receipt that matches none of the three
 * modes returns a builder with no tickets.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCmdType
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.BaseChefMenu
import com.talvilia.printer.migration.PrintBuilder

/**
 * 整厨打印
 */
open class ZCMenu : BaseChefMenu() {

    override fun getMenuType(): MenuType {
        return MenuType.ZC
    }

    /**
     * Throws a NullPointerException when printData has no kitchenReceipt, because of the non-null
     * assertion.
     */
    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        // 获取厨打单
        val kitchenReceipt = printData.kitchenReceipt!!
        // 初始化打印对象
        val printer = PrintBuilder.newInstance(printerTaskId, printData.redo)
        val templateSetting = templateSetting
        // 创建菜品打印构建着
        val menuCmdBuilder = createMenuCmdBuilder(printer, printData, templateSetting)
        // 整单菜品打印
        if (kitchenReceipt.isEntirePrint()) {
            //标题
            menuCmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
            //旧台号
            menuCmdBuilder.execCmd(MenuCmdType.CMD_ZC_OLD_TABLE_NO)
            //台号
            menuCmdBuilder.execCmd(MenuCmdType.CMD_ZC_TABLE_NO)
            printer.line()
            //菜品明细
            menuCmdBuilder.execCmd(MenuCmdType.CMD_TABLE)
            //整单备注
            menuCmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
            printer.line()
            //订单号
            menuCmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
            //时间
            menuCmdBuilder.execCmd(MenuCmdType.CMD_TIME)
            // Every ticket closes with two blank lines and end(), so the split modes call end()
            // once per ticket in the shared builder.
            printer.emptyLine()
            printer.emptyLine()
            printer.end()
        } else if (kitchenReceipt.isKitchenSeparateByDish()) { //按菜品分
            // 整单套餐若不按套餐拆台则不拆分打印大类
            val dishList = kitchenReceipt.dishList
            // A null dishList produces no tickets at all.
            for (dishData in dishList.orEmpty()) {
                val eachDishTotal = dishData.count
                // 套餐需单独处理
                if (dishData.isSetMeal() && kitchenReceipt.isNotEntireMealPrint()) { //套餐明细逐个打印
                    val mealSetDetail = dishData.mealSetDetail
                    // A null mealSetDetail produces no tickets for that set meal.
                    for (subDish in mealSetDetail.orEmpty()) {
                        //标题
                        menuCmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
                        //旧台号
                        menuCmdBuilder.execCmd(MenuCmdType.CMD_ZC_OLD_TABLE_NO)
                        //台号
                        menuCmdBuilder.execCmd(MenuCmdType.CMD_ZC_TABLE_NO)
                        printer.line()
                        //菜品明细
                        val menuExecParams = createExecParams()
                        // 非称重的套餐明细数量乘以套餐份数
                        subDish.count = if (eachDishTotal == null || eachDishTotal == 0 || subDish.weighDishFlag == true) subDish.count else subDish.count?.let { eachDishTotal * it }
                        // Each of these tickets lists exactly one set-meal item.
                        menuExecParams.dishList = arrayListOf(subDish)
                        menuCmdBuilder.execCmd(MenuCmdType.CMD_TABLE_SEPARATE, menuExecParams)
                        //整单备注
                        menuCmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
                        printer.line()
                        //订单号
                        menuCmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
                        //时间
                        menuCmdBuilder.execCmd(MenuCmdType.CMD_TIME)
                        printer.emptyLine()
                        printer.emptyLine()
                        printer.end()
                    }
                } else {
                    //标题
                    menuCmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
                    //旧台号
                    menuCmdBuilder.execCmd(MenuCmdType.CMD_ZC_OLD_TABLE_NO)
                    //台号
                    menuCmdBuilder.execCmd(MenuCmdType.CMD_ZC_TABLE_NO)
                    printer.line()
                    //菜品明细
                    val menuExecParams = createExecParams()
                    menuExecParams.dishList = arrayListOf(dishData)
                    menuCmdBuilder.execCmd(MenuCmdType.CMD_TABLE_SEPARATE, menuExecParams)
                    //整单备注
                    menuCmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
                    printer.line()
                    //订单号
                    menuCmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
                    //时间
                    menuCmdBuilder.execCmd(MenuCmdType.CMD_TIME)
                    printer.emptyLine()
                    printer.emptyLine()
                    printer.end()
                }
            }
        } else if (kitchenReceipt.isKitchenSeparateByClass()) { //按大类分
            // Prints one ticket per group returned by getDishListByClass, and each ticket lists
            // every dish in that group.
            for (dishList in kitchenReceipt.getDishListByClass()) {
                //标题
                menuCmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
                //旧台号
                menuCmdBuilder.execCmd(MenuCmdType.CMD_ZC_OLD_TABLE_NO)
                //台号
                menuCmdBuilder.execCmd(MenuCmdType.CMD_ZC_TABLE_NO)
                printer.line()
                //菜品明细
                val menuExecParams = createExecParams()
                menuExecParams.dishList = dishList
                menuCmdBuilder.execCmd(MenuCmdType.CMD_TABLE_SEPARATE, menuExecParams)
                //整单备注
                menuCmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
                printer.line()
                //订单号
                menuCmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
                //时间
                menuCmdBuilder.execCmd(MenuCmdType.CMD_TIME)
                printer.emptyLine()
                printer.emptyLine()
                printer.end()
            }
        }
        return printer
    }

}
