/*
 * Renders the dish section of a kitchen ticket into a PrintBuilder as a table of dish rows with
 * optional detail rows. write picks the dish source and a label from the menu type. It then either
 * prints one category header plus table for each group in dishListByClass, or passes a single list
 * to dishListForEach. dishListForEach collects every row in tableData and makes one table call at
 * the end, sometimes preceded by a category header. Column count is fixed for each call: three
 * columns when amounts are printed, otherwise two, and detail rows are padded to match.
 */
package com.talvilia.business.base.print.template.commands.chef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.DishData
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IMenuPrintCommand
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

/**
 * 菜品列表项
 */
class CmdDishList : IMenuPrintCommand {

    /**
     * Prints nothing when dish-info printing is explicitly disabled; a null setting counts as
     * enabled, since only isPrint == false stops it.
     */
    override fun write(
        menuCategory: MenuCategory,
        menuType: MenuType,
        printer: PrintBuilder,
        printData: PrintData,
        config: BillStyleSetting,
        params: MenuExecParams?
    ) {
        // The dishList from params takes precedence; the receipt's list is used only when params
        // or its dishList is null.
        val dishList = params?.dishList ?: printData.kitchenReceipt?.dishList
        val settingDishInfo = config.templateSetting?.dishSetting?.dishInfo
        val settingDishAttribute =config.templateSetting?.dishSetting?.dishDetail
        val settingDishUnit = config.templateSetting?.dishSetting?.dishUnit
        val settingDishAmount = config.templateSetting?.dishSetting?.dishAmount

        if (settingDishInfo?.isPrint == false) {
            fsLogger.debug("不打印菜品信息")
            return
        }

        // The label is chosen once and reused for every dish and set-meal row; menu types other
        // than CC, QC, ZC and ZT leave it empty, which means no prefix.
        var label=""
        if (menuType == MenuType.CC) {
            label="催"
        } else if (menuType == MenuType.QC) {
            label="起"
        } else if (menuType == MenuType.ZC || menuType == MenuType.ZT) {
            label="转"
        }
        // The grouped path needs printByDishCategory and isEntirePrint both true, plus an order
        // number that does not start with 64; a null orderNo falls through to the single-list path
        // below.
        if (printData.kitchenReceipt?.printByDishCategory == true){
            if(printData.kitchenReceipt?.isEntirePrint == true){
                if (printData.kitchenReceipt?.orderNo?.startsWith("64") == false){
                    printData.kitchenReceipt?.dishListByClass?.forEach {
                        // Each group's header is its first element's categoryName in parentheses,
                        // centered at the dish-info font size; e.g. a group whose first dish has
                        // category Hot prints (Hot).
                        printer.text(
                            (("("+it[0]?.categoryName) + ")"),
                            align = Align.center,
                            fontsize = settingDishInfo?.fontSize,
                            bold = Bold.normal
                        )
                        dishListForEach(printer,it,printData,menuType,settingDishUnit,settingDishAttribute,settingDishInfo, label,settingDishAmount)
                    }
                    // Returning here skips the call below, so a dishList passed in params is not
                    // printed whenever the grouped path runs.
                    return
                }

            }
        }
        dishListForEach(printer,dishList,printData,menuType,settingDishUnit,settingDishAttribute,settingDishInfo,label,settingDishAmount)



    }

    /**
     * Builds all rows for one dish list and prints them as a single table: a main row per dish,
     * then side, flavor, box and remark rows when detail printing is on, then set-meal component
     * rows.
     */
    private fun dishListForEach(
        printer: PrintBuilder,
        dishList:List<DishData>?,
        printData: PrintData,
        menuType: MenuType,
        settingDishUnit: PrintItemSetting?,
        settingDishAttribute:PrintItemSetting?,
        settingDishInfo:PrintItemSetting?,
        label:String,
        settingDishAmount:PrintItemSetting?
    ){

        val tableData = ArrayList<Array<String>>()
        //是否打印金额信息
        var isPrintDishAmount = false
        // Amounts appear only for ZZ and only when the amount setting is on; in that case every
        // row added in this call carries a third column.
        if(menuType == MenuType.ZZ){
            isPrintDishAmount = settingDishAmount?.isPrint ?:false
        }

        dishList?.forEach { dish ->
            var size = if (dish.size.isNullOrEmpty()) "" else "(${dish.size})"
            var unitStr = ""
            var unitName = ""

            // Units are attached only for ZZ with unit printing enabled; otherwise a count of 2
            // prints as just 2.
            if (menuType == MenuType.ZZ) {
                //是否打印份数、重量
                unitStr =
                    if (settingDishUnit?.isPrint == true) dish.unitStr ?: "" else ""
            }
            if (menuType == MenuType.ZZ) {
                //是否打印份数、重量
                unitName =
                    if (settingDishUnit?.isPrint == true) dish.unitName ?: "" else ""
            }
            // A unitStr equal to the text null is replaced with 份; an empty string is left
            // unchanged.
            if (unitStr == "null") {
                unitStr = "份"
            }

            // Example: label 催, name Tofu and size L give (催)Tofu(L); with no label and no size
            // the result is just Tofu.
            var dishName = if(label.isEmpty()) "${dish.dishName}${size}" else "($label)${dish.dishName}${size}"

            // Each flag is prepended, so with all three set the prefix reads （包）（退）（等）, with the
            // last-checked flag leftmost.
            var dishNameFirst = ""
            if (dish.waitFlag) {
                dishNameFirst = "（等）" + dishNameFirst
            }
            if(dish.exitFlag!!){
                dishNameFirst = "（退）" + dishNameFirst
            }
            if(dish.packFlag!!){
                dishNameFirst = "（包）" + dishNameFirst
            }
            dishName = dishNameFirst + dishName
            // Weighed dishes show weightCount followed by unitName, and other dishes show count
            // followed by unitStr. For example, weight 1.5 with unitName kg gives 1.5kg, which
            // only happens for ZZ with units on.
            val weighCount = if (dish.weighDishFlag!!) {
                "${dish.weightCount}${unitName}"
            } else {
                "${dish.count}${unitStr}"
            }

            if (isPrintDishAmount){

                val dishAmount = dish.dishAmount ?: 0L
                // A missing amount counts as 0, and a trailing .00 is cut so whole values print
                // without decimals: 12.00 becomes 12, while 12.50 is kept.
                var dishAmountStr = AmountUtil.changeF2Y(dishAmount)

                if(dishAmountStr.contains(".00")){
                    dishAmountStr = dishAmountStr.substring(0,dishAmountStr.length-3)
                }

                tableData.add(arrayOf(dishName,weighCount,dishAmountStr))
            }else{
                tableData.add(arrayOf(dishName,weighCount))
            }


            //需要打印菜品详情
            if (settingDishAttribute?.isPrint == true) {
                //菜品加料
                dish.side?.forEach { sideData ->
                    var dishDetailArr = if (isPrintDishAmount) arrayOf("--加料:${sideData.sideName}","${sideData.sideCount}","") else arrayOf("--加料:${sideData.sideName}","${sideData.sideCount}")

                    tableData.add(dishDetailArr)
                }

                //菜品口味
                dish.flavor?.let {
                    if (it.size > 0) {
                        // Flavors are joined with a space after each one, so [A, B] gives "A B "
                        // with a trailing space; an empty list adds no row.
                        val stringbuilder = StringBuilder()
                        it.forEach {
                            stringbuilder.append(it).append(" ")
                        }
                        var dishDetailArr = if (isPrintDishAmount)  arrayOf("---做法:${stringbuilder}","","") else  arrayOf("---做法:${stringbuilder}","")

                        tableData.add(dishDetailArr)
                    }
                }

                //菜品餐盒
                if (!dish.boxName.isNullOrEmpty()) {
                    // Box rows put boxCount in the count column; the amount column, when present,
                    // stays blank like in every detail row.
                    var dishDetailArr = if (isPrintDishAmount)  arrayOf("---餐盒:${ dish.boxName}","${ dish.boxCount}","") else  arrayOf("---餐盒:${ dish.boxName}","${ dish.boxCount}")

                    tableData.add(dishDetailArr)
                }

                //菜品备注
                if (!dish.dishRemark.isNullOrEmpty()) {
                    var dishDetailArr = if (isPrintDishAmount)  arrayOf("---备注:${ dish.dishRemark}","","") else  arrayOf("---备注:${dish.dishRemark}","")

                    tableData.add(dishDetailArr)
                }
            }

            // Components are listed only for set meals whose mealSetDetail is non-empty.
            if (dish.isSetMeal && !dish.mealSetDetail.isNullOrEmpty()) {
                val mealCount = dish.count

                dish.mealSetDetail?.forEach {

                    val count = if (it.weighDishFlag!!) {
                        "${it.weightCount}${it.unitName}"
                    } else {
                        // Non-weighed component counts are scaled by the parent count: parent 2
                        // with component 3 prints 6; a parent count of null or 0 prints the
                        // component count unscaled.
                        if (mealCount == null || mealCount == 0) "${it.count}" else "${it.count?.times(mealCount)}"
                    }

                    val mealSize = if (it.size.isNullOrEmpty()) "" else "(${it.size})"
                    // Components get a leading dash and show the label in 【】 instead of
                    // parentheses, e.g. -【起】Rice.
                    val mealDishName = if(label.isEmpty()) "-${it.dishName}${mealSize}" else "-【${label}】${it.dishName}${mealSize}"
                    var dishDetailArr = if (isPrintDishAmount) arrayOf(mealDishName, count,"") else arrayOf(mealDishName, count)
                    tableData.add(dishDetailArr)

                    // Component detail rows use the same detail setting as the parent dish.
                    if (settingDishAttribute?.isPrint == true) {
                        //菜品加料
                        it.side?.forEach { sideData ->
                            dishDetailArr = if (isPrintDishAmount) arrayOf("--加料:${sideData.sideName}", "${sideData.sideCount}","") else arrayOf("--加料:${sideData.sideName}", "${sideData.sideCount}")

                            tableData.add(dishDetailArr)
                        }

                        //菜品口味
                        it.flavor?.let {
                            if (it.size > 0) {
                                val stringbuilder = StringBuilder()
                                it.forEach {
                                    stringbuilder.append(it).append(" ")
                                }
                                dishDetailArr = if (isPrintDishAmount) arrayOf("--做法:${stringbuilder}","","") else arrayOf("--做法:${stringbuilder}","")

                                tableData.add(dishDetailArr)
                            }
                        }

                        //菜品餐盒
                        if (!it.boxName.isNullOrEmpty()) {
                            dishDetailArr = if (isPrintDishAmount) arrayOf("---餐盒:${it.boxName}", "${it.boxCount}","") else arrayOf("---餐盒:${it.boxName}", "${it.boxCount}")

                            tableData.add(dishDetailArr)
                        }

                        //菜品备注
                        if (!it.dishRemark.isNullOrEmpty()) {
                            dishDetailArr = if (isPrintDishAmount) arrayOf("---备注:${it.dishRemark}","","") else arrayOf("---备注:${it.dishRemark}","")

                            tableData.add(dishDetailArr)
                        }
                    }
                }
            }
        }

        // A header before the single table needs printByDishCategory true, isEntirePrint false,
        // isKitchenSeparateByClass true and an orderNo not starting with 64; it uses the category
        // of the list's first dish.
        if (printData.kitchenReceipt?.printByDishCategory == true){
            if(printData.kitchenReceipt?.isEntirePrint == false){
                if(printData.kitchenReceipt?.isKitchenSeparateByClass == true){
                    if (printData.kitchenReceipt?.orderNo?.startsWith("64") == false){
                        printer.text(
                            (("("+dishList?.get(0)?.categoryName) + ")"),
                            align = Align.center,
                            fontsize = settingDishInfo?.fontSize,
                            bold = Bold.normal
                        )
                    }
                }
            }
        }
        // All rows, headers excluded, go out in one large-font table, so the column count chosen
        // above has to hold for every row.
        printer.table(tableData,fontsize = Fontsize.large)
    }
}
