/*
 * Builds a dish-sales report. The header holds the time range, the filter type, the totals and a
 * print time read from DateUtil.stringDate at build time. A block then holds one table of per-dish
 * rows. appendItem flattens nested sub-dishes into that table depth-first, so every level shares
 * the same three columns.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.ReportDishReceipt
import com.talvilia.business.base.util.DateUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem

// 菜品报表
fun printReportDish(msgId: String, reportDishReceipt: ReportDishReceipt, redo: Boolean): PrintBuilder {
    return PrintBuilder.newInstance(msgId, redo)
        .text(if (redo) strFill + "菜品销售统计" else "菜品销售统计", Align.center, Fontsize.large, Bold.normal)
        .line()
        .keyValue("开始时间", reportDishReceipt.startTime, Align.left, Fontsize.normal)
        .keyValue("结束时间", reportDishReceipt.endTime, Align.left, Fontsize.normal)
        .keyValue("打印时间", DateUtil.stringDate, Align.left, Fontsize.normal)
        .line()
        .table(arrayListOf(arrayOf("统计方式", reportDishReceipt.filterTypeString ?: "---")))
        .line()
        .text("总销量：" + reportDishReceipt.totalCount + "，小计：" + reportDishReceipt.totalIncome, Align.right, Fontsize.normal, Bold.normal)
        .blockList {
            val printItems = ArrayList<PrintItem>()
            val dishStatisticsList = reportDishReceipt.dishStatisticsList
            // With no dishes, the block adds neither the table nor its trailing line.
            if (dishStatisticsList.isNotEmpty()) {
                val tableItemAll = ArrayList<Array<String>>()
                val colTitle = reportDishReceipt.filterTypeString ?: "菜品名称"
                tableItemAll.add(arrayOf(colTitle, "销量", "小计"))
                // Each top-level dish is followed immediately by its sub-dishes. For example, A
                // with sub-dishes A1 and A2, then B, yields the rows A, A1, A2, B under one header
                // row.
                for (item:ReportDishReceipt.Item in dishStatisticsList) {
                    appendItem(tableItemAll, item)
                }
                printItems.add(PrintItem.table(tableItemAll))
                printItems.add(PrintItem.line())
            }
            // The lambda returns null rather than an empty list when there is nothing to add.
            if (printItems.isEmpty()) null else printItems
        }
        .end()
}

// 递归添加菜品及其子菜品的行
private fun appendItem(table: MutableList<Array<String>>, item: ReportDishReceipt.Item) {
    // Null name and income become empty strings, so every row holds three cells; count is used as
    // given.
    val name = item.name ?: ""
    val income = item.income ?: ""
    table.add(arrayOf(name, item.count, income))
    // Recursion stops when subDishList is null or empty and has no depth limit.
    item.subDishList?.forEach { appendItem(table, it) }
}
