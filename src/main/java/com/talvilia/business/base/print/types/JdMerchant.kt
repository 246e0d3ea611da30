/*
 * Builds the merchant copy of a JD delivery receipt as a print job. A single function reads the
 * merchant print template from BillSettingUtil and appends sections to a PrintBuilder in a fixed
 * order: header, order info, remarks and invoice, dish table, recipient details, footer and
 * barcode. Most sections appear only when their template entry exists and has isPrint set. The
 * cancel banner, separator lines and footer print regardless of the template.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.JdReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem
import com.google.gson.Gson

/**
 * Returns the builder after end(), so callers receive a finished job; redo marks the job as a
 * manual reprint both in newInstance and in the banner below.
 */
fun printJdMerchant(msgId: String, jdReceipt: JdReceipt, redo: Boolean): PrintBuilder {
    // Serializes the entire receipt with Gson at debug level, so every field, including buyer
    // details, reaches the log.
    fsLogger.debug("京东商家单开始生成\n"+Gson().toJson(jdReceipt, JdReceipt::class.java))

    val builder = PrintBuilder.newInstance(msgId = msgId, redo = redo)
        .emptyLine()
    //获取商家打印样式
    val merchantSetting = BillSettingUtil.getWaimaiMerchantSetting()
    // When templateSetting is null, every safe-call chain below yields null and all template-gated
    // sections are skipped, leaving only lines, the cancel banner, the reprint banner and the
    // footer.
    val templateSetting = merchantSetting.templateSetting
    //获取外卖商家基本模板
    val baseSetting = templateSetting?.baseSetting
    //获取外卖商家菜品模板
    val dishSetting = templateSetting?.dishSetting
    //获取外卖结算模板
    val settlementSetting = templateSetting?.settlementSetting
    //获取外卖配送模板
    val deliveryRefundSetting = templateSetting?.deliveryAndRefundSetting

    baseSetting?.ticketTo?.let { tt ->
        if (tt.isPrint) {
            // A one-row table whose second cell is "(预)" only when appointment is exactly true;
            // null counts as not booked ahead.
            val title = ArrayList<Array<String>>()
            val tstitles = arrayOf(
                "给商家",
                (if (jdReceipt.appointment == true) "(预)" else "")
            )
            title.add(tstitles)
            builder.table(title, tt.fontSize)
        }
    }
    builder.line()
    //取消
    if (jdReceipt.cancelFlag == true) {
        builder.text("订单取消", Align.center, Fontsize.large, Bold.normal)
    }
    builder.block {
        // The lambda yields a print item only for reprints and null otherwise.
        if (redo) PrintItem.text("（手工补打）", Align.center, Fontsize.large, Bold.normal) else null
    }
    //编号
    baseSetting?.flowNo?.let { fn ->
        if (fn.isPrint) {
            builder.text(
                jdReceipt.title + " #" + jdReceipt.orderNum, Align.center, fn.fontSize, Bold.bold
            )
        } else {
            builder.text(jdReceipt.title.toString(), Align.center, Fontsize.large, Bold.bold)
        }
    }
    //商户名称
    baseSetting?.shopName?.let { sn ->
        if (sn.isPrint) {
            builder.text(jdReceipt.deliveryStationName, Align.center, sn.fontSize, Bold.normal)
        }
    }
    //送达时间
    baseSetting?.deliveryTime?.let { dt ->
        if (dt.isPrint) {
            // Self pickup takes precedence over immediate delivery, which takes precedence over
            // the scheduled start time.
            if (jdReceipt.selfTakeFlag == true) {
                builder.text("到店自提", Align.center, dt.fontSize, Bold.bold)
            } else {
                if (jdReceipt.immediateFlag == true) {
                    builder.text("立即送达", Align.center, dt.fontSize, Bold.bold)
                } else {
                    builder.text("预计【${jdReceipt.orderPreStartDeliveryTime}】送达", Align.center, dt.fontSize, Bold.bold)
                }
            }

        }
    }
    //下单时间
    baseSetting?.orderTime?.let { ot ->
        if (ot.isPrint) {
            jdReceipt.orderStartTime?.let { time ->
                builder.text("下单时间：$time", Align.left, ot.fontSize, Bold.normal)
            }
        }
    }
    //订单号
    baseSetting?.orderNo?.let { on ->
        if (on.isPrint) {
            builder.text("订单号：${jdReceipt.orderId}", Align.left, on.fontSize, Bold.normal)
        }
    }
    builder.line()
    builder.emptyLine()
    //备注
    baseSetting?.remark?.let { re ->
        if (re.isPrint) {
            // Remark, invoice and tax-number lines ignore the template font size and always print
            // large and bold.
            builder.text("备注信息:${jdReceipt.orderBuyerRemark}", Align.left, Fontsize.large, Bold.bold)
        }
    }
    //发票
    baseSetting?.invoiceInfo?.let {
        if (it.isPrint) {
            // Invoice and tax lines are dropped when their receipt value is null, even if enabled.
            jdReceipt.invoiceTitle?.let { invoiceTitle ->
                builder.text("发票信息:$invoiceTitle", Align.left, Fontsize.large, Bold.bold)
            }
        }
    }
    //税号
    baseSetting?.taxpayerId?.let { tai ->
        if (tai.isPrint) {
            jdReceipt.invoiceDutyNo?.let { invoiceDutyNo ->
                builder.text("税号:$invoiceDutyNo", Align.left, Fontsize.large, Bold.bold)
            }
        }
    }
    builder.emptyLine()
    builder.line()
    dishSetting?.dishInfo?.let { di ->
        if (di.isPrint) {
            builder.block {
                //菜品信息
                val title = ArrayList<Array<String>>()
                // Each dish gives a three-cell row, then one two-cell row per side item and per
                // flavor. For example, skuCount 2 and skuJdPrice 1500 pass 3000.0 to changeF2Y for
                // the price cell.
                jdReceipt.dishPrintList?.forEach {
                    val tstitles = arrayOf(
                        it.skuName.toString(),
                        "x${it.skuCount}",
                        "￥" + AmountUtil.changeF2Y((it.skuCount * it.skuJdPrice).toDouble())
                    )

                    title.add(tstitles)
                    if (!it.sideList.isNullOrEmpty()) {
                        it.sideList.forEach { side ->
                            val sideRow = arrayOf("-加料：$side", "")
                            title.add(sideRow)
                        }
                    }
                    if (!it.flavorList.isNullOrEmpty()) {
                        it.flavorList.forEach { flavor ->
                            val flavorRow = arrayOf("-做法：$flavor", "")
                            title.add(flavorRow)
                        }
                    }
                }
                // The table is added even when dishPrintList is null, in which case it has no
                // rows.
                PrintItem.table(title, di.fontSize)
            }
            // The total comes from orderTotalMoney as given, not from summing the rows above.
            jdReceipt.orderTotalMoney?.let{ total->
                builder.text("菜品总价：￥"+ AmountUtil.changeF2Y(total.toDouble()), Align.right, di.fontSize, Bold.normal)
            }
        }
    }
    builder.line()
    //收货地址
    deliveryRefundSetting?.recipientAddress?.let { ra ->
        jdReceipt.buyerFullAddress?.takeIf { ra.isPrint }?.let { address ->
            builder.text(address, Align.left, ra.fontSize, Bold.bold)
        }
    }
    //收货人
    deliveryRefundSetting?.recipientName?.let { rn ->
        if (rn.isPrint) {
            jdReceipt.buyerFullName?.let { name ->
                builder.text("姓名：$name", Align.left, rn.fontSize, Bold.bold)
            }
        }
    }
    //收货电话
    deliveryRefundSetting?.recipientPhone?.let { rp ->
        jdReceipt.buyerMobile?.takeIf { rp.isPrint }?.let { mobile ->
            builder.text("电话：$mobile", Align.left, rp.fontSize, Bold.bold)
        }
        // When both numbers are present, the full mobile and its last four digits each get a line.
        jdReceipt.lastFourDigitsOfBuyerMobile?.takeIf { rp.isPrint }?.let { mobile ->
            builder.text("手机尾号：$mobile", Align.left, rp.fontSize, Bold.bold)
        }
    }
    // Repeats the title and order number as a footer, printed whatever the template says.
    builder.text("---" + jdReceipt.title + " #" + jdReceipt.orderNum + "---", Align.center, Fontsize.normal)
        .emptyLine()
    //条码
    deliveryRefundSetting?.barCode?.let { bc ->
        if (bc.isPrint) {
            // The barcode and its caption print together, and only when the receipt carries a
            // barcode.
            jdReceipt.barCode?.let { barCode ->
                builder.oneCode(barCode)
                builder.text("扫码出餐", Align.center, Fontsize.normal, Bold.normal)
            }
        }
    }
    fsLogger.debug("京东商家单生成成功")
    return builder.end()
}
