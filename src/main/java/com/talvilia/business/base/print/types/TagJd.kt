/*
 * Turns a JD order into one label per unit sold. First it expands each dish by its skuCount. Then,
 * inside blockTagList, it builds a PrintTag for each unit, with lines switched on and sized by the
 * tag template from BillSettingUtil.getWmTagSetting(). Order-level fields (eat type, serial
 * number, shop name, remark, order time) repeat on every label, while dish fields come from that
 * label's entry. The whole receipt is logged as JSON before building, and a success message is
 * logged after.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.JdDish
import com.talvilia.business.base.print.JdTagReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem
import com.talvilia.printer.migration.PrintTag
import com.google.gson.Gson

fun printJdTag(msgId: String, jdTagReceipt: JdTagReceipt, redo: Boolean): PrintBuilder {
    fsLogger.debug("京东标签开始生成\n" + Gson().toJson(jdTagReceipt, JdTagReceipt::class.java))

    val originalDishList = jdTagReceipt.dishPrintList
    val dishList = ArrayList<JdDish>()
    // The !! throws if dishPrintList is null, before any builder is created.
    originalDishList!!.forEach { dishData ->
        dishList.add(dishData)
        // A skuCount of 0 or 1 still adds the dish once. A skuCount of 3 adds the same object
        // three times in a row, since the copies are inserted just before the entry added above.
        if (dishData.skuCount > 1) {
            for (b in 1 until dishData.skuCount) {
                dishList.add(dishList.size - 1, dishData)
            }
        }
    }
    return PrintBuilder.newInstance(msgId, redo)
        .blockTagList {
            val printItems = ArrayList<PrintTag>()

            // Settings are read once per build, when the lambda runs, and shared by all labels.
            val tagSetting = BillSettingUtil.getWmTagSetting()
            val baseSetting = tagSetting.templateSetting?.baseSetting
            val dishSetting = tagSetting.templateSetting?.dishSetting

            // i indexes the expanded list, so numbering counts units across all dishes, not per
            // dish.
            for (i in 0 until dishList.size) {
                val tagPrint = PrintTag()
                val indexNoSetting = baseSetting?.indexNo // 序号和份数
                val serialNoSetting = baseSetting?.flowNo // 流水号设置
                val eatTypeString = jdTagReceipt.eatTypeString
                // The serial number appears, prefixed with '#', only when flowNo printing is on
                // and serialNo is non-empty; otherwise it contributes nothing.
                val serialNo = if (serialNoSetting?.isPrint == true && !jdTagReceipt.serialNo.isNullOrEmpty()) "#" + jdTagReceipt.serialNo else ""
                // The second of five labels prints "[2/5]". With indexNo off or absent, the index
                // part is empty.
                val indexNoString = if (indexNoSetting?.isPrint == true) "[" + (i + 1) + "/" + dishList.size + "]" else ""

                // The title line is always added, whatever the settings: eat type, serial number,
                // six spaces, then the index.
                val titleText = eatTypeString + serialNo + "      " + indexNoString
                tagPrint.printItems.add(PrintItem.text(titleText, Align.left, Fontsize.normal, Bold.normal))

                // In each optional section, a missing setting or isPrint false skips the line.
                baseSetting?.shopName?.let {shopName ->
                    if (shopName.isPrint && !jdTagReceipt.shopName.isNullOrEmpty()) {
                        tagPrint.printItems.add(PrintItem.text(jdTagReceipt.shopName, Align.center, shopName.fontSize, Bold.normal))
                    }
                }

                val dishData = dishList[i]
                dishSetting?.dishInfo?.let { dishInfo ->
                    if (dishInfo.isPrint) {
                        var dishName = dishData.skuName.toString()
                        // On a reprint, only the dish name is marked, with 【补】 appended.
                        if (redo) {
                            dishName += "【补】"
                        }
                        tagPrint.printItems.add(PrintItem.text(dishName, Align.left, dishInfo.fontSize, Bold.normal))
                    }
                }

                dishSetting?.dishDetail?.let {dishDetail ->
                    if (dishDetail.isPrint) {
                        val flavorList = dishData.flavorList
                        if (flavorList != null && flavorList.isNotEmpty()) {
                            val flavor = StringBuilder("做法：")
                            // Items are joined with commas and no trailing comma; ["少辣","去葱"]
                            // gives "做法：少辣,去葱".
                            flavorList.forEachIndexed { index, s ->
                                if (index == flavorList.size - 1) {
                                    flavor.append(s)
                                } else {
                                    flavor.append("$s,")
                                }
                            }
                            tagPrint.printItems.add(PrintItem.text(flavor.toString(), Align.left, dishDetail.fontSize, Bold.normal))
                        }

                        val sideList = dishData.sideList
                        if (sideList != null && sideList.isNotEmpty()) {
                            val side = StringBuilder("加料：")
                            // Side items are joined the same way as flavors, under "加料：".
                            sideList.forEachIndexed { index, s ->
                                if (index == sideList.size - 1) {
                                    side.append(s)
                                } else {
                                    side.append("$s,")
                                }
                            }
                            tagPrint.printItems.add(PrintItem.text(side.toString(), Align.left, dishDetail.fontSize, Bold.normal))
                        }
                    }
                }

                dishSetting?.remark?.let { remark ->
                    if (remark.isPrint && !jdTagReceipt.remark.isNullOrEmpty()) {
                        tagPrint.printItems.add(PrintItem.text("备注：" + jdTagReceipt.remark, Align.left, remark.fontSize, Bold.normal))
                    }
                }

                dishSetting?.dishPrice?.let { dishPrice ->
                    if (dishPrice.isPrint) {
                        // skuJdPrice goes through AmountUtil.changeF2Y before printing.
                        tagPrint.printItems.add(PrintItem.text("价格：" + AmountUtil.changeF2Y(dishData.skuJdPrice), Align.left, dishPrice.fontSize, Bold.normal))
                    }
                }

                dishSetting?.orderTime?.let { orderTime ->
                    if (orderTime.isPrint && !jdTagReceipt.orderTime.isNullOrEmpty()) {
                        tagPrint.printItems.add(PrintItem.text(jdTagReceipt.orderTime, Align.center, orderTime.fontSize, Bold.normal))
                    }
                }
                // Labels are added in expanded-list order, so copies of one dish print
                // consecutively.
                printItems.add(tagPrint)
            }
            fsLogger.debug("京东标签生成成功")
            printItems
        }
}
