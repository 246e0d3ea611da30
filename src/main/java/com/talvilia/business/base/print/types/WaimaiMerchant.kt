/*
 * Builds the merchant copy of a self-run delivery receipt as a PrintBuilder from a CashReceipt, or
 * returns null when the receipt has no order detail. It reads the merchant template once through
 * BillSettingUtil, then appends sections in a fixed order: header, remark, dishes and totals,
 * delivery fee and paid amount, then recipient address, name and phone. Each row is gated by its
 * own setting's isPrint flag and sized by its fontSize, and a missing setting group or item skips
 * that row. The builder is opened with msgId and redo and closed with end() on return.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.data.model.bean.print.PrintBaseSetting
import com.talvilia.business.base.data.model.bean.print.PrintDeliveryRefundSetting
import com.talvilia.business.base.data.model.bean.print.PrintDiscountSetting
import com.talvilia.business.base.data.model.bean.print.PrintDishSetting
import com.talvilia.business.base.data.model.bean.print.PrintSettlementSetting
import com.talvilia.business.base.print.CashReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem

fun printWaimaiMerchant(msgId: String, cashReceipt: CashReceipt, redo: Boolean): PrintBuilder? {
    // The order detail is checked before any builder exists, so a receipt without it yields no
    // output at all, only a debug log.
    val orderDetail = cashReceipt.orderDetailInfo ?: run {
        fsLogger.debug("无外卖订单信息")
        return null
    }
    fsLogger.debug("打印自营外卖商家联")
    val builder = PrintBuilder.newInstance(msgId, redo).emptyLine()

    // All five groups hang off templateSetting, so a null templateSetting leaves only the fixed
    // empty lines, separators and the reprint title.
    val customerSetting = BillSettingUtil.getWaimaiMerchantSetting()
    val baseSetting: PrintBaseSetting? = customerSetting.templateSetting?.baseSetting
    val dishSetting: PrintDishSetting? = customerSetting.templateSetting?.dishSetting
    val settlementSetting: PrintSettlementSetting? = customerSetting.templateSetting?.settlementSetting
    val deliverySetting: PrintDeliveryRefundSetting? = customerSetting.templateSetting?.deliveryAndRefundSetting
    val discountSetting: PrintDiscountSetting? = customerSetting.templateSetting?.discountSetting

    // This marker is written before the apply block, so when enabled it sits above the reprint
    // title.
    baseSetting?.ticketTo?.let {
        if (it.isPrint) {
            builder.text("给商家", Align.left, fontsize = it.fontSize, bold = Bold.normal).line()
        }
    }
    builder.apply {
        // 标题
        block { if (redo) PrintItem.text("（手工补打）", Align.center, fontsize = Fontsize.large, bold = Bold.normal) else null }
        // With flowNo present but switched off, a large bold "自营外卖" still prints without the
        // serial number, while an absent flowNo setting prints no title line at all.
        baseSetting?.flowNo?.let {
            if (it.isPrint) {
                text(
                    "自营外卖 #${cashReceipt.serialNo}",
                    Align.center,
                    fontsize = it.fontSize,
                    bold = Bold.normal
                )
            } else {
                text(
                    "自营外卖",
                    Align.center,
                    fontsize = Fontsize.large,
                    bold = Bold.bold
                )
            }
        }
        baseSetting?.shopName?.let {
            if (it.isPrint) {
                text(cashReceipt.shopName, Align.center, fontsize = it.fontSize, bold = Bold.normal)
            }
        }
        baseSetting?.deliveryTime?.let {
            if (it.isPrint) {
                // Only the HH:mm part of targetTime is shown.
                text(
                    "期望${DateUtil.strToStr(orderDetail.targetTime, "HH:mm").withWrapper()}送达",
                    Align.center,
                    fontsize = it.fontSize,
                    bold = Bold.bold
                )
            }
        }
        baseSetting?.orderTime?.let {
            if (it.isPrint) {
                text(
                    "下单时间：${cashReceipt.orderTime}",
                    Align.left,
                    fontsize = it.fontSize,
                    bold = Bold.normal
                )
            }
        }
        baseSetting?.orderNo?.let {
            if (it.isPrint) {
                text(
                    "订单号：${cashReceipt.orderNo}",
                    Align.left,
                    fontsize = it.fontSize,
                    bold = Bold.normal
                )
            }
        }
        line()
        //  备注
        baseSetting?.remark?.let { remark ->
            if (remark.isPrint) {
                // The remark and its following separator both need a non-null, non-empty remark,
                // so an empty remark adds no extra line.
                if (cashReceipt.remark?.isNotEmpty() == true) {
                    text(
                            "备注信息:${cashReceipt.remark}",
                        Align.left,
                        fontsize = remark.fontSize,
                        bold = Bold.normal
                    )
                    line()
                }
            }
        }

        // 商品详情
        dishSetting?.dishInfo?.let {
            if (it.isPrint) {
                // The whole dishSetting and the outer builder are handed over, so the table helper
                // decides the per-column layout; dishList must be non-null once this row is
                // enabled.
                waimaiTableDataForFontSize(builder, dishSetting, cashReceipt.dishList!!)
            }
        }
        dishSetting?.dishTotalPrices?.let {
            if (it.isPrint) {
                text(
                        "商品总价：￥${AmountUtil.changeF2Y(cashReceipt.dishTotalPrices!!)}",
                    Align.right,
                    fontsize = it.fontSize,
                    bold = Bold.normal
                )
                // The discount row is nested in the dish-total gate, so it shows only when
                // dishTotalPrices is printed and discountAmount is above zero; null or 0 hides it.
                if (cashReceipt.discountAmount != null && cashReceipt.discountAmount!! > 0) {
                    text(
                            "优惠合计：￥${AmountUtil.changeF2Y(cashReceipt.discountAmount!!)}",
                        Align.right,
                        fontsize = it.fontSize,
                        bold = Bold.normal
                    )
                }
            }
        }
    }.emptyLine().emptyLine()

    settlementSetting?.deliveryFee?.let {
        if (it.isPrint) {
            // The delivery fee is a one-row, two-column table of label and amount, in the
            // deliveryFee font size.
            val tableData = mutableListOf(
                    arrayOf("配送费", "￥${cashReceipt.deliveryFee?.let { AmountUtil.changeF2Y(it) }}")
            )
            builder.table(tableData, it.fontSize)
        }
    }
    settlementSetting?.payAmount?.let {
        if (it.isPrint) {
            // The paid amount is framed by separator lines above and below; payAmountToTal must be
            // non-null when this row is enabled.
            builder.line().text(
                    "（已付款）￥${AmountUtil.changeF2Y(cashReceipt.payAmountToTal!!)}",
                Align.right,
                fontsize = it.fontSize,
                bold = Bold.bold
            ).line()
        }
    }

    // 订单详情
    deliverySetting?.recipientAddress?.let {
        if (it.isPrint) {
            // mapAddr, mapName and detailAddr are joined with no separator, and a null mapName
            // becomes empty: "A Road", null and "Room 3" give "A RoadRoom 3".
            builder.text(
                    "${orderDetail.mapAddr}${orderDetail.mapName ?: ""}${orderDetail.detailAddr}",
                Align.left,
                fontsize = it.fontSize,
                bold = Bold.bold
            )
        }
    }
    deliverySetting?.recipientName?.let {
        if (it.isPrint) {
            // The gender value is shown in parentheses after the contact name.
            builder.text(
                    "姓名：${orderDetail.contactName}(${orderDetail.gender})",
                Align.left,
                fontsize = it.fontSize,
                bold = Bold.bold
            )
        }
    }
    deliverySetting?.recipientPhone?.let {
        if (it.isPrint) {
            builder.text(
                    "电话：${orderDetail.contactPhone}",
                Align.left,
                fontsize = it.fontSize,
                bold = Bold.bold
            )
        }
    }
    // A closing separator and an empty line come after the recipient rows, and end() finishes the
    // builder that is returned.
    return builder.line().emptyLine().end()
}
