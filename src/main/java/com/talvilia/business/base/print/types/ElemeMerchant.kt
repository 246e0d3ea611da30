/*
 * Builds the print job for an Eleme merchant ticket. printElemeMerchant reads the takeout merchant
 * template from BillSettingUtil and appends sections to one PrintBuilder in a fixed top-to-bottom
 * order. Each section is gated by its setting's isPrint flag and sized by its fontSize. Group-buy
 * orders combined for output (isPtCombineOut) go through ptChildOrderDishPrint, which prints each
 * child order in turn. All other orders go through printDishList, which splits items by groupName
 * and passes each group to actualPrintNormalDishList. The helpers only append to the builder they
 * are given, so their output lands where printElemeMerchant calls them.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.data.model.bean.print.PrintDishSetting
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

/**
 * 商家单
 */
fun printElemeMerchant(msgId: String,elemeTagReceipt: ElemeTicketPrint, redo: Boolean): PrintBuilder {
    fsLogger.debug("饿了么商家单")
    // The builder is created with msgId and redo. Every later call appends to it, so the order of
    // the statements below is the order on paper.
    val builder = PrintBuilder.newInstance(msgId,redo)
        .emptyLine() // 标签顶部多空出一行,防止串单
    // 打印模板配置
    val customerSetting = BillSettingUtil.getWaimaiMerchantSetting()
    // templateSetting may be null. Then every section setting below is null and each gated section
    // is skipped, but the ungated lines still print: the paid banner, the original price and the
    // remark.
    val templateSetting = customerSetting.templateSetting
    val baseSetting = templateSetting?.baseSetting // 基础配置
    val dishSetting = templateSetting?.dishSetting // 菜品配置
    val settlementSetting = templateSetting?.settlementSetting // 结算配置
    val deliverySetting = templateSetting?.deliveryAndRefundSetting // 配送和等信息
    // 定制——后续处理
    val ticketTo = baseSetting?.ticketTo
    if (ticketTo != null && ticketTo.isPrint) {
        val tableData = mutableListOf<Array<String>>()
        // One row of two cells: the recipient label, then a "(预)" marker for appointment orders or
        // an empty cell otherwise.
        val ss = arrayOf("给商家", if (elemeTagReceipt.appointment)"(预)" else "")
        tableData.add(ss)
        builder.table(tableData,ticketTo.fontSize)
    }
    // 分割线
    builder.line()
    // 取消类型判断
    if (elemeTagReceipt.cancelFlag) {
        builder.text("订单取消", Align.center, Fontsize.large, Bold.normal)
    }
    // 手工补打类型判断
    builder.block {
        // The block yields null instead of an item when redo is false.
        if (redo) PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal) else null
    }
    // --- 拼团类型判断
    if (elemeTagReceipt.ptFlag == true) {
        val title = elemeTagReceipt.title
        val daySn = elemeTagReceipt.ptOrderDataList?.get(0)?.daySn
        builder.text("${title}拼团 #${daySn}", Align.center, Fontsize.large, Bold.bold)
    } else {
        // 这里深度定制
        // 单号是否打印——后续处理
        if (baseSetting != null && baseSetting.flowNo != null) {
            if (baseSetting.flowNo!!.isPrint) {
                builder.text(
                    "${elemeTagReceipt.title} #${elemeTagReceipt.daySn}",
                    Align.center,baseSetting.flowNo!!.fontSize, Bold.bold
                )
            } else { // 不打印单号,只打印标题
                builder.text("${elemeTagReceipt.title}",
                    Align.center, Fontsize.large, Bold.bold)
            }
        }
    }
    // --- 门店名称
    if (baseSetting != null) {
        if (baseSetting.shopName?.isPrint == true) {
            builder.text(
                    elemeTagReceipt.shopName,
                    Align.center,
                    baseSetting.shopName!!.fontSize,
                    Bold.normal
            ) // 门店名称
        }
    }
    builder.text("-已在线支付-", Align.center, Fontsize.large, Bold.bold)
            .line() // 已在线支付
    // --- 配送时间
    if (baseSetting != null && baseSetting.deliveryTime != null) {
        if (baseSetting.deliveryTime!!.isPrint) {
            // Appointment orders show the expected time from deliveryTimeStr. All others get the
            // immediate-delivery text.
            builder.text(
                if (elemeTagReceipt.appointment) "期望${elemeTagReceipt.deliveryTimeStr}送达"
                else "立即送达",
                Align.center,
                baseSetting.deliveryTime!!.fontSize,
                Bold.bold
            ) // 立即送达/期望时间送达
        }
    }
    // --- 并单出餐时候展示拼团单号
    if (elemeTagReceipt.isPtCombineOut) {
        // Joins every child daySn with spaces, so children 12 and 15 give "#12 #15".
        val ptFlowListStr = elemeTagReceipt.ptOrderDataList?.map { "#${it.daySn}" }?.joinToString(" ")
        builder.text(ptFlowListStr, Align.center, Fontsize.normal, Bold.normal)
        builder.text("所有拼单同时出餐并一起打包", Align.center, Fontsize.normal, Bold.normal)
    }
    // --- 下单时间及订单号
    if (baseSetting != null && baseSetting.orderTime != null) {
        if (baseSetting.orderTime!!.isPrint) {
            // DateUtil.strToStr reformats operateTime to minute precision.
            builder.text(
                "下单时间：${DateUtil.strToStr(
                    elemeTagReceipt.operateTime,
                    "yyyy-MM-dd HH:mm"
                )}",
                Align.left,
                baseSetting.orderTime!!.fontSize,
                Bold.normal
            ) // 下单时间
        }
    }
    if (baseSetting != null && baseSetting.orderNo != null) {
        if (baseSetting.orderNo!!.isPrint) {
            builder.text(
                "订单号：${elemeTagReceipt.orderNo}",
                Align.left,
                baseSetting.orderNo!!.fontSize,
                Bold.normal
            ) // 订单号
        }
    }
    // 拼团并单打印
    if (elemeTagReceipt.isPtCombineOut) {
        // 打印子单菜品
        ptChildOrderDishPrint(elemeTagReceipt, builder)
    } else {
        // --- 菜品信息
        builder.line() // 商品列表分割线
        // 打印菜品列表——包含小料
        printDishList(elemeTagReceipt, builder, dishSetting)
        // Closes the item list. The settlement lines below exist only on this non-combined path,
        // because combined output prints promotions, fees and prices per child order.
        builder.line() // 商品列表,结算分割线
        // --- 结算配置
        if (settlementSetting != null) {
            val discountInfo = settlementSetting.discountInfo
            if (discountInfo?.isPrint == true) {
                // Each promotion becomes a two-cell row: its bracketed title and its discount.
                // discountAmount must be non-null or the !! throws. A null promotions list yields
                // a table with no rows.
                builder
                    .block {
                        val promotions = elemeTagReceipt.promotions
                        val promoTableData = mutableListOf<Array<String>>()
                        promotions?.forEach {
                            val ss = arrayOf(
                                "[${it.promotionTitle}]",
                                "￥${AmountUtil.changeF2Y(it.discountAmount!!.toDouble())}"
                            )
                            promoTableData.add(ss)
                        }
                        fsLogger.debug("fontSize->${discountInfo.fontSize}")
                        PrintItem.table(promoTableData,discountInfo.fontSize)
                    }
            }
        }

        // 配送费
        if (settlementSetting != null) {
            if (settlementSetting.deliveryFee?.isPrint == true) {
                // postAmount must be non-null whenever the delivery fee is enabled, because !!
                // throws on null.
                val postAmount = elemeTagReceipt.postAmount!!
                builder.text("配送费:${AmountUtil.changeF2Y(postAmount.toDouble())}", Align.left,  settlementSetting.deliveryFee!!.fontSize, Bold.normal)
            }
        }

        // --- 原价
        val totalAmount = elemeTagReceipt.totalAmount!!

        // The original price prints regardless of settings, and totalAmount must be non-null
        // because of the !! above. The trailing line closes the settlement section.
        builder.text("原价:${AmountUtil.changeF2Y(totalAmount.toDouble())}",
            Align.left, Fontsize.normal, Bold.normal)
            .line() // 原价
    }
    // --- 配送和退款等信息
    if (deliverySetting != null && deliverySetting.recipientAddress != null) {
        if (deliverySetting.recipientAddress!!.isPrint) {
            builder.text(elemeTagReceipt.receiverFullAddress, Align.left, deliverySetting.recipientAddress!!.fontSize, Bold.bold) // 收件地址
        }
    }
    if (deliverySetting != null && deliverySetting.recipientName != null) {
        if (deliverySetting.recipientName!!.isPrint) {
            builder.text(elemeTagReceipt.receiverName, Align.left, deliverySetting.recipientName!!.fontSize, Bold.bold) // 收件人
        }
    }
    if (deliverySetting != null && deliverySetting.recipientPhone != null) {
        if (deliverySetting.recipientPhone!!.isPrint) {
            builder.text(
                elemeTagReceipt.receiverSecretPhone,
                Align.left,
                deliverySetting.recipientPhone!!.fontSize,
                Bold.bold
            ) // 联系电话
        }
    }
    if (deliverySetting != null && deliverySetting.deliverymanInfo != null) {
        if (deliverySetting.deliverymanInfo!!.isPrint) {
            // Name and phone are concatenated with no separator.
            builder.keyValue(
                "骑手信息", elemeTagReceipt.deliverymanName + elemeTagReceipt.deliverymanPhone,
                Align.left, deliverySetting.deliverymanInfo!!.fontSize, Bold.bold
            ) // 骑手信息
        }
    }
    if (deliverySetting != null && deliverySetting.refundInfo != null) {
        if (deliverySetting.refundInfo!!.isPrint) {
            builder.keyValue(
                "退款信息", elemeTagReceipt.cancelOrderDescription,
                Align.left, deliverySetting.refundInfo!!.fontSize, Bold.normal
            ) // 退款信息
        }
    }
    // Skipped for combined output, since ptChildOrderDishPrint already printed each child's remark
    // and invoice title.
    if (!elemeTagReceipt.isPtCombineOut) {
        builder.text("备注:${elemeTagReceipt.buyerRemark}", Align.left, Fontsize.large, Bold.bold)
            .keyValue(
                "发票抬头", elemeTagReceipt.invoiceTitle,
                Align.left, Fontsize.normal
            ) // 发票抬头
            .line() // 备注分割线
    }
    // 条形码
    if (deliverySetting != null && deliverySetting.barCode != null) {
        if (deliverySetting.barCode!!.isPrint) {
            // A null barCode prints neither the code nor the scan caption, even when the setting
            // is on.
            elemeTagReceipt.barCode?.let {
                builder.oneCode(it)
                builder.text("扫码出餐",Align.center,Fontsize.normal,Bold.normal)
            }
        }
    }
    return builder.end()
}

// 拼团子单菜品打印
private fun ptChildOrderDishPrint(mainOrder: ElemeTicketPrint, builder: PrintBuilder) {
    // index is zero-based, so the first child is labelled 1. Each child gets its own header line,
    // then its remark, invoice title and tax number, each only when present.
    mainOrder.ptOrderDataList?.forEachIndexed { index, childOrder ->
        // 拼团信息
        builder.lineWithInsertText("${index + 1}号拼友 #${childOrder.daySn}")
        // 备注
        childOrder.buyerRemark?.let {
            builder.text(
                "备注:${it}", Align.left,
                Fontsize.large, Bold.bold
            )
        }
        // 发票信息
        if (!childOrder.invoiceTitle.isNullOrBlank()) {
            builder.text("发票信息:${childOrder.invoiceTitle}", Align.left, Fontsize.large, Bold.bold)
        }
        // 税号
        if (childOrder.taxpayerIdNo.isNullOrBlank().not()) {
            builder.text("税号:${childOrder.taxpayerIdNo}", Align.left, Fontsize.large, Bold.bold)
        }
        // 分割线
        builder.line()
        // 菜品
        builder.block {
            // Same row layout as actualPrintNormalDishList, but always at normal size, not gated
            // by dishSetting, and without set-meal sub-dishes. For example, name Tea with specs
            // Large and quantity 2 gives the row "Tea(Large)", "2", price.
            val tableData = mutableListOf<Array<String>>()
            childOrder.dishPrintList?.forEach {
                val specs = if (it.specs.isNullOrEmpty()) "" else "(${it.specs})"
                val foodProperty = if (it.appendProperty.isNullOrBlank()) ""
                else "(${it.appendProperty})"
                val sides = StringBuffer()
                it.sideList?.forEach { side ->
                    sides.append("${side.name}x${side.quantity} ")
                }
                val ss = arrayOf(
                    "${it.productName}${specs}",
                    "${it.quantity}",
                    "￥${AmountUtil.changeF2Y(it.totalAmount.toDouble())}"
                )
                tableData.add(ss)
                if (foodProperty.isNotBlank() || sides.toString().isNotBlank()) {
                    val ss = arrayOf("$foodProperty $sides", "")
                    tableData.add(ss)
                }
            }
            PrintItem.table(tableData,Fontsize.normal)
        }
        // 子单优惠
        childOrder.promotions?.let { promotions ->
            builder.block {
                val tableData = mutableListOf<Array<String>>()
                promotions.forEach {
                    // Child promotion rows have four cells with two empty middle cells. A null
                    // discountAmount throws.
                    val ss = arrayOf("[${it.promotionTitle}]","","","￥${AmountUtil.changeF2Y(it.discountAmount!!.toDouble())}")
                    tableData.add(ss)
                }
                PrintItem.table(tableData,Fontsize.normal)
            }
        }
        // 子单配送费
        childOrder.postAmount?.let {
            // Unlike the main-order path, a missing delivery fee or total simply drops that line
            // instead of throwing.
            builder.text("配送费:${AmountUtil.changeF2Y(it.toDouble())}",Align.left,Fontsize.normal,Bold.normal)
        }
        // 子单总金额
        childOrder.totalAmount?.let {
            builder.text("原价:${AmountUtil.changeF2Y(it.toDouble())}", Align.left, Fontsize.normal, Bold.normal)
        }
    }
    // A single closing line follows the last child. With a null or empty child list, only this
    // line prints.
    builder.line()
}

private fun printDishList(
    elemeTicketPrint: ElemeTicketPrint,
    builder: PrintBuilder,
    dishSetting: PrintDishSetting?
) {
    // Items are grouped by groupName into a map sorted by key, so groups print in ascending key
    // order rather than in the order they arrived.
    val dishListGroupByPocket = elemeTicketPrint.dishPrintList?.groupBy { it.groupName }?.toSortedMap()
    // Group headers are used only with two or more groups. If every item shares one groupName, or
    // the list is null, everything prints as one plain list. Groups A, A, B give two sections,
    // headed A then B.
    val hasPocket = (dishListGroupByPocket?.size ?: 0) > 1
    if (!hasPocket) {
        // The original list is passed as is, so items keep the order they arrived in.
        actualPrintNormalDishList(elemeTicketPrint.dishPrintList,builder,dishSetting)
    } else {
        dishListGroupByPocket?.forEach { map ->
            builder.lineWithInsertText("${map.key}")
            actualPrintNormalDishList(map.value,builder,dishSetting)
        }
    }
}

// 打印普通商品列表
private fun actualPrintNormalDishList(
    dishList: List<ElemeDishDTO>?,
    builder: PrintBuilder,
    dishSetting: PrintDishSetting?
) {
    // Nothing prints unless dishSetting and its dishInfo exist and dishInfo.isPrint is true. All
    // rows share dishInfo.fontSize.
    if (dishSetting != null) {
        val dishInfo = dishSetting.dishInfo
        if (dishInfo?.isPrint == true) {
            builder.block {
                val tableData = mutableListOf<Array<String>>()
                dishList?.forEach {
                    val specs = if (it.specs.isNullOrEmpty()) "" else "(${it.specs})"
                    val foodProperty = if (it.appendProperty.isNullOrBlank()) ""
                    else "(${it.appendProperty})"
                    // Each side adds its name, "x", its quantity and a trailing space, so a side
                    // with quantity 2 ends in "x2 ".
                    val sides = StringBuffer()
                    it.sideList?.forEach { side ->
                        sides.append("${side.name}x${side.quantity} ")
                    }
                    val ss = arrayOf(
                        "${it.productName}${specs}",
                        "${it.quantity}",
                        "￥${AmountUtil.changeF2Y(it.totalAmount.toDouble())}"
                    )
                    tableData.add(ss)
                    // The detail row appears only when there is property or side text. Its cells
                    // are that combined text and an empty string.
                    if (foodProperty.isNotBlank() || sides.toString().isNotBlank()) {
                        val ss = arrayOf("$foodProperty $sides", "")
                        tableData.add(ss)
                    }

                    // 套餐子菜品
                    val foodGroup = it.foodGroup
                    // Sub-dishes print only when subDishSetting is enabled. foodGroup is a list of
                    // groups, and each group is flattened into rows that start with "-" and have
                    // an empty price cell.
                    if (dishSetting.subDishSetting?.isPrint == true && foodGroup != null) {
                        foodGroup.forEach { group ->
                            group.forEach { subDish ->
                                val subDishRow = arrayOf("-${subDish.name}", "${subDish.quantity}","")
                                tableData.add(subDishRow)
                                val subSpecs = if (subDish.handledSpecs.isNotEmpty()) "(${subDish.handledSpecs})" else ""
                                val subFoodProperty = if (subDish.handledAttrs.isNullOrBlank()) ""
                                else "(${subDish.handledAttrs})"
                                // A detail row follows a sub-dish only when its specs or
                                // attributes are present.
                                if (subFoodProperty.isNotBlank() || subSpecs.isNotBlank()) {
                                    val subDetailRow = arrayOf(" $subSpecs $subFoodProperty","")
                                    tableData.add(subDetailRow)
                                }
                            }
                        }
                    }
                }
                // A null or empty dishList still yields a table, with no rows.
                PrintItem.table(tableData,dishInfo.fontSize)
            }
        }
    }
}
