/*
 * Builds the print layout of a checkout slip from a CashReceipt by chaining rows onto a
 * PrintBuilder in a fixed order: title and shop, table and order details, the dish table, the fee
 * and discount totals, the payable amount, the payment lines, and then the order and print footer.
 * Optional rows are produced inside block and blockList lambdas, which return a PrintItem, a list,
 * or null when nothing applies. Money values are formatted with AmountUtil.changeF2Y before
 * printing.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.CashReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem

/**
 * Returns the finished builder. dishList and dishTotalPrices must be non-null, or their !!
 * assertions throw.
 */
fun printCashCheck(msgId: String, cashReceipt: CashReceipt, redo: Boolean): PrintBuilder {
    fsLogger.debug("开始打印结账单")
    // The title checks redo before reversedFlag, so a reprint of a reversed bill gets the reissue
    // title. reversedFlag counts only when it is exactly true, and null falls back to the plain
    // title.
    val builder = PrintBuilder
        .newInstance(msgId, redo)
        .emptyLine()//空一行
        .text(
            if (redo) "【补】结账单" else if (cashReceipt.reversedFlag == true) "【反结】结账单" else "结账单",
            Align.center,
            Fontsize.large,
            Bold.normal
        )//结账单头部
        .text(cashReceipt.shopName, Align.center, Fontsize.large, Bold.normal)//店铺名称
        .line()//横线
        .block {
            //判断是否联台
            if (cashReceipt.tableNo != null && cashReceipt.unionFlag != null && cashReceipt.unionFlag == true) {
                // The union form needs both a non-null tableNo and unionFlag true. seq adds a dash
                // part only when present, so seq 2 and table A5 give 联-2（A5）.
                PrintItem.text(
                    "联" + (if (cashReceipt.seq != null) "-" + cashReceipt.seq.toString() else "") + "（" + cashReceipt.tableNo.toString() + "）",
                    Align.left,
                    Fontsize.large,
                    Bold.normal
                )
            } else {
                // Every other case, including a null tableNo, prints the plain table-number row.
                PrintItem.keyValue("桌号", cashReceipt.tableNo, Align.left, Fontsize.large)
            }
        }//桌号
        .keyValue("流水号", cashReceipt.serialNo, Align.left, Fontsize.large)
        .emptyLine()//空一行
        .keyValue("人数", cashReceipt.guestsNum, Align.left, Fontsize.normal)
        .keyValue("类型", cashReceipt.typeString, Align.left, Fontsize.normal)
        .keyValue("结账时间", cashReceipt.checkTime, Align.left, Fontsize.normal)
        .keyValue("收银员", cashReceipt.cashier, Align.left, Fontsize.normal)
        .keyValue("会员", cashReceipt.member, Align.left, Fontsize.normal)
        .keyValue("单号", cashReceipt.orderNo, Align.left, Fontsize.normal)
        .line()//横线
        .table(dashTableCash(cashReceipt.dishList!!, false))
        .keyValue("整单备注", cashReceipt.remark, Align.left, Fontsize.normal)
        .line()
        .block {
            val tableTotal = ArrayList<Array<String>>()
            // The dish subtotal always leads the totals table, followed by the optional fee and
            // discount rows, with the order amount last.
            tableTotal.add(arrayOf("菜品价格合计", AmountUtil.changeF2Y(cashReceipt.dishTotalPrices!!)))
            //服务费
            if (cashReceipt.serviceFee.toString() != "null") {
                // 退服务费
                if (cashReceipt.refundServiceFee.toString() != "null" && cashReceipt.refundServiceFee!! > 0) {
                    // A refund of zero or less is handled below like a bill without refund data.
                    if (cashReceipt.refundServiceFee!! > 0) {
                        // This is reached only with a positive refund. A serviceFee of exactly 0.0
                        // is treated as fully refunded and shows a single row.
                        if (cashReceipt.serviceFee == 0.0) {
                            tableTotal.add(arrayOf("【退】服务费合计", AmountUtil.changeF2Y(cashReceipt.serviceFee!!)))
                        } else {
                            // Otherwise the fee was partly refunded, and three rows show the
                            // remaining fee, the order fee rebuilt as remaining plus refund, and
                            // the refund. For example, fee 300 and refund 200 print 300, 500 and
                            // 200 after conversion.
                            tableTotal.add(
                                arrayOf(
                                    "【部分退】服务费合计",
                                    AmountUtil.changeF2Y(cashReceipt.serviceFee!!)
                                )
                            )
                            tableTotal.add(
                                arrayOf(
                                    "-订单服务费",
                                    AmountUtil.changeF2Y(cashReceipt.serviceFee!! + cashReceipt.refundServiceFee!!)
                                )
                            )
                            tableTotal.add(
                                arrayOf(
                                    "-退款服务费",
                                    AmountUtil.changeF2Y(cashReceipt.refundServiceFee!!)
                                )
                            )
                        }
                    }
                } else {
                    // With no positive refund, a zero or negative fee is left off the slip.
                    if (cashReceipt.serviceFee!! > 0) {
                        tableTotal.add(arrayOf("服务费合计", AmountUtil.changeF2Y(cashReceipt.serviceFee!!)))
                    }
                }
            }
            // Null fields are detected through toString, because a null Double converts to the
            // text null. A discount of zero is still printed.
            if (cashReceipt.discountAmount.toString() != "null") {
                tableTotal.add(arrayOf("优惠合计", AmountUtil.changeF2Y(cashReceipt.discountAmount!!)))
            }
            // amount is passed without a null assertion, so the order amount row is always
            // present.
            tableTotal.add(arrayOf("订单金额", AmountUtil.changeF2Y(cashReceipt.amount)))
            return@block PrintItem.table(tableTotal)
        }.line()
        .block {
            val tableTotal = ArrayList<Array<String>>()
            // This table stays empty when both the cash discount and the rounding-off amount are
            // null, but it is still returned as a table.
            if (cashReceipt.cashDiscount.toString() != "null") {
                tableTotal.add(arrayOf("现金优惠", AmountUtil.changeF2Y(cashReceipt.cashDiscount!!)))
            }
            if (cashReceipt.neglectSmallChanges.toString() != "null") {
                tableTotal.add(arrayOf("抹零", AmountUtil.changeF2Y(cashReceipt.neglectSmallChanges!!)))
            }
            return@block PrintItem.table(tableTotal)
        }
        .blockList {
            val list: ArrayList<PrintItem> = ArrayList()
            // The payable row and the divider after it appear together or not at all, which is why
            // this block returns a list.
            if (cashReceipt.sumPayable != null) {
                list.add(
                    PrintItem.keyValue(
                        "应付金额",
                        AmountUtil.changeF2Y(cashReceipt.sumPayable!!),
                        Align.left, Fontsize.large
                    )
                )
                list.add(PrintItem.line())
            }
            return@blockList list
        }
        .block {
            val tableData = ArrayList<Array<String>>()
            // A null payInfoList adds nothing. Payments with type 1 print as positive amounts,
            // while any other or null type gets a minus sign. A null amount throws at the !!
            // assertion.
            cashReceipt.payInfoList?.forEach { item ->
                tableData.add(
                    arrayOf(
                        item.paymentTypeString.toString(),
                        String.format(
                            "%s%s",
                            if (item.type != null && item.type == 1) "" else "-",
                            AmountUtil.changeF2Y(item.amount!!)
                        )
                    ),
                )
            }
            // Returns null rather than an empty table when there are no payment lines.
            return@block if (tableData.isNotEmpty()) PrintItem.table(tableData) else null
        }
        .keyValue(
            "支付合计",
            AmountUtil.changeF2Y(cashReceipt.payAmountToTal ?: 0.0),
            Align.left, Fontsize.large
        )
        .block {
            // The payment total above falls back to 0.0 when payAmountToTal is null. The
            // change-waiver note under it is printed, right aligned, only when cashChange is
            // non-null.
            return@block if (cashReceipt.cashChange.toString() != "null") {
                PrintItem.text(
                    "(含免找${AmountUtil.changeF2Y(cashReceipt.cashChange ?: 0.0)})",
                    Align.right, Fontsize.normal, Bold.normal
                )
            } else {
                null
            }
        }
        .line()//分割线
        .keyValue("下单人", cashReceipt.orderUser, Align.left, Fontsize.normal)
        .keyValue("下单时间", cashReceipt.orderTime, Align.left, Fontsize.normal)
        .keyValue("打印人", cashReceipt.printUser, Align.left, Fontsize.normal)
        .keyValue("打印时间", DateUtil.getStringDate(), Align.left, Fontsize.normal)
        .line()//横线
        .emptyLine().emptyLine().end()//再补充两个空行
    return builder
}
