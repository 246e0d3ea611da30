/*
 * Builds the customer copy of a delivery-order ticket as a PrintBuilder from a JdReceipt, taking
 * from the waimai customer bill setting which sections print and at what font size.
 * printJdCustomer appends sections top to bottom: header, delivery and order details, recipient,
 * dish table with total, remark, closing tag, barcode, and the bottom block of slogan, shop
 * details and QR code. Each optional section prints only when its setting exists and its isPrint
 * is true. A null templateSetting leaves only the separators, the reprint marker and the closing
 * title line.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.data.model.bean.print.PrintDishSetting
import com.talvilia.business.base.print.JdReceipt
import com.talvilia.business.base.print.template.menu.getCmdFont
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem
import com.google.gson.Gson
import java.io.File
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

/**
 * redo marks a manual reprint. It is passed to PrintBuilder.newInstance and also adds a centred
 * reprint label under the header.
 */
fun printJdCustomer(
    msgId: String, jdReceipt: JdReceipt, redo: Boolean
): PrintBuilder {
    fsLogger.debug("京东顾客单开始生成\n" + Gson().toJson(jdReceipt, JdReceipt::class.java))
    // The builder starts with one empty line, and every later call appends to it, so statement
    // order is print order.
    val builder = PrintBuilder.newInstance(msgId, redo).emptyLine()
    val waimaiCustomerSetting = BillSettingUtil.getWaimaiCustomerSetting()
    val baseSetting = waimaiCustomerSetting.templateSetting?.baseSetting
    val dishSetting: PrintDishSetting? = waimaiCustomerSetting.templateSetting?.dishSetting
    val settlementSetting = waimaiCustomerSetting.templateSetting?.settlementSetting

    if (waimaiCustomerSetting.templateSetting?.baseSetting?.shopLogo?.isPrint == true
    ) {
        // As on the other tickets, the logo is read from logo.png in the user's home directory; a
        // missing or undecodable file is caught and the ticket prints without a logo.
        try {
            val bitmapFile = File(System.getProperty("user.home") + "/logo.png")
            builder.bitmap(Bitmap.makeFromImage(Image.makeFromEncoded(bitmapFile.readBytes())), bitmapFile)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }
    baseSetting?.ticketTo?.takeIf {
        it.isPrint
    }?.let {
        builder.text("给顾客", Align.left, it.fontSize, Bold.normal).line()
    }
    // The lambda returns null when redo is false, so no item is supplied for a normal print.
    builder.block {
        if (redo) PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal) else null
    }

    // flowNo only chooses the form of the title line. When printed, it shows "title #orderNum" at
    // the configured size; otherwise the bare title prints large. If flowNo is null, no title line
    // prints here.
    baseSetting?.flowNo?.let {
        if (it.isPrint) {
            builder.text(
                jdReceipt.title
                        + " #" + jdReceipt.orderNum, Align.center, it.fontSize, Bold.bold
            )
        } else {
            builder.text(jdReceipt.title.toString(), Align.center, Fontsize.large, Bold.bold)
        }
    }

    baseSetting?.shopName?.takeIf {
        it.isPrint
    }?.let {
        builder.text(jdReceipt.deliveryStationName, Align.center, it.fontSize, Bold.normal)
    }

    baseSetting?.deliveryTime?.takeIf {
        it.isPrint
    }?.let {
        // Branch order decides precedence: self pickup beats immediate delivery. The expected
        // start time prints only when neither flag is true, and a null flag counts as false
        // because each test is == true.
        when {
            jdReceipt.selfTakeFlag == true -> {
                builder.text("到店自提", Align.center, it.fontSize, Bold.bold) // 没时间
            }

            jdReceipt.immediateFlag == true -> {
                builder.text("立即送达", Align.center, it.fontSize, Bold.bold) // 没时间
            }

            else -> {
                builder.text(
                    "预计【${jdReceipt.orderPreStartDeliveryTime}】送达",
                    Align.center, it.fontSize, Bold.bold
                )
            }
        }
    }

    baseSetting?.orderTime?.takeIf {
        it.isPrint
    }?.let {
        jdReceipt.orderStartTime?.let { time ->
            builder.text("下单时间：$time", Align.left, it.fontSize, Bold.normal)
        }
    }
    baseSetting?.orderNo?.takeIf {
        it.isPrint
    }?.let {
        builder.text("订单号：${jdReceipt.orderId}", Align.left, it.fontSize, Bold.normal)
    }

    // This separator and blank line always print, splitting the order details from the recipient
    // block.
    builder.line().emptyLine()
    baseSetting?.recipientAddress?.takeIf {
        it.isPrint
    }?.let {
        jdReceipt.buyerFullAddress?.let { name ->
            builder.text(name, Align.left, it.fontSize, Bold.bold)
        }
    }
    baseSetting?.recipientName?.takeIf {
        it.isPrint
    }?.let {
        jdReceipt.buyerFullName?.let { name ->
            builder.text("姓名：$name", Align.left, it.fontSize, Bold.bold)
        }
    }
    // When enabled, both the full number and the last four digits print when both are present.
    baseSetting?.recipientPhone?.takeIf {
        it.isPrint
    }?.let {
        jdReceipt.buyerMobile?.let { phone ->
            builder.text("电话：$phone", Align.left, it.fontSize, Bold.bold)
        }
        jdReceipt.lastFourDigitsOfBuyerMobile?.let { number ->
            builder.text("手机尾号：$number", Align.left, it.fontSize, Bold.bold)
        }
    }
    builder.emptyLine()

    builder.line()
    dishSetting?.dishInfo?.takeIf {
        it.isPrint
    }?.let {
        builder.block {
            val tableData = ArrayList<Array<String>>()
            jdReceipt.dishPrintList?.forEach {
                // Each dish row has three cells: name, count and line amount. The amount is
                // skuCount * skuJdPrice passed through AmountUtil.changeF2Y, so 2 items at 1500
                // pass 3000.
                val single = arrayOf(
                    it.skuName.toString(), "x${it.skuCount}",
                    "￥${AmountUtil.changeF2Y((it.skuCount * it.skuJdPrice).toDouble())}"
                )
                tableData.add(single)
                // Side and flavor rows carry an empty second cell, so they sit beneath their dish
                // row.
                it.sideList?.forEach { side ->
                    tableData.add(arrayOf("-加料：${side}", ""))
                }
                it.flavorList?.forEach { flavor ->
                    tableData.add(arrayOf("-做法：${flavor}", ""))
                }
            }
            // The table is the block's returned item. A null or empty dish list yields an empty
            // table.
            PrintItem.table(tableData, it.fontSize)
        }
        jdReceipt.orderTotalMoney?.toLong()?.let { money ->
            builder.text(
                "菜品总价：￥${AmountUtil.changeF2Y(money.toDouble())}",
                Align.right, it.fontSize, Bold.normal
            )
        }
    }
    builder.line()
    dishSetting?.remark?.takeIf {
        it.isPrint
    }?.let {
        // The remark uses a fixed large bold font, ignoring the setting's fontSize.
        builder.text("备注信息:${jdReceipt.orderBuyerRemark}", Align.left, Fontsize.large, bold = Bold.bold).emptyLine()
    }
    // The closing tag repeats title and order number unconditionally, independent of flowNo.
    builder.text(
        "---${jdReceipt.title} #${jdReceipt.orderNum}---", Align.center, Fontsize.normal
    ).emptyLine()
    settlementSetting?.barCode?.takeIf {
        it.isPrint
    }?.let {
        // The barcode needs both the enabled setting and a non-null code. The caption prints only
        // together with it.
        jdReceipt.barCode?.let { code ->
            builder.oneCode(code)
            builder.text("扫码出餐", Align.center, Fontsize.normal, bold = Bold.normal)
        }
    }
    // Fonts in this block come from getCmdFont with normal as the fallback argument.
    waimaiCustomerSetting.templateSetting?.bottomSetting?.let {
        it.slogan?.takeIf {
            it.isPrint
        }?.let {
            builder.text(
                waimaiCustomerSetting.slogan, Align.left, it.getCmdFont(Fontsize.normal), Bold.normal
            )
        }
        // This blank line prints whenever bottomSetting exists, even with the slogan disabled.
        builder.emptyLine()
        it.shopAddress?.takeIf {
            it.isPrint
        }?.let {
            builder.keyValue(
                "门店地址", waimaiCustomerSetting.shopAddress, Align.left,
                it.getCmdFont(Fontsize.normal), Bold.normal
            )
        }
        it.shopPhone?.takeIf {
            it.isPrint
        }?.let {
            builder.keyValue(
                "门店电话", waimaiCustomerSetting.shopPhone, Align.left,
                it.getCmdFont(Fontsize.normal), Bold.normal
            )
        }
        // The QR code prints only when enabled and waimaiCustomerSetting.qrCode is non-null.
        it.qrCode?.takeIf {
            it.isPrint
        }?.let {
            waimaiCustomerSetting.qrCode?.let {
                builder.qrCode(it)
            }
        }
    }
    fsLogger.debug("京东顾客单生成成功")
    return builder.end()
}
