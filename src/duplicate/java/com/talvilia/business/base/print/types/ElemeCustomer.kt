/*
 * Builds the customer copy of an Eleme delivery ticket as a PrintBuilder, taking the order data
 * from an ElemeTicketPrint and the layout from the delivery customer setting. printElemeCustomer
 * reads that setting once, then appends sections in a fixed order: logo, header, order details,
 * dishes, promotions, fees, recipient, remark and invoice, barcode and footer. Most sections are
 * printed only when their setting group exists and its isPrint flag is true, and they take that
 * setting's fontSize. The payment banner, original price, remark and invoice title print every
 * time. All calls inside apply act on the one builder created by newInstance, and end() is called
 * after the last section.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.data.model.bean.print.PrintBaseSetting
import com.talvilia.business.base.data.model.bean.print.PrintDishSetting
import com.talvilia.business.base.data.model.bean.print.PrintSettlementSetting
import com.talvilia.business.base.print.ElemeTicketPrint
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
 * msgId and redo go to PrintBuilder.newInstance, and redo also decides whether the reprint marker
 * is printed; the builder is returned after end().
 */
fun printElemeCustomer(
    msgId: String, elemeTagReceipt: ElemeTicketPrint, redo: Boolean
): PrintBuilder {
    return PrintBuilder
        .newInstance(msgId, redo)
        .emptyLine()
        .apply {
            // The setting is read on every call, and its three nullable template groups are pulled
            // out here so that each section below can null-check them with ?.let.
            val printSetting = BillSettingUtil.getWaimaiCustomerSetting()
            val baseSetting: PrintBaseSetting? = printSetting.templateSetting?.baseSetting
            val dishSetting: PrintDishSetting? = printSetting.templateSetting?.dishSetting
            val settlementSetting: PrintSettlementSetting? =
                printSetting.templateSetting?.settlementSetting
            // As on the other tickets, the logo is read from logo.png in the user's home directory;
            // a missing or undecodable file is caught and the ticket prints without a logo.
            if (printSetting.templateSetting?.baseSetting?.shopLogo?.isPrint == true) {
                try {
                    val bitmapFile = File(System.getProperty("user.home") + "/logo.png")
                    bitmap(Bitmap.makeFromImage(Image.makeFromEncoded(bitmapFile.readBytes())), bitmapFile)
                } catch (err: Exception) {
                    err.printStackTrace()
                }
            }
            baseSetting?.ticketTo?.let { ticketTo ->
                if (ticketTo.isPrint) {
                    // The header is a one-row table with two cells, where the second cell holds
                    // the appointment mark only when the order is an appointment and is empty
                    // otherwise.
                    table(arrayListOf(arrayOf("给顾客", if (elemeTagReceipt.appointment) "(预)" else "")), ticketTo.fontSize)
                }
            }
            block {
                // The block lambda yields a centred large text item for a reprint and null when
                // redo is false.
                if (redo) {
                    PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal)
                } else {
                    null
                }
            }
            // If the flowNo setting is absent nothing prints here. If it is present but not
            // printed, the platform label still prints at large size without the number; for
            // example, daySn 12 with printing on gives "#12 饿了么外卖".
            baseSetting?.flowNo?.let { flowNo ->
                if (flowNo.isPrint) {
                    text(
                        "#${elemeTagReceipt.daySn} 饿了么外卖", Align.center, flowNo.fontSize, Bold.bold
                    )
                } else {
                    text("饿了么外卖", Align.center, Fontsize.large, Bold.bold)
                }
            }
            baseSetting?.shopName?.let { shopName ->
                if (shopName.isPrint) {
                    text(elemeTagReceipt.shopName, Align.center, shopName.fontSize, Bold.normal)
                }
            }
            // The paid-online banner is printed unconditionally and followed by a separator line.
            text("-已在线支付-", Align.center, Fontsize.large, Bold.bold).line()

            baseSetting?.deliveryTime?.let { deliveryTime ->
                if (deliveryTime.isPrint) {
                    // Appointment orders show the expected time from deliveryTimeStr, while other
                    // orders print the fixed immediate-delivery text.
                    text(
                        if (elemeTagReceipt.appointment) "期望${elemeTagReceipt.deliveryTimeStr}送达" else "立即送达",
                        Align.center, deliveryTime.fontSize, Bold.bold
                    )
                }
            }
            baseSetting?.orderTime?.let { orderTime ->
                if (orderTime.isPrint) {
                    // 下单时间
                    text(
                        "下单时间：${
                            DateUtil.strToStr(
                                elemeTagReceipt.operateTime,
                                "yyyy-MM-dd HH:mm"
                            )
                        }", Align.left, orderTime.fontSize, Bold.normal
                    )
                }
            }
            baseSetting?.orderNo?.let { orderNo ->
                if (orderNo.isPrint) {
                    text(
                        "订单号：${elemeTagReceipt.orderNo}",
                        Align.left,
                        orderNo.fontSize,
                        Bold.normal
                    )
                }
            }

            line()
            // 菜品信息
            dishSetting?.dishInfo?.let { dishInfo ->
                if (dishInfo.isPrint) {
                    block {
                        val tableData = arrayListOf<Array<String>>()
                        // Each dish adds a three-cell row of name plus bracketed specs, quantity
                        // and total formatted by AmountUtil.changeF2Y; specs "大" on "Rice" gives
                        // "Rice(大)".
                        elemeTagReceipt.dishPrintList?.forEach loop@{ eleme_dish_dto ->
                            val specsStr =
                                if (!eleme_dish_dto.specs.isNullOrEmpty()) "(${eleme_dish_dto.specs})" else ""
                            val foodProperties =
                                if (!eleme_dish_dto.appendProperty.isNullOrBlank()) "(${eleme_dish_dto.appendProperty})" else ""
                            // Side items are joined as name, "x" and quantity, each with a
                            // trailing space, so two sides give "Colax1 Friesx2 ".
                            val giftSb = StringBuffer()
                            eleme_dish_dto.sideList?.forEach {
                                giftSb.append("${it.name}x${it.quantity} ")
                            }

                            tableData.add(
                                arrayOf(
                                    "${eleme_dish_dto.productName}$specsStr",
                                    eleme_dish_dto.quantity.toString(),
                                    "￥${AmountUtil.changeF2Y(eleme_dish_dto.totalAmount.toDouble())}"
                                )
                            )
                            // A two-cell detail row follows only when there are properties or
                            // sides; with no properties the text starts with a space.
                            if (foodProperties.isNotBlank() || giftSb.toString().isNotBlank()) {
                                tableData.add(arrayOf("$foodProperties $giftSb", ""))
                            }

                            // The sub-dish flag is re-read for every dish but has the same value
                            // each time, and return@loop skips only this dish's sub-items, after
                            // its own row has already been added.
                            val isSubDishPrint =
                                dishSetting.subDishSetting?.isPrint == true
                            val subFoodGroup = eleme_dish_dto.foodGroup
                            if (!isSubDishPrint || subFoodGroup.isNullOrEmpty()) return@loop


                            // foodGroup is a list of lists. Every sub-food adds a row prefixed
                            // with "-" and an empty price cell, plus an optional row holding its
                            // specs and attributes.
                            subFoodGroup.forEach { foodGroup ->
                                foodGroup.forEach { food ->
                                    tableData.add(arrayOf("-${food.name}", food.quantity.toString(), ""))
                                    val subSpecsStr = if (food.handledSpecs.isNotEmpty()) "(${food.handledSpecs})" else ""
                                    val subFoodProperties = if (food.handledAttrs.isNotBlank()) "(${food.handledAttrs})" else ""
                                    if (subFoodProperties.isNotBlank() || subSpecsStr.isNotBlank()) {
                                        tableData.add(arrayOf(" $subSpecsStr $subFoodProperties", ""))
                                    }
                                }
                            }
                        }
                        // When dishPrintList is null, the table is built from an empty list.
                        PrintItem.table(tableData, dishInfo.fontSize)
                    }
                }
            }
            line()
            // 优惠信息
            settlementSetting?.discountInfo?.let { discountInfo ->
                if (discountInfo.isPrint) {
                    block {
                        val eleme_promotion_dtos = elemeTagReceipt.promotions

                        val promotionData = arrayListOf<Array<String>>()
                        // Each promotion becomes a four-cell row with the bracketed title first
                        // and the amount last; discountAmount must be non-null, since !! throws
                        // otherwise.
                        eleme_promotion_dtos?.forEach { eleme_promotion_dto ->
                            promotionData.add(
                                arrayOf(
                                    "[${eleme_promotion_dto.promotionTitle}]",
                                    "",
                                    "",
                                    "￥${AmountUtil.changeF2Y(eleme_promotion_dto.discountAmount!!.toDouble())}"
                                )
                            )
                        }
                        PrintItem.table(promotionData, discountInfo.fontSize)
                    }
                }
            }
            // Two blank lines separate the promotions from the fee lines.
            emptyLine()
            emptyLine()
            // 费用信息
            settlementSetting?.deliveryFee?.let { deliveryFee ->
                if (deliveryFee.isPrint) {
                    // postAmount must be non-null whenever the delivery fee is printed.
                    text(
                        "配送费:${AmountUtil.changeF2Y(elemeTagReceipt.postAmount!!.toDouble())}",
                        Align.left,
                        deliveryFee.fontSize,
                        Bold.normal
                    )
                }
            }
            // The original price always prints at normal size, so totalAmount must always be
            // non-null.
            text(
                "原价:${AmountUtil.changeF2Y(elemeTagReceipt.totalAmount!!.toDouble())}",
                Align.left,
                Fontsize.normal,
                Bold.normal
            )
            settlementSetting?.payAmount?.let { payAmount ->
                if (payAmount.isPrint) {
                    // The paid amount is right-aligned, bold and framed by separator lines above
                    // and below; payAmount must be non-null when this prints.
                    line().text(
                        "实付:${AmountUtil.changeF2Y(elemeTagReceipt.payAmount!!.toDouble())}",
                        Align.right,
                        payAmount.fontSize,
                        Bold.bold
                    ).line()
                }
            }

            line()
            // Address, name and phone each print bold on their own line, and each depends on its
            // own setting.
            baseSetting?.recipientAddress?.let { recipientAddress ->
                if (recipientAddress.isPrint) {
                    text(
                        elemeTagReceipt.receiverFullAddress,
                        Align.left,
                        recipientAddress.fontSize,
                        Bold.bold
                    )
                }
            }

            baseSetting?.recipientName?.let { recipientName ->
                if (recipientName.isPrint) {
                    text(elemeTagReceipt.receiverName, Align.left, recipientName.fontSize, Bold.bold)
                }
            }

            baseSetting?.recipientPhone?.let { recipientPhone ->
                if (recipientPhone.isPrint) {
                    // The phone comes from receiverSecretPhone, not from any other phone field.
                    text(
                        elemeTagReceipt.receiverSecretPhone,
                        Align.left,
                        recipientPhone.fontSize,
                        Bold.bold
                    )
                }
            }
            // The remark prints at large size and the invoice title as a key-value pair, both
            // unconditionally, followed by a separator line.
            text("备注:${elemeTagReceipt.buyerRemark}", Align.left, Fontsize.large, Bold.bold)
                .emptyLine()

                .keyValue("发票抬头", elemeTagReceipt.invoiceTitle, Align.left, Fontsize.normal).line()


            // 条形码
            settlementSetting?.barCode?.let { barCode ->
                if (barCode.isPrint) {
                    // Even with the barcode setting on, nothing prints here when the order has no
                    // barCode, and the scan instruction text is printed only together with the
                    // code.
                    elemeTagReceipt.barCode?.let {
                        oneCode(it)
                        text("扫码出餐", Align.center, Fontsize.normal, Bold.normal)
                    }
                }
            }


            // The footer's on/off flags come from templateSetting.bottomSetting, while its texts
            // come from the top-level slogan, shopAddress, shopPhone and qrCode fields of
            // printSetting. Fonts go through getCmdFont with Fontsize.normal as the default.
            printSetting.templateSetting?.bottomSetting?.let { bottomSetting ->
                bottomSetting.slogan?.let { slogan ->
                    if (slogan.isPrint) {
                        text(
                            printSetting.slogan,
                            Align.left,
                            printSetting.templateSetting?.bottomSetting?.slogan.getCmdFont(Fontsize.normal),
                            Bold.normal
                        )
                    }
                }
                // This blank line prints whenever bottomSetting exists, even if the slogan is not
                // printed.
                emptyLine()

                bottomSetting.shopAddress?.let { shopAddress ->
                    if (shopAddress.isPrint) {
                        keyValue(
                            "门店地址",
                            printSetting.shopAddress,
                            Align.left,
                            printSetting.templateSetting?.bottomSetting?.shopAddress.getCmdFont(
                                Fontsize.normal
                            ),
                            Bold.normal
                        )
                    }
                }
                bottomSetting.shopPhone?.let { shopPhone ->
                    if (shopPhone.isPrint) {
                        keyValue(
                            "门店电话",
                            printSetting.shopPhone,
                            Align.left,
                            printSetting.templateSetting?.bottomSetting?.shopPhone.getCmdFont(
                                Fontsize.normal
                            ),
                            Bold.normal
                        )
                    }
                }

                // The QR code needs both the qrCode flag to be on and printSetting.qrCode to be
                // non-null.
                bottomSetting.qrCode?.let { qrCode ->
                    if (qrCode.isPrint) {
                        printSetting.qrCode?.let {
                            qrCode(it)
                        }
                    }
                }
            }
        }.end()
}
