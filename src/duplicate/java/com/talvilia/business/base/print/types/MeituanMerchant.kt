/*
 * Builds the merchant copy of a delivery order receipt as a PrintBuilder, laying out sections from
 * a MeituanReceipt according to the template in BillSettingUtil.waimaiMerchantSetting. Each
 * section is guarded by its own template entry: nothing prints when the entry is null, and content
 * prints only when isPrint is set. The builder calls run in a fixed order, which is the order of
 * lines on paper: header, order info, remarks, dishes grouped by bag, settlement, delivery and
 * refund details, then the barcode. A few lines do not depend on the template: the in-store
 * notice, the separators, the cancel banner and the reprint marker. end() is called last to
 * produce the result.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.data.model.bean.print.PrintBaseSetting
import com.talvilia.business.base.data.model.bean.print.PrintDeliveryRefundSetting
import com.talvilia.business.base.data.model.bean.print.PrintDishSetting
import com.talvilia.business.base.data.model.bean.print.PrintSettlementSetting
import com.talvilia.business.base.print.MeituanReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem

/**
 * @Description: 美团外卖打印
 */
fun printMeituanMerchant(
    msgId: String,
    meituanReceipt: MeituanReceipt,
    redo: Boolean,
    phfOrder: Boolean
): PrintBuilder {
    // The title is reused in the flow number header, the first-order tag and the closing serial
    // line, so phfOrder changes all three.
    val title = if (phfOrder) "拼好饭" else "美团外卖"
    // Yields an empty string when the flag is off, so the combination below can test emptiness.
    val isFirstOrder =
        if (meituanReceipt.poiFirstOrder) withWrapper("${title}首单") else ""
    val isFavorite =
        if (meituanReceipt.favorites) withWrapper("收藏门店") else ""
    // Neither tag gives an empty string, one tag gives that tag alone, and both give them joined
    // by "、". The customerTag section prints this value as is, even when empty.
    val userSign = if (isFirstOrder.isEmpty()) {
        isFavorite
    } else {
        if (isFavorite.isEmpty()) {
            isFirstOrder
        } else {
            "$isFirstOrder、$isFavorite"
        }
    }
    // msgId and redo are passed to newInstance, and a blank line leads the receipt.
    val builder = PrintBuilder
        .newInstance(msgId, redo)
        .emptyLine()

    // If templateSetting is null, all four settings below are null and only the
    // template-independent lines print.
    val customerSetting = BillSettingUtil.waimaiMerchantSetting

    // 基础设置
    val baseSetting: PrintBaseSetting? = customerSetting.templateSetting?.baseSetting
    // 菜品设置
    val dishSetting: PrintDishSetting? = customerSetting.templateSetting?.dishSetting
    // 结算设置
    val settlementSetting: PrintSettlementSetting? = customerSetting.templateSetting?.settlementSetting
    // 配送和退款设置
    val deliverySetting: PrintDeliveryRefundSetting? = customerSetting.templateSetting?.deliveryAndRefundSetting

    // Printed for every receipt, whatever the template.
    builder.text("仅店内使用", Align.left, Fontsize.normal, Bold.normal)

    // 小票给什么人
    baseSetting?.ticketTo?.let { it ->
        if (it.isPrint) {
            // A two-column row whose second column is "(预)" only for appointment orders.
            builder.table(tableData = mutableListOf<Array<String>>().apply {
                add(arrayOf("给商家", if (meituanReceipt.appointment) "(预)" else ""))
            }, it.fontSize)
        }
    }
    builder.line()
    // The cancel banner depends only on the receipt's cancelFlag, not on the template.
    if (meituanReceipt.cancelFlag) {
        builder.text("订单取消", Align.center, Fontsize.large, Bold.normal)
    }
    // The lambda yields the manual-reprint banner only when redo is set, and null otherwise.
    builder.block {
        if (redo) {
            PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal)
        } else {
            null
        }
    }

    // 流水号设置
    baseSetting?.flowNo?.let { it ->
        if (it.isPrint) {
            // An enabled flowNo prints the title with daySeq at the configured size.
            builder.text(
                "${title} #${meituanReceipt.daySeq}", Align.center, it.fontSize, Bold.bold
            )
        } else {
            // When flowNo is present but disabled, the bare title still prints in large type. When
            // flowNo is null, no title prints at all.
            builder.text(
                title, Align.center, Fontsize.large, Bold.bold
            )
        }
    }
    // 门店名称
    baseSetting?.shopName?.let { it ->
        if (it.isPrint) {
            builder.text(
                meituanReceipt.shopName, Align.center, it.fontSize, Bold.normal
            )
        }
    }
    // 要求送达时间
    baseSetting?.deliveryTime?.let { it ->
        if (it.isPrint) {
            // Appointment orders show the expected time in brackets, and all others show immediate
            // delivery.
            val deliveryText =
                if (meituanReceipt.appointment) "期望【${meituanReceipt.deliveryTimeStr}】送达" else "立即送达"
            builder.text(deliveryText, Align.center, it.fontSize, Bold.bold)
        }
    }
    // 下单时间
    baseSetting?.orderTime?.let { it ->
        if (it.isPrint) {
            // orderSendTime is formatted by DateUtil.longToStr with minute precision.
            builder.text(
                "下单时间：${
                    DateUtil.longToStr(
                        meituanReceipt.orderSendTime,
                        "yyyy-MM-dd HH:mm"
                    )
                }", Align.left, it.fontSize, Bold.normal
            )
        }
    }
    // 订单号
    baseSetting?.orderNo?.let { it ->
        if (it.isPrint) {
            builder.text("订单号：${meituanReceipt.orderIdView}", Align.left, it.fontSize, Bold.normal)
        }
    }
    builder.line()

    // 备注信息
    baseSetting?.remark?.let { it ->
        if (it.isPrint) {
            builder.keyValue("备注信息", meituanReceipt.caution, Align.left, it.fontSize)
        }
    }
    // 发票信息
    baseSetting?.invoiceInfo?.let { it ->
        if (it.isPrint) {
            builder.keyValue("发票信息", meituanReceipt.invoiceTitle, Align.left, it.fontSize)
        }
    }
    // 税号
    baseSetting?.taxpayerId?.let { it ->
        if (it.isPrint) {
            builder.keyValue("税号", meituanReceipt.taxpayerId, Align.left, it.fontSize)
        }
    }
    builder.line()

    // 菜品信息
    dishSetting?.cartId.let { it ->
        if (dishSetting != null) {
            // Dish rows are printed whether or not the cartId setting is on; it only decides the
            // bag header.
            val sortDishByCartId = meituanReceipt.sortDishByCartId()
            // Each group holds the dishes of one bag. The header reads dishList[0], so a cartId of
            // 0 prints as bag 1, and every group is expected to be non-empty.
            sortDishByCartId.forEach { dishList ->
                if (it != null && it.isPrint) builder.text("----${dishList[0].cartId.toInt() + 1}号口袋----", Align.center, it.fontSize)
                // dishInfo, dishSpec and dishDetail are dereferenced with !!, so a template must
                // carry these settings or printing throws here.
                if (dishSetting.dishInfo!!.isPrint) {
                    // All dishes of one bag go into a single table at the dishInfo font size.
                    builder.block {
                        PrintItem.table(tableData = mutableListOf<Array<String>>().apply {
                            for (dishVo in dishList) {
                                // For example, dish "A" with spec "大" and property "辣", both
                                // settings on, becomes "A(大)(辣)". An empty field or a disabled
                                // setting drops its parentheses.
                                val specContent = if (dishVo.spec.isNotEmpty() && dishSetting.dishSpec!!.isPrint) {
                                    "(${dishVo.spec})"
                                } else {
                                    ""
                                }
                                // 口味
                                val tasteContent = if (dishVo.foodProperty.isNotEmpty() && dishSetting.dishDetail!!.isPrint) {
                                    "(${dishVo.foodProperty})"
                                } else {
                                    ""
                                }
                                // The columns are name, quantity and price. totalPrice is printed
                                // as is, without the AmountUtil.changeF2Y call the fee fields get.
                                add(arrayOf("${dishVo.foodName}${specContent}${tasteContent}", "${dishVo.quantity}", "￥${dishVo.totalPrice}"))
                                // Sub-items follow their parent row only when subDishSetting is
                                // enabled. Each sub-item row is prefixed with "-" and leaves the
                                // price column empty.
                                if (dishSetting.subDishSetting?.isPrint == true && dishVo.sub_detail_list != null) {
                                    for (sub_detail_list in dishVo.sub_detail_list) {
                                        add(arrayOf("-${sub_detail_list.food_name}", "${sub_detail_list.quantity}", ""))
                                        val spec = if (!sub_detail_list.spec.isNullOrBlank()) {
                                            "(${sub_detail_list.spec.orEmpty()})"
                                        } else {
                                            ""
                                        }
                                        val foodProperty = if (!sub_detail_list.food_property.isNullOrBlank()) {
                                            "(${sub_detail_list.food_property.orEmpty()})"
                                        } else {
                                            ""
                                        }
                                        // The sub-item's spec and property go on a separate
                                        // two-column row, indented by one space, only if at least
                                        // one of them is present.
                                        if (spec.isNotBlank() || foodProperty.isNotBlank()) {
                                            add(arrayOf(" ${spec}${foodProperty}", ""))
                                        }
                                    }
                                }
                            }
                        }, dishSetting.dishInfo!!.fontSize)
                    }
                }
            }
        }
    }
    dishSetting?.dishTotalPrices?.let { it ->
        if (it.isPrint) {
            // dishTotalPrice is printed as is, with no changeF2Y conversion.
            builder.text("菜品总价：￥${meituanReceipt.dishTotalPrice}", Align.right, it.fontSize, Bold.normal)
        }
    }
    builder.line()

    // 结算设置

    // 配送费
    settlementSetting?.deliveryFee?.let { it ->
        if (it.isPrint) {
            builder.block {
                PrintItem.table(tableData = mutableListOf<Array<String>>().apply {
                    // shippingFee goes through AmountUtil.changeF2Y, as total and refundAmount do
                    // below.
                    add(arrayOf("配送费", AmountUtil.changeF2Y(meituanReceipt.shippingFee)))
                }, it.fontSize)
            }
        }
    }
    // 餐盒费
    settlementSetting?.boxFee?.let { it ->
        if (it.isPrint) {
            builder.block {
                PrintItem.table(tableData = mutableListOf<Array<String>>().apply {
                    // 餐盒
                    var boxCount = 0
                    // The amount is a Double built from boxPrice × boxNum per dish and is not
                    // passed through changeF2Y.
                    var boxAmount = 0.0
                    meituanReceipt.dishPrintList.forEach {
                        boxCount += it.boxNum
                        boxAmount += it.boxPrice * it.boxNum
                    }
                    val boxAmountString = boxAmount.toString()
                    // A zero total prints as "0" and any other total in Double form. For example,
                    // 1.5×2 + 1.0×1 gives "4.0".
                    add(arrayOf("餐盒费", if (boxAmountString == "0.0") "0" else boxAmountString))
                }, it.fontSize)
            }

        }
    }
    // 餐盒数量
    settlementSetting?.boxCount?.let { it ->
        if (it.isPrint) {
            builder.block {
                PrintItem.table(tableData = mutableListOf<Array<String>>().apply {
                    // 餐盒
                    var boxCount = 0
                    var boxAmount = 0.0
                    meituanReceipt.dishPrintList.forEach {
                        boxCount += it.boxNum
                        boxAmount += it.boxPrice * it.boxNum
                    }
                    // The count is the plain sum of boxNum. For example, dishes with 2 and 1 boxes
                    // give "3".
                    add(arrayOf("餐盒数量", boxCount.toString()))
                }, it.fontSize)
            }
        }
    }
    // 优惠信息
    settlementSetting?.discountInfo?.let { it ->
        if (it.isPrint) {
            builder.block {
                PrintItem.table(tableData = mutableListOf<Array<String>>().apply {
                    // 优惠活动
                    val promotions = meituanReceipt.meituanDiscountList
                    // One row per discount, holding its remark and reduceFee. An empty list adds
                    // no rows.
                    for (meituanDiscount in promotions) {
                        add(arrayOf(meituanDiscount.remark, meituanDiscount.reduceFee.toString()))
                    }
                }, it.fontSize)
            }

        }
    }
    // 实付金额
    settlementSetting?.payAmount?.let { it ->
        if (it.isPrint) {
            // The paid total is framed by separator lines above and below.
            builder.line()
                .text(
                    "（已付款）￥${AmountUtil.changeF2Y(meituanReceipt.total)}",
                    Align.right,
                    it.fontSize,
                    Bold.bold
                )
                .line()
        }
    }

    // 配送和退款设置

    // 用户标签标记
    deliverySetting?.customerTag?.let { it ->
        if (it.isPrint) {
            // userSign is printed even when it is an empty string.
            builder.text(userSign, Align.left, it.fontSize, Bold.bold)
        }
    }
    // 地址
    deliverySetting?.recipientAddress?.let { it ->
        if (it.isPrint) {
            builder.text(meituanReceipt.recipientAddress, Align.left, it.fontSize, Bold.bold)
        }
    }
    // 收件人姓名
    deliverySetting?.recipientName?.let { it ->
        if (it.isPrint) {
            builder.text("姓名：${meituanReceipt.recipientName}", Align.left, it.fontSize, Bold.bold)
        }
    }
    // 收件人电话
    deliverySetting?.recipientPhone?.let { it ->
        if (it.isPrint) {
            builder.text("电话：${meituanReceipt.recipientPhone}", Align.left, it.fontSize, Bold.bold)
                .emptyLine()
        }
    }
    // 退款金额
    deliverySetting?.refundAmount?.let { it ->
        if (it.isPrint) {
            // The refund row shows when a reason exists or the amount is positive. A cancellation
            // with a reason but no refund therefore prints the converted zero amount.
            if (!meituanReceipt.reason.isNullOrEmpty() || meituanReceipt.refundAmount > 0.0) {
                builder.keyValue("退款金额", "￥${AmountUtil.changeF2Y(meituanReceipt.refundAmount)}", Align.left, it.fontSize, Bold.normal)
            }
        }
    }
    // 取消原因
    deliverySetting?.reason?.let { it ->
        if (it.isPrint) {
            // A null or empty reason suppresses the row even when the setting is on.
            if (!meituanReceipt.reason.isNullOrEmpty()) {
                builder.keyValue("取消原因", meituanReceipt.reason, Align.left, it.fontSize, Bold.normal)
            }
        }
    }
    // 处理结果
    deliverySetting?.refundProcessResult?.let { it ->
        if (it.isPrint) {
            // The row is skipped for an empty result.
            if (meituanReceipt.refundProcessResult.isNotEmpty()) builder.keyValue("处理结果", meituanReceipt.refundProcessResult, Align.left, it.fontSize, Bold.normal)
        }
    }
    // 流水号
    deliverySetting?.serialNo?.let { it ->
        if (it.isPrint) {
            // daySeq is repeated at the bottom between a separator and a blank line.
            builder.line()
                .text("${title} #${meituanReceipt.daySeq}", Align.center, it.fontSize, Bold.normal)
                .emptyLine()
        }
    }
    // 条形码
    deliverySetting?.barCode?.let { it ->
        if (it.isPrint) {
            // When barCode is null, neither the barcode nor the scan hint prints, whatever the
            // setting.
            meituanReceipt.barCode?.let { code ->
                builder.oneCode(code)
                builder.text("扫码出餐", Align.center, Fontsize.normal, Bold.normal)
            }
        }
    }


    // Returns whatever end() gives after all sections have been appended.
    return builder.end()
}
