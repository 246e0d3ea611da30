/*
 * Turns a delivery-platform tag receipt into a print job with one label per unit ordered. It first
 * expands the dish list so that each unit gets its own entry. Then, inside the block passed to
 * blockTagList, it reads the waimai tag settings from BillSettingUtil and builds one PrintTag for
 * each entry. Each tag gets a header line that is always printed, followed by lines that are added
 * only when their setting is non-null, enabled, and has non-empty data. The redo flag goes to
 * PrintBuilder and also marks each dish line.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.DishVo
import com.talvilia.business.base.print.MeituanTagReceipt
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem
import com.talvilia.printer.migration.PrintTag

fun printMeituanTag(msgId: String, meituanTagReceipt: MeituanTagReceipt, redo: Boolean, phfOrder: Boolean): PrintBuilder {
    val title: String = if (phfOrder) "拼好饭" else "美团外卖"
    fsLogger.debug(title + "标签")

    val rawDishList = meituanTagReceipt.dishPrintList
    // Each dish is appended once, then quantity-1 more copies are inserted just before it, so the
    // copies of a dish sit together in order. For quantity 3: [A] becomes [A, A] and then [A, A,
    // A]. A quantity of 0 or less still yields one entry.
    val fullDishList = mutableListOf<DishVo>()
    rawDishList.forEach {
        val dishData = it
        fullDishList.add(dishData)
        val count = dishData.quantity
        if (count > 1) {
            for (i in 1 until count) {
                fullDishList.add(fullDishList.size - 1, dishData)
            }
        }
    }
    return PrintBuilder.newInstance(msgId, redo).blockTagList {

        val list = mutableListOf<PrintTag>()
        // Settings are fetched once per build. A null templateSetting leaves every optional line
        // out, but the header line is still printed.
        val wmTagSetting = BillSettingUtil.getWmTagSetting()
        val baseSetting = wmTagSetting.templateSetting?.baseSetting
        val dishSetting = wmTagSetting.templateSetting?.dishSetting

        for (i in fullDishList.indices) {
            val tagPrint = PrintTag()
            val indexNo = baseSetting?.indexNo
            val flowNo = baseSetting?.flowNo

            // Header is title, then "#serial" if enabled, then eight spaces, then the tag's
            // position. For example, the first of three tags with both parts enabled reads
            // "美团外卖#12        [1/3]". The serial number 12 is only an illustration.
            val flowNoStr = if (flowNo?.isPrint == true && meituanTagReceipt.serialNo.isNotEmpty()) "#" + meituanTagReceipt.serialNo else ""
            val indexNoStr = if (indexNo?.isPrint == true) "[${i + 1}/${fullDishList.size}]" else ""
            val printTime = "$title$flowNoStr" + "        " + indexNoStr
            tagPrint.printItems.add(PrintItem.text(printTime, Align.left, Fontsize.normal, Bold.normal))
            val shopName = baseSetting?.shopName
            if (shopName != null && shopName.isPrint && meituanTagReceipt.shopName.isNotEmpty()) {
                tagPrint.printItems.add(PrintItem.text(meituanTagReceipt.shopName, Align.center, shopName.fontSize, Bold.normal))
            }
            val dishData = fullDishList[i]
            val dishInfo = dishSetting?.dishInfo
            if (dishInfo != null && dishInfo.isPrint) {
                var dishContent: String
                dishContent = if (dishData.spec.isNotEmpty()) {
                    dishData.foodName + "(" + dishData.spec + ")"
                } else {
                    dishData.foodName
                }
                // Reprints get a marker on the dish line so they can be told apart from the first
                // print.
                if (redo) {
                    dishContent += "【补】"
                }
                tagPrint.printItems.add(PrintItem.text("$dishContent", Align.left, dishInfo.fontSize, Bold.normal))
            }
            val dishDetail = dishSetting?.dishDetail
            if (dishDetail != null) {
                val itemDesc = dishData.foodProperty
                if (dishDetail.isPrint && itemDesc.isNotEmpty()) {
                    tagPrint.printItems.add(PrintItem.text(itemDesc, Align.left, dishDetail.fontSize, Bold.normal))
                }
            }
            val dishRemark = dishSetting?.remark
            // The remark is order-level, so the same text appears on every tag of the order.
            if (dishRemark != null && dishRemark.isPrint && meituanTagReceipt.remark.isNotEmpty()) {
                tagPrint.printItems.add(PrintItem.text("备注：" + meituanTagReceipt.remark, Align.left, dishRemark.fontSize, Bold.normal))
            }
            val dishPrice = dishSetting?.dishPrice
            if (dishPrice != null && dishPrice.isPrint) {
                val priceText = "价格：" + dishData.actualPrice

                tagPrint.printItems.add(PrintItem.text(priceText, Align.left, dishPrice.fontSize, Bold.normal))
            }
            val dishOrderTime = dishSetting?.orderTime
            if (dishOrderTime != null && dishOrderTime.isPrint && meituanTagReceipt.orderTime.isNotEmpty()) {
                tagPrint.printItems.add(PrintItem.text(meituanTagReceipt.orderTime, Align.left, dishOrderTime.fontSize, Bold.normal))
            }
            list.add(tagPrint)
        }
        return@blockTagList list
    }
}
