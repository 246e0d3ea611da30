/*
 * Builds the two-column dish table for a kitchen ticket and sends it in one printer.table call at
 * large font. Dishes come from the execution params when present, else from the kitchen receipt in
 * the print data. Each dish yields a name/quantity row, optionally followed by side, flavor, box
 * and remark rows when the dish-detail setting prints. For set meals it then adds one row per
 * sub-dish, each with the same optional detail rows. The menu type picks a label for names and
 * decides whether units are appended, and the dish-info setting can suppress the whole table.
 */
package com.talvilia.business.base.print.template.commands.chef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IMenuPrintCommand
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

import java.util.ArrayList

/**
 * Holds no fields, so all output depends only on the arguments passed to write.
 */
open class CmdDishList(
) : IMenuPrintCommand {

    /**
     * All rows are collected into one list before printing, so an early return sends nothing to
     * the printer; a null or empty dish list still calls printer.table with an empty list.
     */
    override fun write(
        menuCategory: MenuCategory,
        menuType: MenuType,
        printer: PrintBuilder,
        printData: PrintData,
        config: BillStyleSetting,
        params: MenuExecParams?,
    ) {
        // Params win even when their list is empty; only a null params or a null params dishList
        // falls back to the kitchen receipt.
        val dishList = params?.dishList ?: printData.kitchenReceipt?.dishList
        val settingDishInfo: PrintItemSetting? = config.templateSetting?.dishSetting?.dishInfo
        //菜品属性
        val settingDishAttribute: PrintItemSetting? = config.templateSetting?.dishSetting?.dishDetail
        val settingDishUnit: PrintItemSetting? = config.templateSetting?.dishSetting?.dishUnit

        // Only an explicit false stops printing; a missing setting or a null isPrint still prints
        // the table.
        if (settingDishInfo?.isPrint == false) {
            fsLogger.debug("不打印菜品信息")
            return
        }
        // The label stays empty for every other menu type, which keeps names unprefixed; CC, QC
        // and ZC/ZT each get their own one-character label.
        var lable = ""
        if (menuType == MenuType.CC) {
            lable = "催";
        } else if (menuType == MenuType.QC) {
            lable = "起";
        } else if (menuType == MenuType.ZC || menuType == MenuType.ZT) {
            lable = "转"
        }


        // Each row is a two-element array: left text, then the right-hand quantity column.
        val tableData = ArrayList<Array<String>>()
        dishList?.forEach { dish ->

            val size1 = if (dish.size.isNullOrEmpty()) {
                ""
            } else {
                "(${dish.size})"
            }

            // Units are appended only for MenuType.ZZ and only when the unit setting is explicitly
            // true; otherwise count 2 prints as just "2".
            var unitStr = if (menuType == MenuType.ZZ) {
                if (settingDishUnit?.isPrint == true) dish.unitStr ?: "" else ""
            } else {
                ""
            }

            // Same gating as unitStr; unitName is used for weighed dishes, unitStr for counted
            // ones.
            var unitName = if (menuType == MenuType.ZZ) {
                if (settingDishUnit?.isPrint == true) dish.unitName ?: "" else ""
            } else {
                ""
            }

            // With label "催", dish name "A" and size "L", this gives "(催)A(L)".
            val showDishName = if (lable.isEmpty()) {
                dish.dishName + size1
            } else {
                "(${lable})${dish.dishName + size1}"
            }

            // Each flag prepends, so the last one applied comes first: a waiting, returned and
            // packed dish reads "（包）（退）（等）" before its name.
            var prefix: String = ""
            if (dish.waitFlag) {
                prefix = "（等）" + prefix;
            }
            if (dish.exitFlag!!) {
                prefix = "（退）" + prefix;
            }
            if (dish.packFlag!!) {
                prefix = "（包）" + prefix;
            }

            val showDishName2 = prefix + showDishName

            // Weighed dishes show weightCount with unitName, others show count with unitStr.
            val row = arrayOf(
                showDishName2,
                if (dish.weighDishFlag!!) {
                    dish.weightCount.toString() + unitName
                } else {
                    dish.count.toString() + unitStr
                }
            )
            tableData.add(row)

            //加料
            if (settingDishAttribute?.isPrint == true) {
                if (dish.side != null && dish.side!!.size > 0) {
                    dish.side!!.forEach { sideItem ->
                        val sideRow = arrayOf(
                            "--加料:" + sideItem.sideName,
                            sideItem.sideCount.toString()
                        )
                        tableData.add(sideRow)
                    }
                }

                //做法
                if (dish.flavor != null && dish.flavor!!.size > 0) {
                    // A space is appended after every flavor, including the last.
                    val sb = StringBuilder()
                    dish.flavor!!.forEach {
                        sb.append(it)
                        sb.append(" ")
                    }
                    val flavorRow = arrayOf(
                        "---做法:" + sb,
                        ""
                    )
                    tableData.add(flavorRow)
                }
                //餐盒
                if (!dish.boxName.isNullOrEmpty()) {
                    val boxRow = arrayOf(
                        "---餐盒:" + dish.boxName,
                        dish.boxCount.toString()
                    )
                    tableData.add(boxRow)
                }
                //备注
                if (!dish.dishRemark.isNullOrEmpty()) {
                    val remarkRow = arrayOf(
                        "---备注:" + dish.dishRemark,
                        ""
                    )
                    tableData.add(remarkRow)
                }
            }

            //套餐
            if (dish.isSetMeal && dish.mealSetDetail != null && dish.mealSetDetail!!.isNotEmpty()) {
                // Sub-dish counts are multiplied by this; a null or zero set-meal count leaves
                // them unscaled.
                val setMealCount = dish.count
                dish.mealSetDetail?.forEach { mealSetDetail ->
                    val count = if (mealSetDetail.weighDishFlag!!) {
                        mealSetDetail.weightCount.toString() + mealSetDetail.unitName
                    } else {
                        // 子菜份数按套餐份数放大
                        if (setMealCount == null || setMealCount == 0) {
                            mealSetDetail.count.toString()
                        } else {
                            (mealSetDetail.count?.let { setMealCount * it }).toString()
                        }

                    }

                    val size1: String
                    if (mealSetDetail.size.isNullOrEmpty()) {
                        size1 = ""
                    } else {
                        size1 = "(${mealSetDetail.size})"
                    }

                    val mealDishName: String
                    // Sub-dish names start with a dash and put the label in 【】 rather than
                    // parentheses, e.g. "-【起】B".
                    if (lable.isEmpty()) {
                        mealDishName = "-" + mealSetDetail.dishName + size1
                    } else {
                        mealDishName = "-【" + lable + "】" + mealSetDetail.dishName + size1
                    }
                    val row = arrayOf(
                        mealDishName,
                        count
                    )
                    tableData.add(row)

                    //加料
                    if (settingDishAttribute?.isPrint == true) {
                        if (mealSetDetail.side != null && mealSetDetail.side!!.size > 0) {
                            mealSetDetail.side!!.forEach { sideItem ->
                                val sideRow = arrayOf(
                                    "--加料:" + sideItem.sideName,
                                    sideItem.sideCount.toString()
                                )
                                tableData.add(sideRow)
                            }
                        }

                        //做法
                        if (mealSetDetail.flavor != null && mealSetDetail.flavor!!.size > 0) {
                            val sb = StringBuilder()
                            mealSetDetail.flavor!!.forEach {
                                sb.append(it)
                                sb.append(" ")
                            }
                            val flavorRow = arrayOf(
                                "--做法:" + sb,
                                ""
                            )
                            tableData.add(flavorRow)
                        }
                        //餐盒
                        if (!mealSetDetail.boxName.isNullOrEmpty()) {
                            val boxRow = arrayOf(
                                "---餐盒:" + mealSetDetail.boxName,
                                mealSetDetail.boxCount.toString()
                            )
                            tableData.add(boxRow)
                        }
                        //备注
                        if (!mealSetDetail.dishRemark.isNullOrEmpty()) {
                            val remarkRow = arrayOf(
                                "---备注:" + mealSetDetail.dishRemark,
                                ""
                            )
                            tableData.add(remarkRow)
                        }
                    }
                }
            }
        }
        // One table call at large font, made only after every dish and sub-dish row has been
        // collected.
        printer.table(tableData, Fontsize.large)
    }
}
