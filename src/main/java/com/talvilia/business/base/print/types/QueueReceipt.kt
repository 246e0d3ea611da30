/*
 * Builds a queue ticket by chaining PrintBuilder calls on the fields of a QueuingReceipt, then
 * closes the job with end(). The layout is fixed except for two optional tail sections: custom
 * content, and a scan prompt with its QR code. When redo is true, the shop-name header is prefixed
 * with strFill.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.QueuingReceipt
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

// 商家排队小票
fun printQueuingReceipt(msgId: String, queuingReceipt: QueuingReceipt, redo: Boolean): PrintBuilder {
    // The order of the chained calls is the print order, top to bottom.
    val builder = PrintBuilder.newInstance(msgId, redo)
        .text(if (redo) strFill + queuingReceipt.shopName else queuingReceipt.shopName, Align.center, Fontsize.large, Bold.normal)
        .emptyLine()
        .emptyLine()
        .text("排队时间：" + queuingReceipt.queuingTime, Align.center, Fontsize.normal)
        .line()

        .text(queuingReceipt.queuingReminder, Align.left, Fontsize.normal)
        .text(queuingReceipt.queueNo, Align.center, Fontsize.large)
        .text(queuingReceipt.queueNameAndHumanCount, Align.center, Fontsize.normal)
        .emptyLine()

        .text(queuingReceipt.queuingTablesPrompt, Align.center, Fontsize.normal)
        .text(queuingReceipt.fixedPrompt, Align.center, Fontsize.normal)
        .emptyLine()
        .line()
    // Null or empty custom content is skipped together with its separator line.
    if (!queuingReceipt.customContent.isNullOrEmpty()) {
        builder.text(queuingReceipt.customContent, Align.center, Fontsize.normal)
        builder.line()
    }

    if (!queuingReceipt.scanPrompt.isNullOrEmpty()) {
        builder.text(queuingReceipt.scanPrompt, Align.left, Fontsize.normal)
        // The QR code is only reached inside the scan-prompt block, so a URL without a prompt
        // never prints, and a prompt without a URL prints text only.
        queuingReceipt.qrCodeUrl?.let { builder.qrCode(it) }
    }
    return builder.end()
}
