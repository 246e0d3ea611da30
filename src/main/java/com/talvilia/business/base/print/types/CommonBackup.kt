/*
 * Turns lists of DishData into rows for receipt tables. Each dish gives one main row and then
 * indented rows for its sides, flavors, box, set-meal items and remark, with bracketed markers put
 * in front of the dish name. dashTableCash builds four columns with the original and discounted
 * amounts, dashTable builds two, and waimaiTableData builds a three-column main row with
 * two-column detail rows; each returns a new list and they share no state.
 * waimaiTableDataForFontSize writes straight into a PrintBuilder instead, one dish at a time, as a
 * main table and a detail table, each in the font size from PrintDishSetting.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.data.model.bean.print.PrintDishSetting
import com.talvilia.business.base.print.DishData
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

/*
 *通用打印内容：表格data生成方法
 */

val strFill = "补".withWrapper()   //补打
/**
 * These markers are built once, when the file is initialized. dashTable finds strRefund with
 * contains, so every marker must keep the same wrapped form.
 */
val strAntiRefund = "反结".withWrapper()  //反结单标识
val strRefund = "退".withWrapper()  //退款/退菜标识
val strPackage = "包".withWrapper()   //打包
val strGift = "赠".withWrapper()    //赠品
val strWait = "等".withWrapper()    //等菜


/**
 * Wraps the receiver in full-width brackets, so "包" becomes "【包】".
 */
fun String.withWrapper(): String {
    return "【$this】"
}


/**
 * 结账单,收银
 */
fun dashTableCash(dishList: List<DishData>, isRefund: Boolean): ArrayList<Array<String>> {
    // The header row has four columns, and every row added below fills all four, using empty
    // strings where a cell has no value.
    val tableData = arrayListOf<Array<String>>()
    tableData.add(arrayOf("菜品", "数量", "小计", "优惠价"))
    dishList.forEach { dishData ->
        val dishName = ""
        // A weighed dish shows its weight plus unit, so weightCount 1.5 with unitName "kg" gives
        // "1.5kg"; any other dish shows count. A null weighDishFlag throws a NullPointerException
        // because of the !!.
        val countText =
            if (dishData.weighDishFlag!!) "${dishData.weightCount}${dishData.unitName}" else "${dishData.count}"
        // dishName here is an empty local, so sb holds only the markers, and the real dish name is
        // added after them in the row below.
        val sb = StringBuilder(dishName)
        if (isRefund) {
            sb.append(strRefund)
        }
        // packFlag, exitFlag and giveFlag are forced with !!, so a null value throws; waitFlag is
        // read directly.
        if (dishData.packFlag!!) {
            sb.append(strPackage)
        }
        // There is no contains check here, so a refund ticket whose dish also has exitFlag set
        // gets strRefund twice.
        if (dishData.exitFlag!!) {
            sb.append(strRefund)
        }
        if (dishData.giveFlag!!) {
            sb.append(strGift)
        }
        if (dishData.waitFlag) {
            sb.append(strWait)
        }
        val dishSize = if (dishData.size.isNullOrEmpty()) "" else "(${dishData.size})"
        // The third column is dishOriginalAmount and the fourth is dishAmount; both are turned
        // into strings and then formatted by AmountUtil.changeF2YDouble.
        tableData.add(
            arrayOf(
                "$sb${dishData.dishName}$dishSize",
                countText,
                AmountUtil.changeF2YDouble(dishData.dishOriginalAmount.toString()),
                AmountUtil.changeF2YDouble(dishData.dishAmount.toString())
            )
        )
        //处理加料
        dishData.side?.forEach { side ->
            tableData.add(
                arrayOf(
                    "-加料:${side.sideName}",
                    "${side.sideCount}",
                    AmountUtil.changeF2Y(side.sideAmount!!),
                    ""
                )
            )
        }
        //处理做法
        dishData.flavor?.forEach { flavor ->
            tableData.add(arrayOf("-做法:$flavor", "", "", ""))
        }
        //处理餐盒
        if (!dishData.boxName.isNullOrEmpty()) {
            // The box count goes in the quantity column.
            tableData.add(arrayOf("-餐盒:${dishData.boxName}", "${dishData.boxCount}", "", ""))
        }
        if (!dishData.dishRemark.isNullOrEmpty()) {
            tableData.add(arrayOf("备注:${dishData.dishRemark}", "", "", ""))
        }
        //处理套菜
        dishData.mealSetDetail?.forEach { meal ->
            val count =
                if (meal.weighDishFlag!!) "${meal.weightCount}${meal.unitName}" else "${meal.count}"
            // Set-meal items are listed whenever mealSetDetail is not null, with no isSetMeal
            // check as in the other builders. An item row has one leading dash and its sides have
            // two.
            val mealSize = if (meal.size.isNullOrEmpty()) "" else "(${meal.size})"
            tableData.add(arrayOf("-${meal.dishName}$mealSize", count, "", ""))
            meal.side?.takeIf { it.isNotEmpty() }?.let { sides ->
                sides.forEach { side ->
                    tableData.add(
                        arrayOf(
                            "--加料:${side.sideName}",
                            "${side.sideCount}",
                            AmountUtil.changeF2Y(side.sideAmount!!),
                            ""
                        )
                    )
                }
            }
            // Flavors of a set-meal item keep a single dash here, while dashTable and the takeaway
            // builders use two.
            meal.flavor?.forEach { flavor ->
                tableData.add(arrayOf("-做法:$flavor", "", "", ""))
            }
            if (!meal.boxName.isNullOrEmpty()) {
                // The box count of a set-meal item lands in the fourth column, not in the quantity
                // column used for the dish's own box.
                tableData.add(
                    arrayOf(
                        "--餐盒:${meal.boxName}",
                        "",
                        "",
                        "${meal.boxCount}"
                    )
                )
            }
            // Remark rows carry no dash, so a set-meal item's remark is not indented under it.
            if (!meal.dishRemark.isNullOrEmpty()) {
                tableData.add(arrayOf("备注:${meal.dishRemark}", "", "", ""))
            }
        }
    }
    // Rows keep the order of dishList, and each dish's detail rows follow its main row.
    return tableData
}

/**
 * 收银/后厨 ,要带赠品
 */
fun dashTable(dishList: List<DishData>, isRefund: Boolean): ArrayList<Array<String>> {
    val tableData = arrayListOf<Array<String>>()
    // Only name and quantity columns are built; no amounts appear.
    tableData.add(arrayOf("菜品", "数量"))
    dishList.forEach { dishData ->
        val sb = StringBuilder("")
        if (isRefund) {
            sb.append(strRefund)
        }
        // Comparing with == true treats a null flag as false instead of throwing, unlike
        // dashTableCash.
        if (dishData.packFlag == true) {
            sb.append(strPackage)
        }
        if (dishData.giveFlag == true) {
            sb.append(strGift)
        }
        if (dishData.waitFlag) {
            sb.append(strWait)
        }
        //部分退
        if (dishData.exitFlag == true && !sb.contains(strRefund)) {   //有退菜,需要显示退标识
            // The contains check keeps the refund marker to one. With isRefund and exitFlag both
            // true you get a single "【退】" at the front; with only exitFlag on a packed dish you
            // get "【包】【退】".
            sb.append(strRefund)
        }
        val dishSize = if (dishData.size.isNullOrEmpty()) "" else "(${dishData.size})"
        // A weighed dish shows weightCount without unitName, while set-meal items below still
        // append the unit.
        val countText =
            if (dishData.weighDishFlag!!) "${dishData.weightCount}" else "${dishData.count}"
        tableData.add(arrayOf("$sb${dishData.dishName}$dishSize", countText))
        //处理加料
        dishData.side?.forEach { side ->
            tableData.add(arrayOf("-加料:${side.sideName}", "${side.sideCount}"))
        }
        //处理做法
        dishData.flavor?.forEach { flavor ->
            tableData.add(arrayOf("-做法:$flavor", ""))
        }
        //处理餐盒
        if (!dishData.boxName.isNullOrEmpty()) {
            tableData.add(arrayOf("-餐盒:${dishData.boxName}", "${dishData.boxCount}"))
        }
        // Set-meal rows are added only when isSetMeal is true, even if mealSetDetail has entries.
        if (dishData.isSetMeal) {
            //处理套菜
            dishData.mealSetDetail?.forEach { meal ->
                val mealCountText =
                    if (meal.weighDishFlag!!) "${meal.weightCount}${meal.unitName}" else "${meal.count}"
                val mealSize = if (meal.size.isNullOrEmpty()) "" else "(${meal.size})"
                tableData.add(arrayOf("-${meal.dishName}${mealSize}", mealCountText))
                meal.side?.forEach { side ->
                    tableData.add(arrayOf("--加料:${side.sideName}", "${side.sideCount}"))
                }
                meal.flavor?.forEach { flavor ->
                    tableData.add(arrayOf("--做法:$flavor", ""))
                }
                if (!meal.boxName.isNullOrEmpty()) {
                    tableData.add(arrayOf("--餐盒:${meal.boxName}", "${meal.boxCount}"))
                }
                if (!meal.dishRemark.isNullOrEmpty()) {
                    tableData.add(arrayOf("备注:${meal.dishRemark}", ""))
                }
            }

        }
        // The dish remark comes after all set-meal rows, while dashTableCash puts it before them.
        if (!dishData.dishRemark.isNullOrEmpty()) {
            tableData.add(arrayOf("备注:${dishData.dishRemark}", ""))
        }
    }
    return tableData
}




/**
 * 外卖Table 用的Data封装
 */
fun waimaiTableData(dishList: List<DishData>): ArrayList<Array<String>> {
    // There is no header row. The main row has three cells, the third being "￥" plus the formatted
    // dishAmount, and detail rows have two.
    val tableData = arrayListOf<Array<String>>()
    dishList.forEach { dishData ->
        //规格
        val dishSize = if (dishData.size.isNullOrEmpty()) "" else "(${dishData.size})"
        // This uses the same weight-or-count rule as dashTableCash, so "1.5kg" or a plain count.
        val countText =
            if (dishData.weighDishFlag!!) "${dishData.weightCount}${dishData.unitName}" else "${dishData.count}"
        tableData.add(
            arrayOf(
                "${dishData.dishName}$dishSize", countText,
                "￥${AmountUtil.changeF2YDouble(dishData.dishAmount.toString())}"
            )
        )

        //处理加料
        dishData.side?.forEach { side ->
            tableData.add(arrayOf("-加料:${side.sideName}", "${side.sideCount}"))
        }
        //处理做法
        dishData.flavor?.forEach { flavor ->
            tableData.add(arrayOf("-做法:$flavor", ""))
        }
        //处理餐盒
        if (!dishData.boxName.isNullOrEmpty()) {
            tableData.add(arrayOf("-餐盒:${dishData.boxName}", "${dishData.boxCount}"))
        }
        //处理套菜
        if (dishData.isSetMeal) {
            // Set-meal items appear only when isSetMeal is true; items get one dash and their
            // details two.
            dishData.mealSetDetail?.forEach { meal ->
                val subDishSize = if (meal.size.isNullOrEmpty()) "" else "(${meal.size})"
                val mealSetCount =
                    if (meal.weighDishFlag!!) "${meal.weightCount}${meal.unitName}" else "${meal.count}"
                //不显示赠品标识
                tableData.add(arrayOf("-${meal.dishName}$subDishSize", mealSetCount))
                meal.side?.forEach { side ->
                    tableData.add(arrayOf("--加料:${side.sideName}", "${side.sideCount}"))
                }
                meal.flavor?.forEach { flavor ->
                    tableData.add(arrayOf("--做法:$flavor", ""))
                }
                if (!meal.boxName.isNullOrEmpty()) {
                    tableData.add(arrayOf("--餐盒:${meal.boxName}", "${meal.boxCount}"))
                }
                if (!meal.dishRemark.isNullOrEmpty()) {
                    tableData.add(arrayOf("备注:${meal.dishRemark}", ""))
                }
            }
        }
        //备注
        if (!dishData.dishRemark.isNullOrEmpty()) {
            // The remark is last for each dish, after any set-meal rows.
            tableData.add(arrayOf("备注:${dishData.dishRemark}", ""))
        }
    }
    return tableData
}

/**
 * 根据字号设置打印外卖菜品表格
 */
fun waimaiTableDataForFontSize(
    printBuilder: PrintBuilder,
    dishSetting: PrintDishSetting,
    dishList: List<DishData>
) {
    // Each dish is printed as soon as it is built, so what PrintBuilder receives follows dishList
    // order and nothing is returned.
    dishList.forEach { dishData ->
        val tableData = arrayListOf<Array<String>>()
        // A non-empty size is shown only when dishSpec.isPrint is true. dishSpec is forced with
        // !!, but only read when size is not empty.
        val dishSize = if (dishData.size.isNullOrEmpty()) "" else {
            if (dishSetting.dishSpec!!.isPrint) ("(" + dishData.size + ")") else ""
        }
        val countText =
            if (dishData.weighDishFlag!!) "${dishData.weightCount}${dishData.unitName}" else "${dishData.count}"
        tableData.add(
            arrayOf(
                "${dishData.dishName}$dishSize", countText,
                "￥${AmountUtil.changeF2YDouble(dishData.dishAmount.toString())}"
            )
        )
        // The main row uses the dishInfo font size, or Fontsize.normal when dishInfo is null.
        printBuilder.table(tableData, dishSetting.dishInfo?.fontSize ?: Fontsize.normal)
        // This skips the details of this dish only, and the loop goes on with the next dish.
        // dishDetail is forced with !! here, so a null dishDetail throws before the ?. read
        // further down is reached.
        if (!dishSetting.dishDetail!!.isPrint) return@forEach

        // Detail rows are padded to three cells to match the width of the main table.
        val tableDataDetail = arrayListOf<Array<String>>()

        //处理加料
        dishData.side?.forEach { side ->
            tableDataDetail.add(arrayOf("-加料:${side.sideName}", "${side.sideCount}", ""))
        }
        //处理做法
        dishData.flavor?.forEach { flavor ->
            tableDataDetail.add(arrayOf("-做法:$flavor", "", ""))
        }
        //处理餐盒
        if (!dishData.boxName.isNullOrEmpty()) {
            tableDataDetail.add(arrayOf("-餐盒:${dishData.boxName}", "${dishData.boxCount}", ""))
        }
        //处理套菜
        if (dishData.isSetMeal) {
            // Set-meal item sizes are printed whatever dishSpec.isPrint says, unlike the dish's
            // own size.
            dishData.mealSetDetail?.forEach { meal ->
                val subDishSize = if (meal.size.isNullOrEmpty()) "" else "(${meal.size})"
                val mealSetCount =
                    if (meal.weighDishFlag!!) "${meal.weightCount}${meal.unitName}" else "${meal.count}"
                //不显示赠品标识
                tableDataDetail.add(arrayOf("-${meal.dishName}$subDishSize", mealSetCount, ""))
                meal.side?.forEach { side ->
                    tableDataDetail.add(arrayOf("--加料:${side.sideName}", "${side.sideCount}", ""))
                }
                meal.flavor?.forEach { flavor ->
                    tableDataDetail.add(arrayOf("--做法:$flavor", "", ""))
                }
                if (!meal.boxName.isNullOrEmpty()) {
                    tableDataDetail.add(arrayOf("--餐盒:${meal.boxName}", "${meal.boxCount}", ""))
                }
                if (!meal.dishRemark.isNullOrEmpty()) {
                    tableDataDetail.add(arrayOf("备注:${meal.dishRemark}", "", ""))
                }
            }
        }
        //备注
        if (!dishData.dishRemark.isNullOrEmpty()) {
            tableDataDetail.add(arrayOf("备注:${dishData.dishRemark}", "", ""))
        }
        // The detail table is sent after the main table in the dishDetail font size, falling back
        // to Fontsize.normal.
        printBuilder.table(tableDataDetail, dishSetting.dishDetail?.fontSize ?: Fontsize.normal)
    }
}
