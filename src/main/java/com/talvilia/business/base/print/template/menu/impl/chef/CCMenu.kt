/*
 * Builds kitchen receipts for a print task as menu commands on one PrintBuilder, choosing one of
 * three layouts from flags on the kitchen receipt: a single receipt for the whole order, one
 * receipt per dish (a set meal can be split into one receipt per component), or one receipt per
 * dish category. Every receipt runs the same header, dish table and footer sequence and is closed
 * with end(), so one builder can carry many receipts. The value returned by getMenuType() turns
 * the stall name, diner count, total, order user and cancellation reason sections on or off.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.print.DishData
import com.talvilia.business.base.print.KitchenReceipt
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCmdType
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.BaseChefMenu
import com.talvilia.business.base.print.template.menu.base.BaseMenu
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.PrintBuilder

/**
 * Left open so subclasses can reuse this print flow; getMenuType() stays overridable, so a
 * subclass that returns ZZ or TC enables the sections that CC leaves out.
 */
open class CCMenu : BaseChefMenu() {

    /**
     * With CC, every ZZ and TC check in print() is false, so this class on its own prints none of
     * those type-specific sections.
     */
    override fun getMenuType(): MenuType = MenuType.CC

    /**
     * Each receipt repeats the header commands and creates fresh exec params for its title, so
     * receipts do not share parameter objects.
     */
    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        // Every receipt produced below is appended to this one builder, which is created from the
        // task id and the print data's redo flag.
        val printBuilder: PrintBuilder = PrintBuilder.newInstance(printerTaskId, printData.redo)
        // A missing kitchen receipt throws NullPointerException here, before any command is
        // issued.
        val kitchenReceipt: KitchenReceipt = printData.kitchenReceipt!!

        // Read once and handed to the command builder, which uses it for every receipt below.
        val templateSetting = templateSetting

        //创建菜单命令构造器
        val cmdBuilder: BaseMenu.CmdBuilder = createMenuCmdBuilder(printBuilder, printData, templateSetting)
        // The modes are tested in this order, so isEntirePrint wins over both split modes. If no
        // flag is set, no commands are issued and an empty builder is returned. The whole-order
        // branch runs CMD_TABLE with no exec params, while the split branches pass
        // CMD_TABLE_SEPARATE an explicit dish list.
        if (kitchenReceipt.isEntirePrint) {
            //全单打印
            //打印全单标题
            cmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
            //打印档口名称
            if (getMenuType() === MenuType.ZZ) {
                cmdBuilder.execCmd(MenuCmdType.CMD_STALL_NAME)
            }
            //打印桌台+区域
            cmdBuilder.execCmd(MenuCmdType.CMD_TABLE_NO)
            //打印取单号
            cmdBuilder.execCmd(MenuCmdType.CMD_TAKE_NO)
            //打印流水号
            cmdBuilder.execCmd(MenuCmdType.CMD_SERIAL_NO)
            //打印类型
            cmdBuilder.execCmd(MenuCmdType.CMD_TYPE)
            //打印就餐人数
            if (getMenuType() === MenuType.ZZ) {
                cmdBuilder.execCmd(MenuCmdType.CMD_DINER_COUNT)
            }
            //打印分割线
            printBuilder.line()
            //打印单据中一整单的所有菜品
            cmdBuilder.execCmd(MenuCmdType.CMD_TABLE)
            //打印整单备注
            cmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
            //打印分割线
            printBuilder.line()
            //打印合计
            if (getMenuType() === MenuType.ZZ) {
                //打印合计
                cmdBuilder.execCmd(MenuCmdType.CMD_DISH_TOTAL_AMOUNT)
            }
            //打印撤单原因
            if (getMenuType() === MenuType.TC) {
                cmdBuilder.execCmd(MenuCmdType.CMD_TC_REASON)
            }
            //打印单号
            cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
            //打印开单时间
            cmdBuilder.execCmd(MenuCmdType.CMD_TIME)
            //打印开单人
            if (getMenuType() === MenuType.ZZ) {
                cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_USER)
            }
            //打印空行
            printBuilder.emptyLine()
            //打印空行
            printBuilder.emptyLine()
            // Closes the single whole-order receipt.
            printBuilder.end()
        } else if (kitchenReceipt.isKitchenSeparateByDish) {
            //按商品拆单打印
            val dishDataList: MutableList<DishData> = mutableListOf()

            //是否按分类集合
            if (kitchenReceipt.printByDishCategory && kitchenReceipt.orderNo != null && !kitchenReceipt.orderNo!!.startsWith(
                    "64"
                )
            ) {
                //按分类
                for (value: MutableList<DishData> in kitchenReceipt.dishListByClass) {
                    // Category groups are flattened in their stored order, so dishes of one
                    // category print one after another. This path needs category printing turned
                    // on, a non-null order number, and an order number that does not start with
                    // "64"; otherwise the plain dish list is used.
                    dishDataList.addAll(value)
                }
            } else {
                // A null dish list leaves the list empty, so this mode then prints no receipts.
                kitchenReceipt.dishList?.let { dishDataList.addAll(it) }
            }

            // Each entry yields one receipt, or one receipt per component when a set meal is
            // split.
            for (dish in dishDataList) {
                // A set meal is split only when isNotEntireMealPrint is true. Otherwise it falls
                // to the else branch and prints as a single dish.
                if (dish.isSetMeal && kitchenReceipt.isNotEntireMealPrint) {
                    //当前商品是套餐，按商品拆单明细打印套餐
                    // 套餐的数量 === 对应的商品信息的数量
                    val setMealCnt = dish.count //套餐的份数
                    val mealSetDetail = dish.mealSetDetail
                    // A set meal with null detail prints nothing in this mode.
                    if (mealSetDetail != null) {
                        for (dishDetail in mealSetDetail) {
                            //遍历套餐明细，每个明细一张小票
                            //打印全单标题
                            cmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
                            //打印档口名称
                            if (getMenuType() === MenuType.ZZ) {
                                cmdBuilder.execCmd(MenuCmdType.CMD_STALL_NAME)
                            }
                            //打印桌台+区域
                            cmdBuilder.execCmd(MenuCmdType.CMD_TABLE_NO)
                            //打印取单号
                            cmdBuilder.execCmd(MenuCmdType.CMD_TAKE_NO)
                            //打印流水号
                            cmdBuilder.execCmd(MenuCmdType.CMD_SERIAL_NO)
                            //打印类型
                            cmdBuilder.execCmd(MenuCmdType.CMD_TYPE)
                            //打印就餐人数
                            if (getMenuType() === MenuType.ZZ) {
                                cmdBuilder.execCmd(MenuCmdType.CMD_DINER_COUNT)
                            }
                            //打印分割线
                            printBuilder.line()

                            //是否称重菜 如果是称重菜 数量就不用乘 套餐的份数
                            val execParams = createExecParams().also {
                                // apply writes the scaled count into the detail object itself.
                                // That object then becomes the only dish of this receipt, so the
                                // table and the ZZ total both see the scaled value.
                                it.dishList = arrayListOf(
                                    dishDetail.apply {
                                        // Component counts are per set meal, so they are
                                        // multiplied by the number of set meals ordered. For
                                        // example, 2 set meals with a component count of 3 give 6.
                                        // A null or zero set meal count keeps the component count
                                        // unchanged.
                                        count = if (setMealCnt == null || setMealCnt == 0) {
                                            dishDetail.count
                                        } else {
                                            //不是称重菜 乘 套餐的份数
                                            if (dishDetail.weighDishFlag == true) {
                                                // A weighed component keeps its count unscaled: with
                                                // 2 set meals, a count of 3 stays 3.
                                                dishDetail.count
                                            } else {
                                                // A null component count stays null rather than
                                                // being multiplied.
                                                dishDetail.count?.let { setMealCnt * it }
                                            }
                                        }
                                    })
                            }

                            //打印表格，包含菜品，数量，单价，金额
                            cmdBuilder.execCmd(
                                MenuCmdType.CMD_TABLE_SEPARATE, execParams
                            )
                            //打印整单备注
                            cmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
                            //打印分割线
                            printBuilder.line()
                            //打印合计
                            if (getMenuType() === MenuType.ZZ) {

                                // This total covers only the one component, because execParams
                                // holds only that component.
                                cmdBuilder.execCmd(
                                    MenuCmdType.CMD_DISH_TOTAL_AMOUNT, execParams
                                )
                            }
                            //打印撤单原因
                            if (getMenuType() === MenuType.TC) {
                                cmdBuilder.execCmd(MenuCmdType.CMD_TC_REASON)
                            }
                            //打印单号
                            cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
                            //打印开单时间
                            cmdBuilder.execCmd(MenuCmdType.CMD_TIME)
                            //打印开单人
                            if (getMenuType() === MenuType.ZZ) {
                                cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_USER)
                            }
                            //打印空行
                            printBuilder.emptyLine()
                            //打印空行
                            printBuilder.emptyLine()
                            // Each component receipt is closed separately, so a set meal with n
                            // components adds n receipts.
                            printBuilder.end()
                        }
                    }

                } else {
                    //普通商品直接打印一个商品一张小票
                    //打印全单标题
                    cmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
                    //打印档口名称
                    if (getMenuType() === MenuType.ZZ) {
                        cmdBuilder.execCmd(MenuCmdType.CMD_STALL_NAME)
                    }
                    //打印桌台+区域
                    cmdBuilder.execCmd(MenuCmdType.CMD_TABLE_NO)
                    //打印取单号
                    cmdBuilder.execCmd(MenuCmdType.CMD_TAKE_NO)
                    //打印流水号
                    cmdBuilder.execCmd(MenuCmdType.CMD_SERIAL_NO)
                    //打印类型
                    cmdBuilder.execCmd(MenuCmdType.CMD_TYPE)
                    //打印就餐人数
                    if (getMenuType() === MenuType.ZZ) {
                        cmdBuilder.execCmd(MenuCmdType.CMD_DINER_COUNT)
                    }
                    //打印分割线
                    printBuilder.line()
                    //打印单据中一整单的所有菜品，这里打印一个商品
                    val execParams = createExecParams().also {
                        // Only this dish is passed, so the table and the ZZ total on this receipt
                        // cover this dish alone.
                        it.dishList = arrayListOf(dish)
                    }

                    //打印表格，包含菜品，数量，单价，金额
                    cmdBuilder.execCmd(MenuCmdType.CMD_TABLE_SEPARATE, execParams)
                    //打印整单备注
                    cmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
                    //打印分割线
                    printBuilder.line()

                    //打印合计
                    if (getMenuType() === MenuType.ZZ) {
                        cmdBuilder.execCmd(
                            MenuCmdType.CMD_DISH_TOTAL_AMOUNT, execParams
                        )
                    }

                    //打印撤单原因
                    if (getMenuType() === MenuType.TC) {
                        cmdBuilder.execCmd(MenuCmdType.CMD_TC_REASON)
                    }

                    //打印单号
                    cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
                    //打印开单时间
                    cmdBuilder.execCmd(MenuCmdType.CMD_TIME)
                    //打印开单人
                    if (getMenuType() === MenuType.ZZ) {
                        cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_USER)
                    }
                    //打印空行
                    printBuilder.emptyLine()
                    //打印空行
                    printBuilder.emptyLine()
                    // Closes this dish's receipt before the next dish starts a new one.
                    printBuilder.end()
                }
            }

        } else if (kitchenReceipt.isKitchenSeparateByClass) {
            //按分类拆单打印
            for (value in kitchenReceipt.dishListByClass) {
                //打印全单标题
                cmdBuilder.execCmd(MenuCmdType.CMD_TITLE, createExecParams())
                //打印档口名称
                if (getMenuType() === MenuType.ZZ) {
                    cmdBuilder.execCmd(MenuCmdType.CMD_STALL_NAME)
                }
                //打印桌台+区域
                cmdBuilder.execCmd(MenuCmdType.CMD_TABLE_NO)
                //打印取单号
                cmdBuilder.execCmd(MenuCmdType.CMD_TAKE_NO)
                //打印流水号
                cmdBuilder.execCmd(MenuCmdType.CMD_SERIAL_NO)
                //打印类型
                cmdBuilder.execCmd(MenuCmdType.CMD_TYPE)
                //打印就餐人数
                if (getMenuType() === MenuType.ZZ) {
                    cmdBuilder.execCmd(MenuCmdType.CMD_DINER_COUNT)
                }
                //打印分割线
                printBuilder.line()
                //打印单据中一整单的所有菜品
                val execParams = createExecParams().also {
                    // The whole category group becomes this receipt's dish list. An empty
                    // dishListByClass prints no receipts.
                    it.dishList = value
                }
                //打印表格，包含菜品，数量，单价，金额
                cmdBuilder.execCmd(MenuCmdType.CMD_TABLE_SEPARATE, execParams)
                //打印整单备注
                cmdBuilder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)
                //打印分割线
                printBuilder.line()
                //打印合计
                if (getMenuType() === MenuType.ZZ) {

                    // The total is summed over this category group only.
                    cmdBuilder.execCmd(
                        MenuCmdType.CMD_DISH_TOTAL_AMOUNT, execParams
                    )
                }
                //打印撤单原因
                if (getMenuType() === MenuType.TC) {
                    cmdBuilder.execCmd(MenuCmdType.CMD_TC_REASON)
                }
                //打印单号
                cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_NO)
                //打印开单时间
                cmdBuilder.execCmd(MenuCmdType.CMD_TIME)
                //打印开单人
                if (getMenuType() === MenuType.ZZ) {
                    cmdBuilder.execCmd(MenuCmdType.CMD_ORDER_USER)
                }
                //打印空行
                printBuilder.emptyLine()
                //打印空行
                printBuilder.emptyLine()
                // Ends this category's receipt, giving one receipt per group.
                printBuilder.end()
            }
        }

        // Logged in every case, including when no mode matched and nothing was printed.
        fsLogger.debug("打印执行完毕")
        // The caller receives the builder holding zero or more receipts, each closed by end().
        return printBuilder
    }
}
