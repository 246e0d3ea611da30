/*
 * Builds the printable voucher for repaying a credit (挂账) account on a single PrintBuilder. It
 * prints a large, bold, centered title, then one left-aligned line for each CreditReceipt field in
 * a fixed order, and returns the builder after end().
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.CreditReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

/**
 * 挂账还款电子凭证
 */
fun printCreditRepaymentReceipt(msgId: String, creditReceipt: CreditReceipt, redo: Boolean):
        PrintBuilder {
    // msgId and redo are passed to the builder unchanged; every text call below appends to this
    // same instance, so the call order is the printed order.
    val printBuild = PrintBuilder.newInstance(msgId, redo)
    printBuild.text("挂账还款凭证", Align.center, Fontsize.large, Bold.bold)
    printBuild.emptyLine()
    printBuild.text("门店：${creditReceipt.shopName}", Align.left, Fontsize.normal, Bold.normal)
    printBuild.text("交易流水号：${creditReceipt.transactionNo}", Align.left, Fontsize.normal, Bold.normal)
    printBuild.text("还款时间：${creditReceipt.repaymentTime}",
            Align.left, Fontsize.normal, Bold.normal)
    printBuild.text("挂账人：${creditReceipt.customerName}",
            Align.left, Fontsize.normal, Bold.normal)
    // Each amount is converted with toLong() and then AmountUtil.changeF2Y only when present,
    // through the safe-call chain; the 元 suffix comes from the template itself.
    printBuild.text("减免金额：${creditReceipt.reduceAmount?.toLong()
            ?.let { AmountUtil.changeF2Y(it) }}元",
            Align.left,
            Fontsize.normal, Bold.normal)
    printBuild.text("还款金额：${creditReceipt.repaymentAmount?.toLong()
            ?.let { AmountUtil.changeF2Y(it) }}元",
            Align.left,
            Fontsize.normal, Bold.normal)
    printBuild.text("结账方式：${creditReceipt.paymentTypeString}",
            Align.left, Fontsize.normal, Bold.normal)
    printBuild.text("剩余可挂账额度：" +
            "${creditReceipt.remainingAmount?.toLong()?.let { AmountUtil.changeF2Y(it) }}",
            Align.left,
            Fontsize.normal, Bold.normal)
    // Two blank lines are printed before end(); the second emptyLine() call chains straight into
    // end().
    printBuild.emptyLine()
    return printBuild.emptyLine().end()
}
