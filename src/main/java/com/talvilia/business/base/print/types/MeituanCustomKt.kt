/*
 * Builds the customer copy of a delivery-order receipt as a PrintBuilder command list, using a
 * MeituanReceipt and the waimai customer bill settings. One function writes the sections top to
 * bottom, and the order of the calls is the print order. The sections are an optional logo, a
 * header with title and day sequence, order and recipient details, and dishes grouped by bag with
 * their sub-dishes. After them come fees and discounts, the paid total, a serial number, a barcode
 * and the shop footer. Most sections print only when their setting object exists and its isPrint
 * flag is true, and most use that setting's fontSize. redo adds a manual-reprint label and is
 * passed to the builder, and phfOrder picks which of two titles is used.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.MeituanReceipt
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

fun printMeituanCustomer(
    msgId: String,
    meituanReceipt: MeituanReceipt,
    redo: Boolean,
    phfOrder: Boolean
): PrintBuilder {
    // The chosen title is reused in the first-order tag, the header and the serial-number line
    // further down.
    val title = if (phfOrder) "拼好饭" else "美团外卖"
    val firstOrderText = if (meituanReceipt.poiFirstOrder) "${title}首单".withWrapper() else ""
    val isFavorite = if (meituanReceipt.favorites) "收藏门店".withWrapper() else ""
    // Joins the two tags with a list separator only when both are present. First order plus
    // favorite gives "A、B", only one gives that tag alone, and neither gives an empty string.
    val userSign = if (firstOrderText.isEmpty()) isFavorite else if (isFavorite.isEmpty()) firstOrderText else "$firstOrderText、$isFavorite"
    // Inside with, every bare text, line, block and keyValue call goes to this one builder. The
    // chain of calls is the layout.
    val builder = with(PrintBuilder.newInstance(msgId, redo)) {
        emptyLine()

        // The settings are read on every call. Each section below is reached through safe calls,
        // so a missing templateSetting or sub-setting drops that section without error.
        val billStyleSetting = BillSettingUtil.getWaimaiCustomerSetting()
        val baseSetting = billStyleSetting.templateSetting?.baseSetting
        val dishSetting = billStyleSetting.templateSetting?.dishSetting
        val settlementSetting = billStyleSetting.templateSetting?.settlementSetting
        val shopLogo = billStyleSetting.templateSetting?.baseSetting?.shopLogo
        // billStyleSetting.shopLogo is the logo's address, not a file; as on the other tickets the
        // logo is read from logo.png in the user's home directory, and a missing or undecodable
        // file is caught so the ticket prints without a logo.
        if (shopLogo?.isPrint == true) {
            try {
                val bitmapFile = File(System.getProperty("user.home") + "/logo.png")
                bitmap(Bitmap.makeFromImage(Image.makeFromEncoded(bitmapFile.readBytes())), bitmapFile)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
        //分单
        baseSetting?.ticketTo?.let {
            if (it.isPrint) {
                text("给顾客", align = Align.left, fontsize = it.fontSize, bold = Bold.normal)
                    .line()
            }
        }
        //补打标签
        block { if (redo) PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal) else null }

        //标题
        baseSetting?.flowNo?.let {
            if (it.isPrint) {
                text(
                    "$title #${meituanReceipt.daySeq}",
                    align = Align.center,
                    fontsize = it.fontSize,
                    bold = Bold.bold
                )
            } else {
                text(title, align = Align.center, fontsize = Fontsize.large, bold = Bold.bold)
            }
        }
        baseSetting?.shopName?.let {
            if (it.isPrint) {
                text(
                    (meituanReceipt.shopName),
                    align = Align.center,
                    fontsize = it.fontSize,
                    bold = Bold.normal
                )
            }
        }
        baseSetting?.deliveryTime?.let {
            if (it.isPrint) {
                // The line depends on appointment: an expected-time line with deliveryTimeStr for
                // scheduled orders, and an immediate-delivery line otherwise.
                text(
                    if (meituanReceipt.appointment) {
                        "期望【${meituanReceipt.deliveryTimeStr}】送达"
                    } else {
                        "立即送达"
                    },
                    align = Align.center,
                    bold = Bold.bold,
                    fontsize = it.fontSize
                )
            }
        }
        baseSetting?.orderTime?.let {
            if (it.isPrint) {
                // orderSendTime is formatted to minute precision with the pattern shown.
                text(
                    "下单时间：" + DateUtil.longToStr(
                        meituanReceipt.orderSendTime,
                        "yyyy-MM-dd HH:mm"
                    ),
                    align = Align.left,
                    fontsize = it.fontSize,
                    bold = Bold.normal
                )
            }
        }
        baseSetting?.orderNo?.let {
            if (it.isPrint) {
                text(
                    "订单号：" + meituanReceipt.orderIdView,
                    align = Align.left,
                    fontsize = it.fontSize,
                    bold = Bold.normal
                )
            }
        }
        // This separator and the tag line are not tied to any setting, so they print even when
        // userSign is empty.
        line().text(userSign, align = Align.left, fontsize = Fontsize.normal, bold = Bold.bold)
        baseSetting?.recipientAddress?.let {
            if (it.isPrint) {
                text(meituanReceipt.recipientAddress, align = Align.left, bold = Bold.bold, fontsize = it.fontSize)
            }
        }
        baseSetting?.recipientName?.let {
            if (it.isPrint) {
                text(
                    "姓名：" + meituanReceipt.recipientName,
                    align = Align.left,
                    bold = Bold.bold,
                    fontsize = it.fontSize
                )
            }
        }
        baseSetting?.recipientPhone?.let {
            if (it.isPrint) {
                text(
                    "电话：" + meituanReceipt.recipientPhone,
                    align = Align.left,
                    bold = Bold.bold,
                    fontsize = it.fontSize
                )
            }
        }
        line()
        //菜品信息
        dishSetting?.cartId.let {
            if (dishSetting != null) {
                // Dishes come back already grouped by bag, and each group is one iteration of the
                // loop. A cartId of 0 prints as bag 1.
                val cartMap = meituanReceipt.sortDishByCartId()
                for (cartList in cartMap) {
                    // Each bag gets a centered header when the cartId setting is on. Its text is
                    // built from the first dish in the group, so an empty group would throw here.
                    if (it != null && it.isPrint) text("----${cartList[0].cartId.toInt() + 1}号口袋----", align = Align.center, fontsize = it.fontSize)
                    // dishInfo is force-unwrapped, so a missing dishInfo setting throws.
                    dishSetting.dishInfo!!.let { dishInfo ->
                        if (dishInfo.isPrint) {
                            for (item in cartList) {
                                block {
                                    val tableData = mutableListOf<Array<String>>()
                                    var specs = ""
                                    var foodProperties = ""
                                    if (item.spec.isNotEmpty()) {
                                        // dishSpec is dereferenced only when the dish actually has
                                        // a spec, and likewise dishDetail below, so their absence
                                        // matters only for such dishes.
                                        specs = if (dishSetting.dishSpec!!.isPrint) "(${item.spec})" else ""
                                    }
                                    if (item.foodProperty.isNotEmpty()) {
                                        foodProperties =
                                            if (dishSetting.dishDetail!!.isPrint) "(${item.foodProperty})" else ""
                                    }
                                    // One row has three columns: name with suffixes, quantity and
                                    // price. For example, foodName "Noodles" with spec "Large" and
                                    // property "Spicy", both flags on, gives
                                    // "Noodles(Large)(Spicy)".
                                    tableData.add(
                                        arrayOf(
                                            item.foodName + specs + foodProperties,
                                            item.quantity.toString(),
                                            "￥${item.totalPrice}"
                                        )
                                    )
                                    PrintItem.table(tableData, dishInfo.fontSize)
                                }
                                dishSetting.subDishSetting?.let { subDishSetting ->
                                    if (subDishSetting.isPrint && item.sub_detail_list != null) {
                                        block {
                                            val tableData = mutableListOf<Array<String>>()
                                            item.sub_detail_list.forEach { subDish ->
                                                val resultStr = StringBuilder("-${subDish.food_name}")
                                                val specs = subDish.spec?.takeIf { it.isNotBlank() }?.let {
                                                    "($it)"
                                                } ?: ""
                                                val foodProperty =
                                                    subDish.food_property?.takeIf { it.isNotBlank() }?.let { "($it)" }
                                                        ?: ""
                                                if (specs.isNotBlank() || foodProperty.isNotBlank()) {
                                                    resultStr.append(" $specs$foodProperty")
                                                }
                                                tableData.add(arrayOf(resultStr.toString(), subDish.quantity.toString(), " "))
                                            }
                                            PrintItem.table(
                                                tableData,
                                                Fontsize.smaller
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        dishSetting?.dishTotalPrices?.let {
            if (it.isPrint) {
                text(
                    "菜品总价：￥" + meituanReceipt.dishTotalPrice,
                    align = Align.right,
                    fontsize = it.fontSize,
                    bold = Bold.normal
                )
            }
        }
        dishSetting?.remark?.let {
            if (it.isPrint) {
                // The remark prints as a label-value pair from caution.
                keyValue("备注信息", meituanReceipt.caution, align = Align.left, fontSize = it.fontSize)
            }
        }
        line()
        //订单结算信息
        settlementSetting?.deliveryFee?.let {
            if (it.isPrint) {
                // A two-column row. The fee passes through AmountUtil.changeF2Y before it is
                // printed.
                block {
                    val tableOther = arrayListOf<Array<String>>().apply {
                        add(
                            arrayOf(
                                "配送费",
                                AmountUtil.changeF2Y(meituanReceipt.shippingFee)
                            )
                        )
                    }
                    PrintItem.table(tableOther, it.fontSize)
                }
            }
        }

        settlementSetting?.boxFee?.let {
            if (it.isPrint) {
                block {
                    val tableOther = arrayListOf<Array<String>>().apply {
                        var boxCount = 0
                        // The total is the sum of boxPrice times boxNum over all dishes. Two
                        // dishes with 2 boxes at 1.5 and 1 box at 2.0 give 3.0 + 2.0 = 5.0,
                        // printed as "5.0".
                        var boxTotalPrice = 0.0
                        for (dishPrint in meituanReceipt.dishPrintList) {
                            boxCount += dishPrint.boxNum
                            boxTotalPrice += dishPrint.boxPrice * dishPrint.boxNum
                        }
                        val boxTotalPriceString = boxTotalPrice.toString()
                        // A zero total would print as "0.0" from Double.toString, so it is
                        // replaced by "0".
                        add(arrayOf("餐盒费", if (boxTotalPriceString == "0.0") "0" else boxTotalPriceString))
                    }
                    PrintItem.table(tableOther, it.fontSize)
                }
            }
        }
        settlementSetting?.boxCount?.let {
            if (it.isPrint) {
                block {
                    val tableOther = arrayListOf<Array<String>>().apply {
                        var boxCount = 0
                        var boxTotalPrice = 0.0
                        // Only boxCount feeds this row. The count is the plain sum of boxNum
                        // across dishPrintList.
                        for (dishPrint in meituanReceipt.dishPrintList) {
                            boxCount += dishPrint.boxNum
                            boxTotalPrice += dishPrint.boxPrice * dishPrint.boxNum
                        }
                        add(arrayOf("餐盒数量", boxCount.toString()))
                    }
                    PrintItem.table(tableOther, it.fontSize)
                }
            }
        }
        settlementSetting?.discountInfo?.let {
            if (it.isPrint) {
                block {
                    val tableOther = arrayListOf<Array<String>>().apply {
                        // One row per discount entry, with the remark on the left and reduceFee as
                        // its raw toString on the right. An empty discount list gives an empty
                        // table.
                        for (discountInfo in meituanReceipt.meituanDiscountList) {
                            add(arrayOf(discountInfo.remark, discountInfo.reduceFee.toString()))
                        }
                    }
                    PrintItem.table(tableOther, it.fontSize)
                }
            }
        }
        settlementSetting?.payAmount?.let {
            if (it.isPrint) {
                // The paid total is right-aligned in bold between two separator lines.
                line().text(
                    "（已付款）￥" + AmountUtil.changeF2Y(meituanReceipt.total),
                    bold = Bold.bold,
                    align = Align.right,
                    fontsize = it.fontSize
                )
                    .line()
            }
        }
        //流水号
        settlementSetting?.serialNo?.let {
            if (it.isPrint) {
                // Repeats the header's title and day sequence, padded by blank lines so it stands
                // apart.
                emptyLine().text("$title #${meituanReceipt.daySeq}", align = Align.center, fontsize = it.fontSize, bold = Bold.normal)
                    .emptyLine()
            }
        }
        settlementSetting?.barCode?.let {
            if (it.isPrint) {
                // With no barCode on the receipt, both the barcode and its caption are skipped
                // even when the setting is on.
                meituanReceipt.barCode?.let { barCode ->
                    oneCode(barCode)
                    text("扫码出餐", align = Align.center, fontsize = Fontsize.normal, bold = Bold.normal)
                }
            }
        }
        // Inside apply, slogan, shopAddress, shopPhone and qrCode refer to the bottom setting's
        // flag objects. The text to print comes from the same-named fields on billStyleSetting.
        // These sections get their font through getCmdFont instead of it.fontSize.
        billStyleSetting.templateSetting?.bottomSetting?.apply {
            slogan?.let {
                if (it.isPrint) {
                    val slogan = billStyleSetting.slogan
                    text(
                        slogan, align = Align.left, fontsize = getCmdFont(it, Fontsize.normal), bold = Bold.normal
                    )
                }
            }
            // This blank line prints whenever bottomSetting exists, whatever its flags.
            emptyLine()
            shopAddress?.let {
                if (it.isPrint) {
                    val address = billStyleSetting.shopAddress

                    keyValue(
                        "门店地址",
                        address,
                        align = Align.left,
                        fontSize = getCmdFont(it, Fontsize.normal),
                        bold = Bold.normal
                    )
                }
            }
            shopPhone?.let {
                if (it.isPrint) {
                    val phone = billStyleSetting.shopPhone
                    keyValue(
                        "门店电话",
                        phone,
                        align = Align.left,
                        fontSize = getCmdFont(it, Fontsize.normal),
                        bold = Bold.normal
                    )
                }
            }
            qrCode?.let {
                if (it.isPrint) {
                    val url = billStyleSetting.qrCode
                    // A null qrCode on the settings skips the QR code even when its flag is on.
                    if (url != null) {
                        qrCode(url)
                    }
                }
            }

        }
        // The with block evaluates to whatever end() returns on the builder, and that value is
        // what the function returns.
        return@with end()
    }
    return builder
}
