/*
 * Lays out kitchen tickets for Eleme takeaway orders on one PrintBuilder and picks the layout from
 * flags on the order's receipt. Entire print puts every dish on a single ticket. Classify print
 * groups dishes by groupName and draws each group inline. Separate-by-dish gives each dish its own
 * ticket, and the default groups dishes by elemeDishCategoryName. Every ticket closes with
 * printer.end(), so the returned builder holds the tickets in the order they were drawn. Each
 * section is skipped when its waimai kitchen setting is null or its isPrint is false.
 */
package com.talvilia.business.base.print.template.menu.impl.waimaichef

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
 * 后厨--外卖--饿了么
 */
class KitchenElemeWaimaiEleme : IPrintMenu {

    /**
     * Together with getMenuType, this tags the template as the chef-side Eleme takeaway menu.
     */
    override fun getMenuCategory(): MenuCategory {
        return MenuCategory.CHEF
    }

    override fun getMenuType(): MenuType {
        return MenuType.ELEME_WM
    }

    /**
     * Requires printData.elemeReceipt to be non-null; the `!!` below throws NullPointerException
     * otherwise.
     */
    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        val printer = PrintBuilder.newInstance(printerTaskId, printData.redo)
        val data = printData.elemeReceipt
        val redo = printData.redo

        fsLogger.debug("开始打印饿了么外卖后厨单")

        // The flags are tested in order, so isEntirePrint wins over isClassifyPrint, which wins
        // over isKitchenSeparateByDish; when none is set, category grouping runs.
        if (data!!.isEntirePrint) {//整合到一起打印
            printDishList(printer, data, redo, data.dishPrintList)
        } else if (data.isClassifyPrint) {//为每个分类打一张单据
            val dishPrintList = data.dishPrintList
            // Dishes keep list order within a group, but the HashMap does not keep group order.
            // Example: A(g1), B(g2), C(g1) gives g1=[A, C] and g2=[B]. A null dish list leaves the
            // map empty, so no ticket is printed.
            val map = HashMap<String, ArrayList<ElemeDishDTO>>()
            dishPrintList?.forEach {
                if (map.containsKey(it.groupName)) {
                    map[it.groupName]?.add(it)
                } else {
                    val arrayList = ArrayList<ElemeDishDTO>()
                    arrayList.add(it)
                    map[it.groupName] = arrayList
                }
            }
            val values = map.values
            //后厨模版-----------------------------------------------
            val customerSetting = BillSettingUtil.getWaimaiKitchenSetting()

            val baseSetting = customerSetting.templateSetting?.baseSetting
            val dishSetting = customerSetting.templateSetting?.dishSetting

            for (currentDishList in values) {
                //1 单据类型
                baseSetting?.ticketTo?.let {
                    if (it.isPrint) {
                        val strings = arrayListOf(
                            arrayOf("给后厨", if (data.appointment) "(预)" else ""),
                        )
                        // Two-column row: the first column is the kitchen label, and the second
                        // holds the "(预)" marker only for appointment orders.
                        printer.table(strings, Fontsize.large)
                    }
                }

                // This separator is printed whatever the settings are.
                printer.line()

                //2 单据名称
                baseSetting?.ticketName?.let {
                    if (it.isPrint) {
                        printer.text(
                            if (redo) "【补】后厨联" else "后厨联", Align.center, it.fontSize, Bold.normal,
                        )
                    }
                }

                //3 流水号:
                baseSetting?.flowNo?.let {
                    if (it.isPrint) {
                        printer.text("饿了么 #${data.daySn}", Align.center, it.fontSize, Bold.normal)
                    } else {
                        // When flowNo is present but switched off, the platform name is still
                        // printed in large font; when flowNo is null, nothing is printed.
                        printer.text("饿了么", Align.center, Fontsize.large, Bold.normal)
                    }
                }

                //4 就餐方式 or 取餐时间
                baseSetting?.deliveryTime?.let {
                    if (it.isPrint) {
                        printer.text(
                            if (data.appointment) "饿了么外卖 ${data.deliveryTimeStr}" else "立即送达",
                            Align.center,
                            it.fontSize,
                            Bold.bold,
                        )
                    }
                }

                //5 菜品信息
                dishSetting?.dishInfo?.let { dishInfoSetting ->

                    if (dishInfoSetting.isPrint) {

                        printer.emptyLine()

                        // This local `data` shadows the receipt only inside this block; the remark
                        // section below reads the receipt again. The column header row appears
                        // only in the classify layout.
                        var data = arrayListOf(arrayOf("菜品", "数量"))
                        printer.table(data, dishInfoSetting.fontSize)

                        // Each group list is created with one dish, so index 0 exists. The heading
                        // shows that first dish's category name.
                        printer.text("---${currentDishList[0].elemeDishCategoryName}---",
                            Align.center,
                            Fontsize.normal,
                            Bold.normal)

                        data = arrayListOf()
                        currentDishList.forEach {

                            // A non-empty spec is appended to the product name, e.g. "Noodles"
                            // with spec "Large" becomes "Noodles(Large)" next to its quantity.
                            val specStr = if (it.specs.isNullOrEmpty()) "" else "(${it.specs})"
                            val appendPropertyStr = if (it.appendProperty.isNullOrBlank()) "" else "(${it.appendProperty})"
                            // 副品
                            val sideDishString = StringBuffer()
                            // Each side dish is written as "namexquantity" followed by a space,
                            // e.g. "Eggx2 ".
                            it.sideList?.forEach { elemeDishSide ->
                                sideDishString.append("${elemeDishSide.name}x${elemeDishSide.quantity} ")
                            }

                            data.add(arrayOf("${it.productName}$specStr", it.quantity.toString()))
                            // The extra row appears only when there are attributes or side dishes,
                            // with an empty quantity column, e.g. "(Spicy) Eggx1 ".
                            if (appendPropertyStr.isNotBlank() || sideDishString.toString().isNotBlank()) {
                                data.add(arrayOf("$appendPropertyStr $sideDishString", ""))
                            }

                            // 打印子品信息
                            dishSetting.subDishSetting?.let { subDishSetting->

                                if( subDishSetting.isPrint ){

                                    // foodGroup is a list of lists. Here `it` is the dish from the
                                    // outer loop, and each sub-item becomes a "-name" row with its
                                    // own quantity.
                                    it.foodGroup?.forEach {
                                        it.forEach {

                                            data.add(arrayOf("-${it.name}", it.quantity.toString()))
                                            val specStr = if (it.handledSpecs.length > 0) "(${it.handledSpecs})" else ""
                                            val appendPropertyStr = if (it.handledAttrs.isNotBlank()) "(${it.handledAttrs})" else ""
                                            // The spec/attribute row for a sub-item is added only
                                            // when at least one of the two is non-blank.
                                            if (appendPropertyStr.isNotBlank() || specStr.isNotBlank()) {
                                                data.add(arrayOf(" $specStr $appendPropertyStr", ""))
                                            }
                                        }
                                    }

                                }

                            }

                        }
                        // All rows of the group go out in one table with the dishInfo font size.
                        printer.table(data, dishInfoSetting.fontSize)
                    }

                }
                printer.emptyLine()

                //6 备注
                dishSetting?.remark?.let {
                    if (it.isPrint) {
                        // The classify branch is reached only when isEntirePrint is false, so the
                        // key here is always "备注".
                        val keyStr = if (data.isEntirePrint) "整单备注" else "备注"
                        printer.keyValue(keyStr, data.buyerRemark, Align.center, it.fontSize)
                    }
                }

                //7 流水号
                printer.text("----饿了么 #${data.daySn}----", Align.center, Fontsize.normal, Bold.normal)

                //7 时间
                printer.keyValue("下单时间", data.operateTime, Align.center, Fontsize.normal)

                printer.emptyLine()

                // Closes this group's ticket; the next group starts a new ticket in the same
                // builder.
                printer.end()
            }

        } else if (data.isKitchenSeparateByDish) {//每个菜品打一张小票
            val dishPrintList = data.dishPrintList
            dishPrintList?.forEach {
                // Each dish is wrapped in a one-element list, so it gets a full ticket of its own.
                printDishList(printer, data, redo, arrayListOf(it))
            }
        } else {//“按菜品分类”， 即一个分类的菜品放在一起打印 默认
            val dishPrintList = data.dishPrintList

            // Default layout, grouped by elemeDishCategoryName with the same grouping rules as the
            // classify branch.
            val categoryDishMap = HashMap<String, ArrayList<ElemeDishDTO>>()
            dishPrintList?.forEach {
                if (categoryDishMap.containsKey(it.elemeDishCategoryName)) {
                    categoryDishMap[it.elemeDishCategoryName]?.add(it)
                } else {
                    val arrayList = ArrayList<ElemeDishDTO>()
                    arrayList.add(it)
                    categoryDishMap[it.elemeDishCategoryName] = arrayList
                }
            }
            val values = categoryDishMap.values
            values.forEach {
                printDishList(printer, data, redo, it)
            }

        }

        // In the grouping and per-dish modes, a null dish list leaves the builder without tickets.
        // Entire mode still prints one ticket, with no dish rows.
        return printer
    }

    /**
     * 每次需要打印的小票
     * @param printer PrintBuilder
     * @param data ElemeTicketPrint
     * @param redo Boolean
     * @param dishPrintList 本张小票的菜品
     */
    private fun printDishList(
        printer: PrintBuilder,
        data: ElemeTicketPrint,
        redo: Boolean,
        dishPrintList: List<ElemeDishDTO>?,
    ) {

        // Settings are fetched on every call, so each ticket reflects the current kitchen
        // template.
        val customerSetting = BillSettingUtil.getWaimaiKitchenSetting()
        val baseSetting = customerSetting.templateSetting?.baseSetting
        val dishSetting = customerSetting.templateSetting?.dishSetting

        //1 单据类型
        baseSetting?.ticketTo?.let {
            if (it.isPrint) {
                val strings = arrayListOf(
                    arrayOf("给后厨", if (data.appointment) "(预)" else ""),
                )
                printer.table(strings, Fontsize.large)
            }
        }

        printer.line()

        //2 单据名称
        baseSetting?.ticketName?.let {
            if (it.isPrint) {
                printer.text(if (redo) "【补】后厨联" else "后厨联",
                    Align.center,
                    it.fontSize,
                    Bold.normal)
            }
        }

        //3 流水号:
        baseSetting?.flowNo?.let {
            if (it.isPrint) {
                printer.text("饿了么 #${data.daySn}", Align.center, it.fontSize, Bold.normal)
            } else {
                printer.text("饿了么", Align.center, Fontsize.large, Bold.normal)
            }
        }

        //4 就餐方式 or 取餐时间
        baseSetting?.deliveryTime?.let {
            if (it.isPrint) {
                printer.text(
                    if (data.appointment) "饿了么外卖 ${data.deliveryTimeStr}" else "立即送达",
                    Align.center,
                    it.fontSize,
                    Bold.bold,
                )
            }
        }

        //5 菜品信息
        dishSetting?.dishInfo?.let {
            if (it.isPrint) {

                printer.emptyLine()

                // Unlike the classify layout, this draws a separator line instead of a column
                // header and category heading.
                printer.line()

                // This local `data` shadows the receipt within this block. A null or empty dish
                // list gives an empty table.
                var data = arrayListOf<Array<String>>()
                dishPrintList?.forEach {
                    val specStr = if (it.specs.isNullOrEmpty()) "" else "(${it.specs})"
                    val appendPropertyStr = if (it.appendProperty.isNullOrBlank()) "" else "(${it.appendProperty})"
                    // 副品
                    val sideDishString = StringBuffer()
                    it.sideList?.forEach {
                        sideDishString.append("${it.name}x${it.quantity} ")
                    }

                    data.add(arrayOf("${it.productName}$specStr", it.quantity.toString()))
                    if (appendPropertyStr.isNotBlank() || sideDishString.toString().isNotBlank()) {
                        data.add(arrayOf("$appendPropertyStr $sideDishString", ""))
                    }

                    // 打印子品信息
                    dishSetting.subDishSetting?.let { subDishSetting->

                        if( subDishSetting.isPrint ){

                            // Here `it` is the current dish, and its nested food groups add
                            // "-name" rows with quantities when sub-dish printing is on.
                            it.foodGroup?.forEach {
                                it.forEach {

                                    data.add(arrayOf("-${it.name}", it.quantity.toString()))
                                    val specStr = if (it.handledSpecs.length > 0) "(${it.handledSpecs})" else ""
                                    val appendPropertyStr = if (it.handledAttrs.isNotBlank()) "(${it.handledAttrs})" else ""
                                    if (appendPropertyStr.isNotBlank() || specStr.isNotBlank()) {
                                        data.add(arrayOf(" $specStr $appendPropertyStr", ""))
                                    }

                                }
                            }

                        }

                    }


                }
                // `it` here is the dishInfo setting again, since the dish loop's `it` is out of
                // scope.
                printer.table(data, it.fontSize)
            }
        }
        printer.emptyLine()

        //6 备注
        dishSetting?.remark?.let {
            if (it.isPrint) {
                // Shows "整单备注" for entire-print tickets and "备注" for every other layout.
                val keyStr = if (data.isEntirePrint) "整单备注" else "备注"
                printer.keyValue(keyStr, data.buyerRemark, Align.center, it.fontSize)
            }
        }

        //7 流水号
        printer.text("----饿了么 #${data.daySn}----", Align.center, Fontsize.normal, Bold.normal)

        //7 时间
        printer.keyValue("下单时间", data.operateTime, Align.center, Fontsize.normal)

        printer.emptyLine()

        // Ends this ticket so that a following call starts a new one on the same builder.
        printer.end()

    }

}
