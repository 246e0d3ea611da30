/*
 * Builds three merchant notice receipts: a changed order remark, an order not auto-accepted
 * because its expected income is too low, and a changed delivery time. Each function starts a
 * PrintBuilder for msgId and prints a merchant label row and a header with the title, day number
 * and shop name. It then prints the notice body from its own nullable data object on
 * ElemeTicketPrint and ignores the other data objects. Each one closes with a divider that repeats
 * the title and day number, calls end() and returns the builder.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.ElemeTicketPrint
import com.talvilia.business.base.util.DateUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

/**
 * Reads only modifyRemarkNoticeData. The new memo is printed large and bold above the smaller
 * original memo. After it come the order id, the created and modified times, and
 * DateUtil.getStringDate() as the print time.
 */
fun printElemeRemarkModifyRemind(
    msgId: String,
    elemeTicketReceipt: ElemeTicketPrint
): PrintBuilder {
    val printBuilder: PrintBuilder = PrintBuilder.newInstance(msgId).emptyLine() //打印对象新建

    // A single row holds the label and an empty second cell, and it marks the ticket as the
    // merchant copy. The other two functions repeat the same row.
    val condition: ArrayList<Array<String>> = ArrayList() //待打印的信息
    condition.add(
        arrayOf(
            "给商家",
            ""
        )
    )
    printBuilder.table(condition,Fontsize.normal)
    printBuilder.line().emptyLine()

    // 头 订单日单号
    printBuilder.text(
        elemeTicketReceipt.title + " #" + elemeTicketReceipt.modifyRemarkNoticeData?.daySn,
        Align.center,
        Fontsize.large,
        Bold.bold
    )
    // If the notice data is null, toString() on this null-safe chain gives the text "null" instead
    // of throwing. The string concatenations in this file print "null" in the same case.
    printBuilder.text(elemeTicketReceipt.modifyRemarkNoticeData?.shopName.toString(), Align.center, Fontsize.normal, Bold.normal)
    printBuilder.emptyLine().line()
    printBuilder.text("订单修改备注", Align.center, Fontsize.large, Bold.bold)
    printBuilder.line().emptyLine()
    // 商家备注
    printBuilder.text(
        "修改备注：" + elemeTicketReceipt.modifyRemarkNoticeData?.newMemo,
        Align.center,
        Fontsize.large,
        Bold.bold
    )
    printBuilder.text("原备注：" + elemeTicketReceipt.modifyRemarkNoticeData?.oldMemo, Align.left, Fontsize.normal, Bold.normal)
    printBuilder.emptyLine().line().emptyLine()
    printBuilder.text("订单号：" + elemeTicketReceipt.modifyRemarkNoticeData?.orderId, Align.left, Fontsize.normal, Bold.normal)
    printBuilder.text("下单时间：" + elemeTicketReceipt.modifyRemarkNoticeData?.createdAt, Align.left, Fontsize.normal, Bold.normal)
    printBuilder.text("修改时间：" + elemeTicketReceipt.modifyRemarkNoticeData?.modifyTime, Align.left, Fontsize.normal, Bold.normal)
    printBuilder.text("打印时间：" + DateUtil.getStringDate(), Align.left, Fontsize.normal, Bold.normal)
    printBuilder.emptyLine()
    // The title and day number are padded with one space on each side before they are inserted
    // into the closing divider.
    printBuilder.lineWithInsertText(" " + elemeTicketReceipt.title + " #" + elemeTicketReceipt.modifyRemarkNoticeData?.daySn + " ")
    // end() runs after all content is added and before the builder is returned.
    printBuilder.end()
    return printBuilder
}

/**
 * Reads only lowincomeOrderNoticeData and prints one fixed bold warning as its body. The order
 * time comes after the closing divider, so it sits below the day-number rule.
 */
fun printElemeLowincomeOrderNotice(
    msgId: String,
    elemeTicketReceipt: ElemeTicketPrint
): PrintBuilder {
    val printBuilder: PrintBuilder = PrintBuilder.newInstance(msgId).emptyLine() //打印对象新建

    val condition: ArrayList<Array<String>> = ArrayList() //待打印的信息
    condition.add(
        arrayOf(
            "给商家",
            ""
        )
    )
    printBuilder.table(condition,Fontsize.normal)
    printBuilder.line().emptyLine()

    // 头 订单日单号
    printBuilder.text(
        elemeTicketReceipt.title + " #" + elemeTicketReceipt.lowincomeOrderNoticeData?.daySn,
        Align.center,
        Fontsize.large,
        Bold.bold
    )
    printBuilder.text(elemeTicketReceipt.lowincomeOrderNoticeData?.shopName.toString(), Align.center, Fontsize.normal, Bold.normal)
    printBuilder.emptyLine().line().emptyLine()
    printBuilder.text("此订单预计收入过低未能自动接单，需您线下确认并处理", Align.center, Fontsize.large, Bold.bold)

    printBuilder.emptyLine()
    printBuilder.lineWithInsertText(" " + elemeTicketReceipt.title + " #" + elemeTicketReceipt.lowincomeOrderNoticeData?.daySn + " ")
    printBuilder.emptyLine()
    printBuilder.text("下单时间：" + elemeTicketReceipt.lowincomeOrderNoticeData?.createdAt, Align.left, Fontsize.normal, Bold.normal)
    printBuilder.end()
    return printBuilder
}

/**
 * Reads only modifyDeliveryTimeNoticeData. The new estimated delivery time is printed in the
 * middle font, and the order id and original time follow it. The order time again comes after the
 * closing divider.
 */
fun printElemeModifyDeliveryTimeNotice(
    msgId: String,
    elemeTicketReceipt: ElemeTicketPrint
): PrintBuilder {
    val printBuilder: PrintBuilder = PrintBuilder.newInstance(msgId).emptyLine() //打印对象新建

    val condition: ArrayList<Array<String>> = ArrayList() //待打印的信息
    condition.add(
        arrayOf(
            "给商家",
            ""
        )
    )
    printBuilder.table(condition,Fontsize.normal)
    printBuilder.line().emptyLine()

    // 头 订单日单号
    printBuilder.text(
        elemeTicketReceipt.title + " #" + elemeTicketReceipt.modifyDeliveryTimeNoticeData?.daySn,
        Align.center,
        Fontsize.large,
        Bold.bold
    )
    printBuilder.text(elemeTicketReceipt.modifyDeliveryTimeNoticeData?.shopName.toString(), Align.center, Fontsize.normal, Bold.normal)
    printBuilder.emptyLine().line().emptyLine()
    printBuilder.text("预订单送达时间变更", Align.center, Fontsize.large, Bold.bold)
    printBuilder.text(
        "变更后送达时间为：" + elemeTicketReceipt.modifyDeliveryTimeNoticeData?.estimateDeliveryTime,
        Align.left,
        Fontsize.middle,
        Bold.normal
    )

    printBuilder.emptyLine().line().emptyLine()
    printBuilder.text("订单号：" + elemeTicketReceipt.modifyDeliveryTimeNoticeData?.orderId, Align.left, Fontsize.normal, Bold.normal)
    printBuilder.text("原送达时间：" + elemeTicketReceipt.modifyDeliveryTimeNoticeData?.historyEstimateDeliveryTime, Align.left, Fontsize.normal, Bold.normal)

    printBuilder.emptyLine()
    printBuilder.lineWithInsertText(" " + elemeTicketReceipt.title + " #" + elemeTicketReceipt.modifyDeliveryTimeNoticeData?.daySn + " ")
    printBuilder.emptyLine()
    printBuilder.text("下单时间：" + elemeTicketReceipt.modifyDeliveryTimeNoticeData?.createdAt, Align.left, Fontsize.normal, Bold.normal)
    printBuilder.end()
    return printBuilder
}
