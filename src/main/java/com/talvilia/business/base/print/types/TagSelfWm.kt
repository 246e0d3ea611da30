/*
 * Builds the print job for self-run delivery labels, with one label for each unit of each dish on
 * the receipt. The receipt's dishes are first expanded into one entry per unit. Each entry then
 * becomes one PrintTag. Each tag's lines come in a fixed order: a title with the flow number and
 * position, the shop name, the dish name, a detail line joined by semicolons, the price and the
 * order time. Each of those lines after the title has its own isPrint flag and font size in the
 * delivery label setting. The tags are collected into the PrintBuilder created from msgId and
 * redo.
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

/**
 *@description: 自营外卖标签
 */
fun printSelfWmTag(
    msgId: String, tagReceipt: TagReceipt, redo: Boolean
): PrintBuilder {
    fsLogger.debug("自营外卖标签")
    //按数量拆分菜品，每份一张标签
    val dishList = mutableListOf<DishData>().apply {
        // Each dish is added once, then count - 1 more times unless it is weighed, so a count of 3
        // yields three adjacent entries of the same DishData. A weighed dish keeps a single entry
        // whatever its count. count and weighDishFlag are dereferenced with !!, so both must be
        // non-null.
        tagReceipt.dishList.forEachIndexed { _, dishData ->
            add(dishData)
            //数量大于 1 并且不是称重菜品时按数量展开
            if (dishData.count!! > 1 && !dishData.weighDishFlag!!) {
                for (i in 1 until dishData.count!!) {
                    // Inserting at size - 1 puts each copy just before the entry added above;
                    // every copy is the same object, so the order inside the group does not change
                    // the output.
                    add(size - 1, dishData)
                }
            }
        }
    }
    return PrintBuilder.newInstance(msgId, redo).blockTagList {
        // The settings are read once per call and shared by every tag. If templateSetting is null,
        // both baseSetting and dishSetting are null, and each tag holds only the title line.
        mutableListOf<PrintTag>().apply {
            /**外卖标签设置*/
            val tagSetting = BillSettingUtil.getWmTagSetting()
            /**基础信息设置*/
            val baseSetting = tagSetting.templateSetting?.baseSetting
            /**菜品设置*/
            val dishSetting = tagSetting.templateSetting?.dishSetting

            // Each expanded entry produces exactly one tag, and index drives both the position
            // counter in the title and the dish lookup below.
            for (index in dishList.indices) {
                /**打印标签*/
                val tagPrint = PrintTag()
                /**序号设置*/
                val indexNoSetting = baseSetting?.indexNo
                val serialNoSetting = baseSetting?.flowNo//流水号设置
                //外卖类型
                var eatTypeString: String = "自营外卖"
                //序号
                var indexNoString: String = if (indexNoSetting?.isPrint == true) {
                    "[" + (index + 1) + "/" + dishList.size + "]"
                } else {
                    ""
                }
                //流水号
                var serialNo = ""
                // The flow number is shown only when its setting exists, is enabled and the
                // receipt's value is non-empty.
                if (serialNoSetting != null && serialNoSetting.isPrint == true && tagReceipt.flowNo.isNotEmpty()) {
                    serialNo = tagReceipt.flowNo
                }
                // Example: flow number 12 on the third of five entries gives 自营外卖:12, then spaces,
                // then [3/5]. With either setting off, that part is empty, but the colon and
                // spaces remain.
                eatTypeString =
                    eatTypeString + ":" + serialNo + "      " + indexNoString
                //标题
                tagPrint.printItems.add(
                    PrintItem.text(
                        eatTypeString, Align.left, Fontsize.normal, Bold.normal
                    )
                )
                //门店名称
                baseSetting?.shopName?.let { shopNameSetting ->
                    //门店名称设置
                    if (shopNameSetting.isPrint == true && tagReceipt.shopName.isNotEmpty()) {
                        // The shop name is centred and uses the font size from its own setting.
                        tagPrint.printItems.add(
                            PrintItem.text(
                                tagReceipt.shopName,
                                Align.center,
                                shopNameSetting.fontSize,
                                Bold.normal
                            )
                        )
                    }
                }

                val dishData = dishList[index]

                /**********************菜品信息*****************************/

                /**菜品信息*/
                dishSetting?.dishInfo?.let { dishInfoSetting ->
                    if (dishInfoSetting.isPrint == true) {
                        // When redo is set, every dish name is suffixed with 【补】.
                        val dishContent = dishData.dishName.toString() +
                                if (redo) "【补】" else ""
                        tagPrint.printItems.add(
                            PrintItem.text(
                                dishContent,
                                Align.left,
                                dishInfoSetting.fontSize,
                                Bold.normal
                            )
                        )
                    }
                }
                /***********************菜品详细信息************************/
                /**菜品详细信息*/
                dishSetting?.dishDetail?.let { dishDetailSetting ->
                    val detailString = StringBuilder()
                    /**规格*/
                    if (dishData.size.isNullOrEmpty().not()) {
                        // Detail parts are appended in a fixed order, each ending in a semicolon:
                        // size, packing, each flavor, each side as name*count, dish remark, then
                        // order remark.
                        detailString.append(dishData.size + ";")
                    }
                    /**打包*/
                    if (dishData.packFlag == true) {
                        detailString.append("打包;")
                    }
                    /** 做法*/
                    var flavor = dishData.flavor
                    if (flavor?.isNotEmpty() == true) {
                        for (flavorIndex in flavor.indices) {
                            detailString.append(flavor[flavorIndex] + ";")
                        }
                    }
                    /**菜品辅料*/
                    val side = dishData.side
                    if (!side.isNullOrEmpty()) {
                        // Each side's name and count are joined with an asterisk, so two units of
                        // a side named X appear as X*2;.
                        side.forEach { sideData ->
                            detailString.append(sideData.sideName + "*" + sideData.sideCount + ";")
                        }
                    }
                    /**菜品备注*/
                    if (dishData.dishRemark.isNullOrEmpty().not()) {
                        detailString.append(dishData.dishRemark + ";")
                    }
                    /**整单备注*/
                    val remark = tagReceipt.remark
                    if (remark.isNullOrEmpty().not()) {
                        // The whole-order remark goes onto every tag's detail line, so it repeats
                        // on each label of the order.
                        detailString.append(tagReceipt.remark + ";")
                    }
                    // The detail string is built even when the setting is off. It is printed only
                    // when the setting is enabled and the string is non-empty, so a dish with no
                    // detail parts and no order remark gets no detail line.
                    if (dishDetailSetting.isPrint == true && detailString.toString()
                            .isNotEmpty()
                    ) {
                        tagPrint.printItems.add(
                            PrintItem.text(
                                detailString.toString(),
                                Align.left,
                                dishDetailSetting.fontSize,
                                Bold.normal
                            )
                        )
                    }
                }
                /******************菜品价格*************************/
                dishSetting?.dishPrice?.let { dishPriceSetting ->
                    if (dishPriceSetting.isPrint == true && dishData.tagSinglePrice != null) {
                        // tagSinglePrice is passed as a string to AmountUtil.changeF2YDouble and
                        // the result is printed after 价格：. A null price drops the line.
                        tagPrint.printItems.add(
                            PrintItem.text(
                                "价格：" + AmountUtil.changeF2YDouble(dishData.tagSinglePrice.toString()),
                                Align.left,
                                dishPriceSetting.fontSize,
                                Bold.normal
                            )
                        )
                    }
                }
                /**下单时间*/
                dishSetting?.orderTime?.let { orderTimeSetting ->
                    if (orderTimeSetting.isPrint == true && tagReceipt.orderTime.isNotEmpty()) {
                        // The order time is printed as the receipt gives it, with no formatting,
                        // and is skipped when it is empty.
                        tagPrint.printItems.add(
                            PrintItem.text(
                                tagReceipt.orderTime,
                                Align.left,
                                orderTimeSetting.fontSize,
                                Bold.normal
                            )
                        )
                    }
                }
                // Tags are appended in the expanded dish order, which matches the [n/total]
                // numbering.
                add(tagPrint)
            }
        }
    }
}
