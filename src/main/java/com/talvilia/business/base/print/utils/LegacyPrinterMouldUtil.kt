/*
 * Turns a dish list into two-column rows of text and quantity for a command-mode dish table. Each
 * dish gives a main row. That row is followed by optional sub-rows for sides, flavors, box and
 * remark. For set meals, each component then gets its own row with its own sub-rows. Rows are
 * appended in this order, so every detail line sits directly under the dish it belongs to.
 */
package com.talvilia.business.base.print.utils

import com.talvilia.business.base.print.DishData

object LegacyPrinterMouldUtil {

    fun printerDishTableByCommand(
        dishList: List<DishData>,
        lable: String
    ): ArrayList<Array<String>> {
        val tableData: ArrayList<Array<String>> = ArrayList()
        for (dish in dishList) {
            val size = if (dish.size.isNullOrEmpty()) "" else "(${dish.size})"

            // A non-empty lable goes in front in parentheses. For example, lable "A", dish "Rice"
            // and size "L" give "(A)Rice(L)".
            val dishName = if (lable.isEmpty()) "${dish.dishName}${size}" else "(${lable})${dish.dishName}${size}"
            var otherLabels = ""
            // Each marker is prepended, so the last one applied ends up first. A dish that is
            // waiting, returned and packed reads "（包）（退）（等）Name".
            if (dish.waitFlag) {// 等
                otherLabels = "（等）${otherLabels}"
            }
            // exitFlag, packFlag and weighDishFlag are force-unwrapped, so a null value in any of
            // them throws a NullPointerException.
            if (dish.exitFlag!!) {// 退
                otherLabels = "（退）${otherLabels}"
            }

            if (dish.packFlag!!) {// 包
                otherLabels = "（包）${otherLabels}"
            }

            val dishNameWithLabels = "${otherLabels}${dishName}"


            var count = ""
            // Weighed dishes show weightCount with no unit name, unlike weighed set-meal
            // components below.
            if (dish.weighDishFlag!!) {
                count = dish.weightCount.toString()
            } else {
                count = dish.count.toString()
            }
            val ss = arrayOf(dishNameWithLabels, count)
            tableData.add(ss)
            if (dish.side != null && dish.side!!.size > 0) {
                for (sideData in dish.side.orEmpty()) {
                    val ss = arrayOf("--加料:${sideData.sideName}", "${sideData.sideCount}")
                    tableData.add(ss)
                }
            }
            if (dish.flavor != null && dish.flavor!!.size > 0) {
                // Each flavor is followed by a space. For example, ["spicy", "mild"] becomes
                // "--做法:spicy mild " with an empty quantity column.
                val stringbuilder = StringBuilder()
                for (flavorName in dish.flavor.orEmpty()) {
                    stringbuilder.append(flavorName).append(" ")
                }
                val ss = arrayOf("--做法:${stringbuilder}", "")
                tableData.add(ss)
            }

            if (!dish.boxName.isNullOrEmpty()) {
                val ss = arrayOf("--餐盒:${dish.boxName}", "${dish.boxCount}")
                tableData.add(ss)
            }

            if (!dish.dishRemark.isNullOrEmpty()) {
                val ss = arrayOf("--备注:${dish.dishRemark}", "")
                tableData.add(ss)
            }
            // 套餐明细
            val mealSetDetail = dish.mealSetDetail
            // Components are listed only for dishes with isSetMeal true and a non-null, non-empty
            // detail list. Component rows use a single dash, so they stand above their own
            // double-dash sub-rows.
            if (dish.isSetMeal && mealSetDetail != null) {
                if (mealSetDetail.size > 0) {
                    for (mealDish in mealSetDetail) {
                        // For weighed components the unit is appended. For example, weightCount
                        // 0.5 and unitName "kg" give "0.5kg".
                        val count = if (mealDish.weighDishFlag!!) "${mealDish.weightCount}${mealDish.unitName}" else "${mealDish.count}"
                        val mealSize = if (mealDish.size.isNullOrEmpty()) "" else "(${mealDish.size})"
                        val ss = arrayOf("-${mealDish.dishName}${mealSize}", count)
                        tableData.add(ss)
                        if (mealDish.side == null || mealDish.side!!.size <= 0) {

                        } else {
                            for (mealSideData in mealDish.side.orEmpty()) {
                                val ss = arrayOf(
                                    "--加料:${mealSideData.sideName}",
                                    "${mealSideData.sideCount}"
                                )
                                tableData.add(ss)
                            }
                        }

                        if (mealDish.flavor == null || mealDish.flavor!!.size <= 0) {

                        } else {
                            val stringbuilder = StringBuilder()
                            for (mealFlavorName in mealDish.flavor.orEmpty()) {
                                stringbuilder.append(mealFlavorName).append(" ")
                            }
                            val ss = arrayOf("--做法:${stringbuilder}", "")
                            tableData.add(ss)

                        }

                        if (!mealDish.boxName.isNullOrEmpty()) {
                            val ss = arrayOf("--餐盒:${mealDish.boxName}", "${mealDish.boxCount}")
                            tableData.add(ss)
                        }

                        if (!mealDish.dishRemark.isNullOrEmpty()) {
                            val ss = arrayOf("备注:${mealDish.dishRemark}", "")
                            tableData.add(ss)
                        }
                    }
                }
            }

        }
        // An empty dishList returns an empty table.
        return tableData
    }

}
