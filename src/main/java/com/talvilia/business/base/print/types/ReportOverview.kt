/*
 * Builds the printable business overview report from a ReportOverviewReceipt as one chained
 * PrintBuilder expression, and the order of calls is the print order. Fixed sections show the date
 * range, print time and user, followed by the revenue, discount and order-source tables. Three
 * blockList sections cover income by payment type, the returned-dish ranking and the best-selling
 * ranking, and each is built from an optional list. Money values pass through
 * AmountUtil.changeF2Y, while counts are printed with toString. The report closes with three empty
 * lines and end().
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.ReportOverviewReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem

/**
 * msgId and redo go straight to PrintBuilder.newInstance; the rest of the output depends only on
 * the receipt and the current time.
 */
fun printReportOverview(msgId: String, reportOverviewReceipt: ReportOverviewReceipt, redo: Boolean): PrintBuilder {
    // The business date is startTime and endTime joined by "-" exactly as given. The print time
    // comes from DateUtil.getStringDate() at build time, so a redo shows the new time. The totals
    // above the revenue and order-source tables are read from separate receipt fields
    // (allEarnAmount, totalOrderCount) and are not summed from the table rows.
    return PrintBuilder.newInstance(msgId, redo)
            .text("\u8425\u4e1a\u6982\u89c8", Align.center, Fontsize.large, Bold.normal)
            .line()
            .keyValue("\u8425\u4e1a\u65e5\u671f", "${reportOverviewReceipt.startTime}-${reportOverviewReceipt.endTime}",
                    Align.left, Fontsize.normal)
            .keyValue("\u6253\u5370\u65f6\u95f4", DateUtil.getStringDate(), Align.left, Fontsize.normal)
            .keyValue("\u6253\u5370\u4eba", reportOverviewReceipt.userName, Align.left, Fontsize.normal)
            .line()
            .text("\u8425\u4e1a\u989d", Align.center, Fontsize.normal, Bold.normal)
            .line()
            .text("\u8425\u4e1a\u603b\u989d\uff1a${AmountUtil.changeF2Y(reportOverviewReceipt.allEarnAmount)}", Align.right, Fontsize.normal, Bold.normal)
            .table(arrayListOf(
                    arrayOf("\u8425\u4e1a\u989d", "\u91d1\u989d"),
                    arrayOf("\u8425\u4e1a\u6536\u5165", AmountUtil.changeF2Y(reportOverviewReceipt.totalEarnAmount)),
                    arrayOf("\u8425\u4e1a\u989d", AmountUtil.changeF2Y(reportOverviewReceipt.totalOriginAmount)),
                    arrayOf("\u4f18\u60e0\u91d1\u989d", AmountUtil.changeF2Y(reportOverviewReceipt.totalDiscountAmount)),
                    arrayOf("\u8ba2\u5355\u91cf", reportOverviewReceipt.orderCount.toString())
            ))
            .line()
            .blockList {
                // Each blockList lambda collects its items locally and returns null instead of an
                // empty list, so a section's heading and lines are produced only together with its
                // data.
                val printItems = mutableListOf<PrintItem>()
                // The income section appears only when incomeDetail is non-null and non-empty.
                reportOverviewReceipt.incomeDetail?.let {
                    if (it.isNotEmpty()) {
                        val tableData = arrayListOf<Array<String>>()
                        tableData.add(arrayOf("\u652f\u4ed8\u65b9\u5f0f", "\u91d1\u989d"))

                        // Entries whose earnTypeName is null are dropped; for example, three
                        // entries with one unnamed give a header plus two rows. If every name is
                        // null, the table holds only its header row, and the section is still
                        // emitted.
                        it.forEach { item ->
                            item.earnTypeName?.let {
                                tableData.add(arrayOf(it, AmountUtil.changeF2Y(item.earnAmount)))
                            }
                        }
                        printItems.add(PrintItem.text("\u8425\u4e1a\u6536\u5165\u6784\u6210", Align.center, Fontsize.normal, Bold.normal))
                        printItems.add(PrintItem.line())
                        // The section total is totalIncomeAmount taken from the receipt, not
                        // summed from the rows listed below it.
                        printItems.add(PrintItem.text("\u8425\u4e1a\u6536\u5165\uff1a${AmountUtil.changeF2Y(reportOverviewReceipt.totalIncomeAmount)}", Align.right, Fontsize.normal, Bold.normal))
                        printItems.add(PrintItem.table(tableData))
                        printItems.add(PrintItem.line())
                    }
                }
                // An empty printItems here means incomeDetail was null or empty.
                if (printItems.isNotEmpty()) {
                    printItems
                } else {
                    null
                }
            }
            .text("\u4f18\u60e0\u6784\u6210", Align.center, Fontsize.normal, Bold.normal)
            .line()
            .text("\u4f18\u60e0\u91d1\u989d\uff1a${AmountUtil.changeF2Y(reportOverviewReceipt.totalPriceSum)}", Align.right, Fontsize.normal, Bold.normal)
            .table(arrayListOf(
                    arrayOf("\u4f18\u60e0\u7ec4\u6210", "\u91d1\u989d"),
                    arrayOf("\u4f1a\u5458\u4f18\u60e0", AmountUtil.changeF2Y(reportOverviewReceipt.vipSalePriceSum)),
                    arrayOf("\u6d3b\u52a8\u4f18\u60e0", AmountUtil.changeF2Y(reportOverviewReceipt.activitySalePriceSum)),
                    arrayOf("\u624b\u52a8\u8d60\u83dc", AmountUtil.changeF2Y(reportOverviewReceipt.giveSalePriceSum)),
                    arrayOf("\u624b\u52a8\u6298\u6263", AmountUtil.changeF2Y(reportOverviewReceipt.manualDiscountSalePriceSum)),
                    arrayOf("\u624b\u52a8\u51cf\u514d", AmountUtil.changeF2Y(reportOverviewReceipt.manualReduceSalePriceSum)),
                    arrayOf("\u62b9\u96f6\u91d1\u989d", AmountUtil.changeF2Y(reportOverviewReceipt.dropZeroPriceSum))
            ))
            .line()
            .text("\u8ba2\u5355\u6765\u6e90", Align.center, Fontsize.normal, Bold.normal)
            .line()
            .text("\u8ba2\u5355\u6570\u91cf\uff1a${reportOverviewReceipt.totalOrderCount}", Align.right, Fontsize.normal, Bold.normal)
            .table(arrayListOf(
                    arrayOf("\u8ba2\u5355\u6765\u6e90", "\u6570\u91cf"),
                    arrayOf("\u6536\u94f6\u673apos", reportOverviewReceipt.posOrderCount.toString()),
                    arrayOf("\u626b\u7801\u70b9\u9910", reportOverviewReceipt.cateringOrderCount.toString()),
                    arrayOf("\u81ea\u8425\u5916\u5356", reportOverviewReceipt.selfWaimaiOrderCount.toString()),
                    arrayOf("\u81ea\u63d0\u8ba2\u5355", reportOverviewReceipt.takeOutOrderCount.toString()),
                    arrayOf("\u5176\u5b83\u8ba2\u5355", reportOverviewReceipt.othersOrderCount.toString())
            ))
            .line()
            .blockList {
                val printItems = mutableListOf<PrintItem>()
                // The returned-dish ranking keeps the list's order, and rows with a null dishName
                // are skipped.
                reportOverviewReceipt.backDishRankingList?.let {
                    if (it.isNotEmpty()) {
                        val tableData = arrayListOf<Array<String>>()
                        tableData.add(arrayOf("\u83dc\u54c1\u540d\u79f0", "\u9000\u83dc\u6570\u91cf"))

                        it.forEach { item ->
                            item.dishName?.let {
                                // item.count is placed into the row as the string it already is,
                                // without the amount formatting used for money columns.
                                tableData.add(arrayOf(it, item.count))
                            }
                        }
                        printItems.add(PrintItem.text("\u9000\u83dc\u83dc\u54c1\u6392\u884c", Align.center, Fontsize.normal, Bold.normal))
                        printItems.add(PrintItem.line())
                        printItems.add(PrintItem.table(tableData))
                        printItems.add(PrintItem.line())
                    }
                }
                if (printItems.isNotEmpty()) {
                    printItems
                } else {
                    null
                }
            }
            .blockList {
                val printItems = mutableListOf<PrintItem>()
                // This block follows the same pattern as the returned-dish block, but its second
                // column is the sale amount passed through AmountUtil.changeF2Y.
                reportOverviewReceipt.saleDishRankingList?.let {
                    if (it.isNotEmpty()) {
                        val tableData = arrayListOf<Array<String>>()
                        tableData.add(arrayOf("\u83dc\u54c1\u540d\u79f0", "\u9500\u552e\u91d1\u989d"))

                        it.forEach { item ->
                            item.dishName?.let {
                                tableData.add(arrayOf(it, AmountUtil.changeF2Y(item.amount)))
                            }
                        }
                        printItems.add(PrintItem.text("\u7545\u9500\u83dc\u54c1\u6392\u884c", Align.center, Fontsize.normal, Bold.normal))
                        printItems.add(PrintItem.line())
                        printItems.add(PrintItem.table(tableData))
                        printItems.add(PrintItem.line())
                    }
                }
                // As with the other blocks, null is returned when saleDishRankingList is null or
                // empty.
                if (printItems.isNotEmpty()) {
                    printItems
                } else {
                    null
                }
            }
            .emptyLine()
            .emptyLine()
            .emptyLine()
            .end()
}
