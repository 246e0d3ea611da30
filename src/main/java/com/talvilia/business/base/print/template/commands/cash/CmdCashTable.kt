/*
 * Prints the dish table of a cash-style receipt onto a PrintBuilder. write reads the column
 * switches in config's dish settings and builds the header columns. It stops early when dish info
 * printing is switched off; otherwise it prints the header row. Dishes then go to dishListForEach,
 * either as one flat list or as category groups, each group under its own heading. dishListForEach
 * turns each dish into a main row plus optional detail rows, fills every row by matching the
 * shared header labels, and prints one table per dish.
 */
package com.talvilia.business.base.print.template.commands.cash

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.CashReceipt
import com.talvilia.business.base.print.DishData
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IMenuPrintCommand
import com.talvilia.business.base.print.types.strGift
import com.talvilia.business.base.print.types.strPackage
import com.talvilia.business.base.print.types.strRefund
import com.talvilia.business.base.print.types.strWait
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

/**
 * Has no fields, so every value lives inside a single write call and one instance can be reused
 * across receipts.
 */
class CmdCashTable : IMenuPrintCommand {

    /**
     * menuType selects refund labelling (TK) and the refunded-dish skip rule (JZ, YJ, GK). params,
     * when present, can supply the dish list in place of the cash receipt's list.
     */
    override fun write(
        menuCategory: MenuCategory, menuType: MenuType, printer: PrintBuilder,
        printData: PrintData, config: BillStyleSetting, params: MenuExecParams?
    ) {
        // A non-null dish list in params wins over the cash receipt's list. The category branch
        // below ignores both and regroups the cash receipt's dishes instead.
        val dishList = params?.dishList ?: printData.cashReceipt?.dishList
        // On a TK receipt every dish name gets the strRefund prefix in dishListForEach, in
        // addition to any per-dish refund flag.
        val isRefund = menuType == MenuType.TK
        val settingDishInfo = config.templateSetting?.dishSetting?.dishInfo
        val settingDishAttribute = config.templateSetting?.dishSetting?.dishDetail
        val unitPrice = config.templateSetting?.dishSetting?.unitPrice
        val count = config.templateSetting?.dishSetting?.count
        val subtotal = config.templateSetting?.dishSetting?.subtotal
        val coupon = config.templateSetting?.dishSetting?.coupon
        val dishUnit = config.templateSetting?.dishSetting?.dishUnit
        val refundDishInfo = config.templateSetting?.dishSetting?.refundDishInfo
        val discount = config.templateSetting?.dishSetting?.dishDiscount

        // The product column is always present and always first, and the row builders rely on that
        // by writing their label into index 0. The other columns follow in a fixed order. For
        // example, with only unit price and subtotal switched on, the header becomes [商品, 单价, 小计].
        val tableTitleView: ArrayList<String> = arrayListOf()
        tableTitleView.add("商品")

        if (unitPrice?.isPrint == true) {
            tableTitleView.add("单价")
        }
        if (count?.isPrint == true) {
            tableTitleView.add("数量")
        }
        if (subtotal?.isPrint == true) {
            tableTitleView.add("小计")
        }

        if (coupon?.isPrint == true) {
            tableTitleView.add("优惠价")
        }

        // The placeholder strings "0", "10", "20"… never reach the printer, because the loop below
        // overwrites every slot. tableTitle has exactly the size of tableTitleView.
        val tableTitle = Array(tableTitleView.size) { (it * 10).toString() }

        var index = 0
        tableTitleView.forEach {
            tableTitle[index] = it
            index++
        }

        // Only an explicit false stops printing here; a missing dishInfo setting still prints the
        // table. The return also comes before anything is written, so no header appears on its
        // own.
        if (settingDishInfo?.isPrint == false) {
            fsLogger.debug("不打印表格")
            return
        }

        val rootTableData = arrayListOf<Array<String>>()
        //标题
        rootTableData.add(tableTitle)
            // The header is printed as its own one-row table in normal size. Dish rows are printed
            // later in the dish-info font size, so the two can differ.
            printer.table(rootTableData, Fontsize.normal)

        // When grouping is on, the result of sortDishByCategoryName is used. Each group's heading
        // comes from the categoryName of its first dish, and each group is walked separately.
        if (printData.cashReceipt?.printByDishCategory == true) {
            val dishArrayList: List<List<DishData>>? =
                printData.cashReceipt?.sortDishByCategoryName()
            dishArrayList?.forEach {

                printer.text(
                    "(" + it[0].categoryName + ")",
                    Align.center,
                    settingDishInfo?.fontSize,
                    Bold.normal
                )

                // The same cashReceipt is passed with every group, so the reversed-receipt check
                // in the helper applies to all of them.
                dishListForEach(
                    it,
                    refundDishInfo,
                    printData,
                    menuType,
                    dishUnit,
                    isRefund,
                    tableTitleView,
                    tableTitle,
                    settingDishAttribute,
                    printer,
                    settingDishInfo,
                    discount,
                    printData.cashReceipt
                )

            }
        } else {
            // A null dishList is allowed here: the helper's forEach is null-safe, and nothing is
            // printed after the header.
            dishListForEach(
                dishList,
                refundDishInfo,
                printData,
                menuType,
                dishUnit,
                isRefund,
                tableTitleView,
                tableTitle,
                settingDishAttribute,
                printer,
                settingDishInfo,
                discount,
                printData.cashReceipt
            )
        }
    }

    /**
     * Several parameters are the one tableTitle seen in two forms. Each row array is sized from
     * tableTitleView and filled by walking tableTitle, so both must hold the same labels in the
     * same order. Every dish ends in its own printer.table call.
     */
    private fun dishListForEach(
        dishList: List<DishData>?,
        refundDishInfo: PrintItemSetting?,
        printData: PrintData,
        menuType: MenuType,
        dishUnit: PrintItemSetting?,
        isRefund: Boolean,
        tableTitleView: ArrayList<String>,
        tableTitle: Array<String>,
        settingDishAttribute: PrintItemSetting?,
        printer: PrintBuilder,
        settingDishInfo: PrintItemSetting?,
        discount: PrintItemSetting?,
        cashReceipt: CashReceipt?
    ) {
        // Set on the first dish that reaches the kitchen-heading check, so later dishes in the
        // same list do not repeat that heading.
        var categoryPrinted = false
        dishList?.forEach { dish ->
            //退菜菜品 不打印（反结账单除外）
            if (dish.exitFlag!! && refundDishInfo?.isPrint == false) {
                if (menuType == MenuType.JZ || menuType == MenuType.YJ || menuType == MenuType.GK) {
                    if (!cashReceipt!!.reversedFlag) {
                        return@forEach
                    }
                }
            }
            // Weighed dishes show weightCount and ordinary dishes show count. The unit is appended
            // only when dish units are switched on. For example, weightCount 1.5 with unitName
            // "kg" gives "1.5kg", or just "1.5" with units off.
            val count = run {
                if (dishUnit?.isPrint == true) {
                    if (dish.weighDishFlag!!) {
                        //总重量
                        "${dish.weightCount}${dish.unitName}"
                    } else {
                        //总数量
                        "${dish.count}${dish.unitStr}"
                    }
                } else {
                    if (dish.weighDishFlag!!) {
                        //总重量
                        "${dish.weightCount}"
                    } else {
                        //总数量
                        "${dish.count}"
                    }
                }
            }

            //折扣
            var dishDiscount = ""
            // The sale tag is wrapped in parentheses and placed before the name. Given dishes
            // never get it, even when they carry a tag.
            if (discount?.isPrint == true) {
                if (dish.saleTag != null && !dish.giveFlag!!) {
                    dishDiscount = "(${dish.saleTag})"
                }
            }
            //菜名前缀
            val dishLabel = StringBuilder("")
            // The prefixes are stacked in a fixed order: receipt-level refund, package, dish
            // refund, gift, wait. A refunded dish on a TK receipt therefore shows strRefund twice.
            if (isRefund) {
                dishLabel.append(strRefund)
            }

            if (dish.packFlag!!) {
                dishLabel.append(strPackage)
            }

            if (dish.exitFlag!!) {
                dishLabel.append(strRefund)
            }

            // Free-order dishes get the same gift prefix as given dishes.
            if (dish.giveFlag!! || dish.freeOrderFlag) {
                dishLabel.append(strGift)
            }
            if (dish.waitFlag) {
                dishLabel.append(strWait)
            }
            //菜名
            val dishNameStr =
                dishLabel.toString() + dish.dishName + if (dish.size.isNullOrEmpty()) "" else "(${dish.size})"
            //单价
            val singlePriceStr =
                if (dish.singlePrice == null) "" else AmountUtil.changeF2YDouble(
                    dish.singlePrice.toString()
                )
            //总价
            val dishOriginalAmountStr =
                AmountUtil.changeF2YDouble(dish.dishOriginalAmount.toString())
            //优惠后菜品总价
            val dishAmountStr = AmountUtil.changeF2YDouble(dish.dishAmount.toString())

            // This index walks the dish row's columns in step with tableTitle.
            var index = 0

            // Every label in tableTitle has a branch below, so each placeholder is overwritten.
            // The subtotal column shows the original amount and the discounted-price column shows
            // dishAmount.
            val dishTable = Array(tableTitleView.size) { (it * 10).toString() }

            tableTitle.forEach {
                when (it) {
                    "商品" -> {
                        dishTable[index] = dishDiscount + dishNameStr
                    }
                    "单价" -> {
                        dishTable[index] = singlePriceStr
                    }
                    "数量" -> {
                        dishTable[index] = count
                    }
                    "小计" -> {
                        dishTable[index] = dishOriginalAmountStr
                    }
                    "优惠价" -> {
                        dishTable[index] = dishAmountStr
                    }
                }
                index++
            }

            var tableData = arrayListOf<Array<String>>()
            //菜品
            tableData.add(dishTable)

            // Sides, flavors, box and remark rows are added only when dish detail printing is on.
            // Meal-set rows further down are added regardless of this switch.
            if (settingDishAttribute?.isPrint == true) {
                //加料
                dish.side?.forEach { side ->
                    val sideTable = Array(tableTitleView.size) { (it * 10).toString() }
                    var indexSide = 0
                    tableTitle.forEach {
                        if (indexSide == 0) {
                            sideTable[indexSide] = "-加料:${side.sideName}"
                        } else if (it == "单价") {
                            sideTable[indexSide] = if (side.sideSinglePrice == null) "" else if (side.sideSinglePrice == 0) "" else "+" + AmountUtil.changeF2YDouble(side.sideSinglePrice.toString())
                        } else if (it == "数量") {
                            sideTable[indexSide] = "${side.sideCount}"
                        } else {
                            sideTable[indexSide] = ""
                        }
                        indexSide++
                    }
                    tableData.add(sideTable)
                }

                //做法
                dish.flavorV2?.forEach { flavor ->
                    var indexFlavor = 0
                    // Flavor rows have no quantity value. Only the label and a non-zero "+" price
                    // are filled.
                    val flavorTable = Array(tableTitleView.size) { (it * 10).toString() }
                    tableTitle.forEach {
                        if (indexFlavor == 0) {
                            flavorTable[indexFlavor] = "-做法:${flavor.flavorName}"

                        } else if (it == "单价") {
                            flavorTable[indexFlavor] = if (flavor.flavorSinglePrice == null) "" else if (flavor.flavorSinglePrice == 0) "" else "+" + flavor.flavorSinglePrice?.toString()?.let { priceStr ->
                                AmountUtil.changeF2YDouble(
                                    priceStr
                                )
                            }
                        } else {
                            flavorTable[indexFlavor] = ""
                        }
                        indexFlavor++
                    }
                    tableData.add(flavorTable)
                }


                //餐盒
                if (!dish.boxName.isNullOrEmpty()) {
                    // The box row appears only when boxName is non-empty. It shows boxCount under
                    // quantity and a "+" price under unit price, blank when the price is null or
                    // zero.
                    val boxTable = Array(tableTitleView.size) { (it * 10).toString() }
                    var indexBox = 0
                    tableTitle.forEach {
                        if (indexBox == 0) {
                            boxTable[indexBox] = "-餐盒:${dish.boxName}"
                        } else if (it == "数量") {
                            boxTable[indexBox] = "${dish.boxCount}"
                        } else if (it == "单价") {
                            boxTable[indexBox] = if (dish.boxSinglePrice == null) "" else if (dish.boxSinglePrice == 0) "" else "+" + (dish.boxSinglePrice?.toString()?.let {
                                AmountUtil.changeF2YDouble(
                                    it
                                )
                            }).orEmpty()
                        } else {
                            boxTable[indexBox] = ""
                        }
                        indexBox++
                    }
                    tableData.add(boxTable)
                }

                //备注
                if (!dish.dishRemark.isNullOrEmpty()) {
                    var indexMark = 0
                    // The remark row fills only column 0. It has no leading dash, unlike the other
                    // detail rows.
                    val flavorTable = Array(tableTitleView.size) { (it * 10).toString() }
                    tableTitle.forEach {
                        if (indexMark == 0) {
                            flavorTable[indexMark] = "备注:${dish.dishRemark}"

                        } else {
                            flavorTable[indexMark] = ""
                        }
                        indexMark++
                    }
                    tableData.add(flavorTable)
                }
            }
            //套餐明细/套餐子品
            dish.mealSetDetail?.forEach { set ->
                val dishCount = run {
                    // Meal-set items show their unit only when weighed. Counted items show the
                    // bare count, whatever the dish unit switch says.
                    if (set.weighDishFlag!!) {
                        //总重量
                        "${set.weightCount}${set.unitName}"
                    } else {
                        //总数量
                        "${set.count}"
                    }
                }
                val sizeStr = if (set.size.isNullOrEmpty()) "" else "(${set.size})"

                // The meal-set row's label is the item name plus any size, with a single dash. Its
                // sides and box use a double dash to mark them as one level deeper. Its flavors
                // keep a single dash.
                val mealSetTable = Array(tableTitleView.size) { (it * 10).toString() }
                var indexSet = 0
                tableTitle.forEach {
                    if (indexSet == 0) {
                        mealSetTable[indexSet] = "-" + set.dishName + sizeStr
                    } else if (it == "单价") {
                        // A null or zero item price leaves the cell blank. Otherwise the formatted
                        // price gets a "+", so priced extras read as surcharges.
                        mealSetTable[indexSet] =
                            if (set.singlePrice == null) "" else if (set.singlePrice == 0) "" else "+" + (set.singlePrice?.toString()
                                ?.let { AmountUtil.changeF2YDouble(it) }).orEmpty()
                    } else if (it == "数量") {
                        mealSetTable[indexSet] = dishCount
                    } else {
                        mealSetTable[indexSet] = ""
                    }
                    indexSet++
                }
                tableData.add(mealSetTable)

                // This follows the same detail switch as the main dish. With detail off, meal-set
                // items print without their sides, flavors, box or remark.
                if (settingDishAttribute?.isPrint == true) {
                    if (set.side != null && set.side!!.size > 0) {
                        //加料
                        set.side?.forEach { side ->
                            var sideTable = Array(tableTitleView.size) { (it * 10).toString() }
                            var indexSide = 0
                            tableTitle.forEach {
                                if (indexSide == 0) {
                                    sideTable[indexSide] = "--加料:${side.sideName}"
                                } else if (it == "数量") {
                                    sideTable[indexSide] = "${side.sideCount}"
                                } else if (it == "单价") {
                                    sideTable[indexSide] = if (side.sideSinglePrice == null) "" else if (side.sideSinglePrice == 0) "" else "+" + AmountUtil.changeF2YDouble(side.sideSinglePrice.toString())
                                } else {
                                    sideTable[indexSide] = ""
                                }
                                indexSide++
                            }
                            tableData.add(sideTable)
                        }
                    }

                    //做法
                    if (set.flavorV2 != null && set.flavorV2!!.isNotEmpty()) {
                        set.flavorV2!!.forEach { flavor ->
                            var indexFlavor = 0
                            val flavorTable = Array(tableTitleView.size) { (it * 10).toString() }
                            tableTitle.forEach {

                                if (indexFlavor == 0) {
                                    flavorTable[indexFlavor] = "-做法:${flavor.flavorName}"

                                } else if (it == "单价") {
                                    flavorTable[indexFlavor] =
                                        if (flavor.flavorSinglePrice == null) "" else if (flavor.flavorSinglePrice == 0) "" else "+" + flavor.flavorSinglePrice?.toString()
                                            ?.let { priceStr -> AmountUtil.changeF2YDouble(priceStr) }
                                } else {
                                    flavorTable[indexFlavor] = ""
                                }
                                indexFlavor++
                            }

                            tableData.add(flavorTable)
                        }
                    }

                    //餐盒
                    if (!set.boxName.isNullOrEmpty()) {
                        // The column rules are the same as the main dish's box row: count under
                        // quantity and a non-zero "+" price under unit price.
                        var indexBox = 0
                        val boxTable = Array(tableTitleView.size) { (it * 10).toString() }
                        tableTitle.forEach {
                            if (indexBox == 0) {
                                boxTable[indexBox] = "--餐盒:${set.boxName}"
                            } else if (it == "单价") {

                                boxTable[indexBox] =
                                    if (set.boxSinglePrice == null) "" else if (set.boxSinglePrice == 0) "" else "+" + (set.boxSinglePrice?.toString()
                                        ?.let { AmountUtil.changeF2YDouble(it) }).orEmpty()

                            } else if (it == "数量") {

                                boxTable[indexBox] = "${set.boxCount}"
                            } else {

                                boxTable[indexBox] = ""
                            }
                            indexBox++
                        }
                        tableData.add(boxTable)
                    }

                    //备注
                    if (!set.dishRemark.isNullOrEmpty()) {
                        // As with the main dish, the remark fills column 0 only.
                        var indexMark = 0
                        val flavorTable = Array(tableTitleView.size) { (it * 10).toString() }
                        tableTitle.forEach {
                            if (indexMark == 0) {
                                flavorTable[indexMark] = "备注:${set.dishRemark}"

                            } else {
                                flavorTable[indexMark] = ""
                            }
                            indexMark++
                        }
                        tableData.add(flavorTable)
                    }
                }
            }


            // When kitchen receipt grouping applies (partial print, separated by class, order
            // number not starting with "64"), a category heading from dishList[0] is printed
            // once per list, before the first printed dish's table.
            if (printData.kitchenReceipt?.printByDishCategory == true) {
                // All three kitchen conditions must be explicitly met; a null kitchen receipt
                // skips the heading. This heading is separate from the cash-receipt grouping in
                // write, so when both are enabled a group can get two headings.
                if (printData.kitchenReceipt?.isEntirePrint == false) {
                    if (printData.kitchenReceipt?.isKitchenSeparateByClass == true) {
                        if (printData.kitchenReceipt?.orderNo?.startsWith("64") == false && !categoryPrinted) {
                            categoryPrinted = true
                            printer.text(
                                "(" + dishList[0].categoryName + ")",
                                Align.center,
                                settingDishInfo?.fontSize,
                                Bold.normal
                            )
                        }
                    }
                }
            }
            //内容
            printer.table(tableData, settingDishInfo?.fontSize ?: Fontsize.normal)
        }
    }
}
