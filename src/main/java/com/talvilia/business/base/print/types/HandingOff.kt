/*
 * Turns a HandoverReceipt into one chained PrintBuilder for a shift handover slip, reading the
 * receipt's fields in the order the slip prints them. Fixed sections (header, summary, payment
 * counts, credit, order, open-order totals, signatures) always print. The four blockList lambdas
 * add breakdown sections only when their source lists have entries. Several amounts are
 * dereferenced with !!, so the caller must fill them in or building throws. Every amount goes
 * through AmountUtil.changeF2Y before it is printed.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.data.model.bean.changeWork.EndTurnDetail
import com.talvilia.business.base.print.HandoverReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem

/**
 * Returns the builder after end(). The redo flag goes both to the builder and into the title text.
 */
fun printHandingOff(msgId: String, handoverReceipt: HandoverReceipt, redo: Boolean): PrintBuilder {

    return PrintBuilder.newInstance(msgId, redo)

            .text(handoverReceipt.shopName, Align.center, Fontsize.large, Bold.normal)
            .text(if (redo) strFill + "交班单" else "交班单", Align.center, Fontsize.large, Bold.normal)

            .keyValue("交班单号", handoverReceipt.turnId.toString(), Align.left, Fontsize.normal)
            .keyValue("开班时间", handoverReceipt.startTime, Align.left, Fontsize.normal)
            .keyValue("交班时间", handoverReceipt.endTime, Align.left, Fontsize.normal)
            .keyValue("统计范围", handoverReceipt.statisticalRange.toString(), Align.left, Fontsize.normal)
            .keyValue("交班人", handoverReceipt.handoverPerson.toString(), Align.left, Fontsize.normal)

            .keyValue("打印时间", DateUtil.getStringDate(), Align.left, Fontsize.normal)
            .keyValue("打印人", handoverReceipt.printPerson.toString(), Align.left, Fontsize.normal)

            .emptyLine()
            .text("交班汇总", Align.center, Fontsize.normal, Bold.normal)
            .table(arrayListOf<Array<String>>().apply {
                // totalAmount and cashAmount must be non-null; a null value throws here before
                // anything prints.
                add(arrayOf("本班次收款", AmountUtil.changeF2Y(handoverReceipt.totalAmount!!.toDouble())))
                add(arrayOf("现金收款", AmountUtil.changeF2Y(handoverReceipt.cashAmount!!.toDouble())))
                // The backup-fund and handed-in-cash rows are optional: each is added only when
                // its field is non-null. The summary table can therefore have two to four rows.
                handoverReceipt.backupAmount?.let { add(arrayOf("应交备用金", AmountUtil.changeF2Y(handoverReceipt.backupAmount!!.toDouble()))) }
                handoverReceipt.handCash?.let { add(arrayOf("上交现金", AmountUtil.changeF2Y(handoverReceipt.handCash!!.toDouble()))) }
            })
            .line()

            .text("收款统计", Align.center, Fontsize.normal, Bold.normal)
            .table(arrayListOf<Array<String>>().apply {
                // The header row is counted as a table row, so this table always has five rows.
                add(arrayOf("收款业务", "笔数", "收款金额"))
                add(arrayOf("营业收入", handoverReceipt.businessCount.toString(), AmountUtil.changeF2Y(handoverReceipt.businessAmount!!.toDouble())))
                add(arrayOf("会员充值", handoverReceipt.rechargeCount.toString(), AmountUtil.changeF2Y(handoverReceipt.rechargeAmount!!.toDouble())))
                // Null credit-repayment count and amount both print as 0. Only the amount of the
                // deposit row has that default.
                add(arrayOf("挂账还款", (handoverReceipt.onCreditRepaymentCount ?: 0).toString(), AmountUtil.changeF2Y((handoverReceipt.onCreditRepaymentAmount
                        ?: 0).toDouble())))
                add(arrayOf("订金收退", handoverReceipt.depositCount.toString(), AmountUtil.changeF2Y((handoverReceipt.depositAmount ?: 0).toDouble())))
            })
            .line()
            .blockList {

                // Collects up to four titled breakdown tables, each followed by a line, in a fixed
                // order: business income, member recharge, credit repayment, deposit.
                val result = arrayListOf<PrintItem>()

                // 营业收入

                handoverReceipt.currentTurnTotalList?.let {
                    // Inside let the list is already non-null, so this check only catches an empty
                    // list. An empty list skips the title and table entirely.
                    if (it.isNullOrEmpty()) {
                        return@let
                    }

                    result.add(PrintItem.text("收款构成-营业收入", Align.center, Fontsize.normal, Bold.normal))
                    result.add(PrintItem.table(ArrayList<Array<String>>().apply {
                        add(arrayOf("收款方式", "笔数", "收款金额"))
                        for (info in it) {
                            // Each business-income entry must have paymentTypeString and
                            // operatingIncome set, or the !! throws.
                            add(arrayOf(info.paymentTypeString!!, info.operatingCount.toString(), AmountUtil.changeF2Y(info.operatingIncome!!.toDouble())))
                        }
                    }))
                    result.add(PrintItem.line())
                }

                // 会员充值收款

                handoverReceipt.rechargePaymentInfoList?.let {
                    if (it.isNullOrEmpty()) {
                        return@let
                    }
                    result.add(PrintItem.text("收款构成-会员业务", Align.center, Fontsize.normal, Bold.normal))
                    result.add(PrintItem.table(ArrayList<Array<String>>().apply {
                        add(arrayOf("收款方式", "笔数", "收款金额"))
                        for (info in it) {
                            info.let {
                                // Unlike the business-income loop, an entry missing any of the
                                // three fields is skipped silently. The header row still prints
                                // even if every entry is skipped.
                                if (it.paymentTypeString == null || it.operatingCount == null || it.operatingIncome == null) {
                                    return@let
                                }
                                add(arrayOf(info.paymentTypeString!!, info.operatingCount.toString(), AmountUtil.changeF2Y(info.operatingIncome!!.toDouble())))
                            }
                        }
                    }))
                    result.add(PrintItem.line())
                }

                // 挂账还款

                handoverReceipt.onCreditRepaymentTicketEntries?.let {
                    if (it.isNullOrEmpty()) {
                        return@let
                    }

                    result.add(PrintItem.text("收款构成-挂账还款", Align.center, Fontsize.normal, Bold.normal))
                    result.add(PrintItem.table(ArrayList<Array<String>>().apply {
                        add(arrayOf("收款方式", "笔数", "金额"))
                        for (info in it) {
                            info.let {
                                // Same skip rule as the recharge table, but it checks paymentType,
                                // count and amount.
                                if (it.paymentType == null
                                        || it.count == null
                                        || it.amount == null) {
                                    return@let
                                }
                                add(arrayOf(info.paymentType!!, info.count.toString(), AmountUtil.changeF2Y(info.amount!!.toDouble())))
                            }
                        }
                    }))
                    result.add(PrintItem.line())
                }

                // 订金收退

                handoverReceipt.depositPaymentList?.let {
                    if (it.isNullOrEmpty()) {
                        return@let
                    }

                    result.add(PrintItem.text("收款构成-订金收退", Align.center, Fontsize.normal, Bold.normal))
                    result.add(PrintItem.table(ArrayList<Array<String>>().apply {
                        add(arrayOf("收款方式", "笔数", "金额"))
                        for (info in it) {
                            info.let {
                                // Uses the same three-field skip check as the recharge table. The
                                // last column header here reads 金额 instead of 收款金额.
                                if (it.paymentTypeString == null
                                        || it.operatingCount == null
                                        || it.operatingIncome == null) {
                                    return@let
                                }
                                add(arrayOf(info.paymentTypeString!!, info.operatingCount.toString(), AmountUtil.changeF2Y(info.operatingIncome!!.toDouble())))
                            }
                        }
                    }))
                    result.add(PrintItem.line())
                }

                // When no list had entries, null is handed back instead of an empty list.
                return@blockList if (result.isEmpty()) null else result
            }


            .text("挂账统计", Align.center, Fontsize.normal, Bold.normal)
            .table(arrayListOf<Array<String>>().apply {
                add(arrayOf("挂账笔数", (handoverReceipt.onCreditPaymentCount ?: 0).toString()))
                // This call passes a String rather than a Double. The template turns a null amount
                // into "0".
                add(arrayOf("挂账金额", AmountUtil.changeF2Y("${handoverReceipt.onCreditPaymentAmount ?: 0}")))
            })
            .line()
            .blockList {

                // Produces at most one section, the deposit statistics. It returns null when
                // depositStatistics is null or empty.
                val result = arrayListOf<PrintItem>()

                // 订金统计

                handoverReceipt.depositStatistics?.let {
                    if (it.isNullOrEmpty()) {
                        return@let
                    }
                    result.add(PrintItem.text("订金统计", Align.center, Fontsize.normal, Bold.normal))
                    result.add(PrintItem.table(ArrayList<Array<String>>().apply {
                        add(arrayOf("类型", "笔数", "金额"))
                        for (info in it) {
                            // name, count and amount are used directly, with no null check or
                            // skipping.
                            add(arrayOf(info.name, info.count.toString(), AmountUtil.changeF2Y(info.amount.toDouble())))
                        }
                    }))
                    result.add(PrintItem.line())
                }

                return@blockList if (result.isEmpty()) null else result
            }
            .text("订单统计", Align.center, Fontsize.normal, Bold.normal)
            .table(getOrderStatisticsArray(handoverReceipt.orderStatisticsList))
            .line()
            .blockList {

                // Produces at most one section, the discount statistics, under the same
                // null-or-empty rule as the other blocks.
                val result = arrayListOf<PrintItem>()

                // 优惠统计

                handoverReceipt.preferentialStatisticsList?.let {
                    if (it.isNullOrEmpty()) {
                        return@let
                    }
                    result.add(PrintItem.text("优惠统计", Align.center, Fontsize.normal, Bold.normal))
                    result.add(PrintItem.table(ArrayList<Array<String>>().apply {
                        add(arrayOf("优惠方式", "单数", "优惠金额"))
                        for (info in it) {
                            info.let {
                                // Every discount entry must carry discountTypeDesc and
                                // discountSum; a null in either throws, because there is no skip
                                // check here.
                                add(arrayOf(info.discountTypeDesc!!, info.discountCount.toString(), AmountUtil.changeF2Y(info.discountSum!!.toDouble())))
                            }
                        }
                    }))
                    result.add(PrintItem.line())
                }

                return@blockList if (result.isEmpty()) null else result
            }
            .text("门店未完结订单统计", Align.center, Fontsize.normal, Bold.normal)
            .table(arrayListOf<Array<String>>().apply {
                // Both open-order amounts are dereferenced with !!. The counts are converted with
                // toString as they stand.
                add(arrayOf("未结账订单", handoverReceipt.openOrderCount.toString(), AmountUtil.changeF2Y(handoverReceipt.openOrderAmount!!.toDouble())))
                add(arrayOf("反结未完成订单", handoverReceipt.outstandingCancelOrderCount.toString(), AmountUtil.changeF2Y(handoverReceipt.outstandingCancelOrderAmount!!.toDouble())))
            })
            .line()
            .text("交班人签字     _____________", Align.left, Fontsize.normal, Bold.normal)
            .text("监督人签字     _____________", Align.left, Fontsize.normal, Bold.normal)
            .emptyLine()
            .emptyLine()
            .emptyLine()
            .end()
}

/**
 * Builds one row per order-statistics entry, with no header row. Count and amount get unit
 * suffixes: orderCount 3 becomes "3单", and the changeF2Y result is followed by "元". A null or
 * empty list gives an empty list, and the table is still added after its title.
 */
fun getOrderStatisticsArray(orderStatisticsList: List<EndTurnDetail.OrderStatistics>?): List<Array<String>> {
    return arrayListOf<Array<String>>().apply {
        orderStatisticsList?.forEach { info ->
            add(arrayOf(info.orderType_2, "${info.orderCount}单", AmountUtil.changeF2Y(info.orderAmount) + "元"))
        }
    }
}
