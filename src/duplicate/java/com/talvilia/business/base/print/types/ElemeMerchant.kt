/*
 * Builds the merchant's copy of an Eleme delivery ticket as a PrintBuilder, from one
 * ElemeTicketPrint and the merchant ticket template in BillSettingUtil.waimaiMerchantSetting. Each
 * optional section is keyed to one template entry: the section prints only when that entry is
 * non-null and its isPrint is set, and it takes that entry's fontSize. A few parts ignore the
 * template: the paid banner, the original price, the remark and the invoice title. Sections are
 * issued top to bottom on one builder, and the function returns the result of its end().
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.ElemeDishDTO
import com.talvilia.business.base.print.ElemeTicketPrint
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem

fun printElemeMerchant(msgId: String, elemeTagReceipt: ElemeTicketPrint, redo: Boolean): PrintBuilder {
    fsLogger.debug("饿了么商家单")
    // The redo flag is passed to the builder here and also adds the manual-reprint banner further
    // down.
    val builder = PrintBuilder.newInstance(msgId,redo).emptyLine()
    val customerSetting = BillSettingUtil.waimaiMerchantSetting
    val baseSetting = customerSetting.templateSetting?.baseSetting
    val dishSetting = customerSetting.templateSetting?.dishSetting
    val settlementSetting = customerSetting.templateSetting?.settlementSetting
    val deliverySetting = customerSetting.templateSetting?.deliveryAndRefundSetting

    // If ticketTo is null the header row is skipped entirely, the same as when isPrint is false.
    baseSetting?.ticketTo?.run {
        // return@run leaves only this run block, so the rest of the ticket still prints.
        if (!this.isPrint) return@run
        val data = ArrayList<Array<String>>()
        // A two-cell row; appointment orders get the "(预)" marker in the second cell, and all
        // other orders get an empty cell.
        data.add(arrayOf("给商家", if (elemeTagReceipt.appointment) "(预)" else ""))
        builder.table(data, this.fontSize)
    }
    builder.line()
    // Cancelled orders get a centred large notice above the reprint banner and the title.
    if (elemeTagReceipt.cancelFlag) {
        builder.text("订单取消", Align.center, Fontsize.large, Bold.normal)
    }

    builder.block {
        // The lambda yields the banner item only for reprints and yields null otherwise.
        if (redo) PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal) else null
    }

    // When flowNo exists but is off, the fixed large title still prints without the number. When
    // flowNo is null, no title prints at all.
    baseSetting?.flowNo?.run {
        // For example, daySn 12 gives a title starting with "#12".
        if (this.isPrint) builder.text("#" + elemeTagReceipt.daySn + " 饿了么外卖", Align.center, this.fontSize, Bold.bold)
        else builder.text("饿了么外卖", Align.center, Fontsize.large, Bold.bold)
    }
    baseSetting?.shopName?.run {
        if (this.isPrint) builder.text(elemeTagReceipt.shopName, Align.center, this.fontSize, Bold.normal)
    }
    builder.text("-已在线支付-", Align.center, Fontsize.large, Bold.bold).line()

    baseSetting?.deliveryTime?.run {
        // Appointment orders show the expected time built from deliveryTimeStr, and other orders
        // show the immediate-delivery text.
        if (this.isPrint) builder.text(if (elemeTagReceipt.appointment) "期望" + elemeTagReceipt.deliveryTimeStr + "送达" else "立即送达", Align.center, this.fontSize, Bold.bold)
    }

    baseSetting?.orderTime?.run {
        // operateTime is passed through DateUtil.strToStr with the target pattern "yyyy-MM-dd
        // HH:mm".
        if (this.isPrint) builder.text("下单时间：" + DateUtil.strToStr(elemeTagReceipt.operateTime, "yyyy-MM-dd HH:mm"), Align.left, this.fontSize, Bold.normal)
    }

    baseSetting?.orderNo?.run {
        if (this.isPrint) builder.text("订单号：" + elemeTagReceipt.orderNo, Align.left, this.fontSize, Bold.normal)
    }

    builder.line()
    dishSetting?.dishInfo?.run {
        if (!this.isPrint) return@run
        builder.block {
            val data = ArrayList<Array<String>>()
            // A null dishPrintList leaves data empty, so an empty table is still built.
            elemeTagReceipt.dishPrintList?.forEach { dto: ElemeDishDTO ->
                val specifications = if ((dto.specs ?: "").isNotEmpty()) "(" + dto.specs + ")" else ""
                val att = if (dto.appendProperty.isNullOrBlank()) "" else "(" + dto.appendProperty + ")"

                val str = StringBuffer()

                dto.sideList?.forEach {
                    str.append(it.name + "x" + it.quantity + " ")
                }
                // The main row has three cells: name plus "(specs)", quantity, and "￥" plus
                // AmountUtil.changeF2Y of totalAmount. Specs "L" on "Rice" gives "Rice(L)".
                data.add(arrayOf(dto.productName + specifications, "" + dto.quantity, "￥${AmountUtil.changeF2Y(dto.totalAmount.toDouble())}"))
                // A second row is added only if there is an attribute or at least one side. With
                // no attribute and sides A×1 and B×2, it reads " Ax1 Bx2 ", because att is empty
                // and each side adds a trailing space.
                if (!(att.isBlank() && str.toString().isBlank())) {
                    data.add(arrayOf(att + " " + str.toString(), ""))
                }

                // Sub-dishes of combo items, only when enabled in the template
                dishSetting.subDishSetting?.run {
                    if (this.isPrint) {
                        // foodGroup is nested: each outer entry is itself iterated. Every sub-dish
                        // gets a "-"-prefixed row with a blank amount cell.
                        dto.foodGroup?.forEach { it ->
                            it.forEach { group ->
                                data.add(arrayOf("-" + group.name, "" + group.quantity, ""))
                                val specs = if (group.handledSpecs.isNotEmpty()) "(" + group.handledSpecs + ")" else ""
                                val attr = if (group.handledAttrs.isNotBlank()) "(" + group.handledAttrs + ")" else ""
                                // The extra specs/attrs row is added only when at least one of
                                // them is non-blank. Specs "L" with attrs "hot" gives " (L)
                                // (hot)".
                                if (!(attr.isBlank() && specs.isBlank()))
                                    data.add(arrayOf(" $specs $attr", ""))
                            }
                        }
                    }
                }

            }
            fsLogger.debug("fontSize->" + this.fontSize)
            PrintItem.table(data, this.fontSize)
        }
    }

    builder.line()
    settlementSetting?.discountInfo?.run {
        if (this.isPrint) {
            builder.block {
                val promotions = elemeTagReceipt.promotions
                val data = ArrayList<Array<String>>()
                promotions?.forEach {
                    // Each promotion must have a non-null discountAmount; the !! throws otherwise.
                    data.add(arrayOf("[" + it.promotionTitle + "]", "￥${AmountUtil.changeF2Y(it.discountAmount!!.toDouble())}"))
                }
                fsLogger.debug("fontSize->" + this.fontSize)
                PrintItem.table(data, this.fontSize)
            }
        }
    }
    builder.emptyLine()
            .emptyLine()
    settlementSetting?.deliveryFee?.run {
        // postAmount must be non-null when this prints, because of the !!.
        if (this.isPrint)
            builder.text(
                "配送费:" + AmountUtil.changeF2Y(elemeTagReceipt.postAmount!!.toDouble()),
                Align.left,
                this.fontSize, Bold.normal
            )
    }
    // The original price prints whatever the template says, so totalAmount must always be
    // non-null.
    builder.text(
        "原价:" + AmountUtil.changeF2Y(elemeTagReceipt.totalAmount!!.toDouble()),
        Align.left, Fontsize.normal,
        Bold.normal
    )

    settlementSetting?.payAmount?.run {
        if (this.isPrint)
            // The paid amount is right-aligned and framed by a line above and below.
            builder.line()
                .text(
                    "实付:" + AmountUtil.changeF2Y(elemeTagReceipt.payAmount!!.toDouble()),
                    Align.right,
                    this.fontSize,
                    Bold.bold
                )
                .line()
    }

    builder.line()
    deliverySetting?.recipientAddress?.run {
        if (this.isPrint) {
            builder.text(
                elemeTagReceipt.receiverFullAddress,
                Align.left, this.fontSize,
                Bold.bold
            )
        }
    }
    deliverySetting?.recipientName?.run {
        if (this.isPrint) {
            builder.text(elemeTagReceipt.receiverName, Align.left, this.fontSize, Bold.bold)
        }
    }
    deliverySetting?.recipientPhone?.run {
        if (this.isPrint) {
            builder.text(elemeTagReceipt.receiverSecretPhone, Align.left, this.fontSize, Bold.bold)
        }
    }

    deliverySetting?.deliverymanInfo?.run {
        if (this.isPrint) {
            // Name and phone are concatenated with no separator.
            builder.keyValue(
                "骑手信息",
                elemeTagReceipt.deliverymanName + elemeTagReceipt.deliverymanPhone,
                Align.left,
                this.fontSize,
                Bold.bold
            )
        }
    }
    deliverySetting?.refundInfo?.run {
        if (this.isPrint) {
            builder.keyValue(
                "退款信息",
                elemeTagReceipt.cancelOrderDescription,
                Align.left,
                this.fontSize,
                Bold.normal
            )
        }
    }

    // The remark and the invoice title print unconditionally.
    builder.text("备注:" + elemeTagReceipt.buyerRemark, Align.left, Fontsize.large, Bold.bold)
            .emptyLine()
            .keyValue("发票抬头", elemeTagReceipt.invoiceTitle, Align.left, Fontsize.normal)
            .line()

    deliverySetting?.barCode?.run {
        if (this.isPrint) {
            // A null barCode skips both the barcode and its caption, even when the setting is on.
            elemeTagReceipt.barCode?.run {
                builder.oneCode(this)
                builder.text("扫码出餐", Align.center, Fontsize.normal, Bold.normal)
            }
        }
    }
    return builder.end()
}
