/*
 * Builds the customer copy of an order slip on a PrintBuilder from a CashReceipt, following the
 * checkout slip's row order but with no discount, payable or payment sections. The chain is split
 * into separate statements so that the cashier, order user and print user rows can be skipped when
 * those strings are null or empty. The order time and print time rows are always added. dishList
 * must be non-null, or the !! assertion throws.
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
 * 打印客单
 */
fun printCashCustom(msgId: String, cashReceipt: CashReceipt, redo: Boolean): PrintBuilder {
    fsLogger.debug("开始打印顾客单")
    val builder = PrintBuilder.newInstance(msgId, redo)
    // The reissue prefix goes in front of either the add-dish title or the plain title, so redo
    // with secondOrderFlag true gives 【补】(加菜)客单.
    builder.text((if (redo) "【补】" else "") + (if (cashReceipt.secondOrderFlag) "(加菜)客单" else "客单"),
        Align.center, Fontsize.large, Bold.normal)//头部
        .text(cashReceipt.shopName, Align.center, Fontsize.large, Bold.normal)//店铺名称
        .line()//横线
        .block {
            // Unlike the checkout slip, a null or empty tableNo leaves out the table row entirely.
            // When a table number is present, the union form needs only unionFlag true.
            if (cashReceipt.tableNo.isNullOrEmpty()) {
                return@block null
            } else {
                if (cashReceipt.unionFlag != null && cashReceipt.unionFlag == true) {
                    return@block PrintItem.text(
                        "联" + (if (cashReceipt.seq != null) "-" + cashReceipt.seq.toString() else "") + "（" + cashReceipt.tableNo.toString() + "）",
                        Align.left,
                        Fontsize.large,
                        Bold.normal
                    )
                } else {
                    return@block PrintItem.keyValue("桌号", cashReceipt.tableNo, Align.left, Fontsize.large)
                }
            }
        }
        .keyValue("流水号", cashReceipt.serialNo, Align.left, Fontsize.large)
        .keyValue("人数", cashReceipt.guestsNum, Align.left, Fontsize.normal)
        .keyValue("类型", cashReceipt.typeString, Align.left, Fontsize.normal)
    if (cashReceipt.cashier.isNullOrEmpty().not()) {
            builder.keyValue("收银员", cashReceipt.cashier, Align.left, Fontsize.normal)
        }
    builder.keyValue("单号", cashReceipt.orderNo, Align.left, Fontsize.normal)
        .line()//横线
        .table(dashTable(cashReceipt.dishList!!, false))
        .line()//横线
        .keyValue("整单备注", cashReceipt.remark, Align.left, Fontsize.normal)
        .block {
            val tableTotal = ArrayList<Array<String>>()
            if (cashReceipt.serviceFee.toString() != "null") {
                // The fee row needs a non-null, positive serviceFee and is formatted from its
                // string form through changeF2YDouble. The order amount row always follows it.
                if (cashReceipt.serviceFee!! > 0) {
                    tableTotal.add(arrayOf("服务费合计", AmountUtil.changeF2YDouble(cashReceipt.serviceFee.toString())))
                }
            }
            tableTotal.add(arrayOf("订单金额", AmountUtil.changeF2Y(cashReceipt.amount)))
            return@block PrintItem.table(tableTotal)
        }
        .line()//横线
    if (cashReceipt.orderUser.isNullOrEmpty().not()) {
        //下单人
        builder.keyValue("下单人", cashReceipt.orderUser, Align.left, Fontsize.normal)
    }
    //下单时间
    builder.keyValue("下单时间", cashReceipt.orderTime, Align.left, Fontsize.normal)
    if (cashReceipt.printUser.isNullOrEmpty().not()) {
        builder.keyValue("打印人", cashReceipt.printUser, Align.left, Fontsize.normal)
    }
    builder.keyValue("打印时间", DateUtil.getStringDate(), Align.left, Fontsize.normal)
        .line()//横线
        .emptyLine().end()
    return builder
}
