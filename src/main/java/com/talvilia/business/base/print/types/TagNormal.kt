/*
 * Builds a label print job for an in-store tag receipt, with one label per counted unit. Weighed
 * dishes stay as a single label. The expanded list is walked inside the block passed to
 * blockTagList, and each tag is built from the tag settings that BillSettingUtil returns. Each tag
 * starts with a header that identifies the order and shows the tag's position. The optional lines
 * come next: flow number, shop name, dish name, detail, price and order time. Each one is gated on
 * its setting being non-null and enabled, and most also need non-empty data.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.DishData
import com.talvilia.business.base.print.TagReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem
import com.talvilia.printer.migration.PrintTag

fun printTagEx(msgId: String, tagReceipt: TagReceipt, redo: Boolean): PrintBuilder {
    fsLogger.debug("标签")
    val rawDishList = tagReceipt.dishList
    val fullDishList = mutableListOf<DishData>()
    rawDishList.forEach {
        val dishData = it
        fullDishList.add(dishData)
        // count must be non-null, or the !! throws. weighDishFlag is dereferenced only when count
        // is above 1.
        val count = dishData.count!!
        //多份商品逐个显示
        if (count > 1 && !dishData.weighDishFlag!!) {
            for (i in 1 until dishData.count!!) {
                //先保证商品总量有几份 就向数组中加几个占位数据
                fullDishList.add(fullDishList.size - 1, dishData)
            }
        }
    }
    return PrintBuilder.newInstance(msgId, redo).blockTagList {

        val list = mutableListOf<PrintTag>()
        val tagSetting = BillSettingUtil.getTagSetting()

        val baseSetting = tagSetting.templateSetting?.baseSetting
        val dishSetting = tagSetting.templateSetting?.dishSetting


        for (i in fullDishList.indices) {
            val tagPrint = PrintTag()

            var eatType = ""
            val tableNo = if (tagReceipt.tableNo.isNullOrEmpty()) "" else tagReceipt.tableNo
            val brandNo = if (tagReceipt.takeNo.isNullOrEmpty()) "" else tagReceipt.takeNo

            var index = ""
            var takeNoStr: String

            val typeString = baseSetting?.typeString
            val indexNo = baseSetting?.indexNo
            val takeNo = dishSetting?.takeNo
            if (indexNo?.isPrint == true) {
                index = "[${i + 1}/${fullDishList.size}]"
            }
            // The identifier takes the table number first, then the brand number. If neither is
            // set, it falls back to the flow number, labelled according to sourceType.
            val eatTagFlag = brandNo.isNotEmpty() || tableNo.isNotEmpty()
            var eatTagNo = ""
            if (eatTagFlag) {
                eatTagNo = if (tableNo.isNotEmpty()) {
                    eatType = "桌号:"
                    tableNo
                } else {
                    eatType = "牌号:"
                    brandNo
                }
            } else {
                // Source type 15 gets a fixed flow-number label. Every other source uses the
                // receipt's own eatTypeString as the label.
                if (tagReceipt.sourceType == 15) {
                    eatType = "流水号:"
                    eatTagNo = tagReceipt.flowNo

                } else {

                    eatType = tagReceipt.eatTypeString
                    eatTagNo = tagReceipt.flowNo
                }
            }
            // With the setting present but disabled, only padding and the index are printed, so
            // the header keeps its place. With no setting at all, the header is printed at normal
            // size, and only if it is not blank.
            if (typeString != null) {
                val printContent = if (typeString.isPrint) {
                    "$eatType$eatTagNo" + "      " + index
                } else {
                    "          " + index
                }
                tagPrint.printItems.add(PrintItem.text(printContent, Align.left, typeString.fontSize, Bold.normal))
            } else {
                val str = "$eatType$eatTagNo" + "      " + index
                if (str.trim().isNotEmpty()) {
                    tagPrint.printItems.add(PrintItem.text(str, Align.left, Fontsize.normal, Bold.normal))
                }
            }
            takeNoStr = ""
            // The flow number gets its own line only when a table or brand number took the header.
            // Otherwise the flow number is already in the header.
            if (eatTagFlag) {
                if (takeNo != null) {
                    if (takeNo.isPrint && tagReceipt.flowNo.isNotEmpty()) {
                        takeNoStr = "流水号" + tagReceipt.flowNo
                        tagPrint.printItems.add(PrintItem.text(takeNoStr, Align.left, Fontsize.normal, Bold.normal))
                    }
                }
            }
            val shopName = baseSetting?.shopName
            if (shopName != null) {
                if (shopName.isPrint && tagReceipt.shopName.isNotEmpty()) {
                    tagPrint.printItems.add(PrintItem.text(tagReceipt.shopName, Align.center, shopName.fontSize, Bold.normal))
                }
            }
            val dishData = fullDishList[i]

            if (dishSetting != null) {
                val dishInfo = dishSetting.dishInfo
                if (dishInfo != null && dishInfo.isPrint) {
                    val dishContent = "${dishData.dishName}"
                    tagPrint.printItems.add(PrintItem.text("$dishContent", Align.left, dishInfo.fontSize, Bold.normal))
                }
            }
            if (dishSetting != null) {
                val dishDetail = dishSetting.dishDetail

                if (dishDetail != null) {
                    // The weight line combines the weighed amount with its unit, for example "0.5"
                    // and "kg" give "0.5kg".
                    if (dishDetail.isPrint == true && dishData.weighDishFlag == true) {
                        tagPrint.printItems.add(PrintItem.keyValue("重量", "${dishData.weightCount}${dishData.unitName}", Align.left, dishDetail.fontSize, Bold.normal))
                    }
                    // Attributes are joined in a fixed order: size, pack flag, flavors, sides,
                    // dish remark, order remark. Each item ends with ";". For example, size "大",
                    // packed and two of side "珍珠" give "大;打包;珍珠*2;".
                    val dishAttribute = StringBuilder()
                    if (!dishData.size.isNullOrEmpty()) {
                        dishAttribute.append(dishData.size + ";")
                    }
                    if (dishData.packFlag == true) {
                        dishAttribute.append("打包;")
                    }
                    if (dishData.flavor != null && dishData.flavor!!.isNotEmpty()) {
                        dishData.flavor!!.let {
                            for (index in it.indices) {
                                dishAttribute.append(dishData.flavor!![index].toString() + ";")
                            }
                        }
                    }
                    if (dishData.side != null && dishData.side!!.isNotEmpty()) {
                        dishData.side?.forEach {
                            dishAttribute.append(it.sideName + "*" + it.sideCount + ";")
                        }
                    }
                    if (!dishData.dishRemark.isNullOrEmpty()) {
                        dishAttribute.append(dishData.dishRemark + ";")
                    }
                    // The order remark is copied onto every dish's tag, after the dish's own
                    // remark.
                    if (tagReceipt.remark.isNotEmpty()) {
                        dishAttribute.append(tagReceipt.remark + ";")
                    }
                    if (dishDetail.isPrint && dishAttribute.toString().isNotEmpty()) {
                        tagPrint.printItems.add(PrintItem.text("$dishAttribute", Align.left, dishDetail.fontSize, Bold.normal))
                    }
                }
            }
            if (dishSetting != null) {
                val dishPrice = dishSetting.dishPrice

                // A dish without tagSinglePrice gets no price line. The value goes through
                // AmountUtil.changeF2YDouble as a string before printing.
                if (dishPrice != null && dishPrice.isPrint && dishData.tagSinglePrice != null) {
                    val priceText = "价格：" + AmountUtil.changeF2YDouble(dishData.tagSinglePrice.toString())

                    tagPrint.printItems.add(PrintItem.text(priceText, Align.left, dishPrice.fontSize, Bold.normal))
                }
            }
            if (dishSetting != null) {
                val dishOrderTime = dishSetting.orderTime
                // Order time is order-level, so it is printed on every tag when enabled and
                // non-empty.
                if (dishOrderTime != null && dishOrderTime.isPrint == true && tagReceipt.orderTime.isNotEmpty()) {
                    tagPrint.printItems.add(PrintItem.text(tagReceipt.orderTime, Align.left, dishOrderTime.fontSize, Bold.normal))
                }
            }

            list.add(tagPrint)
        }
        return@blockTagList list
    }


}
