/*
 * Prints one label per portion of each dish on a receipt: dishes with a count above one are first
 * expanded into that many entries, and each entry then gets its own PrintTag. Which lines a label
 * carries, and at what font size, is decided by the base and dish parts of the template setting.
 * Per-dish fields (name, size, weight, flavors, sides, price) vary from label to label.
 * Receipt-level fields (eat type, shop name, remark, table, order time) repeat on every label. The
 * tags go to blockTagList, and the print is then closed with an empty line and end().
 */
package com.talvilia.business.base.print.template.menu.impl.tag

import com.talvilia.business.base.print.DishData
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.BaseMenu
import com.talvilia.business.base.print.template.menu.base.BaseTagMenu
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.PrintItem
import com.talvilia.printer.migration.PrintTag

class TagMenu : BaseTagMenu() {

    override fun getMenuType(): MenuType = MenuType.TAG

    override fun onMenuBuild(builder: BaseMenu.CmdBuilder) {

        val tagData = builder.printData.tagReceipt

        val tagSetting = builder.setting
        val baseSetting = tagSetting.templateSetting?.baseSetting
        val dishSetting = tagSetting.templateSetting?.dishSetting

        // Throws NullPointerException when tagReceipt or its dishList is null. Past this line
        // tagData is smart-cast to non-null, which the later tagData reads rely on.
        val originalDishList = tagData?.dishList!!

        //若菜品份数大于1，将其拆分为一，存入dishList
        val dishList = arrayListOf<DishData>()
        for (i in originalDishList.indices) {
            originalDishList[i].let {
                dishList.add(it)
                // count and weighDishFlag must be non-null here or !! throws. Weighed dishes
                // always keep a single entry, whatever their count.
                if (it.count!! > 1 && !it.weighDishFlag!!) {
                    for (b in 1 until it.count!!) {
                        // Each insert at size - 1 lands before the entry just added, so all copies
                        // of a dish sit together and are the same object reference. Example: A
                        // with count 3, then B with count 1, gives [A, A, A, B].
                        dishList.add(dishList.size - 1, it)
                    }
                }
            }
        }

        // The lambda returns printTagList, one tag per expanded entry in list order. Within a tag,
        // items are added in the order of the blocks below, which sets the printed layout.
        builder.printBuilder.blockTagList {

            val printTagList = arrayListOf<PrintTag>()
            for (j in dishList.indices) {

                val printTag = PrintTag()

                var eatTypeContent = ""
                var indexNoContent = ""

                //用餐方式打印
                val typeSetting = baseSetting?.typeString
                val indexNoSetting = baseSetting?.indexNo
                // When a type setting exists, the header line is added with its font even if
                // neither part prints. In that case the text is only the 13 spaces.
                typeSetting?.let {
                    if (it.isPrint) {
                        eatTypeContent = tagData.eatTypeString
                    }
                    if (indexNoSetting != null && indexNoSetting.isPrint) {
                        // The index is 1-based over the expanded list. For [A, A, B], the second A
                        // reads [2/3].
                        indexNoContent = "[${j+1}/${dishList.size}]"
                    }
                    eatTypeContent = "$eatTypeContent             $indexNoContent"
                    printTag.printItems.add(PrintItem.text(eatTypeContent, Align.left, it.fontSize, Bold.normal))
                }
                // Without a type setting, the header appears only when the index prints. It uses
                // the index setting's font, and the eat-type part is empty.
                if (typeSetting == null && indexNoSetting?.isPrint == true) {
                    indexNoContent = "[${j+1}/${dishList.size}]"
                    eatTypeContent = "$eatTypeContent             $indexNoContent"
                    printTag.printItems.add(PrintItem.text(eatTypeContent, Align.left, indexNoSetting.fontSize, Bold.normal))
                }

                //店铺名称打印
                baseSetting?.shopName?.let {
                    if (it.isPrint && tagData.shopName.isNotEmpty()) {
                        printTag.printItems.add(PrintItem.text(tagData.shopName, Align.center, it.fontSize, Bold.normal))
                    }
                }

                val dishData = dishList[j]
                //菜品信息
                dishSetting?.dishInfo?.let {
                    if (it.isPrint) {
                        var content: String
                        // A null or empty size gives the bare name. Name N with size L gives
                        // "N(L)".
                        if (dishData.size.isNullOrEmpty()) {
                            content = dishData.dishName.toString()
                        } else {
                            content = "${dishData.dishName}(${dishData.size})"
                        }
                        printTag.printItems.add(PrintItem.text(content, Align.left, it.fontSize, Bold.normal))
                    }
                }

                //做法、加料
                dishSetting?.dishDetail?.let {
                    //重量菜
                    if (it.isPrint && dishData.weighDishFlag == true) {
                        // Only for weighed dishes: weightCount's text followed directly by
                        // unitName, e.g. 1.5 and "kg" give "1.5kg", under the key 重量.
                        printTag.printItems.add(PrintItem.keyValue("重量", dishData.weightCount.toString() + dishData.unitName, Align.left, it.fontSize, Bold.normal))
                    }
                    //做法
                    val flavorContent = StringBuilder()
                    // Every flavor is followed by a space. Flavors ["a", "b"] give "做法：a b ", and
                    // an empty or null list leaves the builder empty.
                    if (dishData.flavor != null && dishData.flavor!!.isNotEmpty()) {
                        flavorContent.append("做法：")
                        for (i in dishData.flavor!!.indices) {
                            flavorContent.append(dishData.flavor!![i] + " ")
                        }
                    } else {
                        flavorContent.append("")
                    }
                    // The flavor and side lines share dishDetail's isPrint and font. An empty
                    // builder adds no line.
                    if (it.isPrint && flavorContent.toString().isNotEmpty()) {
                        printTag.printItems.add(PrintItem.text(flavorContent.toString(), Align.left, it.fontSize, Bold.normal))
                    }

                    //加料
                    val sideContent = StringBuilder()
                    // Joined from each side's sideName in the same way as the flavors.
                    if (dishData.side != null && dishData.side!!.isNotEmpty()) {
                        sideContent.append("加料：")
                        dishData.side?.forEach {sideData ->
                            sideContent.append(sideData.sideName + " ")
                        }
                    } else {
                        sideContent.append("")
                    }
                    if (it.isPrint && sideContent.toString().isNotEmpty()) {
                        printTag.printItems.add(PrintItem.text(sideContent.toString(), Align.left, it.fontSize, Bold.normal))
                    }
                }

                //备注
                dishSetting?.remark?.let {
                    // The remark, table (flowNo) and order time come from the receipt, not the
                    // dish, so every label of the order repeats them.
                    if (it.isPrint && tagData.remark.isNotEmpty()) {
                        printTag.printItems.add(PrintItem.text("备注：" + tagData.remark, Align.left, it.fontSize, Bold.normal))
                    }
                }

                //桌位
                dishSetting?.takeNo?.let {
                    if (it.isPrint && tagData.flowNo.isNotEmpty()) {
                        printTag.printItems.add(PrintItem.text("桌位：" + tagData.flowNo, Align.left, it.fontSize, Bold.normal))
                    }
                }

                //价格
                dishSetting?.dishPrice?.let {
                    if (it.isPrint && dishData.dishAmount != null) {
                        // The dish amount's string form goes through AmountUtil.changeF2YDouble,
                        // and the line is skipped when the amount is null.
                        printTag.printItems.add(PrintItem.text("价格：" + AmountUtil.changeF2YDouble(dishData.dishAmount.toString()), Align.left, it.fontSize, Bold.normal))
                    }
                }

                //下单时间
                dishSetting?.orderTime?.let {
                    if (it.isPrint && tagData.orderTime.isNotEmpty()) {
                        printTag.printItems.add(PrintItem.text(tagData.orderTime, Align.left, it.fontSize, Bold.normal))
                    }
                }

                printTagList.add(printTag)
            }
            printTagList
        }

        // Runs once, after every tag has been handed to blockTagList.
        builder.printBuilder.emptyLine().end()
    }

}
