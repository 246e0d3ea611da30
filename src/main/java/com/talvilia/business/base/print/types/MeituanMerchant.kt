/*
 * Builds the merchant copy of a Meituan delivery receipt, or of its 拼好饭 variant when phfOrder is
 * true, as a PrintBuilder started from msgId and redo. The waimai merchant bill settings are read
 * once and split into base, dish, settlement and delivery groups. Sections are then appended in a
 * fixed order: header, order info, remarks, dishes grouped by bag, settlement, customer and
 * delivery details, refund details, serial number and barcode. Most sections print only when their
 * setting exists and isPrint is true, using that setting's font size, and the builder's end()
 * result is returned last.
 */
package com.talvilia.business.base.print.types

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
 * 打印 美团外卖的 商家联
 */
fun printMeituanMerchant(
    msgId: String,
    meituanReceipt: MeituanReceipt,
    redo: Boolean,
    phfOrder: Boolean
): PrintBuilder {
    //标题 美团外卖/拼好饭
    val orderFrom = if (phfOrder) "拼好饭" else "美团外卖"
    //新顾客首单
    val userVipFirst =
        if (meituanReceipt.poiFirstOrder) "${orderFrom}首单".withWrapper() else ""
    //收藏门店的顾客
    val userFavorite = if (meituanReceipt.favorites) "收藏门店".withWrapper() else ""
    //这里可能出现三种情况
    val userSign: String = if (userVipFirst.isEmpty()) {
        // With no first-order tag, the favorite tag is used alone; userSign is empty when neither
        // flag is set, and both tags are joined with "、" when both are set.
        userFavorite
    } else if (userFavorite.isEmpty()) {
        userVipFirst
    } else {
        "${userVipFirst}、${userFavorite}"
    }
    /*******   读取商家配置   *****/
    val printBuilder =
        PrintBuilder.newInstance(msgId, redo)
            .emptyLine()
    // If templateSetting is null, all four groups are null and only the fixed items print: the
    // in-store line, separators, the cancel banner and the reprint banner.
    val customerSetting = BillSettingUtil.getWaimaiMerchantSetting()
    val baseSetting = customerSetting.templateSetting?.baseSetting
    val dishSetting = customerSetting.templateSetting?.dishSetting
    val settlementSetting = customerSetting.templateSetting?.settlementSetting
    val deliverySetting = customerSetting.templateSetting?.deliveryAndRefundSetting
    printBuilder.text("仅店内使用", Align.left, Fontsize.normal, Bold.normal)
    //给XXX家
    baseSetting?.ticketTo?.let {
        if (it.isPrint) {
            val tableData = arrayListOf<Array<String>>()
            tableData.add(
                arrayOf(
                    "给商家",
                    if (meituanReceipt.appointment) "(预)" else ""
                )
            )
            // Two-cell row: the second cell is "(预)" for appointment orders and empty otherwise.
            printBuilder.table(tableData, it.fontSize)
        }
    }
    printBuilder.line()
    if (meituanReceipt.cancelFlag) {
        printBuilder.text(
            "订单取消",
            Align.center,
            Fontsize.large,
            Bold.normal
        )
    }
    // The lambda yields null when redo is false, so the manual-reprint banner belongs only to
    // reprints.
    printBuilder.block {
        if (redo) PrintItem.text(
            "（手工补打）",
            Align.center,
            Fontsize.large,
            Bold.normal
        ) else null
    }
    // When flowNo exists but is turned off, the platform name still prints as a large title
    // without the day sequence; when flowNo is absent, no title prints at all.
    baseSetting?.flowNo?.let {
        if (it.isPrint) printBuilder.text(
            "$orderFrom #${meituanReceipt.daySeq}",
            Align.center,
            it.fontSize,
            Bold.bold
        )
        else printBuilder.text(
            orderFrom,
            Align.center,
            Fontsize.large,
            Bold.bold
        )
    }
    baseSetting?.shopName?.let {
        if (it.isPrint) printBuilder.text(
            meituanReceipt.shopName,
            Align.center,
            it.fontSize,
            Bold.normal
        )
    }
    baseSetting?.deliveryTime?.let {
        if (it.isPrint) {
            // Appointment orders show deliveryTimeStr verbatim inside 【】, and other orders show
            // immediate delivery.
            val str = if (meituanReceipt.appointment)
                "期望【${meituanReceipt.deliveryTimeStr}】送达"
            else "立即送达"
            printBuilder.text(str, Align.center, it.fontSize, Bold.bold)
        }
    }
    baseSetting?.orderTime?.let {
        if (it.isPrint) {
            // orderSendTime is formatted by DateUtil.longToStr with minute precision.
            printBuilder.text(
                "下单时间：${DateUtil.longToStr(meituanReceipt.orderSendTime, "yyyy-MM-dd HH:mm")}",
                Align.left,
                it.fontSize,
                Bold.normal
            )
        }
    }
    baseSetting?.orderNo?.let {
        if (it.isPrint) {
            printBuilder.text("订单号：${meituanReceipt.orderIdView}", Align.left, it.fontSize, Bold.normal)
        }
    }
    printBuilder.line()

    baseSetting?.remark?.let {
        if (it.isPrint) printBuilder.keyValue("备注信息", meituanReceipt.caution, Align.left, it.fontSize)
    }
    baseSetting?.invoiceInfo?.let {
        if (it.isPrint) printBuilder.keyValue("发票信息", meituanReceipt.invoiceTitle, Align.left, it.fontSize)
    }
    baseSetting?.taxpayerId?.let {
        if (it.isPrint) printBuilder.keyValue("税号", meituanReceipt.taxpayerId, Align.left, it.fontSize)
    }
    printBuilder.line()
    // Plain let rather than ?.let, so this block runs even when cartId is null; dishes then print
    // without bag headers, and the dishSetting null check is the real guard.
    dishSetting?.cartId.let { itemSetting ->
        if (dishSetting != null) {
            // Each group is read through dishList[0], so every group from sortDishByCartId must be
            // non-empty; cartId 0 prints as "----1号口袋----".
            meituanReceipt.sortDishByCartId().forEach { dishList ->
                if (itemSetting != null && itemSetting.isPrint) printBuilder.text("----${dishList[0].cartId.toInt() + 1}号口袋----", Align.center, fontsize = itemSetting.fontSize)
                // dishInfo, dishSpec and dishDetail are force-unwrapped here: these settings must
                // be present or printing throws.
                if (dishSetting.dishInfo!!.isPrint) dishList.forEach { dishVo ->
                    printBuilder.block {
                        val tableData = arrayListOf<Array<String>>()
                        // Spec and property are each wrapped in parentheses only when non-empty
                        // and enabled, e.g. name "饭", spec "大份", property "加辣" gives "饭(大份)(加辣)".
                        val specStr = if (dishVo.spec.isNotEmpty()) {
                            if (dishSetting.dishSpec!!.isPrint) "(${dishVo.spec})" else ""
                        } else {
                            ""
                        }
                        val propertyStr = if (dishVo.foodProperty.isNotEmpty()) {
                            if (dishSetting.dishDetail!!.isPrint) "(${dishVo.foodProperty})" else ""
                        } else {
                            ""
                        }
                        // Row columns are full name, quantity and totalPrice prefixed with ￥.
                        tableData.add(
                            arrayOf(
                                "${dishVo.foodName}${specStr}${propertyStr}",
                                dishVo.quantity.toString(),
                                "￥${dishVo.totalPrice}"
                            )
                        )
                        PrintItem.table(tableData, dishSetting.dishInfo!!.fontSize)
                    }
                    if (dishSetting.subDishSetting?.isPrint == true) {
                        // Sub-items print only when subDishSetting is enabled and the list is
                        // non-null, in the smaller font, with a single space in the price column.
                        if (dishVo.sub_detail_list != null) {
                            printBuilder.block {
                                val subTableData = arrayListOf<Array<String>>()
                                dishVo.sub_detail_list.forEach {
                                    // Each sub-item starts with "-", and a space plus its specs is
                                    // appended only when spec or property is non-blank, e.g. "可乐"
                                    // with spec "冰" gives "-可乐 (冰)".
                                    val resultStr = StringBuilder("-${it.food_name}")
                                    val subSpecStr =
                                        if (it.spec.isNullOrBlank()) "" else "(${it.spec})"
                                    val subPropertyStr =
                                        if (it.food_property.isNullOrBlank()) "" else "(${it.food_property})"
                                    if (subSpecStr.isNotBlank() || subPropertyStr.isNotBlank()) {
                                        resultStr.append(" ${subSpecStr}${subPropertyStr}")
                                    }
                                    subTableData.add(
                                        arrayOf(
                                            resultStr.toString(),
                                            it.quantity.toString(),
                                            " "
                                        )
                                    )
                                }
                                PrintItem.table(subTableData, Fontsize.smaller)
                            }
                        }
                    }
                }
            }
        }
    }
    // dishTotalPrice is printed as stored, while delivery fee, paid total and refund amount go
    // through AmountUtil.changeF2Y.
    dishSetting?.dishTotalPrices?.let {
        if (it.isPrint) printBuilder.text(
            "菜品总价：￥${meituanReceipt.dishTotalPrice}",
            Align.right,
            it.fontSize,
            Bold.normal
        )
    }
    printBuilder.line()
    // ==============结算信息===============
    settlementSetting?.deliveryFee?.let {
        if (it.isPrint) {
            // The delivery fee is passed through AmountUtil.changeF2Y before printing.
            printBuilder.block {
                val tableOther = arrayListOf<Array<String>>()
                tableOther.add(
                    arrayOf(
                        "配送费",
                        AmountUtil.changeF2Y(meituanReceipt.shippingFee)
                    )
                )
                PrintItem.table(tableOther, it.fontSize)
            }
        }
    }
    settlementSetting?.boxFee?.let {
        if (it.isPrint) {
            printBuilder.block {
                val tableOther = arrayListOf<Array<String>>()
                // The box fee is the sum of boxPrice × boxNum over dishPrintList, e.g. 1.0×2 plus
                // 0.5×1 gives 2.5.
                var boxCount = 0
                var accountBox = 0.0
                for (dish in meituanReceipt.dishPrintList) {
                    boxCount += dish.boxNum
                    accountBox += dish.boxPrice * dish.boxNum
                }
                // Double.toString gives "0.0" for a zero sum, which is printed as "0"; other sums
                // keep the Double form, such as "3.0".
                val accountBoxStr = accountBox.toString()
                tableOther.add(
                    arrayOf(
                        "餐盒费",
                        if (accountBoxStr == "0.0") "0" else accountBoxStr
                    )
                )
                PrintItem.table(tableOther, it.fontSize)
            }
        }
    }
    settlementSetting?.boxCount?.let {
        if (it.isPrint) {
            printBuilder.block {
                val tableOther = arrayListOf<Array<String>>()
                var boxCount = 0
                var accountBox = 0.0
                // The box count is the sum of boxNum over dishPrintList.
                for (dish in meituanReceipt.dishPrintList) {
                    boxCount += dish.boxNum
                    accountBox += dish.boxPrice * dish.boxNum
                }
                tableOther.add(
                    arrayOf(
                        "餐盒数量",
                        boxCount.toString()
                    )
                )
                PrintItem.table(tableOther, it.fontSize)
            }
        }
    }
    settlementSetting?.discountInfo?.let {
        if (it.isPrint) {
            printBuilder.block {
                val tableOther = arrayListOf<Array<String>>()
                // One row per discount, with remark and reduceFee printed raw; the inner it
                // shadows the setting only inside forEach, so the table below still uses the
                // setting's font size.
                meituanReceipt.meituanDiscountList.forEach {
                    tableOther.add(arrayOf(it.remark, it.reduceFee.toString()))
                }
                PrintItem.table(tableOther, it.fontSize)
            }
        }
    }
    settlementSetting?.payAmount?.let {
        if (it.isPrint) {
            // The paid total is placed between two separator lines.
            printBuilder
                .line()
                .text(
                    "（已付款）￥${AmountUtil.changeF2Y(meituanReceipt.total)}",
                    Align.right,
                    it.fontSize,
                    Bold.bold
                )
                .line()
        }
    }

    deliverySetting?.customerTag?.let {
        if (it.isPrint)
            // userSign is the tag text built at the top from the first-order and favorite flags.
            printBuilder.text(userSign, Align.left, it.fontSize, Bold.bold)
    }

    deliverySetting?.recipientAddress?.let {
        if (it.isPrint)
            printBuilder.text(meituanReceipt.recipientAddress, Align.left, it.fontSize, Bold.bold)
    }

    deliverySetting?.recipientName?.let {
        if (it.isPrint)
            printBuilder.text("姓名：${meituanReceipt.recipientName}", Align.left, it.fontSize, Bold.bold)
    }

    deliverySetting?.recipientPhone?.let {
        if (it.isPrint)
            // Only the phone row is followed by an empty line.
            printBuilder.text("电话：${meituanReceipt.recipientPhone}", Align.left, it.fontSize, Bold.bold)
                .emptyLine()
    }

    /*************   退款信息   *****************/
    //退款金额
    deliverySetting?.refundAmount?.let {
        //配置检查
        if (it.isPrint) {
            //内容检查 取消原因或退款金额，需要存在其中之一
            if (!meituanReceipt.reason.isNullOrEmpty() || meituanReceipt.refundAmount > 0.0) {
                printBuilder.keyValue(
                    "退款金额",
                    "￥${AmountUtil.changeF2Y(meituanReceipt.refundAmount)}",
                    Align.left,
                    it.fontSize,
                    Bold.normal
                )
            }
        }
    }

    //取消原因
    deliverySetting?.reason?.let {
        //配置检查
        if (it.isPrint) {
            // The reason row needs its own non-empty check, because the refund row above can print
            // without a reason.
            if (!meituanReceipt.reason.isNullOrEmpty()) {
                printBuilder.keyValue(
                    "取消原因",
                    meituanReceipt.reason,
                    Align.left,
                    it.fontSize,
                    Bold.normal
                )
            }
        }
    }

    deliverySetting?.refundProcessResult?.let {
        // The process result prints only when both the setting and the text are non-empty.
        if (it.isPrint && meituanReceipt.refundProcessResult.isNotEmpty())
            printBuilder.keyValue("处理结果", meituanReceipt.refundProcessResult, Align.left, it.fontSize, Bold.normal)
    }

    deliverySetting?.serialNo?.let {
        if (it.isPrint)
            // Repeats the header's platform name and day sequence in normal weight after a
            // separator.
            printBuilder.line().text("$orderFrom #${meituanReceipt.daySeq}", Align.center, it.fontSize, Bold.normal)
                .emptyLine()
    }

    deliverySetting?.barCode?.let {
        if (it.isPrint)
            // With a null barCode, neither the barcode nor the "扫码出餐" caption prints.
            meituanReceipt.barCode?.let { barCode ->
                printBuilder.oneCode(barCode)
                printBuilder.text("扫码出餐", Align.center, Fontsize.normal, Bold.normal)
            }
    }

    // All content must be appended before end() is called.
    return printBuilder.end()
}
