/*
 * Turns one ElemeTagReceipt into a PrintBuilder holding one label tag per portion of each dish. It
 * first expands dishPrintList by quantity into totalList. Then, inside the blockTagList lambda, it
 * reads the template from BillSettingUtil.wmTagSetting and builds each tag's lines in a fixed
 * order: header, shop name, dish, detail, remark, price and order time. Every line after the
 * header appears only when its setting exists and has isPrint set.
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

fun printElemeTag(msgId: String, elemeTagReceipt: ElemeTagReceipt, redo: Boolean): PrintBuilder {
    fsLogger.debug("\u997f\u4e86\u4e48\u6807\u7b7e")
    val dishPrintList = elemeTagReceipt.dishPrintList
    // dishPrintList and each quantity are forced with !!, so a null list or a null quantity throws
    // NullPointerException before any builder is made.
    val totalList = mutableListOf<ElemeDishDTO>()
    // One tag per portion: a dish with quantity n appears n times in a row
    dishPrintList!!.forEachIndexed { _, elemeDishDTO ->
        totalList.add(elemeDishDTO)
        if (elemeDishDTO.quantity!! > 1) {
            for (i in 1 until elemeDishDTO.quantity!!) {
                // Inserting at size - 1 puts each copy just before the entry added above it, and
                // all copies are the same object, so the run stays contiguous. For example,
                // quantity 3 gives three adjacent entries, and quantity 0 or 1 leaves a single
                // entry.
                totalList.add(totalList.size - 1, elemeDishDTO)
            }
        }
    }

    return PrintBuilder.newInstance(msgId, redo)
            .blockTagList {
                val printTags = mutableListOf<PrintTag>()
                // Settings are read once per build. When templateSetting is null, bsBase and
                // bsDish are both null, so each tag carries only its header line.
                val settingBean = BillSettingUtil.wmTagSetting
                val bsBase = settingBean.templateSetting?.baseSetting
                val bsDish = settingBean.templateSetting?.dishSetting

                for (index in totalList.indices) {
                    val printTag = PrintTag()


                    val indexNoSetting = bsBase?.indexNo
                    val printIndexNo = (indexNoSetting?.isPrint ?: false)
                    val flowNoSetting = bsBase?.flowNo
                    val printFlowNo = (flowNoSetting?.isPrint ?: false)

                    // The header is the eat type, then "#serialNo" only when flow-number printing
                    // is on and serialNo is non-empty, then eight spaces, then "[index+1/total]"
                    // when index printing is on. For example, the second of five tags ends with
                    // "[2/5]".
                    val line0Built = "${elemeTagReceipt.eatTypeString}${if (printFlowNo && elemeTagReceipt.serialNo.isNotEmpty()) "#" + elemeTagReceipt.serialNo else ""}        ${if (!printIndexNo) "" else "[${index + 1}/${totalList.size}]"}"
                    printTag.printItems.add(PrintItem.text(line0Built, Align.left, Fontsize.normal, Bold.normal))

                    bsBase?.shopName?.let {
                        if (it.isPrint && elemeTagReceipt.shopName.isNotEmpty()) {
                            var line1Built = elemeTagReceipt.shopName
                            printTag.printItems.add(PrintItem.text(line1Built, Align.center, it.fontSize, Bold.normal))
                        }
                    }

                    val dish = totalList[index]

                    bsDish?.dishInfo?.let {
                        if (it.isPrint) {
                            // The dish name is followed by its specs in parentheses, and on a
                            // reprint (redo) a fixed marker is appended.
                            var line2Built = "${dish.productName}(${dish.specs})"
                            if (redo) {
                                line2Built += "\u3010\u8865\u3011"
                            }
                            printTag.printItems.add(PrintItem.text(line2Built, Align.left, it.fontSize, Bold.normal))
                        }
                    }
                    bsDish?.dishDetail?.let {
                        // A null appendProperty counts as empty, so no detail line is added.
                        val detailText = dish.appendProperty ?: ""
                        if (it.isPrint && detailText.isNotEmpty()) {
                            printTag.printItems.add(PrintItem.text(detailText, Align.left, it.fontSize, Bold.normal))
                        }
                    }
                    bsDish?.remark?.let {
                        if (it.isPrint && elemeTagReceipt.remark.isNotEmpty()) {
                            // The remark, order time and shop name come from the receipt, so the
                            // same text repeats on every tag.
                            val remarkBuilt = "\u5907\u6ce8\uff1a${elemeTagReceipt.remark}"
                            printTag.printItems.add(PrintItem.text(remarkBuilt, Align.left, it.fontSize, Bold.normal))
                        }
                    }
                    bsDish?.dishPrice?.let {
                        if (it.isPrint) {
                            // unitPrice belongs to the dish entry, so every copy of an expanded
                            // dish shows the same price.
                            val dishPriceBuilt = "\u4ef7\u683c\uff1a${AmountUtil.changeF2Y(dish.unitPrice)}"
                            printTag.printItems.add(PrintItem.text(dishPriceBuilt, Align.left, it.fontSize, Bold.normal))
                        }
                    }
                    bsDish?.orderTime?.let {
                        if (it.isPrint && elemeTagReceipt.orderTime.isNotEmpty()) {
                            printTag.printItems.add(PrintItem.text(elemeTagReceipt.orderTime, Align.left, it.fontSize, Bold.normal))
                        }
                    }

                    printTags.add(printTag)
                }

                printTags
            }
}
