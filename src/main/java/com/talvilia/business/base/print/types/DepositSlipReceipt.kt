/*
 * Builds the customer deposit slip (寄存单) on one PrintBuilder: a bold title, a block of optional
 * customer and deposit details, a table of deposited items, then operator, waiter and remark
 * lines, with line() separators between the blocks. Null fields are left out rather than printed
 * empty, and tableData turns the item list into the rows the table call takes.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.DishDepositReceipt
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

//顾客寄存凭条
fun printDishDepositReceipt(msgId: String, receipt: DishDepositReceipt, redo: Boolean): PrintBuilder {
    val printBuilder = PrintBuilder.newInstance(msgId, redo)
    printBuilder.text("寄存单", Align.center, Fontsize.normal, Bold.bold)
    printBuilder.line()
    // Each optional field prints only when it is non-null, through let.
    receipt.customerName?.let { printBuilder.text("姓名：$it", Align.left, Fontsize.normal, Bold.normal) }
    receipt.customerPhone?.let { printBuilder.text("手机号：$it", Align.left, Fontsize.normal, Bold.normal) }
    // A depositId of 0 is treated as no number, so this line is left out.
    if (receipt.depositId != 0L) {
        printBuilder.text("寄存单号：${receipt.depositId}", Align.left, Fontsize.normal, Bold.normal)
    }
    receipt.depositTime?.let { printBuilder.text("寄存时间：$it", Align.left, Fontsize.normal, Bold.normal) }
    receipt.expireTime?.let { printBuilder.text("到期时间：$it", Align.left, Fontsize.normal, Bold.normal) }
    // An operateType of 1 prints 存入 and 2 prints 取出; any other value prints no type line.
    if (receipt.operateType == 1) {
        printBuilder.text("类型：存入", Align.left, Fontsize.normal, Bold.normal)
    } else if (receipt.operateType == 2) {
        printBuilder.text("类型：取出", Align.left, Fontsize.normal, Bold.normal)
    }
    printBuilder.line()
    // A null dishList skips the table, but the separators around it still print, so two line()
    // calls then follow each other directly.
    receipt.dishList?.let { printBuilder.table(tableData(it), Fontsize.normal) }
    printBuilder.line()
    receipt.operator?.let { printBuilder.text("操作员：$it", Align.left, Fontsize.normal, Bold.normal) }
    receipt.waiterName?.let { printBuilder.text("服务员：$it", Align.left, Fontsize.normal, Bold.normal) }
    receipt.depositRemark?.let {  printBuilder.text("备注：$it", Align.left, Fontsize.normal, Bold.normal) }
    printBuilder.line()
    return printBuilder.emptyLine().end()
}

/**
 * Returns a header row plus one row per item, each holding name, count and unit; for two items the
 * list holds three rows.
 */
fun tableData(dishList: List<DishDepositReceipt.DishItem>): ArrayList<Array<String>> {
    val tableData = arrayListOf<Array<String>>()
    tableData.add(arrayOf("物品名称", "数量", "单位"))
    for (dishData in dishList) {
        // Null fields become empty strings, so every row keeps exactly three cells that line up
        // with the header columns.
        tableData.add(arrayOf(dishData.dishName?:"", dishData.count?:"", dishData.unitName?:""))
    }
    return tableData
}
