/*
 * Builds the refund slip for a cash receipt as a single PrintBuilder chain. It follows the
 * pre-check layout but adds checkout time, payments, change, cash refunded, refund amount and
 * refund reason. Steps append in the order written, and optional parts are decided inside block
 * and blockList lambdas that read the CashReceipt and return an item, a list, or null. Unlike the
 * pre-check, the table line is skipped when tableNo is empty, and the two totals tables are
 * returned without an emptiness test. dishList, dishTotalPrices, payAmountToTal and refundAmount
 * are asserted with !!, so if any of them is null a NullPointerException is thrown.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.CashReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem

fun printCashRefund(msgId: String, cashReceipt: CashReceipt, redo: Boolean): PrintBuilder {

    return PrintBuilder.newInstance(msgId, redo)
            .text(if (redo) "【补】退款单" else "退款单", Align.center, Fontsize.large, Bold.normal)
            .text("【退】" + cashReceipt.shopName, Align.center, Fontsize.large, Bold.normal)
            .line()
            .block {
                val tableNo = cashReceipt.tableNo
                // A null or empty tableNo yields null. Otherwise a union table prints, for
                // example, 联-2（A3） for seq 2 and tableNo A3, and a plain table prints 桌号:A3 as
                // text rather than as a key-value item.
                if (tableNo.isNullOrEmpty()) null else {
                    if (cashReceipt.unionFlag != null && cashReceipt.unionFlag!!) {
                        PrintItem.text(
                            "联${if (cashReceipt.seq == null) "" else "-" + cashReceipt.seq}（${cashReceipt.tableNo}）",
                            Align.left, Fontsize.large, Bold.normal
                        )
                    } else {
                        PrintItem.text(
                            "桌号:${cashReceipt.tableNo}",
                            Align.left,
                            Fontsize.large,
                            Bold.normal
                        )
                    }
                }
            }
            .keyValue("流水号", cashReceipt.serialNo, Align.left, Fontsize.large)
            .keyValue("人数", cashReceipt.guestsNum, Align.left, Fontsize.normal)
            .keyValue("类型", cashReceipt.typeString, Align.left, Fontsize.normal)
            .keyValue("结账时间", cashReceipt.checkTime, Align.left, Fontsize.normal)
            .keyValue("收银员", cashReceipt.cashier, Align.left, Fontsize.normal)
            .keyValue("会员", cashReceipt.member, Align.left, Fontsize.normal)
            .keyValue("单号", cashReceipt.orderNo, Align.left, Fontsize.normal)
            .line()
            .table(dashTableCash(cashReceipt.dishList!!, true))
            .keyValue("整单备注", cashReceipt.remark, Align.left, Fontsize.normal)
            .line()
            .block {
                val tableTotal = ArrayList<Array<String>>()
                val ss = arrayOf(
                        "菜品价格合计",
                        AmountUtil.changeF2Y(cashReceipt.dishTotalPrices!!)
                )
                tableTotal.add(ss)
                // The same row rules as the pre-check apply: the service fee row appears only when
                // the fee is above 0.0, the discount row whenever it is non-null, and the order
                // amount row always comes last.
                if (cashReceipt.serviceFee != null   && cashReceipt.serviceFee!! > 0.0) {
                    val ss = arrayOf("服务费合计", AmountUtil.changeF2Y(cashReceipt.serviceFee!!))
                    tableTotal.add(ss)
                }
                if (cashReceipt.discountAmount != null ){
                    val ss =
                        arrayOf("优惠合计", AmountUtil.changeF2Y(cashReceipt.discountAmount!!))
                    tableTotal.add(ss)
                }

                val orderAmountRow = arrayOf("订单金额", AmountUtil.changeF2Y(cashReceipt.amount))
                tableTotal.add(orderAmountRow)
                PrintItem.table(tableTotal)
            }
            .line()
            .block {
                // This block returns the table even when neither cash discount nor rounding adds a
                // row, and the separator before it is unconditional.
                val tableTotal = java.util.ArrayList<Array<String>>()
                if (cashReceipt.cashDiscount != null) {
                    val ss = arrayOf("现金优惠", AmountUtil.changeF2Y(cashReceipt.cashDiscount!!))
                    tableTotal.add(ss)
                }

                if (cashReceipt.neglectSmallChanges != null) {
                    val ss = arrayOf("抹零", AmountUtil.changeF2Y(cashReceipt.neglectSmallChanges!!))
                    tableTotal.add(ss)
                }
                PrintItem.table(tableTotal)
            }
            .blockList {
                val list = ArrayList<PrintItem>()
                if (cashReceipt.sumPayable != null) {
                    list.add(
                        PrintItem.keyValue(
                            "应付金额",
                            AmountUtil.changeF2Y(cashReceipt.sumPayable!!), Align.left, Fontsize.large
                        )
                    )
                    list.add(PrintItem.line())
                }
                list
            }
            .block {
                // Each payment becomes a row holding its type name and amount. Type 1 is printed
                // as formatted, and every other type gets a leading minus, so a type 2 payment
                // shows changeF2Y's result prefixed by a minus sign.
                if (cashReceipt.payInfoList.isNullOrEmpty()) null else {
                    val tableData = ArrayList<Array<String>>()
                    cashReceipt.payInfoList?.forEach { payment ->
                        tableData.add(
                            arrayOf(
                                payment.paymentTypeString.toString(),
                                ("${if (payment.type == 1) "" else "-"}${AmountUtil.changeF2Y(payment.amount!!)}")
                            )
                        )
                    }
                    PrintItem.table(tableData)

                }
            }
            .keyValue("支付合计", AmountUtil.changeF2Y(cashReceipt.payAmountToTal!!), Align.left, Fontsize.large)
            .block {
                // The change is shown right-aligned in parentheses only when cashChange is
                // non-null.
                if (cashReceipt.cashChange == null) null else PrintItem.text(
                    "(含找${AmountUtil.changeF2Y(cashReceipt.cashChange!!)})",
                    Align.right,
                    Fontsize.normal,
                    Bold.normal
                )
            }
            .line()
            .block {
                // Cash already refunded appears as a one-row table only when refundCashAmount is
                // non-null, while the overall refund amount on the next step is always printed.
                if (cashReceipt.refundCashAmount == null) null else PrintItem.table(
                    arrayListOf(
                        arrayOf(
                            "现金",
                            "已退款${AmountUtil.changeF2Y(cashReceipt.refundCashAmount!!)}"
                        )
                    )
                )
            }
            .keyValue("退款金额", AmountUtil.changeF2Y(cashReceipt.refundAmount!!), Align.left, Fontsize.large)
            .line()
            .text("退单原因:"+cashReceipt.refundReason, Align.left, Fontsize.normal, Bold.normal)
            .line()
            .keyValue("下单人", cashReceipt.orderUser, Align.left, Fontsize.normal)
            .keyValue("下单时间", cashReceipt.orderTime, Align.left, Fontsize.normal)
            .keyValue("打印人", cashReceipt.printUser, Align.left, Fontsize.normal)
            .keyValue("打印时间", DateUtil.getStringDate(), Align.left, Fontsize.normal)
            .line()
            .emptyLine()
            .emptyLine()
            .end()
}
