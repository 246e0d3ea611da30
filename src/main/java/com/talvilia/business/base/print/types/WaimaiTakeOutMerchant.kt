/*
 * Builds the merchant copy of a self-pickup takeout receipt as a list of print items, or returns
 * null when the receipt has no order detail. It reads the merchant template from BillSettingUtil
 * and walks its base, dish, settlement and delivery groups in that order. Each enabled field
 * (isPrint) is appended to one PrintBuilder at that field's own font size. The order of the blocks
 * in the code is the order on paper, and the builder is closed with end() only at the return. If
 * the flow-number setting exists but is disabled, a large bold "自提" mark is printed in its place;
 * if that setting is absent, neither is printed.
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

/**
 * msgId and redo go straight into PrintBuilder.newInstance, and redo also adds the centred
 * "（手工补打）" mark under the header. The result is null only when orderDetailInfo is null.
 */
fun printTakeOutMerchant(
    msgId: String,
    cashReceipt: CashReceipt,
    redo: Boolean,
): PrintBuilder? {
    // The order detail supplies the pickup time, address, contact name, gender and phone used
    // below, so nothing is built without it and the run block logs and exits early.
    val orderDetail = cashReceipt.orderDetailInfo ?: run {
        fsLogger.debug("无自提订单信息")
        return null
    }
    fsLogger.debug("打印自提商家联")
    // Every receipt starts with a blank line before the header.
    val printBuilder: PrintBuilder = PrintBuilder.newInstance(msgId, redo).emptyLine()
    //普通打印-自提订单-商家联
    val setting = BillSettingUtil.getWaimaiMerchantSetting()
    // 1-基础设置 base
    val base: PrintBaseSetting? = setting.templateSetting?.baseSetting
    // 2-商品设置 dish
    val dish: PrintDishSetting? = setting.templateSetting?.dishSetting
    // 3-结算设置 settlement
    val settlement: PrintSettlementSetting? = setting.templateSetting?.settlementSetting
    // 4-配送与退款设置 Delivery
    val delivery: PrintDeliveryRefundSetting? = setting.templateSetting?.deliveryAndRefundSetting
    // 5-优惠设置 discount
    val discount: PrintDiscountSetting? = setting.templateSetting?.discountSetting

    /********************     基础设置(base)     ********************/
    // base-给商家-(固定，不可修改)
    base?.ticketTo?.let { ticketTo ->
        if (ticketTo.isPrint) {
            // 居左- 无加粗
            printBuilder
                .text(
                    content = "给商家",
                    align = Align.left,
                    fontSize = ticketTo.fontSize,
                    bold = Bold.normal
                )
                .line()
        }
    }

    // base-重打
    printBuilder.block {
        // The block lambda yields a PrintItem when redo is true and null otherwise, so a first
        // print contributes no item from this block.
        if(redo){
            // 打印(手工补打)标记
            PrintItem.text(
                content = "（手工补打）",
                align = Align.center,
                fontSize = Fontsize.large,
                isBold = Bold.normal
            )
        } else null
    }

    // base-打印流水号
    base?.flowNo?.let { flowNo ->
        if (flowNo.isPrint) {
            // 居中
            // 流水号 flowNo
            printBuilder.text(
                content = "自提 #${cashReceipt.serialNo}",
                align = Align.center,
                fontSize = flowNo.fontSize,
                bold = Bold.normal
            )
        } else {
            // 大号-居中-加粗
            // 打印"自提"标记
            printBuilder.text(
                content = "自提",
                align = Align.center,
                fontSize = Fontsize.large,
                bold = Bold.bold
            )
        }
    }

    // base-shopName
    base?.shopName?.let { shopName ->
        if (shopName.isPrint) {
            // 居中
            // 店铺名称 shopName
            printBuilder.text(
                content = cashReceipt.shopName,
                align = Align.center,
                fontSize = shopName.fontSize,
                bold = Bold.normal
            )
        }
    }

    // base-deliveryTime
    base?.deliveryTime?.let { deliveryTime ->
        if (deliveryTime.isPrint) {
            // 居中-加粗
            // 预计几点到店取餐 deliveryTime
            printBuilder.text(
                content = "预计${
                    DateUtil.strToStr(
                        orderDetail.targetTime, "MM-dd HH:mm"
                    )
                }到店取餐".withWrapper(),
                align = Align.center,
                fontSize = deliveryTime.fontSize,
                bold = Bold.bold
            )
        }
    }
    // base-orderTime
    base?.orderTime?.let { orderTime ->
        if (orderTime.isPrint) {
            // 居左
            // 下单时间 orderTime
            printBuilder.text(
                content = "下单时间：${cashReceipt.orderTime}",
                align = Align.left,
                fontSize = orderTime.fontSize,
                bold = Bold.normal
            )
        }
    }

    // base-orderNo
    base?.orderNo?.let { orderNo ->
        if (orderNo.isPrint) {
            // 居左
            // 订单号： orderNo
            printBuilder.text(
                content = "订单号：${cashReceipt.orderNo}",
                align = Align.left,
                fontSize = orderNo.fontSize,
                bold = Bold.normal
            )
        }
    }

    // 分割线
    printBuilder.line()

    /********************     商品设置(dish)     ********************/
    // dish-dishInfo
    dish?.dishInfo?.let { dishInfo ->
        if (dishInfo.isPrint) {
            // 商品明细
            waimaiTableDataForFontSize(printBuilder, dish, cashReceipt.dishList!!)
        }
    }

    // The discount total is nested in this block, so without a dishTotalPrices setting it is
    // skipped even when discountAmount is positive; it reuses this setting's font size even when
    // the goods total itself is disabled. When isPrint is true, dishTotalPrices must be non-null
    // or the !! throws. Amounts go through AmountUtil.changeF2Y before the ￥ sign.
    dish?.dishTotalPrices?.let { dishTotalPrices ->
        // dish-dishTotalPrices
        if (dishTotalPrices.isPrint) {
            // 居右
            // 商品总价：￥xxx
            printBuilder.text(
                content = "商品总价：￥${AmountUtil.changeF2Y(cashReceipt.dishTotalPrices!!)}",
                align = Align.right,
                fontSize = dishTotalPrices.fontSize,
                bold = Bold.normal
            )
        }

        //优惠金额
        cashReceipt.discountAmount?.let {
            // A null discount is skipped by ?.let, and zero or negative amounts print nothing; for
            // example, discountAmount 0 adds no line.
            if (it > 0) {
                printBuilder.text(
                    content = "优惠合计：￥${AmountUtil.changeF2Y(it)}",
                    align = Align.right,
                    fontSize = dishTotalPrices.fontSize,
                    bold = Bold.normal
                )
            }
        }
    }

    // This blank line is printed whatever the settings say, separating the dish section from the
    // remark.
    printBuilder.emptyLine()
    // remark
    base?.remark?.let { remark ->
        if (remark.isPrint) {
            // 居左
            // 备注信息
            if (cashReceipt.remark.isNullOrEmpty().not()) {
                // Two conditions must both hold: the remark setting is enabled and the receipt's
                // remark is non-null and non-empty. An empty remark therefore prints no bare
                // "备注信息:" label.
                printBuilder.text(
                    content = "备注信息:${cashReceipt.remark}",
                    align = Align.left,
                    fontSize = remark.fontSize,
                    bold = Bold.normal
                )
            }
        }
    }

    /********************     结算设置(settlement)     ********************/
    // 打印支付金额
    settlement?.payAmount?.let { payAmount ->
        if (payAmount.isPrint) {
            // 居右-加粗
            //（已付款）￥15.30
            printBuilder.line().text(
                content = "（已付款）￥${AmountUtil.changeF2Y(cashReceipt.payAmountToTal!!)}",
                align = Align.right,
                fontSize = payAmount.fontSize,
                bold = Bold.bold
            ).line()
        }
    }

    /********************     配送与退款设置(Delivery)     ********************/

    // delivery-recipientAddress
    delivery?.recipientAddress?.let { recipientAddress ->
        if (recipientAddress.isPrint) {
            // 居左-加粗
            //送餐地址 mapAddr
            printBuilder.text(
                content = orderDetail.mapAddr,
                align = Align.left,
                fontSize = recipientAddress.fontSize,
                bold = Bold.bold
            )
        }
    }

    // delivery-recipientName
    delivery?.recipientName?.let { recipientName ->
        if (recipientName.isPrint) {
            // 居左-加粗
            //姓名：contactName  (gender)
            printBuilder.text(
                content = "姓名：${orderDetail.contactName}(${
                    orderDetail.gender
                })",
                align = Align.left,
                fontSize = recipientName.fontSize,
                bold = Bold.bold
            )
        }
    }

    // delivery-recipientPhone
    delivery?.recipientPhone?.let { recipientPhone ->
        if (recipientPhone.isPrint) {
            // 居左-加粗
            //电话：contactPhone
            printBuilder.text(
                content = "电话：${orderDetail.contactPhone}",
                align = Align.left,
                fontSize = recipientPhone.fontSize,
                bold = Bold.bold
            )
        }
    }
    // Closes with a separator and a blank line, then end(); its result is what the caller
    // receives.
    return printBuilder.line().emptyLine().end()
}
