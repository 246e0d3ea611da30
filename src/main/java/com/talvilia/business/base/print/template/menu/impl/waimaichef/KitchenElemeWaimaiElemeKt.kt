/*
 * Prints a kitchen ticket for a group order through the given PrintBuilder, writing the header,
 * delivery line, dishes, remarks, order time and a closing marker in that order before calling
 * end. When isPtCombineOut is set, it walks each child order in ptOrderDataList and prints that
 * child's number, the buyer remark and the child's own dishes. Otherwise it prints the receipt's
 * top-level dishPrintList and then the remark once. Each dish becomes a one- or two-row table.
 */
package com.talvilia.business.base.print.template.menu.impl.waimaichef

import com.talvilia.business.base.print.ElemeTicketPrint
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

fun printElemePtOrder(printer: PrintBuilder, elemeReceipt: ElemeTicketPrint, redo: Boolean) {
    // redo selects the header variant with the extra prefix, which marks a reprint.
    printer.text(if (redo) "【补】后厨联" else "后厨联", Align.center, Fontsize.large, Bold.normal)
    printer.line()
    val china = elemeReceipt.title ?: "饿了么"
    // The header number comes from the first child order in ptOrderDataList.
    printer.text(china+"拼团 #" + elemeReceipt.ptOrderDataList?.get(0)?.daySn, Align.center, Fontsize.large, Bold.normal)
    // Appointment orders show the title, or the default title, followed by the delivery time;
    // other orders get a fixed label.
    val goOrEatStr = if (elemeReceipt.appointment) (elemeReceipt.title ?: "饿了么") + "外卖 " + elemeReceipt.deliveryTimeStr else "立即送达"
    printer.text(goOrEatStr, Align.center, Fontsize.normal, Bold.bold)
    if (elemeReceipt.isPtCombineOut){
        // Child daySn values 3 and 5 give "#3 #5".
        printer.text(elemeReceipt.ptOrderDataList?.joinToString(" "){ "#" + it.daySn}, Align.center, Fontsize.normal, Bold.normal)
        printer.text("所有拼单同时出餐并一起打包", Align.center, Fontsize.normal, Bold.normal)
    }
    printer.line()
    if (elemeReceipt.isPtCombineOut) {
        elemeReceipt.ptOrderDataList?.forEach { childOrder->
            printer.lineWithInsertText("${childOrder.daySn}#")
            // In combined mode the same buyerRemark repeats under every child order; isEntirePrint
            // only switches the label.
            printer.keyValue(if (elemeReceipt.isEntirePrint) "整单备注" else "备注", elemeReceipt.buyerRemark, Align.left, Fontsize.large)
            printer.line()
            childOrder.dishPrintList?.forEach { dish ->
                val tableData = arrayListOf<Array<String>>()
                // specs is tested with isNullOrEmpty, but appendProperty is tested with
                // isNullOrBlank, so whitespace-only specs still get parentheses.
                val specsStr = if (!dish.specs.isNullOrEmpty()) "(" + dish.specs + ")" else ""
                val appendPropertyStr = if (!dish.appendProperty.isNullOrBlank()) "(" + dish.appendProperty + ")" else ""
                val sides = StringBuffer()
                dish.sideList?.forEach {
                    // A side named Egg with quantity 2 adds "Eggx2 ".
                    sides.append(it.name + "x" + it.quantity + " ")
                }
                tableData.add(arrayOf(dish.productName + specsStr, dish.quantity.toString()))
                // The second row appears only when there is a property or a side, and its quantity
                // column stays empty.
                if (appendPropertyStr.isNotBlank() || sides.toString().isNotBlank()) {
                    tableData.add(arrayOf("$appendPropertyStr $sides", ""))
                }
                printer.table(tableData, Fontsize.middle)
                printer.line()
            }
        }
    } else {
        elemeReceipt.dishPrintList?.forEach { dish ->
            val tableData = arrayListOf<Array<String>>()
            val specsStr = if (!dish.specs.isNullOrEmpty()) "(" + dish.specs + ")" else ""
            val appendPropertyStr = if (!dish.appendProperty.isNullOrBlank()) "(" + dish.appendProperty + ")" else ""
            val sides = StringBuffer()
            dish.sideList?.forEach {
                sides.append(it.name + "x" + it.quantity + " ")
            }
            tableData.add(arrayOf(dish.productName + specsStr, dish.quantity.toString()))
            if (appendPropertyStr.isNotBlank() || sides.toString().isNotBlank()) {
                tableData.add(arrayOf("$appendPropertyStr $sides", ""))
            }
            printer.table(tableData, Fontsize.middle)
            printer.line()
        }
        printer.keyValue(if (elemeReceipt.isEntirePrint) "整单备注" else "备注", elemeReceipt.buyerRemark, Align.left, Fontsize.large)
        printer.line()
    }
    printer.keyValue("下单时间",elemeReceipt.operateTime, Align.left, Fontsize.normal)
    printer.line()
    // The closing marker uses title without the default, plus the first child's daySn.
    printer.lineWithInsertText("${elemeReceipt.title} #${elemeReceipt.ptOrderDataList?.get(0)?.daySn}完")
    printer.emptyLine().emptyLine()
    printer.end()
}
