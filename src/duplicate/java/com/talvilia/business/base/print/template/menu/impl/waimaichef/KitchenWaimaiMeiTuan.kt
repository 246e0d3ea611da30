/*
 * Builds the kitchen ticket for a Meituan takeaway order, or for a 拼好饭 order when phfOrder is set,
 * split into one or more slips. print reads flags on the receipt to choose how dishes are grouped.
 * It then calls printDishList once per group, and every call writes into the same PrintBuilder,
 * which is returned holding all slips. printDishList reads the kitchen template settings again on
 * each call. It emits header, dish table, remark, serial and order time, shows each section only
 * when its setting exists and isPrint is true, and closes the slip with end().
 */
package com.talvilia.business.base.print.template.menu.impl.waimaichef

import com.talvilia.business.base.print.DishVo
import com.talvilia.business.base.print.MeituanReceipt
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IPrintMenu
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

class KitchenWaimaiMeiTuan : IPrintMenu {

    override val menuCategory: MenuCategory
        get() = MenuCategory.CHEF

    override val menuType: MenuType
        get() = MenuType.MEI_TUAN_WM

    override fun print(
        printerTaskId: String,
        printData: PrintData
    ): PrintBuilder {
        // One builder is created for the whole task, carrying the redo flag; every slip below is
        // appended to it.
        val printer = PrintBuilder.newInstance(printerTaskId, printData.redo)
        val receipt = printData.meituanReceipt
        val redo = printData.redo
        val phfOrder = printData.phfOrder
        fsLogger.debug("开始打印外卖后厨单")
        when {
            // The branch order sets priority: isEntirePrint wins over isClassifyPrint, which wins
            // over isKitchenSeparateByDish; the last branch groups by category name. receipt!!
            // throws if meituanReceipt is null.
            receipt!!.isEntirePrint -> {
                printDishList(printer, receipt, redo, receipt.dishPrintList, phfOrder)
            }
            receipt.isClassifyPrint -> {
                val dishList = receipt.dishPrintList
                // Groups dishes by mtTagId, and a null tag is a valid key. For tags A, B, A the
                // result is two slips, [d1, d3] and [d2]. HashMap keeps dish order inside a group
                // but not the order of the groups.
                val map: MutableMap<Any?, ArrayList<DishVo>> = HashMap()
                for (dishVo in dishList) {
                    val tagId = dishVo.mtTagId
                    if (map.containsKey(tagId)) {
                        map[tagId]?.add(dishVo)
                    } else {
                        val list = arrayListOf(dishVo)
                        map[tagId] = list
                    }
                }
                for (list in map.values) {
                    printDishList(printer, receipt, redo, list, phfOrder)
                }
            }
            receipt.isKitchenSeparateByDish -> {
                // Gives one slip per dish entry without splitting quantity, so a dish with
                // quantity 3 prints once, showing 3.
                for (dish in receipt.dishPrintList) {
                    printDishList(printer, receipt, redo, arrayListOf(dish), phfOrder)
                }
            }
            else -> {
                val dishPrintList = receipt.dishPrintList
                // Same grouping scheme as the classify branch, keyed by meituanDishCategoryName,
                // so each category gets its own slip in HashMap order.
                val map: MutableMap<String, ArrayList<DishVo>> = HashMap()
                for (dishVo in dishPrintList) {
                    val mtDishCategoryName = dishVo.meituanDishCategoryName
                    if (map.containsKey(mtDishCategoryName)) {
                        map[mtDishCategoryName]?.add(dishVo)
                    } else {
                        val list = arrayListOf(dishVo)
                        map[mtDishCategoryName] = list
                    }
                }
                for (list in map.values) {
                    printDishList(printer, receipt, redo, list, phfOrder)
                }
            }
        }
        // In the grouping branches an empty dishPrintList yields no slips. In entire mode
        // printDishList still runs with an empty list and prints a slip without dish rows.
        return printer
    }


    private fun printDishList(
        printer: PrintBuilder,
        receipt: MeituanReceipt,
        redo: Boolean,
        dishList: List<DishVo>,
        phfOrder: Boolean
    ) {
        // The subject label feeds both the flow number line and the bottom serial line.
        val settingSubject = if (phfOrder) "拼好饭" else "美团外卖"
        // If templateSetting is null, every gated section is skipped through the safe calls,
        // leaving only the fixed text, separators, empty lines and end().
        val waimaiKitchenSetting = BillSettingUtil.getWaimaiKitchenSetting()
        val templateSetting = waimaiKitchenSetting.templateSetting
        val baseSetting = templateSetting?.baseSetting
        val dishSetting = templateSetting?.dishSetting
        printer.text("仅店内使用", Align.left, Fontsize.normal, Bold.normal)
        // 给后厨
        run {
            baseSetting?.ticketTo?.apply {
                if (isPrint) {
                    val data: ArrayList<Array<String>> = ArrayList()
                    data.add(arrayOf("给后厨", if (receipt.appointment) "(预)" else ""))
                    printer.table(data, fontSize)
                }
            }
        }
        printer.line()
        // 后厨联
        run {
            baseSetting?.ticketName?.apply {
                if (isPrint) {
                    printer.text(if (redo) "【补】后厨联" else "后厨联", Align.center, fontSize, Bold.normal)
                }
            }
        }
        // 美团外卖 #10
        run {
            baseSetting?.flowNo?.apply {
                if (isPrint) {
                    printer.text("$settingSubject #${receipt.daySeq}", Align.center, fontSize, Bold.normal)
                } else {
                    // When flowNo exists but is switched off, the subject is still printed, in
                    // large font without daySeq; when flowNo is null, nothing is printed here.
                    printer.text(settingSubject, Align.center, Fontsize.large, Bold.normal)
                }
            }
        }
        // 期望16:20送达
        run {
            baseSetting?.deliveryTime?.apply {
                if (isPrint) {
                    printer.text(
                        if (receipt.appointment) "期望【${receipt.deliveryTimeStr}】送达" else "立即送达",
                        Align.center,
                        fontSize,
                        Bold.bold
                    )
                }
            }
        }
        dishSetting?.dishInfo?.apply {
            if (isPrint) {
                printer.emptyLine()
                printer.line()
                val data = ArrayList<Array<String>>()
                dishList.forEach {
                    // Blank spec and property are dropped. For foodName "Noodles", spec "Large"
                    // and property "Spicy" the first column is "Noodles(Large)(Spicy)", with the
                    // quantity in the second.
                    val spec = if (it.spec.isNullOrEmpty()) "" else "(${it.spec})"
                    val foodProperty = if (it.foodProperty.isNullOrEmpty()) "" else "(${it.foodProperty})"
                    data.add(arrayOf(it.foodName + spec + foodProperty, it.quantity.toString()))
                    // Sub-dishes print only when subDishSetting.isPrint is exactly true. Each sub
                    // row starts with "-", and its spec and property go on an extra indented row
                    // with an empty quantity cell, added only if at least one of them is
                    // non-blank.
                    val subDetailListPrint = dishSetting?.subDishSetting?.isPrint
                    val subList = it.sub_detail_list
                    if (subDetailListPrint == true && subList != null) {
                        subList.forEach { subDetail ->
                            data.add(arrayOf("-" + subDetail.food_name, subDetail.quantity.toString()))
                            val subSpecs = if (subDetail.spec.isNullOrBlank()) "" else "(${subDetail.spec})"
                            val subFoodProperty = if (subDetail.food_property.isNullOrBlank()) "" else "(${subDetail.food_property})"
                            if (subSpecs.isNotBlank() || subFoodProperty.isNotBlank()) {
                                data.add(arrayOf(" $subSpecs$subFoodProperty", ""))
                            }
                        }
                    }
                }
                printer.table(data, fontSize)
            }
        }
        printer.emptyLine()
        // 备注
        dishSetting?.remark?.apply {
            if (isPrint) {
                // In split modes every slip repeats the full order caution under the label 备注;
                // only whole-order printing labels it 整单备注.
                val subject = if (receipt.isEntirePrint) "整单备注" else "备注"
                printer.keyValue(subject, receipt.caution, Align.center, fontSize)
            }
        }
        // #10
        dishSetting?.serialNo?.apply {
            if (isPrint) {
                printer.text("----$settingSubject #${receipt.daySeq}----", Align.center, fontSize, Bold.normal)
            }
        }
        // 下单时间:
        dishSetting?.orderTime?.apply {
            if (isPrint) {
                // orderSendTime is formatted to minute precision.
                printer.keyValue("下单时间", DateUtil.longToStr(receipt.orderSendTime, "yyyy-MM-dd HH:mm"), Align.center, fontSize)
            }
        }
        printer.emptyLine()
        // end() runs once per group, so the number of slips equals the number of printDishList
        // calls.
        printer.end()



    }

}
