/*
 * Builds the kitchen ticket for this takeaway menu type and writes it into one PrintBuilder. The
 * code groups the receipt's dishes, renders one ticket section per group, and closes each section
 * with end(). print picks the grouping from the receipt flags: the whole order, dishes grouped by
 * mtTagId, one dish per section, or dishes grouped by meituanDishCategoryName. printDishList fills
 * each section with a header, the dish table, the remark, the serial line and the order time, and
 * the kitchen bill settings decide which of these parts appear.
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

/**
 * 美团后厨联
 */
class KitchenWaimaiMeiTuan : IPrintMenu {
    override fun getMenuType() = MenuType.MEI_TUAN_WM

    override fun getMenuCategory() = MenuCategory.CHEF

    /**
     * meituanReceipt must be non-null here, because the !! below throws otherwise. The redo flag
     * goes both to the builder and to each section.
     */
    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        val printer = PrintBuilder.newInstance(printerTaskId, printData.redo)
        val meituanReceipt = printData.meituanReceipt
        val isRedo = printData.redo
        val isPHFOrder = printData.phfOrder

        fsLogger.debug("开始打印外卖后厨单")

        // The flags are tested in this order and the first true one wins. A receipt with both
        // isEntirePrint and isClassifyPrint set is printed as one whole-order section.
        if (meituanReceipt!!.isEntirePrint) {
            // 整单
            printDishList(printer, meituanReceipt, isRedo, meituanReceipt.dishPrintList, isPHFOrder)
        } else if (meituanReceipt.isClassifyPrint) {
            // 分单
            val dishPrintList = meituanReceipt.dishPrintList
            // Groups dishes by mtTagId. For dishes tagged 5, 7, 5 this gives two sections, [first,
            // third] and [second]. The sections follow the HashMap's iteration order, not the
            // order of the dish list.
            val map = HashMap<Long, ArrayList<DishVo>>()
            dishPrintList.forEach {
                if (map.containsKey(it.mtTagId)) {
                    map[it.mtTagId]?.add(it)
                } else {
                    map[it.mtTagId] = arrayListOf<DishVo>().apply {
                        add(it)
                    }
                }
            }
            map.values.forEach {
                printDishList(printer, meituanReceipt, isRedo, it, isPHFOrder)
            }
        } else if (meituanReceipt.isKitchenSeparateByDish) {
            // 单品
            meituanReceipt.dishPrintList.forEach { dish ->
                printDishList(printer, meituanReceipt, isRedo, arrayListOf(dish), isPHFOrder)
            }
        } else {// 按分类
            val dishPrintList = meituanReceipt.dishPrintList
            // Same grouping as above, keyed by category name instead of tag id. Dishes with equal
            // names share one section, and the order of sections again comes from HashMap
            // iteration.
            val map = HashMap<String, ArrayList<DishVo>>()
            dishPrintList.forEach {
                if (map.containsKey(it.meituanDishCategoryName)) {
                    map[it.meituanDishCategoryName]?.add(it)
                } else {
                    map[it.meituanDishCategoryName] = arrayListOf<DishVo>().apply {
                        add(it)
                    }
                }
            }
            map.values.forEach {
                printDishList(printer, meituanReceipt, isRedo, it, isPHFOrder)
            }
        }
        return printer
    }

    /**
     * Renders one section for the given dishes into the shared printer. It is called once per
     * group, so the header, remark, serial line and order time repeat on every section of a split
     * order.
     */
    private fun printDishList(
        printer: PrintBuilder,
        meituanReceipt: MeituanReceipt,
        isRedo: Boolean,
        dishList: List<DishVo>,
        isPHFOrder: Boolean
    ) {
        // The label is reused by both the flow-number header and the serial footer.
        val orderType = if (isPHFOrder) "拼好饭" else "美团外卖"
        val customerSetting = BillSettingUtil.waimaiKitchenSetting
        // When templateSetting is null, every gated block below is skipped. Only the fixed
        // store-use line, the separators, the empty lines and end() are printed.
        val baseSetting = customerSetting.templateSetting?.baseSetting
        val dishSetting = customerSetting.templateSetting?.dishSetting
        // 全局
        printer.text(
            "仅店内使用",
            align = Align.left,
            fontSize = Fontsize.normal,
            bold = Bold.normal
        )

        // Prints a two-column row, and the second cell carries a marker only for appointment
        // orders.
        baseSetting?.ticketTo?.let { item ->
            if (item.isPrint) {
                val tableData = arrayListOf<Array<*>>()
                tableData.add(
                    arrayOf(
                        "给后厨",
                        if (meituanReceipt.appointment) "(预)" else ""
                    )
                )
                printer.table(tableData, item.fontSize)
            }
        }

        printer.line()

        baseSetting?.ticketName?.let { item ->
            if (item.isPrint) {
                printer.text(
                    if (isRedo) "【补】后厨联" else "后厨联",
                    align = Align.center,
                    fontSize = item.fontSize,
                    bold = Bold.normal
                )
            }
        }

        // If flowNo is present but not enabled, the order-type label still prints in large font
        // without daySeq. If flowNo is null, nothing prints here.
        baseSetting?.flowNo?.let { item ->
            if (item.isPrint) {
                printer.text(
                    "$orderType #${meituanReceipt.daySeq}",
                    align = Align.center,
                    fontSize = item.fontSize,
                    bold = Bold.normal
                )
            } else {
                printer.text(
                    orderType,
                    align = Align.center,
                    fontSize = Fontsize.large,
                    bold = Bold.normal
                )
            }
        }

        baseSetting?.deliveryTime?.let { item ->
            if (item.isPrint) {
                printer.text(
                    if (meituanReceipt.appointment) "期望【${meituanReceipt.deliveryTimeStr}】送达"
                    else "立即送达",
                    align = Align.center,
                    fontSize = item.fontSize,
                    bold = Bold.bold
                )
            }
        }


        // Each dish becomes a row of name plus optional spec and property, with the quantity
        // beside it. For example, name X, spec L and an empty property give "X(L)". Sub-dishes
        // follow their parent with a "-" prefix, but only when subDishSetting is enabled and
        // sub_detail_list is non-null.
        dishSetting?.dishInfo?.let {
            if (it.isPrint) {
                printer.emptyLine()
                printer.line()

                val dishTable = arrayListOf<Array<*>>()
                dishList.forEach { dish ->

                    // 菜品名 和 规格
                    val showRemark =
                        if (dish.spec.isNullOrEmpty()) "" else "(${dish.spec})"
                    val showProperty =
                        if (dish.foodProperty.isNullOrEmpty()) "" else "(${dish.foodProperty})"
                    dishTable.add(
                        arrayOf(
                            dish.foodName + showRemark + showProperty,
                            dish.quantity.toString()
                        )
                    )
                    // 配菜
                    val subDishSetting = dishSetting?.subDishSetting
                    val subDishList = dish.sub_detail_list
                    if (subDishSetting?.isPrint == true && subDishList != null) {
                        subDishList.forEach { subDish ->
                            dishTable.add(
                                arrayOf(
                                    "-" + subDish.food_name,
                                    subDish.quantity.toString()
                                )
                            )
                        }
                    }
                }
                printer.table(dishTable, it.fontSize)
            }
        }

        printer.emptyLine()

        // The key label depends on isEntirePrint. The same caution text is printed under every
        // section, whatever dishes that section holds.
        dishSetting?.remark?.let { item ->
            if (item.isPrint) {
                printer.keyValue(
                    keyText = if (meituanReceipt.isEntirePrint) "整单备注" else "备注",
                    fieldText = meituanReceipt.caution,
                    align = Align.center,
                    fontSize = item.fontSize
                )
            }
        }

        dishSetting?.serialNo?.let { item ->
            if (item.isPrint) {
                printer.text(
                    "----$orderType #${meituanReceipt.daySeq}----",
                    align = Align.center,
                    fontSize = item.fontSize,
                    bold = Bold.normal
                )
            }
        }

        dishSetting?.orderTime?.let { item ->
            if (item.isPrint) {
                // orderSendTime is passed as a long and formatted to minute precision.
                printer.keyValue(
                    "下单时间",
                    DateUtil.longToStr(meituanReceipt.orderSendTime, "yyyy-MM-dd HH:mm"),
                    align = Align.center,
                    fontSize = item.fontSize
                )
            }
        }

        printer.emptyLine()
        // end() closes this section, which lets several sections share one builder.
        printer.end()
    }
}
