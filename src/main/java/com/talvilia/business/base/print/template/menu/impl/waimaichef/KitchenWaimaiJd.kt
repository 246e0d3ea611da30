/*
 * Turns a takeaway order receipt into one or more kitchen tickets, all written into a single
 * PrintBuilder. print reads the receipt and the redo flag from PrintData and picks a layout from
 * the receipt flags: the whole order on one ticket, one ticket per category with a category
 * heading, one ticket per dish, or one ticket per category without a heading. Every layout except
 * the per-category-with-heading one hands each ticket to printJdDishList. Both paths read the
 * takeaway kitchen settings from BillSettingUtil, skip any section whose setting is null, and
 * close each ticket with printer.end(), so one builder holds the tickets in sequence.
 */
package com.talvilia.business.base.print.template.menu.impl.waimaichef

import com.talvilia.business.base.print.JdDish
import com.talvilia.business.base.print.JdReceipt
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IPrintMenu
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem
import com.google.gson.Gson

class KitchenWaimaiJd : IPrintMenu {
    /**
     * Together with getMenuCategory, this tells the print framework which receipt type and which
     * ticket category this template serves.
     */
    override fun getMenuType(): MenuType = MenuType.WM_JD
    override fun getMenuCategory(): MenuCategory = MenuCategory.CHEF
    /**
     * The builder is created with the redo flag, and that same flag later chooses the reprint
     * wording of the ticket name. The builder is returned after every ticket has been appended.
     */
    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        val printer = PrintBuilder.newInstance(printerTaskId, printData.redo)

        val order = printData.jdReceipt
        order.run {
            val redo = printData.redo
            // The flags are tested in a fixed order: isEntirePrint, then isClassifyPrint, then
            // isKitchenSeparateByDish, with category grouping as the fallback. If several flags
            // are set, the earliest one in that order decides the layout.
            fsLogger.debug("开始生成京东外卖后厨单\n${Gson().toJson(this, JdReceipt::class.java)}")
            //按照打印项的不同，分为以下情形：
            if (order!!.isEntirePrint) {
                //整单打印
                printJdDishList(printer, order, redo, order.dishPrintList)
            } else if (order.isClassifyPrint) {
                //按分类打印
                val lists = order.dishPrintList
                // HashMap does not keep insertion order. Category tickets therefore come out in
                // hash order, not in the order the categories first appear in dishPrintList.
                val menuMap = HashMap<String?, ArrayList<JdDish>>()
                lists?.forEach { dishJdBean ->
                    val category = dishJdBean.categoryName
                    // Dishes whose categoryName is null share one group under the null key, so they
                    // still get a ticket; the first dish of each category creates the list and later
                    // ones append to it.
                    if (!menuMap.containsKey(category)) {
                        menuMap[category] = arrayListOf(dishJdBean)
                    } else {
                        menuMap[category]?.add(dishJdBean)
                    }
                }
                val values = menuMap.values

                //获取打印配置
                val billSettingBean = BillSettingUtil.waimaiKitchenSetting
                // These settings are read once per print call and shared by every category ticket
                // built in the loop below.
                val baseSetting = billSettingBean.templateSetting?.baseSetting
                val dishSetting = billSettingBean.templateSetting?.dishSetting
                val bottomSetting = billSettingBean.templateSetting?.dishSetting

                // Each category group produces one complete ticket, from the header through end().
                // Three categories therefore give three tickets in the same builder.
                values.forEach { jdDishes ->
                    baseSetting?.ticketTo?.apply {
                        if (isPrint) {
                            val tableData = ArrayList<Array<String>>()
                            // The second cell marks appointment orders. Because of the comparison
                            // with true, a null appointment is treated the same as false.
                            tableData.add(arrayOf("给后厨", if (order.appointment == true) "(预)" else ""))
                            printer.table(tableData, Fontsize.large)
                        }
                    }

                    printer.line()

                    baseSetting?.ticketName?.apply {
                        if (isPrint) {
                            printer.text((if (redo) "【补】后厨联" else "后厨联"), Align.center, fontSize, Bold.normal)
                        }
                    }

                    // When the flowNo setting exists but is switched off, the title is still
                    // printed large, just without the order number. When the setting is null,
                    // neither line is printed.
                    baseSetting?.flowNo?.apply {
                        if (isPrint) {
                            printer.text("${order.title} #${order.orderNum}", Align.center, fontSize, Bold.bold)
                        } else {
                            printer.text("${order.title}", Align.center, Fontsize.large, Bold.bold)
                        }
                    }

                    baseSetting?.deliveryTime?.apply {
                        if (isPrint) {
                            // Self-pickup takes priority over immediate delivery, and immediate
                            // delivery over the estimated time. An order with both flags set
                            // therefore prints only the self-pickup line.
                            if (order.selfTakeFlag == true) {
                                printer.text("到店自提", Align.center, fontSize, Bold.bold)
                            } else if (order.immediateFlag == true) {
                                printer.text("立即送达", Align.center, fontSize, Bold.bold)
                            } else {
                                printer.text(
                                    "预计【${order.orderPreStartDeliveryTime}】送达", Align.center, fontSize, Bold.bold
                                )
                            }

                        }
                    }


                    printer.line().emptyLine()
                    dishSetting?.dishInfo?.apply {
                        if (isPrint) {
                            printer.emptyLine()
                            val tableData = ArrayList<Array<String>>()
                            tableData.add(arrayOf("菜品", "数量"))
                            printer.table(tableData, fontSize)

                            // The heading takes the first dish's category name. A null category
                            // goes through Kotlin string interpolation and prints as the text
                            // null.
                            printer.text("---${jdDishes[0].categoryName}---", Align.center, Fontsize.normal, Bold.normal)

                            val tableData2 = ArrayList<Array<String>>()
                            jdDishes.forEach {
                                if (isPrint) {

                                    // Each dish goes into its own block together with its side and
                                    // flavor rows. printJdDishList, by contrast, puts all dishes
                                    // into one block.
                                    printer.block {
                                        val tableData = ArrayList<Array<String>>()

                                        // Wrapping the single dish in a list lets the same
                                        // row-building steps as printJdDishList apply to one dish.
                                        listOf(it).forEach {
                                            tableData.add(
                                                arrayOf(
                                                    it.skuName.toString(), "x${it.skuCount}"
                                                )
                                            )
                                            //加料
                                            if (!it.sideList.isNullOrEmpty()) {
                                                // Each side adds its own row under the dish, with an
                                                // empty quantity cell. For example, a dish with two
                                                // sides prints three rows.
                                                it.sideList?.forEach { side ->
                                                    tableData.add(arrayOf("-加料：$side", ""))
                                                }
                                            }
                                            //做法
                                            if (!it.flavorList.isNullOrEmpty()) {
                                                it.flavorList?.forEach { flavor ->
                                                    tableData.add(arrayOf("-做法：$flavor", ""))
                                                }
                                            }
                                        }

                                        PrintItem.table(tableData, fontSize)
                                    }
                                }
                            }
                            printer.table(tableData2, fontSize)
                        }
                    }
                    printer.emptyLine()
                        .line()

                    dishSetting?.remark?.apply {
                        if (isPrint) {
                            // This branch is only reached when isEntirePrint is false, so here the
                            // remark always gets the plain label.
                            printer.keyValue(if (order.isEntirePrint) "整单备注" else "备注", order.orderBuyerRemark, Align.center, fontSize)
                        }
                    }

                    // The footer repeats the title and order number between dashes. It is printed
                    // whatever the settings say.
                    printer.text("${"---${order.title} #${order.orderNum}"}---", Align.center, Fontsize.normal)
                        .emptyLine()

                    dishSetting?.orderTime?.apply {
                        if (isPrint) {
                            // The order time line is left out when orderStartTime is null, even if
                            // the setting is on.
                            order.orderStartTime?.let {
                                printer.text("下单时间：$it", Align.left, fontSize, Bold.normal)
                            }
                        }
                    }
                    printer.emptyLine()
                    // end() closes this category's ticket before the next group starts a new one.
                    printer.end()
                }

            } else if (order.isKitchenSeparateByDish) {
                // Every dish is wrapped in a one-element list and printed as its own full ticket.
                // A null or empty dishPrintList produces no ticket.
                order.dishPrintList?.forEach {
                    printJdDishList(printer, order, redo, arrayListOf(it))
                }
            } else {
                //按菜品分类分组打印
                val lists = order.dishPrintList
                // The grouping here matches the classify branch, but each group goes through
                // printJdDishList, so these tickets carry no category heading.
                val menuMap = HashMap<String?, ArrayList<JdDish>>()
                lists?.forEach { dishJdBean ->
                    val category = dishJdBean.categoryName
                    if (!menuMap.containsKey(category)) {
                        menuMap[category] = arrayListOf(dishJdBean)
                    } else {
                        menuMap[category]?.add(dishJdBean)
                    }
                }
                val values = menuMap.values
                values.forEach { categoryList ->
                    printJdDishList(printer, order, redo, categoryList)
                }

            }
        }

        return printer
    }

    /**生成并打印外卖后厨单
     */
    private fun printJdDishList(
        printer: PrintBuilder, jdReceipt: JdReceipt, redo: Boolean, dishList: List<JdDish>?
    ) {
        //获取打印配置
        val billSettingBean = BillSettingUtil.waimaiKitchenSetting
        // The settings are read again on every call. Each ticket printed through this method
        // therefore uses whatever BillSettingUtil returns at that moment.
        val baseSetting = billSettingBean.templateSetting?.baseSetting
        val dishSetting = billSettingBean.templateSetting?.dishSetting
        val bottomSetting = billSettingBean.templateSetting?.bottomSetting

        baseSetting?.ticketTo?.apply {
            if (isPrint) {
                val tableData = ArrayList<Array<String>>()
                // As in print, a null appointment is treated as not being an appointment, and the
                // second cell stays empty.
                tableData.add(arrayOf("给后厨", if (jdReceipt.appointment == true) "(预)" else ""))
                printer.table(tableData, Fontsize.large)
            }
        }

        printer.line()

        baseSetting?.ticketName?.apply {
            if (isPrint) {
                printer.text((if (redo) "【补】后厨联" else "后厨联"), Align.center, fontSize, Bold.normal)
            }
        }

        // When flowNo is present but switched off, only the title is printed, in large font. The
        // order number is left out.
        baseSetting?.flowNo?.apply {
            if (isPrint) {
                printer.text("${jdReceipt.title} #${jdReceipt.orderNum}", Align.center, fontSize, Bold.bold)
            } else {
                printer.text("${jdReceipt.title}", Align.center, Fontsize.large, Bold.bold)
            }
        }

        baseSetting?.deliveryTime?.apply {
            if (isPrint) {
                // The same priority as in print applies: self-pickup first, then immediate
                // delivery, then the estimated delivery time.
                if (jdReceipt.selfTakeFlag == true) {
                    printer.text("到店自提", Align.center, fontSize, Bold.bold)
                } else if (jdReceipt.immediateFlag == true) {
                    printer.text("立即送达", Align.center, fontSize, Bold.bold)
                } else {
                    printer.text("预计【${jdReceipt.orderPreStartDeliveryTime}】送达", Align.center, fontSize, Bold.bold)
                }

            }
        }

        printer.line().emptyLine()

        dishSetting?.dishInfo?.apply {
            if (isPrint) {
                //菜名,数量
                printer.block {
                    val tableData = ArrayList<Array<String>>()
                    dishList?.forEach {
                        tableData.add(
                            arrayOf(
                                it.skuName.toString(),
                                "x${it.skuCount}"
                            )
                        )
                        //加料
                        if (!it.sideList.isNullOrEmpty()) {
                            it.sideList?.forEach { side ->
                                tableData.add(arrayOf("-加料：$side", ""))
                            }
                        }
                        //做法
                        if (!it.flavorList.isNullOrEmpty()) {
                            it.flavorList?.forEach { flavor ->
                                tableData.add(arrayOf("-做法：$flavor", ""))
                            }
                        }
                    }
                    PrintItem.table(tableData, fontSize)
                }
            }
        }
        printer.emptyLine()
            .line()

        dishSetting?.remark?.apply {
            if (isPrint) {
                // Whole-order tickets label the buyer remark as the whole-order remark. Per-dish
                // and grouped tickets use the plain label.
                printer.keyValue(if (jdReceipt.isEntirePrint) "整单备注" else "备注",
                    jdReceipt.orderBuyerRemark, Align.center, fontSize)
            }
        }

        // The closing marker is printed unconditionally, so every ticket ends with the title and
        // order number.
        printer.text("${"---${jdReceipt.title} #${jdReceipt.orderNum}"}---", Align.center, Fontsize.normal)
            .emptyLine()

        dishSetting?.orderTime?.apply {
            if (isPrint) {
                jdReceipt.orderStartTime?.let {
                    // The order time is printed left-aligned, and only when both the setting and
                    // orderStartTime allow it.
                    printer.text("下单时间：$it", Align.left, fontSize, Bold.normal)
                }
            }
        }
        printer.emptyLine()
        // end() closes this ticket, so several calls in a row append separate tickets to the same
        // builder.
        printer.end()
        // This log line is written once for each ticket generated, not once for each order.
        fsLogger.debug("京东外卖后厨单生成成功")
    }
}
