/*
 * Builds the print job for the customer copy of a self-pickup takeout ticket from a CashReceipt
 * and its order detail. The waimai customer template is read once from BillSettingUtil. Its base,
 * dish, settlement and bottom sections are then walked in a fixed order, and each item is appended
 * to a single PrintBuilder only when its setting exists and its isPrint flag is set. The finished
 * builder is returned after end(), or null is returned when the receipt has no order detail.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.data.model.bean.print.PrintBaseSetting
import com.talvilia.business.base.data.model.bean.print.PrintDeliveryRefundSetting
import com.talvilia.business.base.data.model.bean.print.PrintDiscountSetting
import com.talvilia.business.base.data.model.bean.print.PrintDishSetting
import com.talvilia.business.base.data.model.bean.print.PrintSettlementSetting
import com.talvilia.business.base.print.CashReceipt
import com.talvilia.business.base.print.template.menu.getCmdFont
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem
import java.io.File
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

/**
 * 外卖-自提客户联
 */
fun printTakeOutCustomer(msgId: String, cashReceipt: CashReceipt, redo: Boolean): PrintBuilder? {
    val orderDetail = cashReceipt.orderDetailInfo
    // Pickup time and contact fields all come from the order detail, so without it no ticket is
    // built and the caller gets null.
    if (orderDetail == null) {
        fsLogger.debug("无自提订单信息")
        return null
    }
    fsLogger.debug("打印自提顾客联")

    val printBuilder = PrintBuilder.newInstance(msgId, redo).emptyLine()

    val dataBean = BillSettingUtil.getWaimaiCustomerSetting()


    // Any of these section settings may be null when the template lacks that section, and a null
    // section silently skips every item under it.
    val baseSetting: PrintBaseSetting? =
        dataBean.templateSetting?.baseSetting
    val dishSetting: PrintDishSetting? = dataBean.templateSetting?.dishSetting
    val settlementSetting: PrintSettlementSetting? =
        dataBean.templateSetting?.settlementSetting
    val deliveryRefundSetting: PrintDeliveryRefundSetting? =
        dataBean.templateSetting?.deliveryAndRefundSetting
    val printDiscountSetting: PrintDiscountSetting? =
        dataBean.templateSetting?.discountSetting
    val shopLogo = dataBean.templateSetting?.baseSetting?.shopLogo

    // As on the other tickets, the logo is read from logo.png in the user's home directory; a
    // missing or undecodable file is caught and the ticket prints without a logo.
    if (shopLogo != null) {
        if (shopLogo.isPrint) {
            try {
                val bitmapFile = File(System.getProperty("user.home") + "/logo.png")
                printBuilder.bitmap(Bitmap.makeFromImage(Image.makeFromEncoded(bitmapFile.readBytes())), bitmapFile)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    // 打印顾客联标记
    baseSetting?.ticketTo?.run {
        if (isPrint) {
            printBuilder.text("给顾客", Align.left, fontSize, Bold.normal).line()
        }
    }
    // The block yields the centered large reprint marker only when redo is true; otherwise its
    // lambda returns null.
    printBuilder.block {
        if (redo) {
            PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal)
        } else {
            null
        }
    }

    // 自取
    baseSetting?.flowNo?.run {
        // A present flowNo setting always prints a heading: with isPrint it carries the serial
        // number in the setting's font, without it a bold large heading with no number. A null
        // flowNo setting prints neither.
        if (isPrint) {
            printBuilder.text("自提 #${cashReceipt.serialNo}", Align.center, fontSize, Bold.normal)
        } else {
            printBuilder.text("自提", Align.center, Fontsize.large, Bold.bold)
        }
    }

    // 门店名称
    baseSetting?.shopName?.run {
        if (isPrint) {
            printBuilder.text(cashReceipt.shopName, Align.center, fontSize, Bold.normal)
        }
    }

    // 预计到店取餐时间
    baseSetting?.deliveryTime?.run {
        if (isPrint) {
            printBuilder.text("预计${DateUtil.strToStr(orderDetail.targetTime, "MM-dd HH:mm")}到店取餐".withWrapper(), Align.center, fontSize, Bold.bold)
        }
    }

    // 下单时间、订单号
    baseSetting?.orderTime?.run {
        if (isPrint) {
            printBuilder.text("下单时间：${cashReceipt.orderTime}", Align.left, fontSize, Bold.normal)
        }
    }
    baseSetting?.orderNo?.run {
        if (isPrint) {
            printBuilder.text("订单号：${cashReceipt.orderNo}", Align.left, fontSize, Bold.normal)
        }
    }

    // These separators print regardless of settings, so they appear even when every item around
    // them is turned off.
    printBuilder.line()

    // 顾客基本信息
    baseSetting?.recipientName?.run {
        if (isPrint) {
            printBuilder.text(text = "姓名：${orderDetail.contactName}(${orderDetail.gender})", align = Align.left, fontsize = fontSize, bold = Bold.bold)
        }
    }
    baseSetting?.recipientPhone?.run {
        if (isPrint) {
            printBuilder.text(text = "电话：${orderDetail.contactPhone}", align = Align.left, fontsize = fontSize, bold = Bold.bold)
        }
    }

    printBuilder.line()
    // 商品列表
    dishSetting?.dishInfo?.run {
        if (isPrint) {
            // Enabling dish info requires the receipt to carry a dish list, since a null dishList
            // throws here.
            waimaiTableDataForFontSize(printBuilder, dishSetting, cashReceipt.dishList!!)
        }
    }
    // 商品总价、优惠合计
    dishSetting?.dishTotalPrices?.run {
        if (isPrint) {
            // The discount line is nested inside the total-price branch, so it never prints when
            // total prices are turned off. A null or zero discount is skipped, while a positive
            // one is converted with AmountUtil.changeF2Y like the total.
            cashReceipt.dishTotalPrices!!.let {
                printBuilder.text("商品总价：￥${AmountUtil.changeF2Y(it)}", Align.right, fontSize, Bold.normal)
                // 优惠合计不为空且大于0则打印
                cashReceipt.discountAmount?.let {
                    if (it > 0) {
                        printBuilder.text("优惠合计：￥${AmountUtil.changeF2Y(cashReceipt.discountAmount!!)}", Align.right, fontSize, Bold.normal)
                    }
                }
            }
        }
    }

    printBuilder.emptyLine()

    // 备注信息

    baseSetting?.remark?.run {
        if (isPrint) {
            // With remark printing on, a null or empty remark still prints nothing.
            if (cashReceipt.remark.isNullOrEmpty().not()) {
                printBuilder.text("备注信息:${cashReceipt.remark}", Align.left, fontSize, Bold.normal)
            }
        }
    }


    settlementSetting?.payAmount?.run {
        if (isPrint) {
            // The paid amount is framed by separator lines above and below and is right-aligned in
            // bold.
            printBuilder.line().text("（已付款）￥${AmountUtil.changeF2Y(cashReceipt.payAmountToTal!!)}", Align.right, fontSize, Bold.bold).line()
        }
    }
    val bottomSetting = dataBean.templateSetting?.bottomSetting
    // Inside this block the empty line below prints whenever the bottom section exists, even with
    // every bottom item turned off.
    bottomSetting?.run {
        slogan?.run {
            if (isPrint) {
                // The text comes from dataBean.slogan, while the font is derived by getCmdFont
                // from the slogan setting with Fontsize.normal passed in.
                printBuilder.text(dataBean.slogan, Align.left, dataBean.templateSetting?.bottomSetting?.slogan.getCmdFont(Fontsize.normal), Bold.normal)
            }
        }
        printBuilder.emptyLine()
        shopAddress?.run {
            if (isPrint) {
                printBuilder.keyValue("门店地址", dataBean.shopAddress, Align.left, dataBean.templateSetting?.bottomSetting?.shopAddress.getCmdFont(Fontsize.normal), Bold.normal)
            }
        }
        shopPhone?.run {
            if (isPrint) {
                printBuilder.keyValue("门店电话", dataBean.shopPhone, Align.left, dataBean.templateSetting?.bottomSetting?.shopPhone.getCmdFont(Fontsize.normal), Bold.normal)
            }
        }
        qrCode?.run {
            if (isPrint) {
                // A QR code prints only when the setting is on and dataBean.qrCode is non-null.
                dataBean.qrCode?.let {
                    printBuilder.qrCode(it)
                }
            }
        }
    }
    // A trailing empty line is added before end() completes the builder that is returned.
    return printBuilder.emptyLine().end()

}
