/*
 * Builds the pre-settlement slip for a cash receipt as one fluent PrintBuilder chain, running from
 * the header through the dish table, totals and payable amount to the closing lines. Each call
 * appends in the order written, so the printed layout follows the chain from top to bottom.
 * Optional sections are worked out inside block and blockList lambdas, which read the CashReceipt
 * and return an item, a list of items, or null. The msgId and redo arguments go to
 * PrintBuilder.newInstance, and redo also switches the title to its reprint-marked form.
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

/**
 * dishList and dishTotalPrices are asserted with !!, so a receipt missing either one throws
 * NullPointerException while the chain is being built.
 */
fun printCashPreCheck(msgId: String, cashReceipt: CashReceipt, redo: Boolean): PrintBuilder {

    return PrintBuilder.newInstance(msgId, redo)
            .text(if (redo) "【补】预结单" else "预结单", Align.center, Fontsize.large, Bold.normal)
            .text(cashReceipt.shopName, Align.center, Fontsize.large, Bold.normal)
            .line()
            .block {
                // The null check plus !! amounts to unionFlag == true. A joined table prints a
                // combined line: seq 2 and tableNo A3 give 联-2（A3）, and a null seq drops the dash
                // part to give 联（A3）.
                if (cashReceipt.unionFlag != null && cashReceipt.unionFlag!!) {
                    PrintItem.text(
                        "联${if (cashReceipt.seq == null) "" else "-" + cashReceipt.seq}（${cashReceipt.tableNo}）",
                        Align.left, Fontsize.large, Bold.normal
                    )
                } else {
                    PrintItem.keyValue("桌号", cashReceipt.tableNo, Align.left, Fontsize.large)
                }
            }
            .keyValue("流水号", cashReceipt.serialNo, Align.left, Fontsize.large)
            .keyValue("人数", cashReceipt.guestsNum, Align.left, Fontsize.normal)
            .keyValue("类型", cashReceipt.typeString, Align.left, Fontsize.normal)
            .keyValue("收银员", cashReceipt.cashier, Align.left, Fontsize.normal)
            .keyValue("会员", cashReceipt.member, Align.left, Fontsize.normal)
            .keyValue("单号", cashReceipt.orderNo, Align.left, Fontsize.normal)
            .line()
            .table(dashTableCash(cashReceipt.dishList!!, false))
            .keyValue("整单备注", cashReceipt.remark, Align.left, Fontsize.normal)
            .line()
            .blockList {
                val tableTotal = ArrayList<Array<String>>()
                val ss = arrayOf(
                    "菜品价格合计",
                    AmountUtil.changeF2Y(cashReceipt.dishTotalPrices!!)
                )
                tableTotal.add(ss)
                // The service fee gets a row only when it is strictly above 0.0, so null and 0.0
                // both leave it out. A discount row is added whenever the value is non-null, even
                // when it is zero.
                if (cashReceipt.serviceFee!=null && cashReceipt.serviceFee!! > 0.0) {
                    val ss = arrayOf("服务费合计", AmountUtil.changeF2Y(cashReceipt.serviceFee!!))
                    tableTotal.add(ss)
                }
                if(cashReceipt.discountAmount !=null) {
                    val ss = arrayOf("优惠合计", AmountUtil.changeF2Y(cashReceipt.discountAmount!!))
                    tableTotal.add(ss)
                }
                // The order amount row is added unconditionally after the optional rows, so it is
                // always the last row of this totals table.
                val orderAmountRow = arrayOf("订单金额", AmountUtil.changeF2Y(cashReceipt.amount))
                tableTotal.add(orderAmountRow)
                if (tableTotal.isEmpty()) null else arrayListOf(
                    PrintItem.table(tableTotal),
                    PrintItem.line()
                )
            }
            .blockList {
                val tableTotal = ArrayList<Array<String>>()
                // Cash discount and rounding rows appear only when their values are non-null. If
                // both are null, the lambda returns null instead of a table and separator.
                if (cashReceipt.cashDiscount != null) {
                    val ss = arrayOf("现金优惠", AmountUtil.changeF2Y(cashReceipt.cashDiscount!!))
                    tableTotal.add(ss)
                }

                if (cashReceipt.neglectSmallChanges != null) {
                    val ss = arrayOf("抹零", AmountUtil.changeF2Y(cashReceipt.neglectSmallChanges!!))
                    tableTotal.add(ss)
                }
                if (tableTotal.isEmpty()) null else arrayListOf(
                    PrintItem.table(tableTotal),
                    PrintItem.line()
                )
            }
            .blockList {
                val list = ArrayList<PrintItem>()
                // When sumPayable is null this returns an empty list, which contributes no payable
                // line and no separator.
                if (cashReceipt.sumPayable != null) {
                    list.add(
                            PrintItem.keyValue("应付金额", AmountUtil.changeF2Y(cashReceipt.sumPayable!!), Align.left, Fontsize.large)
                    )
                    list.add(PrintItem.line())
                }
                list
            }
            .keyValue("下单人", cashReceipt.orderUser, Align.left, Fontsize.normal)
            .keyValue("下单时间", cashReceipt.orderTime, Align.left, Fontsize.normal)
            .keyValue("打印人", cashReceipt.printUser, Align.left, Fontsize.normal)
            .keyValue("打印时间", DateUtil.getStringDate(), Align.left, Fontsize.normal)
            .line()
            .emptyLine()
            .emptyLine()
            .end()
}
