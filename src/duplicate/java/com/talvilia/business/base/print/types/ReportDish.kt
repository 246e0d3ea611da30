/*
 * Lays out a dish sales statistics receipt as one PrintBuilder chain started from msgId and redo.
 * It prints a large centred title, with strFill before it when redo is set, then start, end and
 * current print time, a one-row filter table that shows "---" when filterTypeString is null, and
 * the total count. A block built inside blockList follows, giving either a dish table plus a
 * divider or null.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.ReportDishReceipt
import com.talvilia.business.base.util.DateUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem

fun printReportDish(msgId: String, reportDishReceipt: ReportDishReceipt, redo: Boolean): PrintBuilder {
    return PrintBuilder.newInstance(msgId, redo)
            .text((if (redo) strFill else "") + "菜品销售统计", Align.center, Fontsize.large, Bold.normal).line()
            .keyValue("开始时间", reportDishReceipt.startTime, Align.left, Fontsize.normal)
            .keyValue("结束时间", reportDishReceipt.endTime, Align.left, Fontsize.normal)
            .keyValue("打印时间", DateUtil.getStringDate(), Align.left, Fontsize.normal)
            .line()
            .table(arrayListOf(arrayOf("统计方式", reportDishReceipt.filterTypeString ?: "---")))
            .line()
            .text("总销量：" + reportDishReceipt.totalCount, Align.right, Fontsize.normal, Bold.normal)
            .blockList {
                val items = mutableListOf<PrintItem>()
                val dishStatisticsList = reportDishReceipt.dishStatisticsList
                // With no statistics rows nothing is added, so items stays empty and the block
                // yields null.
                if (dishStatisticsList.isNotEmpty()) {
                    val tables: MutableList<Array<String>> = ArrayList()
                    tables.add(arrayOf("菜品名称", "销量"))
                    for ( item in dishStatisticsList) {
                        // Rows whose name is null are dropped; for example, three entries with one
                        // null name give the header plus two rows.
                        item.name?.let {
                            tables.add(arrayOf(it, item.count))
                        }
                    }
                    items.add(PrintItem.table(tables))
                    items.add(PrintItem.line())
                }
           if (items.isNullOrEmpty()) null else items }
            .end()
}
