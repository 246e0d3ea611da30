/*
 * Builds the kitchen (chef) ticket for Eleme takeaway orders by appending commands to one
 * PrintBuilder. print picks a layout from flags on printData.elemeReceipt. Entire print sends the
 * whole dish list to printDishList once. Classify print groups dishes by groupName and lays out
 * one ticket per group inline. Otherwise it prints one ticket per dish when separating by dish, or
 * one ticket per elemeDishCategoryName group, each through printDishList. Layout switches and font
 * sizes come from BillSettingUtil.getWaimaiKitchenSetting(), and every ticket laid out here closes
 * with end() on the shared builder.
 */
package com.talvilia.business.base.print.template.menu.impl.waimaichef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintBaseSetting
import com.talvilia.business.base.data.model.bean.print.PrintDishSetting
import com.talvilia.business.base.print.ElemeDishDTO
import com.talvilia.business.base.print.ElemeTicketPrint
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

/**
 * 外卖菜单
 */
class KitchenElemeWaimaiEleme : IPrintMenu {
    /**
     * Paired with getMenuType, this marks the template as the chef (kitchen) menu for Eleme
     * takeaway.
     */
    override fun getMenuCategory(): MenuCategory {
        return MenuCategory.CHEF
    }

    override fun getMenuType(): MenuType {
        return MenuType.ELEME_WM
    }

    /**
     * Returns a single builder that may hold several tickets one after another, depending on which
     * split mode the receipt requests.
     */
    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        // The redo flag is passed to the builder and is also reused below for the "【补】" reprint
        // title.
        val printBuilder = PrintBuilder.newInstance(printerTaskId, printData.redo)
        val eleme: ElemeTicketPrint? = printData.elemeReceipt
        val redo = printData.redo
        fsLogger.debug("开始打印饿了么外卖后厨单")
        // elemeReceipt is force-unwrapped, so a null receipt throws here. isEntirePrint is checked
        // before isClassifyPrint, so it wins when both are set.
        if (eleme!!.isEntirePrint) {
            printDishList(printBuilder, eleme, redo, eleme.dishPrintList)
        } else if (eleme.isClassifyPrint) {
            val allDishList = eleme.dishPrintList
            // Groups dishes by groupName; a null groupName is a valid key, so ungrouped dishes
            // share one ticket. For example, A(g1), B(g2), C(g1) give [A, C] and [B]. HashMap does
            // not keep insertion order, so ticket order may differ from dish order.
            val dishList = HashMap<String?, ArrayList<ElemeDishDTO>>()
            if (allDishList != null) {
                for (dish in allDishList) {
                    if (dishList.containsKey(dish.groupName)) {
                        dishList[dish.groupName]?.add(dish)
                    } else {
                        val disList = ArrayList<ElemeDishDTO>()
                        disList.add(dish)
                        dishList[dish.groupName] = disList
                    }
                }
            }
            val dishPrintList: MutableCollection<ArrayList<ElemeDishDTO>> = dishList.values
            // Settings are read once and reused for every group ticket in the loop below.
            val kitchenSetting: BillStyleSetting = BillSettingUtil.getWaimaiKitchenSetting()
            val baseSetting: PrintBaseSetting? = kitchenSetting.templateSetting?.baseSetting
            val dishSetting: PrintDishSetting? = kitchenSetting.templateSetting?.dishSetting
            for (dishes in dishPrintList) {
                // The "给后厨" title is a two-cell large-font row; the second cell is "(预)" for
                // appointment orders and empty otherwise.
                if (baseSetting?.ticketTo?.isPrint == true) {
                    val titleList = ArrayList<Array<String>>()
                    val title: Array<String> =
                        Array<String>(2) { i -> if (i == 0) "给后厨" else (if (eleme.appointment) "(预)" else "") }
                    titleList.add(title)
                    printBuilder.table(titleList, Fontsize.large)
                }
                printBuilder.line()
                // A reprint (redo) shows "【补】后厨联" instead of "后厨联".
                val ticketName = baseSetting?.ticketName
                if (ticketName?.isPrint == true) {
                    printBuilder.text(
                        if (redo) "【补】后厨联" else "后厨联",
                        Align.center,
                        ticketName.fontSize,
                        Bold.normal
                    )
                }
                // When the flowNo setting exists but is switched off, the title still prints in
                // large font without the day serial; when the setting is absent, nothing prints.
                val flowNoSetting = baseSetting?.flowNo
                if (flowNoSetting != null) {
                    if (flowNoSetting.isPrint) {
                        printBuilder.text(
                            eleme.title + " #" + eleme.daySn,
                            Align.center, flowNoSetting.fontSize, Bold.normal
                        )
                    } else {
                        printBuilder.text(eleme.title.toString(), Align.center, Fontsize.large, Bold.normal)
                    }
                }
                // Appointment orders show title + "外卖 " + deliveryTimeStr; all others show "立即送达".
                val deliveryTime = baseSetting?.deliveryTime
                if (deliveryTime?.isPrint == true) {
                    printBuilder.text(
                        if (eleme.appointment) (eleme.title + "外卖 " + eleme.deliveryTimeStr) else "立即送达",
                        Align.center,
                        deliveryTime.fontSize,
                        Bold.bold
                    )
                }
                val dishInfo = dishSetting?.dishInfo
                if (dishInfo?.isPrint == true) {
                    printBuilder.line()
                    val dishList1 = ArrayList<Array<String>>()
                    val headerRow: Array<String> = arrayOf("菜品", "数量")
                    dishList1.add(headerRow)
                    printBuilder.table(dishList1, dishInfo.fontSize)
                    // dishes is never empty, because each group list is created with its first
                    // dish. The separator shows that dish's elemeDishCategoryName, even though
                    // grouping was by groupName.
                    printBuilder.lineWithInsertText(dishes[0].elemeDishCategoryName)
                    val bodyRows = ArrayList<Array<String>>()
                    for (dish in dishes) {
                        // Specs go in parentheses after the name, so "Noodles" with specs "Large"
                        // becomes "Noodles(Large)". The quantity becomes the second column as
                        // text.
                        val productSpecs = if (dish.specs.isNullOrEmpty()) "" else ("(" + dish.specs + ")")
                        val productAttr =
                            if (dish.appendProperty.isNullOrBlank()) "" else ("(" + dish.appendProperty + ")")
                        // Side items are joined as name + "x" + quantity + space. For example, Egg
                        // 1 and Rice 2 give "Eggx1 Ricex2 ".
                        val handledSide = StringBuffer()
                        dish.sideList?.forEach { side->
                            handledSide.append(side.name + "x" + side.quantity + " ")
                        }
                        val dishRow: Array<String> = arrayOf(dish.productName + productSpecs, "" + dish.quantity)
                        bodyRows.add(dishRow)
                        // The extra row (attribute plus sides, empty quantity cell) is added only
                        // when at least one of the two has text.
                        if (!productAttr.isBlank() || !handledSide.toString().isBlank()) {
                            val dishRation: Array<String> =
                                arrayOf(productAttr + " " + handledSide, "")
                            bodyRows.add(dishRation)
                        }
                        // Sub-dishes print only when subDishSetting is enabled. Each item gets a
                        // "-"-prefixed row, then an optional specs/attrs row.
                        if (dishSetting?.subDishSetting?.isPrint == true) {
                            dish.foodGroup?.forEach { foodGroupItems->
                                for (foodItem in foodGroupItems) {
                                    val foodItemRow: Array<String> =
                                        arrayOf("-" + foodItem.name, foodItem.quantity.toString())
                                    bodyRows.add(foodItemRow)
                                    val handledSpecs = if (foodItem.handledSpecs.length > 0) "(" + foodItem.handledSpecs + ")" else ""
                                    val handleAttr =
                                        if (foodItem.handledAttrs.isNotBlank()) "(" + foodItem.handledAttrs + ")" else ""
                                    // continue skips only the extra specs/attrs row for this item;
                                    // its main row was already added.
                                    if (handleAttr.isBlank() && handledSpecs.isBlank()) continue
                                    val foodItemRation: Array<String> =
                                        arrayOf(" " + handledSpecs + " " + handleAttr, "")
                                    bodyRows.add(foodItemRation)
                                }
                            }
                        }
                    }
                    // All rows for the group go into one table at the dishInfo font size.
                    printBuilder.table(bodyRows, dishInfo.fontSize)
                }
                printBuilder.emptyLine()
                val remark = dishSetting?.remark
                // This branch runs only when isEntirePrint is false, so the label here is always
                // "备注".
                if (remark?.isPrint == true) {
                    printBuilder.keyValue(
                        if (eleme.isEntirePrint) "整单备注" else "备注",
                        eleme.buyerRemark, Align.left, remark.fontSize
                    )
                }
                printBuilder.emptyLine()
                // The footer repeats title and day serial, then order time. end() closes this
                // group's ticket before the next group starts.
                printBuilder.lineWithInsertText(eleme.title + " #" + eleme.daySn)
                printBuilder.keyValue(
                    "下单时间",
                    eleme.operateTime, Align.center, Fontsize.normal
                )
                printBuilder.emptyLine().emptyLine()
                printBuilder.end()
            }
        } else {
            // Each dish is wrapped in a one-element list, so every dish gets its own complete
            // ticket.
            if (eleme.isKitchenSeparateByDish) {
                val allDishList = eleme.dishPrintList
                if (allDishList != null) {
                    for (dish in allDishList) {
                        val dishes = ArrayList<ElemeDishDTO>()
                        dishes.add(dish)
                        printDishList(printBuilder, eleme, redo, dishes)
                    }
                }
            } else {
                val allDishList = eleme.dishPrintList
                // Same grouping as the classify path, but keyed by elemeDishCategoryName, with a
                // null key allowed. Each category then gets one ticket via printDishList.
                val menus = HashMap<String?, ArrayList<ElemeDishDTO>>()
                if (allDishList != null) {
                    for (dish in allDishList) {
                        if (menus.containsKey(dish.elemeDishCategoryName)) {
                            menus[dish.elemeDishCategoryName]?.add(dish)
                        } else {
                            val menu = ArrayList<ElemeDishDTO>()
                            menu.add(dish)
                            menus[dish.elemeDishCategoryName] = menu
                        }
                    }
                }
                val values: MutableCollection<ArrayList<ElemeDishDTO>> = menus.values
                for (dishList in values) {
                    printDishList(printBuilder, eleme, redo, dishList)
                }
            }
        }
        return printBuilder
    }

    /**
     * Lays out one complete ticket for dishList, or delegates to printElemePtOrder when ptFlag is
     * set, in which case dishList is not used. Settings are re-read on every call.
     */
    private fun printDishList(
        printBuilder: PrintBuilder,
        eleme: ElemeTicketPrint,
        redo: Boolean,
        dishList: List<ElemeDishDTO>?
    ) {
        // Comparing with true treats a null ptFlag as false.
        if (eleme.ptFlag == true) {
            printElemePtOrder(printBuilder, eleme, redo)
        } else {
            val kitchenSetting: BillStyleSetting = BillSettingUtil.getWaimaiKitchenSetting()
            val printSetting: PrintBaseSetting? = kitchenSetting.templateSetting?.baseSetting

            //打印给后厨
            if (printSetting?.ticketTo?.isPrint == true) {
                val lineList = ArrayList<Array<String>>()
                val title: Array<String> =
                    Array<String>(2) { i -> if (i == 0) "给后厨" else (if (eleme.appointment) "(预)" else "") }
                lineList.add(title)
                printBuilder.table(lineList, Fontsize.large)
            }
            printBuilder.line()
            //壹联标题
            val ticketName = printSetting?.ticketName
            if (ticketName?.isPrint == true) {
                printBuilder.text(
                    if (redo) "【补】后厨联" else "后厨联",
                    Align.center, ticketName.fontSize, Bold.normal
                )
            }
            //流水号
            val flowNoSetting = printSetting?.flowNo
            if (flowNoSetting != null) {
                // A null title falls back to "饿了么", both with and without the day serial.
                val flowNo: String = eleme.title?:"饿了么"
                if (flowNoSetting.isPrint) {
                    printBuilder.text(
                        flowNo + " #" + eleme.daySn,
                        Align.center, flowNoSetting.fontSize, Bold.normal
                    )
                } else {
                    printBuilder.text(flowNo, Align.center, Fontsize.large, Bold.normal)
                }
            }
            // 时间
            val deliveryTime = printSetting?.deliveryTime
            if (deliveryTime?.isPrint == true) {
                printBuilder.text(
                    if (eleme.appointment) (eleme.title + "外卖 " + eleme.deliveryTimeStr) else "立即送达",
                    Align.center, deliveryTime.fontSize, Bold.bold
                )
            }
            val dishSetting: PrintDishSetting? = kitchenSetting.templateSetting?.dishSetting

            // 菜品
            val dishInfo = dishSetting?.dishInfo
            // Unlike the classify path, no "菜品/数量" header or category separator is printed. A null
            // dishList yields an empty table.
            if (dishInfo?.isPrint == true) {
                printBuilder.line()
                val dishListArray = ArrayList<Array<String>>()
                if (dishList != null) {
                    for (dish in dishList) {
                        val productSpecs = if (dish.specs.isNullOrEmpty()) "" else ("(" + dish.specs + ")")
                        val productAttr = if (dish.appendProperty.isNullOrBlank()) "" else ("(" + dish.appendProperty + ")")
                        val handledSide = StringBuffer()
                        dish.sideList?.forEach { side->
                            handledSide.append(side.name + "x" + side.quantity + " ")
                        }
                        val dishRow: Array<String> = arrayOf(dish.productName + productSpecs, "" + dish.quantity)
                        dishListArray.add(dishRow)
                        // This is the same test as in the classify path, written in negated-and
                        // form: an extra row appears when the attribute or the sides have text.
                        if (!(productAttr.isBlank() && handledSide.toString().isBlank())) {
                            val dishRation: Array<String> = arrayOf(productAttr + " " + handledSide, "")
                            dishListArray.add(dishRation)
                        }
                        // Missing dish or sub-dish settings default to not printing sub-dishes.
                        val bSub: Boolean = dishSetting?.subDishSetting?.isPrint ?: false
                        if (bSub) {
                            dish.foodGroup?.forEach { foodGroupItems->
                                foodGroupItems.forEach { foodItem->
                                    val foodItemRow: Array<String> = arrayOf("-" + foodItem.name, "" + foodItem.quantity)
                                    dishListArray.add(foodItemRow)
                                    val handledSpecs = if (foodItem.handledSpecs.length > 0) "(" + foodItem.handledSpecs + ")" else ""
                                    val handleAttr = if (foodItem.handledAttrs.isNotBlank()) "(" + foodItem.handledAttrs + ")" else ""
                                    if (!(handleAttr.isBlank() && handledSpecs.isBlank())) {
                                        val foodItemRation: Array<String> = arrayOf(" " + handledSpecs + " " + handleAttr, "")
                                        dishListArray.add(foodItemRation)
                                    }
                                }
                            }
                        }
                    }
                }
                printBuilder.table(dishListArray, dishInfo.fontSize)
            }
            //备注
            printBuilder.emptyLine()
            val remark = dishSetting?.remark
            if (remark?.isPrint == true) {
                // The label is "整单备注" when called for an entire-order print, and "备注" for per-dish
                // or per-category calls.
                printBuilder.keyValue(
                    if (eleme.isEntirePrint) "整单备注" else "备注",
                    eleme.buyerRemark, Align.left, remark.fontSize
                )
            }
            printBuilder.emptyLine()
            printBuilder.lineWithInsertText(eleme.title + " #" + eleme.daySn)
            printBuilder.keyValue("下单时间", eleme.operateTime, Align.center, Fontsize.normal)
            printBuilder.emptyLine().emptyLine()
            // end() closes this ticket, so in the per-dish and per-category modes each call yields
            // a separate ticket on the same builder.
            printBuilder.end()
        }
    }
}
