/*
 * Builds the merchant copy of a self-pickup receipt as a PrintBuilder, or returns null when the
 * receipt has no order detail. The waimai merchant bill setting supplies template sections for
 * base info, dishes, settlement and delivery/refund. Most lines print only when their setting
 * exists and its isPrint is true, and they use that setting's font size. The slip runs top to
 * bottom: header, pickup number, shop and times, then the dish table and totals, remark, paid
 * amount and contact details, finished by builder.end().
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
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

fun printTakeOutMerchant(msgId: String, cashReceipt: CashReceipt, redo: Boolean): PrintBuilder? {
    // orderDetail is needed later for the pickup time, address, name and phone, so a missing
    // detail stops the whole print instead of producing a partial slip.
    val orderDetail  = cashReceipt.orderDetailInfo  ?: run {
        fsLogger.debug("无自提订单信息")
        return null
    }// 外卖订单详情
    fsLogger.debug("打印自提商家联")
    val builder: PrintBuilder = PrintBuilder.newInstance(msgId, redo).emptyLine()
    val bill: BillStyleSetting = BillSettingUtil.getWaimaiMerchantSetting()
    val baseSetting: PrintBaseSetting? = bill.templateSetting?.getBaseSetting()
    val dishSetting: PrintDishSetting? = bill.templateSetting?.getDishSetting()
    val settlementSetting : PrintSettlementSetting? = bill.templateSetting?.getSettlementSetting()
    val deliveryAndRefundSetting: PrintDeliveryRefundSetting? = bill.templateSetting?.getDeliveryAndRefundSetting()

    val discountSetting: PrintDiscountSetting? = bill.templateSetting?.getDiscountSetting()

    baseSetting?.ticketTo?.takeIf { it.isPrint }?.let {
        builder.text("给商家", Align.left, it.fontSize, Bold.normal).line()
    }
    // When redo is true, a centred large "（手工补打）" line marks the slip as a manual reprint;
    // otherwise the block yields null.
    builder.block {  if(redo) { PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal) } else null }

    // Unlike the other fields, a flowNo setting with isPrint false still prints a large bold "自提"
    // header, only without the serial number. The header is skipped only when the flowNo setting
    // itself is null.
    baseSetting?.flowNo?.let { setting ->
        if (setting.isPrint)
            builder.text("自提 #${cashReceipt.serialNo}", Align.center, setting.fontSize, Bold.normal) else
            builder.text("自提", Align.center, Fontsize.large, Bold.bold)
    }

    baseSetting?.shopName?.takeIf { it.isPrint }?.let {
        builder.text(cashReceipt.shopName, Align.center, it.fontSize, Bold.normal)
    }
    baseSetting?.deliveryTime?.takeIf { it.isPrint }?.let {
        // targetTime is reformatted with the pattern "MM-dd HH:mm" and passed through withWrapper
        // before it is printed in bold.
        builder.text(
            withWrapper(
                "预计" + DateUtil.strToStr(
                    orderDetail.targetTime,
                    "MM-dd HH:mm"
                ) + "到店取餐"
            ),
            Align.center, it.fontSize, Bold.bold
        )
    }
    baseSetting?.orderTime?.takeIf { it.isPrint }?.let {
        builder.text("下单时间：${cashReceipt.orderTime}", Align.left, it.fontSize, Bold.normal)
    }
    baseSetting?.orderNo?.takeIf { it.isPrint }?.let {
        builder.text("订单号：${cashReceipt.orderNo}", Align.left, it.fontSize, Bold.normal)
    }
    builder.line()

    dishSetting?.dishInfo?.takeIf { it.isPrint }?.let {
        // dishList is force-unwrapped, so a receipt with dish printing enabled and a null dishList
        // throws a NullPointerException.
        waimaiTableDataForFontSize(builder,dishSetting, cashReceipt.dishList!!)
    }
    // 如果设置打印菜品总价
    dishSetting?.dishTotalPrices?.let {
        if (it.isPrint) {
            // dishTotalPrices is force-unwrapped and is passed through AmountUtil.changeF2Y before
            // printing.
            builder.text(
                "菜品总价：￥${AmountUtil.changeF2Y(cashReceipt.dishTotalPrices!!)}",
                Align.right, it.fontSize, Bold.normal
            )
        }
        // The discount line depends on the dishTotalPrices setting, not on its isPrint flag. It
        // prints whenever that setting exists and discountAmount is above zero, at the same font
        // size.
        if(cashReceipt.discountAmount!=null && cashReceipt.discountAmount!!.toDouble() > 0) {
            builder.text(
                "优惠合计：￥${AmountUtil.changeF2Y(cashReceipt.discountAmount!!)}",
                Align.right, it.fontSize, Bold.normal
            )
        }
    }
    builder.emptyLine()
    // 备注信息
    baseSetting?.remark?.takeIf { it.isPrint }?.let {
        // A null or empty remark prints nothing, even when remark printing is enabled.
        if (!cashReceipt.remark.isNullOrEmpty()) builder.text("备注信息:" + cashReceipt.remark, Align.left, it.fontSize, Bold.normal)
    }
    // payAmountToTal is force-unwrapped, and the paid line is framed by separator lines above and
    // below.
    settlementSetting?.payAmount?.takeIf { it.isPrint }?.let {
        builder.line()
            .text(
                "（已付款）￥${AmountUtil.changeF2Y(cashReceipt.payAmountToTal!!)}",
                Align.right, it.fontSize, Bold.bold
            ).line()
    }
    // mapAddr is printed as given, with no label, unlike the name and phone lines below.
    deliveryAndRefundSetting?.recipientAddress?.takeIf { it.isPrint }?.let {
        builder.text(orderDetail.mapAddr, Align.left, it.fontSize, Bold.bold)
    }
    deliveryAndRefundSetting?.recipientName?.takeIf { it.isPrint }?.let {
        builder.text(
            "姓名：${orderDetail.contactName}(${orderDetail.gender})",
            Align.left, it.fontSize, Bold.bold
        )
    }
    deliveryAndRefundSetting?.recipientPhone?.takeIf { it.isPrint }?.let {
        builder.text(
            "电话：${orderDetail.contactPhone}",
            Align.left, it.fontSize, Bold.bold
        )
    }
    // The closing separator and blank line come before end(), which produces the builder that is
    // returned.
    builder.line().emptyLine()
    return builder.end()
}
