/*
 * Turns an Eleme tag receipt into one printable label per dish portion and hands the labels to a
 * PrintBuilder. printElemeTag expands each dish by its quantity and creates the builder. It then
 * delegates to printElemePtTag when ptFlag is true, or else lays out labels whose lines are
 * switched on and sized by BillSettingUtil.getWmTagSetting(). printElemePtTag ignores those
 * settings and prints a fixed layout, either per ptTagDataList entry in BATCH mode or from the
 * receipt's own dish list. In every path the finished tag list is what the blockTagList lambda
 * returns.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.ElemeDishDTO
import com.talvilia.business.base.print.ElemeTagReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem
import com.talvilia.printer.migration.PrintTag

/**
 * Returns the builder after blockTagList, or whatever printElemePtTag returns when ptFlag is true.
 * redo goes both to PrintBuilder.newInstance and into each dish line, where it appends 【补】.
 */
fun printElemeTag(
    msgId: String,
    elemeTagReceipt: ElemeTagReceipt,
    redo: Boolean
): PrintBuilder {
    fsLogger.debug("饿了么标签")
    // A pt receipt in BATCH mode may carry its dishes only in ptTagDataList, so a null dish list
    // counts as empty here and the ptFlag branch below is still reached.
    val originalDishList = elemeTagReceipt.dishPrintList.orEmpty()
    // 对菜品多份进行拆分处理 (按份数复制dish项)
    val dishList = mutableListOf<ElemeDishDTO>()
    originalDishList.forEach { dishData ->
        dishList.add(dishData)
        // A quantity q yields q identical entries: the first add plus q-1 inserts. Every insert is
        // the same object placed at size-1, so the result matches plain appending. For example,
        // dishes A×2 and B×1 give [A, A, B]. A quantity of 0, 1 or below leaves one entry, and a
        // null quantity throws on !!.
        for (i in 1 until dishData.quantity!!) {
            dishList.add(dishList.size - 1, dishData)
        }
    }

    // The builder is created before the ptFlag check so both layouts share the same msgId and redo
    // flag.
    val printBuilder = PrintBuilder.newInstance(msgId, redo)

    // Comparing to true makes a null ptFlag count as false, so it falls through to the
    // settings-driven layout.
    if (elemeTagReceipt.ptFlag == true) {
        return printElemePtTag(elemeTagReceipt, redo, printBuilder)
    }

    return printBuilder.blockTagList {
        val tagPrintList = mutableListOf<PrintTag>()
        // The setting is read once per call. A null templateSetting, section or item drops only
        // its own line; the title line is always printed.
        val printSetting = BillSettingUtil.getWmTagSetting()
        val baseSetting = printSetting.templateSetting?.baseSetting
        val dishSetting = printSetting.templateSetting?.dishSetting
        dishList.indices.forEach { index ->
            // 1个标签
            tagPrintList.add(
                PrintTag().apply {
                    // 标题
                    val indexNo = baseSetting?.indexNo
                    val flowNo = baseSetting?.flowNo
                    val eatTypeString = elemeTagReceipt.eatTypeString
                    // The title is eatTypeString, then "#serialNo" only when flowNo prints and
                    // serialNo is non-empty, then eight spaces, then "[n/total]" only when indexNo
                    // prints. For example, the second of three labels ends with [2/3].
                    val sequence = if (flowNo?.isPrint == true && elemeTagReceipt.serialNo.isNotEmpty()) "#" + elemeTagReceipt.serialNo else ""
                    val indexString = if (indexNo?.isPrint == true) "[${index + 1}/${dishList.size}]" else ""
                    val mainTitle = "$eatTypeString${sequence}" + "        " + "$indexString"
                    printItems.add(
                        PrintItem.text(
                            content = mainTitle,
                            align = Align.left,
                            fontsize = Fontsize.normal,
                            bold = Bold.normal
                        )
                    )
                    // 商家名称
                    baseSetting?.shopName?.let {
                        // The shop name is printed centered at the configured size and skipped
                        // when empty.
                        if (it.isPrint && elemeTagReceipt.shopName.isNotEmpty()) {
                            printItems.add(
                                PrintItem.text(
                                    content = elemeTagReceipt.shopName,
                                    align = Align.center,
                                    fontsize = it.fontSize,
                                    bold = Bold.normal
                                )
                            )
                        }
                    }
                    // Indexing runs over the expanded list, so each copy of a multi-quantity dish
                    // gets its own label and its own position number.
                    val data = dishList[index]
                    // 菜品信息
                    dishSetting?.dishInfo?.let {
                        if (it.isPrint) {
                            val dishName = data.productName
                            // The dish line is the name, then specs in parentheses only when not
                            // blank, then 【补】 when redo, so every label of a reprint is marked.
                            var dishDetail = "$dishName"
                            // 规格
                            if (!data.specs.isNullOrBlank()) {
                                dishDetail += "(${data.specs})"
                            }
                            if (redo) {
                                dishDetail += "【补】"
                            }
                            printItems.add(
                                PrintItem.text(
                                    content = dishDetail,
                                    align = Align.left,
                                    fontsize = it.fontSize,
                                    bold = Bold.normal
                                )
                            )
                        }
                    }
                    // 菜品属性
                    dishSetting?.dishDetail?.let {
                        // The line is added only when appendProperty is non-null and non-empty.
                        val dishProperty = data.appendProperty?.ifEmpty { "" }
                        if (dishProperty != null && it.isPrint && dishProperty.isNotEmpty()) {
                            printItems.add(
                                PrintItem.text(
                                    content = dishProperty,
                                    align = Align.left,
                                    fontsize = it.fontSize,
                                    bold = Bold.normal
                                )
                            )
                        }
                    }
                    // 订单备注
                    dishSetting?.remark?.let {
                        // The remark belongs to the order, so the same "备注：" line repeats on every
                        // label and is omitted when empty.
                        if (it.isPrint && elemeTagReceipt.remark.isNotEmpty()) {
                            val orderSn = "备注：" + elemeTagReceipt.remark
                            printItems.add(
                                PrintItem.text(
                                    content = orderSn,
                                    align = Align.left,
                                    fontsize = it.fontSize,
                                    bold = Bold.normal
                                )
                            )
                        }
                    }
                    // 菜品价格
                    dishSetting?.dishPrice?.let {
                        if (it.isPrint) {
                            // The price comes from unitPrice through AmountUtil.changeF2Y. Every
                            // copy of a multi-quantity dish therefore shows the same unit price,
                            // not a line total.
                            printItems.add(
                                PrintItem.text(
                                    content = "价格：" + AmountUtil.changeF2Y(data.unitPrice),
                                    align = Align.left,
                                    fontsize = it.fontSize,
                                    bold = Bold.normal
                                )
                            )
                        }
                    }
                    // 下单时间
                    dishSetting?.orderTime?.let {
                        if (it.isPrint && elemeTagReceipt.orderTime.isNotEmpty()) {
                            printItems.add(
                                PrintItem.text(
                                    content = elemeTagReceipt.orderTime,
                                    align = Align.left,
                                    fontsize = it.fontSize,
                                    bold = Bold.normal
                                )
                            )
                        }
                    }
                }
            )
        }
        // This list is the lambda's result and becomes the builder's tag block.
        tagPrintList
    }
}

/**
 * This fixed layout reads no settings. Every label prints the title, shop name, dish line in large
 * font, remark, price and order time, even when a field is empty, so an empty remark still prints
 * "备注：".
 */
fun printElemePtTag(
    elemeTagReceipt: ElemeTagReceipt,
    redo: Boolean,
    printBuilder: PrintBuilder
): PrintBuilder {
    val printTagList = mutableListOf<PrintTag>()
    // Only the exact string "BATCH" selects per-entry grouping; any other ptMode, including null,
    // uses the receipt's own dish list. A null ptTagDataList yields no labels at all.
    if (elemeTagReceipt.ptMode == "BATCH") {
        elemeTagReceipt.ptTagDataList?.forEach { data ->
            val originalDishList = data.dishPrintList!!
            // 对菜品多份进行拆分处理 (按份数复制dish项)
            val dishList = mutableListOf<ElemeDishDTO>()
            originalDishList.forEach { dishData ->
                dishList.add(dishData)
                for (i in 1 until dishData.quantity!!) {
                    dishList.add(dishList.size - 1, dishData)
                }
            }
            // Numbering restarts for each entry, so "[n/total]" counts within that entry. For
            // example, entries of 2 and 3 portions give [1/2], [2/2], then [1/3] to [3/3].
            dishList.indices.forEach { index ->
                // 1个标签
                printTagList.add(
                    PrintTag().apply {
                        // 标题
                        val sequence = " #" + data.serialNo
                        val mainTitle = "[${index + 1}/${dishList.size}]"
                        printItems.add(
                            PrintItem.text(
                                content = elemeTagReceipt.eatTypeString + sequence + "        " + mainTitle,
                                align = Align.left,
                                fontsize = Fontsize.normal,
                                bold = Bold.normal
                            )
                        )
                        printItems.add(
                            PrintItem.text(
                                content = elemeTagReceipt.shopName,
                                align = Align.center,
                                fontsize = Fontsize.normal,
                                bold = Bold.normal
                            )
                        )

                        val dishData = dishList[index]

                        val dishName = dishData.productName
                        var dishDetail = "$dishName"
                        // 规格
                        if (!dishData.specs.isNullOrBlank()) {
                            dishDetail += "(${dishData.specs})"
                        }
                        if (redo) {
                            dishDetail += "【补】"
                        }
                        printItems.add(
                            PrintItem.text(
                                content = dishDetail,
                                align = Align.left,
                                fontsize = Fontsize.large,
                                bold = Bold.normal
                            )
                        )
                        printItems.add(
                            PrintItem.text(
                                content = "备注：" + data.remark,
                                align = Align.left,
                                fontsize = Fontsize.normal,
                                bold = Bold.normal
                            )
                        )
                        printItems.add(
                            PrintItem.text(
                                content = "价格：" + AmountUtil.changeF2Y(dishData.unitPrice),
                                align = Align.left,
                                fontsize = Fontsize.normal,
                                bold = Bold.normal
                            )
                        )
                        printItems.add(
                            PrintItem.text(
                                content = elemeTagReceipt.orderTime,
                                align = Align.left,
                                fontsize = Fontsize.normal,
                                bold = Bold.normal
                            )
                        )
                    }
                )
            }
        }

    } else {
        // Here dishPrintList must be non-null and fails on !! otherwise. This differs from
        // printElemeTag, where a null list counts as empty.
        val originalDishList = elemeTagReceipt.dishPrintList!!
        // 对菜品多份进行拆分处理 (按份数复制dish项)
        val dishList = mutableListOf<ElemeDishDTO>()
        originalDishList.forEach { dishData ->
            dishList.add(dishData)
            for (i in 1 until dishData.quantity!!) {
                dishList.add(dishList.size - 1, dishData)
            }
        }

        dishList.indices.forEach { index ->
            // 1个标签
            printTagList.add(
                PrintTag().apply {
                    // 标题
                    val sequence = " #" + elemeTagReceipt.serialNo
                    val mainTitle = "[${index + 1}/${dishList.size}]"
                    printItems.add(
                        PrintItem.text(
                            content = elemeTagReceipt.eatTypeString + sequence + "        " + mainTitle,
                            align = Align.left,
                            fontsize = Fontsize.normal,
                            bold = Bold.normal
                        )
                    )
                    printItems.add(
                        PrintItem.text(
                            content = elemeTagReceipt.shopName,
                            align = Align.center,
                            fontsize = Fontsize.normal,
                            bold = Bold.normal
                        )
                    )

                    val dishData = dishList[index]

                    val dishName = dishData.productName
                    var dishDetail = "$dishName"
                    // 规格
                    if (!dishData.specs.isNullOrBlank()) {
                        dishDetail += "(${dishData.specs})"
                    }
                    if (redo) {
                        dishDetail += "【补】"
                    }
                    printItems.add(
                        PrintItem.text(
                            content = dishDetail,
                            align = Align.left,
                            fontsize = Fontsize.large,
                            bold = Bold.normal
                        )
                    )
                    printItems.add(
                        PrintItem.text(
                            content = "备注：" + elemeTagReceipt.remark,
                            align = Align.left,
                            fontsize = Fontsize.normal,
                            bold = Bold.normal
                        )
                    )
                    printItems.add(
                        PrintItem.text(
                            content = "价格：" + AmountUtil.changeF2Y(dishData.unitPrice),
                            align = Align.left,
                            fontsize = Fontsize.normal,
                            bold = Bold.normal
                        )
                    )
                    printItems.add(
                        PrintItem.text(
                            content = elemeTagReceipt.orderTime,
                            align = Align.left,
                            fontsize = Fontsize.normal,
                            bold = Bold.normal
                        )
                    )
                }
            )
        }
    }

    // All tags are built before this call; the lambda only returns them, and the list is empty
    // when no entry produced a dish.
    return printBuilder.blockTagList {
        printTagList
    }
}
