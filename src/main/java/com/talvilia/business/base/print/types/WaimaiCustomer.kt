/*
 * Builds the customer copy of a self-run delivery receipt as a PrintBuilder, using the layout in
 * BillSettingUtil.waimaiCustomerSetting. One function walks the template sections in a fixed
 * order: header, recipient block, dish table, totals, remark, delivery fee, paid amount and
 * footer. For each configured entry it appends output only when that entry's isPrint flag is set,
 * using the entry's own font size. It returns null when the receipt has no order detail info, and
 * otherwise returns the result of builder.end().
 */
package com.talvilia.business.base.print.types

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

fun printWaimaiCustomer(
    msgId: String,
    cashReceipt: CashReceipt,
    redo: Boolean,
): PrintBuilder? {
    // Without orderDetailInfo there is no target time or recipient data, so nothing is built and
    // the caller receives null.
    val detailInfo = cashReceipt.orderDetailInfo ?: run {
        fsLogger.debug("无外卖订单信息")
        return null
    }

    fsLogger.debug("打印自营外卖顾客联")
    // redo goes to the builder here and also decides below whether the manual-reprint notice is
    // added.
    val builder = PrintBuilder.newInstance(msgId, redo).emptyLine()
    val itemSetting = BillSettingUtil.waimaiCustomerSetting
    val commonSetting = itemSetting.templateSetting?.baseSetting
    val dishSetting = itemSetting.templateSetting?.dishSetting
    val settlementSetting = itemSetting.templateSetting?.settlementSetting
    val discountDetail = itemSetting.templateSetting?.discountSetting
    val isPrintLogo = itemSetting.templateSetting?.baseSetting?.shopLogo?.isPrint == true

    // 打印标标题及时间
    val curr = commonSetting

    curr?.ticketTo?.let {
        if (it.isPrint) builder.text("给顾客", Align.left, it.fontSize, Bold.normal).line()
    }
    // The block gets the centred reprint notice only when redo is true, and null otherwise.
    builder.block {
        if (redo) {
            PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal)
        } else {
            null
        }
    }
    // If flowNo is configured but hidden, the title falls back to a large bold label without the
    // serial number. If flowNo is absent, no title line is written at all.
    curr?.flowNo?.let {
        if (it.isPrint) builder.text("自营外卖 #" + cashReceipt.serialNo, Align.center, it.fontSize, Bold.normal)
        else builder.text("自营外卖", Align.center, Fontsize.large, Bold.bold)
    }
    curr?.shopName?.let {
        if (it.isPrint) builder.text(cashReceipt.shopName, Align.center, it.fontSize, Bold.normal)
    }

    // targetTime is reformatted to HH:mm before it is wrapped and placed inside the
    // expected-delivery sentence.
    curr?.deliveryTime?.let {
        if (it.isPrint) builder.text(
            "期望${DateUtil.strToStr(detailInfo.targetTime, "HH:mm").withWrapper()}送达",
            Align.center, it.fontSize, Bold.bold
        )
    }
    curr?.orderTime?.let {
        if (it.isPrint) builder.text("下单时间：${cashReceipt.orderTime}", Align.left, it.fontSize, Bold.normal)
    }
    curr?.orderNo?.let {
        if (it.isPrint) builder.text("订单号：${cashReceipt.orderNo}", Align.left, it.fontSize, Bold.normal)
    }

    //打印配送信息
    builder.line()
    // The address joins mapAddr, mapName and detailAddr with no separators. Only mapName is turned
    // into an empty string when null.
    curr?.recipientAddress?.let {
        if (it.isPrint) builder.text(
            detailInfo.mapAddr + detailInfo.mapName.orEmpty() + detailInfo.detailAddr,
            Align.left, it.fontSize, Bold.bold
        )
    }
    curr?.recipientName?.let {
        if (it.isPrint) builder.text(
            "姓名：" + detailInfo.contactName + "(" + detailInfo.gender + ")", Align.left, it.fontSize, Bold.bold
        )
    }
    curr?.recipientPhone?.let {
        if (it.isPrint) builder.text("电话：" + detailInfo.contactPhone, Align.left, it.fontSize, Bold.bold)
    }
    builder.line()

    // print table
    dishSetting?.dishInfo?.let {
        if (it.isPrint) {
            // dishList is force-unwrapped, so it must be non-null whenever dish info printing is
            // enabled.
            waimaiTableDataForFontSize(builder, dishSetting, cashReceipt.dishList!!)
        }
    }

    // print total
    dishSetting?.dishTotalPrices?.let {
        if (it.isPrint) {
            // dishTotalPrices is also force-unwrapped when totals are enabled, and it is converted
            // with AmountUtil.changeF2Y before printing.
            builder.text(
                "商品总价：￥" + AmountUtil.changeF2Y(cashReceipt.dishTotalPrices!!), Align.right, it.fontSize, Bold.normal
            )
            // The discount line appears only for a positive amount. For example, a discountAmount
            // of 0 or null prints no discount line.
            if (cashReceipt.discountAmount != null && cashReceipt.discountAmount!! > 0)
                builder.text("优惠合计：￥" + AmountUtil.changeF2Y(cashReceipt.discountAmount!!), Align.right, it.fontSize, Bold.normal)
        }
    }
    builder.emptyLine()
    dishSetting?.remark?.let {
        if (it.isPrint) {
            // An enabled remark setting still prints nothing when the receipt remark is null or
            // empty.
            if (!cashReceipt.remark.isNullOrEmpty()) builder.text(
                "备注信息:" + cashReceipt.remark,
                Align.left,
                it.fontSize,
                Bold.normal
            )
        }
    }

    builder.emptyLine().emptyLine()

    // charges
    settlementSetting?.deliveryFee?.let {
        // The delivery fee is printed as a one-row, two-column table: the label and the converted
        // fee.
        if (it.isPrint) builder.table(
            arrayListOf(arrayOf("配送费", "￥" + cashReceipt.deliveryFee?.let { fee -> AmountUtil.changeF2Y(fee) })),
            it.fontSize
        )
    }

    //实收
    settlementSetting?.payAmount?.let {
        // The paid amount sits between two separator lines, and payAmountToTal must be non-null
        // when this entry is enabled.
        if (it.isPrint) builder.line().text(
            "（已付款）￥" + AmountUtil.changeF2Y(cashReceipt.payAmountToTal!!),
            Align.right,
            it.fontSize,
            Bold.bold
        ).line()
    }
    itemSetting.templateSetting?.bottomSetting?.let { bottomSetting ->
        // 宣传语
        bottomSetting.slogan?.let {
            // Each footer entry's font comes from getCmdFont, which receives that entry's setting
            // and Fontsize.normal.
            if (it.isPrint) builder.text(
                itemSetting.slogan,
                Align.left,
                getCmdFont(itemSetting.templateSetting?.bottomSetting?.slogan, Fontsize.normal),
                Bold.normal
            )
        }
        builder.emptyLine()
        // 门店地址
        bottomSetting.shopAddress?.let {
            if (it.isPrint) builder.keyValue(
                "门店地址",
                itemSetting.shopAddress,
                Align.left,
                getCmdFont(itemSetting.templateSetting?.bottomSetting?.shopAddress, Fontsize.normal),
                Bold.normal
            )
        }
        bottomSetting.shopPhone?.let {
            if (it.isPrint) builder.keyValue(
                "门店电话",
                itemSetting.shopPhone,
                Align.left,
                getCmdFont(itemSetting.templateSetting?.bottomSetting?.shopPhone, Fontsize.normal),
                Bold.normal
            )
        }
        // 二维码
        bottomSetting.qrCode?.let {
            if (it.isPrint) {
                // A QR code is printed only when its flag is set and itemSetting.qrCode is
                // non-null.
                itemSetting.qrCode?.let {
                    builder.qrCode(it)
                }
            }
        }
    }

    builder.emptyLine()
    return builder.end()
}
