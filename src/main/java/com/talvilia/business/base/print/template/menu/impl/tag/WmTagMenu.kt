/*
 * Builds per-portion labels for the meituanTagReceipt: each dish is expanded into quantity
 * entries, and one PrintTag is built per entry. The header can combine eat type, "#" plus the
 * serial number, and a running index. Dish lines show food name and spec, a 【补】 marker when
 * printData.redo is set, foodProperty as given, and the price without conversion. Receipt-level
 * remark, shop name and order time repeat on every label. Line visibility and fonts come from the
 * template's base and dish settings.
 */
package com.talvilia.business.base.print.template.menu.impl.tag

import com.talvilia.business.base.print.DishVo
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.BaseMenu
import com.talvilia.business.base.print.template.menu.base.BaseTagMenu
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.PrintItem
import com.talvilia.printer.migration.PrintTag

class WmTagMenu : BaseTagMenu() {
    override fun getMenuType(): MenuType = MenuType.WM_TAG

    override fun onMenuBuild(builder: BaseMenu.CmdBuilder) {

        // Throws NullPointerException when meituanTagReceipt is null. Everything below reads from
        // this receipt.
        val tagData = builder.printData.meituanTagReceipt!!

        val printData = builder.printData

        val tagSetting = builder.setting
        val baseSetting = tagSetting.templateSetting?.baseSetting
        val dishSetting = tagSetting.templateSetting?.dishSetting

        val originalDishList: ArrayList<DishVo> = tagData.dishPrintList

        //若菜品份数大于1，将其拆分为一，存入dishList
        val dishList = arrayListOf<DishVo>()
        for (i in originalDishList.indices) {
            originalDishList[i].let {
                dishList.add(it)
                // Every dish with quantity above one is split, with no weight exception. Inserting
                // at size - 1 keeps all copies of a dish adjacent, as the same reference; quantity
                // 2 gives [A, A].
                if (it.quantity > 1) {
                    for (b in 1 until it.quantity) {
                        dishList.add(dishList.size - 1, it)
                    }
                }
            }
        }

        builder.printBuilder.blockTagList {

            val printTagList = arrayListOf<PrintTag>()
            for (j in dishList.indices) {

                val printTag = PrintTag()
                var eatTypeContent = ""
                var codeContent = ""
                var indexNoContent = ""

                //用餐方式打印
                val typeSetting = baseSetting?.typeString
                val indexNoSetting = baseSetting?.indexNo
                val flowNoSetting = baseSetting?.flowNo
                // The serial number shows only when the flowNo setting prints and serialNo is
                // non-empty. It is added only inside the two header branches below.
                if (flowNoSetting?.isPrint == true && tagData.serialNo.isNotEmpty()) {
                    codeContent = "#${tagData.serialNo}"
                }
                typeSetting?.let {
                    if (it.isPrint) {
                        eatTypeContent = tagData.eatTypeString
                    }
                    if (indexNoSetting != null && indexNoSetting.isPrint) {
                        indexNoContent = "[${j+1}/${dishList.size}]"
                    }
                    // The serial follows the eat type directly, then 9 spaces. For eat type E,
                    // serial 12 and the second of four labels, this gives "E#12         [2/4]".
                    eatTypeContent = "$eatTypeContent$codeContent         $indexNoContent"
                    printTag.printItems.add(PrintItem.text(eatTypeContent, Align.left, it.fontSize, Bold.normal))
                }
                // With no type setting, the header, serial included, appears only when the index
                // prints, and it uses the index setting's font.
                if (typeSetting == null && indexNoSetting?.isPrint == true) {
                    indexNoContent = "[${j+1}/${dishList.size}]"
                    eatTypeContent = "$eatTypeContent$codeContent         $indexNoContent"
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
                        if (dishData.spec.isNullOrEmpty()) {
                            content = dishData.foodName
                        } else {
                            content = "${dishData.foodName}(${dishData.spec})"
                        }
                        // Appended after the spec part, e.g. "N(L)【补】", whenever the print data's
                        // redo flag is set.
                        if (printData.redo) {
                            content += "【补】"
                        }
                        printTag.printItems.add(PrintItem.text(content, Align.left, it.fontSize, Bold.normal))
                    }
                }

                //做法、加料
                dishSetting?.dishDetail?.let {
                    // foodProperty is printed as a single prebuilt line; flavors and sides are not
                    // assembled here.
                    if (it.isPrint && dishData.foodProperty.isNotEmpty()) {
                        printTag.printItems.add(PrintItem.text(dishData.foodProperty, Align.left, it.fontSize, Bold.normal))
                    }
                }

                //备注
                dishSetting?.remark?.let {
                    if (it.isPrint && tagData.remark.isNotEmpty()) {
                        printTag.printItems.add(PrintItem.text("备注：" + tagData.remark, Align.left, it.fontSize, Bold.normal))
                    }
                }

                //价格
                dishSetting?.dishPrice?.let {
                    // Printed whenever enabled: price is concatenated as-is, with no amount
                    // conversion and no null check.
                    if (it.isPrint) {
                        printTag.printItems.add(PrintItem.text("价格：" + dishData.price, Align.left, it.fontSize, Bold.normal))
                    }
                }

                //下单时间
                dishSetting?.orderTime?.let {
                    // The order time is printed on its own line with no label prefix, same on
                    // every label.
                    if (it.isPrint && tagData.orderTime.isNotEmpty()) {
                        printTag.printItems.add(PrintItem.text(tagData.orderTime, Align.left, it.fontSize, Bold.normal))
                    }
                }

                printTagList.add(printTag)
            }
            printTagList
        }
    }
}
