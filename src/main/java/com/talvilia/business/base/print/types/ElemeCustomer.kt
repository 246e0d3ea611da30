/*
 * Builds the customer copy of an Eleme delivery ticket as a sequence of PrintBuilder commands, so
 * the order of builder calls is the order things print on paper. printElemeCustomer reads the
 * takeaway customer bill setting once and appends each section from top to bottom, most of them
 * gated by a setting object that must be non-null with isPrint true. The dish section has two
 * paths. A combined group order (isPtCombineOut) goes to ptChildOrderDishPrint, which prints every
 * child order with its own totals. Any other order goes to printDishList, which splits dishes by
 * pocket and hands each group to actualPrintNormalDishList.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.ElemeDishDTO
import com.talvilia.business.base.print.ElemeTicketPrint
import com.talvilia.business.base.data.model.bean.print.PrintDishSetting
import com.talvilia.business.base.print.template.menu.getCmdFont
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem
import java.io.File
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

/**
 * Returns the builder after end() with the whole ticket appended. redo marks a manual reprint and
 * is passed both to the builder and to the banner under the header.
 */
fun printElemeCustomer(
    msgId: String, elemeTicketReceipt: ElemeTicketPrint, redo: Boolean
): PrintBuilder {

    // The ticket always starts with a blank line, before any setting is consulted.
    val builder = PrintBuilder.newInstance(msgId, redo).apply {
        emptyLine()
    }
    // The setting is read once. If templateSetting is null, all three sub-settings are null and
    // every gated section is dropped. The paid banner, the original price, the remark and the
    // group-order lines still print, because they are not gated.
    val customerSetting = BillSettingUtil.getWaimaiCustomerSetting()
    val baseSetting = customerSetting.templateSetting?.baseSetting
    val dishSetting = customerSetting.templateSetting?.dishSetting
    val settlementSetting = customerSetting.templateSetting?.settlementSetting
    //logo
    val shopLogo = customerSetting.templateSetting?.baseSetting?.shopLogo
    if (shopLogo?.isPrint == true) {
        // As on the other tickets, the logo is read from logo.png in the user's home directory; a
        // missing or undecodable file is caught and the ticket prints without a logo.
        try {
            val bitmapFile = File(System.getProperty("user.home") + "/logo.png")
            builder.bitmap(Bitmap.makeFromImage(Image.makeFromEncoded(bitmapFile.readBytes())), bitmapFile)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }
    // A one-row, two-cell table. The second cell holds the pre-order mark only for appointment
    // orders and is empty otherwise.
    baseSetting?.ticketTo?.let {
        if (it.isPrint) {
            val headerTableData: MutableList<Array<String>> = mutableListOf()
            headerTableData.add(
                arrayOf(
                    "给顾客", if (elemeTicketReceipt.appointment) "(预)" else ""
                )
            )
            builder.table(headerTableData, it.fontSize)
        }
    }
    // The block's lambda yields a centred large text item on a reprint and null otherwise.
    builder.block { if (redo) PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal) else null }
    // ptFlag is a nullable Boolean, so only an explicit true selects the group title. That title
    // takes its number from the first child order's daySn, not from the main order.
    if (elemeTicketReceipt.ptFlag == true) {
        builder.text(
            "${elemeTicketReceipt.title}拼团 #${elemeTicketReceipt.ptOrderDataList?.get(0)?.daySn}",
            Align.center,
            Fontsize.large,
            Bold.bold
        )
    } else {
        // The title depends on the flowNo setting. If flowNo is null, no title prints at all. If
        // it is present but not printed, the bare title prints in large type. If it is printed,
        // the title appears as "title #daySn", for example "Shop #12", in its configured size.
        baseSetting?.flowNo?.let {
            if (it.isPrint) {
                builder.text(
                    "${elemeTicketReceipt.title} #${elemeTicketReceipt.daySn}",
                    Align.center,
                    it.fontSize,
                    Bold.bold
                )
            } else {
                builder.text(
                    elemeTicketReceipt.title.toString(), Align.center, Fontsize.large, Bold.bold
                )
            }
        }
    }

    baseSetting?.shopName?.let {
        if (it.isPrint) {
            builder.text(elemeTicketReceipt.shopName, Align.center, it.fontSize, Bold.normal)
        }
    }
    builder.text("-已在线支付-", Align.center, Fontsize.large, Bold.bold).line()

    // An appointment order prints its expected delivery time string; any other order prints the
    // immediate-delivery wording.
    baseSetting?.deliveryTime?.let {
        if (it.isPrint) {
            builder.text(
                if (elemeTicketReceipt.appointment) "期望${elemeTicketReceipt.deliveryTimeStr}送达" else "立即送达",
                Align.center,
                it.fontSize,
                Bold.bold
            )
        }
    }
    // The child order numbers are joined with single spaces. For example, children with daySn 3
    // and 7 give "#3 #7".
    if (elemeTicketReceipt.isPtCombineOut) {
        val ptFlowListStr = elemeTicketReceipt.ptOrderDataList?.joinToString(" ") {
            "#${it.daySn}"
        }
        builder.text(
            ptFlowListStr, Align.center, Fontsize.normal, Bold.normal
        )
        builder.text(
            "所有拼单同时出餐并一起打包", Align.center, Fontsize.normal, Bold.normal
        )
    }
    baseSetting?.orderTime?.let {
        if (it.isPrint) {
            // operateTime is reformatted to minute precision for the order-time line.
            builder.text(
                "下单时间：${
                    DateUtil.strToStr(
                        elemeTicketReceipt.operateTime, "yyyy-MM-dd HH:mm"
                    )
                }",
                Align.left,
                it.fontSize,
                Bold.normal
            )
        }
    }
    baseSetting?.orderNo?.let {
        if (it.isPrint) {
            builder.text("订单号：${elemeTicketReceipt.orderNo}", Align.left, it.fontSize, Bold.normal)
        }
    }

    builder.line()

    baseSetting?.recipientAddress?.let {
        if (it.isPrint) {
            builder.text(elemeTicketReceipt.receiverFullAddress, Align.left, it.fontSize, Bold.bold)
        }
    }

    baseSetting?.recipientName?.let {
        if (it.isPrint) {
            builder.text(elemeTicketReceipt.receiverName, Align.left, it.fontSize, Bold.bold)
        }
    }
    baseSetting?.recipientPhone?.let {
        if (it.isPrint) {
            builder.text(elemeTicketReceipt.receiverSecretPhone, Align.left, it.fontSize, Bold.bold)
        }
    }
    builder.line()

    // A combined order prints each child's promotions, fees and totals inside
    // ptChildOrderDishPrint. The main order's promotions, delivery fee, original price and remark
    // are therefore skipped on this path.
    if (elemeTicketReceipt.isPtCombineOut) {
        ptChildOrderDishPrint(elemeTicketReceipt, builder)
    } else {
        // 优先处理一下口袋
        printDishList(elemeTicketReceipt, builder, dishSetting)
        builder.line()
        if (settlementSetting?.discountInfo?.isPrint == true) {

            // Each promotion becomes a four-column row: the bracketed title, two empty cells, then
            // the converted discount amount.
            builder.block {
                val promotions = elemeTicketReceipt.promotions
                val promoTableData: MutableList<Array<String>> = mutableListOf()
                promotions?.forEach {
                    promoTableData.add(
                        arrayOf(
                            "[" + it.promotionTitle + "]",
                            "",
                            "",
                            "￥" + AmountUtil.changeF2Y(it.discountAmount!!.toDouble())
                        )
                    )
                }
                // The enclosing check on discountInfo?.isPrint == true guarantees that
                // discountInfo is non-null when this line runs.
                PrintItem.table(promoTableData, settlementSetting?.discountInfo!!.fontSize)
            }
        }

        // The delivery fee needs three things: the setting present, postAmount non-null, and
        // isPrint true.
        settlementSetting?.deliveryFee?.let {
            if (elemeTicketReceipt.postAmount != null) {
                if (it.isPrint) {
                    builder.text(
                        "配送费:" + AmountUtil.changeF2Y(elemeTicketReceipt.postAmount!!.toDouble()),
                        Align.left,
                        it.fontSize,
                        Bold.normal,
                    )
                }
            }
        }
        // The original price is not gated by any setting; it prints whenever totalAmount is
        // non-null.
        elemeTicketReceipt.totalAmount?.let {
            builder.text(
                "原价:" + AmountUtil.changeF2Y(elemeTicketReceipt.totalAmount!!.toDouble()),
                Align.left,
                Fontsize.normal,
                Bold.normal
            )
        }

        builder.line()
    }


    // The remark prints in large bold type for every non-combined order, followed by a separator
    // line.
    if (!elemeTicketReceipt.isPtCombineOut) {
        builder.text("备注:${elemeTicketReceipt.buyerRemark}", Align.left, Fontsize.large, Bold.bold)
            .line()
    }


    // The barcode needs both the setting switched on and a non-null barCode on the ticket. Either
    // one missing drops the scan hint as well.
    if (settlementSetting?.barCode?.isPrint == true && elemeTicketReceipt.barCode != null) {
        builder.oneCode(elemeTicketReceipt.barCode.toString())
        builder.text(
            "扫码出餐", Align.center, Fontsize.normal, Bold.normal
        )
    }
    // Whenever bottomSetting exists, a blank line separates the slogan from the address, phone and
    // QR lines, even if each of those is switched off.
    customerSetting.templateSetting?.bottomSetting?.let {
        it.slogan?.let {
            if (it.isPrint) {
                builder.text(
                    customerSetting.slogan, Align.left
                    , getCmdFont(customerSetting.templateSetting?.bottomSetting?.slogan, Fontsize.normal), Bold.normal
                )
            }
        }
        builder.emptyLine()

        it.shopAddress?.let {
            if (it.isPrint) {
                builder.keyValue(
                    "门店地址", customerSetting.shopAddress, Align.left
                    , getCmdFont(customerSetting.templateSetting?.bottomSetting?.shopAddress, Fontsize.normal), Bold.normal
                )
            }
        }
        it.shopPhone?.let {
            if (it.isPrint) {
                builder.keyValue(
                    "门店电话", customerSetting.shopPhone, Align.left
                    , getCmdFont(customerSetting.templateSetting?.bottomSetting?.shopPhone, Fontsize.normal), Bold.normal
                )
            }
        }
        it.qrCode?.let {
            if (it.isPrint) {
                // The QR item is added only when the setting holds a QR value.
                customerSetting.qrCode?.let { builder.qrCode(it) }
            }
        }
    }
    return builder.end()
}

/**
 * Groups the dishes by groupName into a map sorted by key. With zero or one group, the original
 * flat list is printed without any pocket header. With two or more groups, each group prints in
 * key order under a separator that carries its name; for example, keys A and B print the A section
 * first.
 */
private fun printDishList(
    elemeTicketPrint: ElemeTicketPrint,
    builder: PrintBuilder,
    dishSetting: PrintDishSetting?,
) {
    // 按口袋分组，多于一个口袋时分组打印
    val dishListGroupByPocket = elemeTicketPrint.dishPrintList?.groupBy { it.groupName }?.toSortedMap()
    val hasPocket = (dishListGroupByPocket?.size ?: 0) > 1
    if (!hasPocket) {
        actualPrintNormalDishList(elemeTicketPrint.dishPrintList, builder, dishSetting)
    } else {
        dishListGroupByPocket?.forEach {
            builder.lineWithInsertText(it.key)
            actualPrintNormalDishList(it.value, builder, dishSetting)
        }
    }
}

/**
 * Builds one table inside a block and prints nothing when dishInfo is null or switched off, which
 * also hides the sub-dishes. Each dish gives a three-column row (name with spec, quantity, price).
 * It may add a two-column row for attributes and sides, and then one row per sub-dish.
 */
private fun actualPrintNormalDishList(
    dishList: List<ElemeDishDTO>?, builder: PrintBuilder, dishSetting: PrintDishSetting?
) {
    dishSetting?.dishInfo?.let {
        if (it.isPrint) {
            builder.block {
                val tableData: MutableList<Array<String>> = mutableListOf()

                dishList?.forEach {

                    // The spec is wrapped in parentheses after the name. For example, productName
                    // "Rice" with specs "Large" gives "Rice(Large)".
                    val specs =
                        if (it.specs.isNullOrEmpty()) "" else "(" + it.specs + ")"
                    val foodProperty =
                        if (it.appendProperty.isNullOrBlank()) "" else "(" + it.appendProperty + ")"

                    // Each side is written as name, "x", quantity and a space. For example, Egg×1
                    // and Tea×2 give "Eggx1 Teax2 ".
                    val sides: StringBuffer = StringBuffer()
                    it.sideList?.forEach {
                        sides.append("${it.name}x${it.quantity} ")
                    }

                    tableData.add(
                        arrayOf(
                            "${it.productName}${specs}",
                            it.quantity.toString(),
                            "￥" + AmountUtil.changeF2Y(it.totalAmount.toDouble())
                        )
                    )
                    // The extra row is added only when there is an attribute or at least one side,
                    // so plain dishes take a single row.
                    if (!foodProperty.isBlank() || !sides.toString().isBlank()) {
                        tableData.add(
                            arrayOf(
                                "$foodProperty $sides", ""
                            )
                        )
                    }
                    // foodGroup is a nested list. Every sub-dish in every inner list gets a row
                    // with a leading dash and an empty price cell.
                    if (dishSetting.subDishSetting?.isPrint == true) {
                        val foodGroup = it.foodGroup
                        foodGroup?.forEach {
                            it.forEach {
                                tableData.add(
                                    arrayOf(
                                        "-${it.name}", it.quantity.toString(), ""
                                    )
                                )
                                // handledSpecs is read through length, so an empty string
                                // suppresses the brackets. handledAttrs is tested for null or
                                // blank.
                                val subSpecs =
                                    if (it.handledSpecs.length > 0) "(" + it.handledSpecs + ")" else ""
                                val subFoodProperty =
                                    if (it.handledAttrs.isNullOrBlank()) "" else "(" + it.handledAttrs + ")"
                                // A spec/attribute row follows a sub-dish only if at least one of
                                // the two is non-blank.
                                if (!subFoodProperty.isBlank() || !subSpecs.isBlank()) {
                                    tableData.add(
                                        arrayOf(
                                            " $subSpecs $subFoodProperty", ""
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                PrintItem.table(tableData, it.fontSize)
            }
        }
    }
}


/**
 * Numbers the child orders from 1. Each child is preceded by a blank line and a separator labelled
 * with its number and daySn, and one closing line follows all of them. A null list prints only
 * that closing line.
 */
private fun ptChildOrderDishPrint(mainOrder: ElemeTicketPrint, builder: PrintBuilder) {
    mainOrder.ptOrderDataList?.forEachIndexed { index, childOrder ->
        builder.emptyLine()
        builder.lineWithInsertText("${index + 1}号拼友 #${childOrder.daySn}")
        builder.block {
            val tableData: MutableList<Array<String>> = mutableListOf()
            childOrder.dishPrintList?.forEach {

                val specs =
                    if (it.specs.isNullOrEmpty()) "" else "(" + it.specs + ")"
                val foodProperty =
                    if (it.appendProperty.isNullOrBlank()) "" else "(" + it.appendProperty + ")"

                val sides: StringBuffer = StringBuffer()
                it.sideList?.forEach {
                    sides.append("${it.name}x${it.quantity} ")
                }

                tableData.add(
                    arrayOf(
                        "${it.productName}${specs}",
                        it.quantity.toString(),
                        "￥" + AmountUtil.changeF2Y(it.totalAmount.toDouble())
                    )
                )
                if (!foodProperty.isBlank() || !sides.toString().isBlank()) {
                    tableData.add(
                        arrayOf(
                            "$foodProperty $sides", ""
                        )
                    )
                }
            }
            // Child dish tables always use normal size and ignore dishSetting, so no sub-dish rows
            // or dishInfo switch apply here.
            PrintItem.table(tableData, Fontsize.normal)
        }
        childOrder.buyerRemark?.let {
            builder.text("备注:$it", Align.left, Fontsize.large, Bold.bold)
        }
        // A child's promotions print whenever its list is non-null, without the discountInfo
        // setting that gates the main-order path.
        childOrder.promotions?.let { promos ->
            builder.block {
                val promoTableData: MutableList<Array<String>> = mutableListOf()
                promos.forEach {
                    promoTableData.add(
                        arrayOf(
                            "[" + it.promotionTitle + "]",
                            "",
                            "",
                            "￥" + AmountUtil.changeF2Y(it.discountAmount!!.toDouble())
                        )
                    )
                }
                PrintItem.table(promoTableData, Fontsize.normal)
            }
        }

        // The child's delivery fee and original price each print only when their own amount is
        // non-null.
        childOrder.postAmount?.let {
            builder.text(
                "配送费:" + AmountUtil.changeF2Y(it.toDouble()), Align.left, Fontsize.normal, Bold.normal
            )
        }


        childOrder.totalAmount?.let {
            builder.text(
                "原价:" + AmountUtil.changeF2Y(it.toDouble()), Align.left, Fontsize.normal, Bold.normal
            )
        }
    }
    builder.line()
}
