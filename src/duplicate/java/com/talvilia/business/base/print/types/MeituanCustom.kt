/*
 * Builds the customer copy of an order ticket as a PrintBuilder: printMeituanCustomer reads the
 * customer template from BillSettingUtil.getWaimaiCustomerSetting() and walks it section by
 * section, through header, recipient, dishes grouped by cart, fees, payment, codes and footer.
 * Most sections are emitted only when their setting object is non-null and its isPrint is true,
 * and they use that setting's fontSize. Every call appends to one shared builder, so the printed
 * order is the order of the calls. phfOrder picks the title text, and redo is passed to
 * PrintBuilder.newInstance and also adds a reprint marker.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.template.menu.getCmdFont
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem
import com.talvilia.business.base.print.MeituanReceipt

import java.io.File

import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

fun printMeituanCustomer(
    msgId: String,
    meituanReceipt: MeituanReceipt,
    redo: Boolean,
    phfOrder: Boolean
): PrintBuilder {
    val title = if (phfOrder) "拼好饭" else "美团外卖"
    // Each tag is built only when its receipt flag is set. When both are set they are joined with
    // "、", as in "A、B". When only one is set, that one is used alone. When neither is set,
    // polishingStr is the empty string.
    val polishingStr1 = if (meituanReceipt.poiFirstOrder) withWrapper("${title}首单") else ""
    val polishingStr2 = if (meituanReceipt.favorites) withWrapper("收藏门店") else ""
    val polishingStr = if (polishingStr1.isEmpty()) {
        if (polishingStr2.isEmpty()) "" else polishingStr2
    } else {
        if (polishingStr2.isEmpty()) polishingStr1 else "${polishingStr1}、${polishingStr2}"
    }

    // The builder is created with the message id and redo flag, and every later section appends to
    // it in sequence.
    val builder = PrintBuilder.newInstance(msgId, redo)

    builder.emptyLine()

    // A null setting anywhere along a templateSetting?.… chain skips its section without printing
    // anything.
    val customerSetting = BillSettingUtil.getWaimaiCustomerSetting()
    // 商家logo
    customerSetting.templateSetting?.baseSetting?.shopLogo?.let {
        if (it.isPrint) {
            // customerSetting.shopLogo is the logo's address, not a file; as on the other tickets
            // the logo is read from logo.png in the user's home directory, and a missing or
            // undecodable file is caught so the ticket prints without a logo.
            try {
                val bitmapFile = File(System.getProperty("user.home") + "/logo.png")
                builder.bitmap(Bitmap.makeFromImage(Image.makeFromEncoded(bitmapFile.readBytes())), bitmapFile)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    // 给顾客
    customerSetting.templateSetting?.baseSetting?.ticketTo?.let {
        if (it.isPrint) {
            builder.text("给顾客", Align.left, it.fontSize, Bold.normal)
                .line()
        }
    }

    // 补打
    builder.block {
        // When redo is false, the block returns null, so no reprint marker item is produced.
        if (redo) {
            PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal)
        } else null
    }

    // 流水号
    customerSetting.templateSetting?.baseSetting?.flowNo?.let {
        if (it.isPrint) {
            // If flowNo exists but isPrint is false, the bare title is still printed, large and
            // bold, without daySeq. Only a null flowNo prints no title here.
            builder.text("$title #${meituanReceipt.daySeq}", Align.center, it.fontSize, Bold.bold)
        } else {
            builder.text("$title", Align.center, Fontsize.large, Bold.bold)
        }
    }

    // 门店名称
    customerSetting.templateSetting?.baseSetting?.shopName?.let {
        if (it.isPrint) {
            builder.text(meituanReceipt.shopName, Align.center, it.fontSize, Bold.normal)
        }
    }

    // 期望送达时间
    customerSetting.templateSetting?.baseSetting?.deliveryTime?.let {
        if (it.isPrint) {
            // An appointment order shows its deliveryTimeStr inside the brackets. Any other order
            // prints the fixed "deliver now" text.
            val expectedDelivery = if (meituanReceipt.appointment) {
                "期望【${meituanReceipt.deliveryTimeStr}】送达"
            } else {
                "立即送达"
            }
            builder.text("$expectedDelivery", Align.center, it.fontSize, Bold.bold)
        }
    }

    // 下单时间
    customerSetting.templateSetting?.baseSetting?.orderTime?.let {
        if (it.isPrint) {
            val orderTime =
                DateUtil.longToStr(meituanReceipt.orderSendTime, "yyyy-MM-dd HH:mm")
            builder.text("下单时间：$orderTime", Align.left, it.fontSize, Bold.normal)
        }
    }

    // 订单号
    customerSetting.templateSetting?.baseSetting?.orderNo?.let {
        if (it.isPrint) {
            builder.text("订单号：${meituanReceipt.orderIdView}", Align.left, it.fontSize, Bold.normal)
        }
    }

    // This separator and the tag line are not gated by any setting, so they are emitted even when
    // polishingStr is empty.
    builder.line()
        .text(polishingStr, Align.left, Fontsize.normal, Bold.bold)

    customerSetting.templateSetting?.baseSetting?.recipientAddress?.let {
        if (it.isPrint) {
            builder.text(meituanReceipt.recipientAddress, Align.left, it.fontSize, Bold.bold)
        }
    }

    // 姓名
    customerSetting.templateSetting?.baseSetting?.recipientName?.let {
        if (it.isPrint) {
            builder.text("姓名：${meituanReceipt.recipientName}", Align.left, it.fontSize, Bold.bold)
        }
    }

    // 电话
    customerSetting.templateSetting?.baseSetting?.recipientPhone?.let {
        if (it.isPrint) {
            builder.text("电话：${meituanReceipt.recipientPhone}", Align.left, it.fontSize, Bold.bold)
        }
    }

    builder.line()

    // If dishSetting is null, the dish tables, dish total and remark are all skipped together.
    customerSetting.templateSetting?.dishSetting?.let { dish ->
        // 口袋号
        dish.cartId.let { cartSetting ->
            run {
                // 按照口袋号分割
                val dishList = meituanReceipt.sortDishByCartId()
                // Each group from sortDishByCartId() must be non-empty, because its first dish
                // supplies the cart number. The header shows cartId + 1, so cart "0" prints as
                // cart 1.
                dishList.forEach { dishs ->
                    if (cartSetting != null && cartSetting.isPrint) {
                        builder.text("----${dishs[0].cartId.toInt() + 1}号口袋----", Align.center, cartSetting.fontSize)
                    }

                    // 菜品
                    dish.dishInfo!!.let {
                        if (it.isPrint) {
                            // One table is built per cart group, holding that group's dishes and
                            // their sub dishes.
                            builder.block {
                                val tableData = mutableListOf<Array<String>>()
                                dishs.forEach {
                                    // A dish's spec and property are each appended in parentheses
                                    // only if non-empty and enabled by dishSpec or dishDetail.
                                    // Example: foodName "Rice", spec "Large", foodProperty "Spicy"
                                    // gives "Rice(Large)(Spicy)". If spec is empty, dishSpec is
                                    // never read.
                                    val dishSpecStr =
                                        if (it.spec.isNotEmpty()) {
                                            dish.dishSpec!!.let { dishSpec ->
                                                if (dishSpec.isPrint) {
                                                    "(${it.spec})"
                                                } else null
                                            } ?: ""
                                        } else ""
                                    val dishDetailStr =
                                        if (it.foodProperty.isNotEmpty()) {
                                            dish.dishDetail!!.let { dishDetail ->
                                                if (dishDetail.isPrint) {
                                                    "(${it.foodProperty})"
                                                } else null
                                            } ?: ""
                                        } else ""
                                    // Row columns are name with options, quantity, and "￥"
                                    // followed by totalPrice as stored on the dish.
                                    tableData.add(arrayOf("${it.foodName}$dishSpecStr${dishDetailStr}", "${it.quantity}", "￥${it.totalPrice}"))

                                    // 子菜品
                                    val dishSub =
                                        if (dish.subDishSetting?.isPrint != true) null
                                        else it.sub_detail_list

                                    dishSub?.forEach {
                                        // A sub dish row is prefixed with "-" and leaves the price
                                        // column empty.
                                        tableData.add(arrayOf("-${it.food_name}", "${it.quantity}", ""))
                                        val dishSpecStrSub =
                                            if (it.spec.isNullOrBlank()) ""
                                            else "(${it.spec})"

                                        val dishDetailStrSub =
                                            if (it.food_property.isNullOrBlank()) ""
                                            else "(${it.food_property})"

                                        // A following row, led by a space, carries the sub dish's
                                        // spec and property. It is added only when at least one of
                                        // them is non-blank.
                                        if (dishSpecStrSub.isNotBlank() || dishDetailStrSub.isNotBlank()) {
                                            tableData.add(arrayOf(" $dishSpecStrSub${dishDetailStrSub}", ""))
                                        }
                                    }
                                }
                                // The table takes its font size from dishInfo, not from the other
                                // dish settings.
                                PrintItem.table(tableData, dish.dishInfo!!.fontSize)
                            }
                        }
                    }
                }
            }
        }

        // 菜品总价
        dish.dishTotalPrices?.let {
            if (it.isPrint) {
                // dishTotalPrice is printed as stored, without the AmountUtil.changeF2Y conversion
                // that the shipping fee and total go through.
                val dishTotalPrices = "菜品总价：￥${meituanReceipt.dishTotalPrice}"
                builder.text(dishTotalPrices, Align.right, it.fontSize, Bold.normal)
            }
        }

        // 备注信息
        dish.remark?.let {
            if (it.isPrint) {
                // The remark is printed as a key/value pair using the order's caution text.
                builder.keyValue("备注信息", meituanReceipt.caution, Align.left, it.fontSize)
            }
        }
    }

    // 其他费用
    builder.line()

    customerSetting.templateSetting?.settlementSetting?.deliveryFee?.let { it ->
        if (it.isPrint) {
            builder.block {
                val tableOther = mutableListOf<Array<String>>()
                // The shipping fee is passed through AmountUtil.changeF2Y before printing.
                tableOther.add(arrayOf("配送费", AmountUtil.changeF2Y(meituanReceipt.shippingFee)))
                PrintItem.table(tableOther, it.fontSize)
            }
        }
    }

    // 餐盒费
    customerSetting.templateSetting?.settlementSetting?.boxFee?.let {
        if (it.isPrint) {
            builder.block {
                val tableOther = mutableListOf<Array<String>>()
                var boxCount = 0
                var boxAmount = 0.00
                // Box fee is the sum of boxPrice × boxNum over getDishPrintList(). Example: dishes
                // (boxNum 1, boxPrice 1.5) and (2, 0.5) give 1.5 + 1.0 = 2.5.
                meituanReceipt.getDishPrintList()
                    .forEach(){
                        boxCount += it.boxNum
                        boxAmount += it.boxPrice*it.boxNum
                    }

                // A total of 0.0 prints as "0". Any other total prints as Double.toString, so 2.5
                // prints as "2.5".
                tableOther.add(arrayOf("餐盒费", "${if (boxAmount.toString() != "0.0") boxAmount.toString() else "0"}"))
                PrintItem.table(tableOther, it.fontSize)
            }
        }
    }

    // 餐盒数量
    customerSetting.templateSetting?.settlementSetting?.boxCount?.let {
        if (it.isPrint) {
            builder.block {
                val tableOther = mutableListOf<Array<String>>()
                var boxCount = 0
                var boxAmount = 0.00
                meituanReceipt.getDishPrintList()
                    .forEach(){
                        boxCount += it.boxNum
                        boxAmount += it.boxPrice*it.boxNum
                    }

                // The count is the plain sum of boxNum. With the same two dishes, 1 + 2 prints
                // "3".
                tableOther.add(arrayOf("餐盒数量", "${boxCount}"))
                PrintItem.table(tableOther, it.fontSize)
            }
        }
    }

    // 优惠信息
    customerSetting.templateSetting?.settlementSetting?.discountInfo?.let {
        if (it.isPrint) {
            builder.block {
                val tableOther = mutableListOf<Array<String>>()
                // Each discount becomes one row with its remark and reduceFee, and an empty
                // discount list gives an empty table.
                meituanReceipt.getMeituanDiscountList().forEach {
                    tableOther.add(arrayOf(it.remark, "${it.reduceFee}"))
                }
                PrintItem.table(tableOther, it.fontSize)
            }
        }
    }

    // 已付款
    customerSetting.templateSetting?.settlementSetting?.payAmount?.let {
        if (it.isPrint) {
            // The paid total is converted with AmountUtil.changeF2Y and framed by separator lines
            // above and below.
            val total = "（已付款）￥${AmountUtil.changeF2Y(meituanReceipt.total)}"
            builder
                .line()
                .text(total, Align.right, it.fontSize, Bold.bold)
                .line()
        }
    }

    // 流水号
    customerSetting.templateSetting?.settlementSetting?.serialNo?.let {
        if (it.isPrint) {
            // The title and daySeq are repeated here in normal weight, padded by empty lines,
            // independent of the flowNo header.
            builder.emptyLine()
                .text("$title #${meituanReceipt.daySeq}", Align.center, it.fontSize, Bold.normal)
                .emptyLine()
        }
    }

    // 条形码
    customerSetting.templateSetting?.settlementSetting?.barCode?.let {
        if (it.isPrint) {
            // The barcode and its caption print only when the receipt has a non-null barCode.
            meituanReceipt.barCode?.let {
                builder.oneCode(it)
                builder.text("扫码出餐", Align.center, Fontsize.normal, Bold.normal)
            }
        }
    }

    // 广告语
    customerSetting.templateSetting?.bottomSetting?.let { bottom ->
        bottom.slogan?.let { ads ->
            if (ads.isPrint) {
                // The slogan text comes from customerSetting.slogan, and its font is resolved by
                // getCmdFont with Fontsize.normal as the second argument.
                builder.text(customerSetting.slogan, Align.left, getCmdFont(customerSetting.templateSetting?.bottomSetting?.slogan, Fontsize.normal), Bold.normal)
            }
        }

        // This empty line is printed whenever bottomSetting exists, even if no footer item is
        // enabled.
        builder.emptyLine()

        // 门店地址
        bottom.shopAddress?.let {
            if (it.isPrint) {
                builder.keyValue("门店地址", customerSetting.shopAddress, Align.left, getCmdFont(customerSetting.templateSetting?.bottomSetting?.shopAddress, Fontsize.normal), Bold.normal)
            }
        }

        // 门店电话
        bottom.shopPhone?.let {
            if (it.isPrint) {
                builder.keyValue("门店电话", customerSetting.shopPhone, Align.left, getCmdFont(customerSetting.templateSetting?.bottomSetting?.shopPhone, Fontsize.normal), Bold.normal)
            }
        }

        // 二维码
        bottom.qrCode?.let {
            if (it.isPrint) {
                // The QR code needs both the enabled setting and a non-null
                // customerSetting.qrCode.
                customerSetting.qrCode?.let {
                    builder.qrCode(it)
                }
            }
        }
    }

    // builder.end() produces the returned PrintBuilder after all sections have been appended.
    return builder.end()
}
