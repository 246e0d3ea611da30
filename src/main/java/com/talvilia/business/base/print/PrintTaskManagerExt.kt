/*
 * Turns one queued print task into printer output and reports how it went. executePrintTask
 * chooses between a bound driver printer and a regular printer output. In both cases
 * generatePrintBuilder builds a PrintBuilder, by order source first and then by category and type.
 * The builder goes to the printer, and reportPrintTask records the outcome with
 * PrintTaskManager.instance and sends it on through reportPrintStatus. A null builder or a missing
 * printer ends the task quietly: nothing is printed and nothing is reported.
 */
package com.talvilia.business.base.print

import com.talvilia.business.base.data.model.bean.PrintTaskData
import com.talvilia.business.base.driver.print.DriverPrinterManager
import com.talvilia.business.base.driver.print.NoteEnum
import com.talvilia.business.base.print.PrintTaskManager.Companion.CASH_BOOK
import com.talvilia.business.base.print.PrintTaskManager.Companion.CREDIT_REPAYMENT_RECEIPT
import com.talvilia.business.base.print.PrintTaskManager.Companion.DEPOSIT_RECEIPT
import com.talvilia.business.base.print.PrintTaskManager.Companion.DEPOSIT_REFUND_RECEIPT
import com.talvilia.business.base.print.PrintTaskManager.Companion.DEPOSIT_TICKET
import com.talvilia.business.base.print.PrintTaskManager.Companion.MEMBER_ACTIVATE_CARD
import com.talvilia.business.base.print.PrintTaskManager.Companion.MEMBER_CLEAR_RECHARGE_AMOUNT
import com.talvilia.business.base.print.PrintTaskManager.Companion.MEMBER_CONSUME
import com.talvilia.business.base.print.PrintTaskManager.Companion.MEMBER_RECHARGE_CARD_DEPOSIT
import com.talvilia.business.base.print.PrintTaskManager.Companion.QUEUING_RECEIPT_TICKET
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_HANDING_OFF
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_CASH
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_CASH_CHECK
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_CASH_CUSTOM
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_CASH_PRE_CHECK
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_CASH_REFUND
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_CASH_TAKEOUT_CUSOMER
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_CASH_TAKEOUT_MERCHANT
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_CASH_WAIMAI_CUSTOMER
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_CASH_WAIMAI_MERCHANT
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_KITCHEN
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_KITCHEN_WAIMAI
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_LABEL
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_REPORT
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_REPORT_DISH
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_REPORT_OVERVIEW
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_TAG
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_TAG_WAIMAI
import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.printerOutput
import com.talvilia.business.base.print.template.MenuManager
import com.talvilia.business.base.print.types.printBookReceipt
import com.talvilia.business.base.print.types.printCreditRepaymentReceipt
import com.talvilia.business.base.print.types.printDishDepositReceipt
import com.talvilia.business.base.print.types.printDepositReceipt
import com.talvilia.business.base.print.types.printDepositRefundReceipt
import com.talvilia.business.base.print.types.printElemeCustomer
import com.talvilia.business.base.print.types.printElemeMerchant
import com.talvilia.business.base.print.types.printElemeLowincomeOrderNotice
import com.talvilia.business.base.print.types.printElemeModifyDeliveryTimeNotice
import com.talvilia.business.base.print.types.printElemeRemarkModifyRemind
import com.talvilia.business.base.print.types.printHandingOff
import com.talvilia.business.base.print.types.printJdCustomer
import com.talvilia.business.base.print.types.printJdMerchant
import com.talvilia.business.base.print.types.printMeituanCustomer
import com.talvilia.business.base.print.types.printMeituanMerchant
import com.talvilia.business.base.print.types.printMemberActive
import com.talvilia.business.base.print.types.printMemberClearRecharge
import com.talvilia.business.base.print.types.printMemberConsume
import com.talvilia.business.base.print.types.printMemberRecharge
import com.talvilia.business.base.print.types.printQueuingReceipt
import com.talvilia.business.base.print.types.printReportDish
import com.talvilia.business.base.print.types.printReportOverview
import com.talvilia.business.base.print.types.printElemeTag
import com.talvilia.business.base.print.types.printJdTag
import com.talvilia.business.base.print.types.printMeituanTag
import com.talvilia.business.base.print.types.printTagEx
import com.talvilia.business.base.print.types.printSelfWmTag
import com.talvilia.business.base.print.types.printWaimaiCustomer
import com.talvilia.business.base.print.types.printWaimaiMerchant
import com.talvilia.business.base.print.types.printTakeOutCustomer
import com.talvilia.business.base.print.types.printTakeOutMerchant
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.util.toJson
import com.talvilia.logging.fsLogger
import com.talvilia.logging.Measurement
import com.talvilia.printer.common.output.IPrinterOutputResult
import com.talvilia.printer.common.output.OutputStatus
import com.talvilia.printer.common.thread.runInMainThread
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.views.toast.ToastManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Runs one print task on the calling thread. The bound-printer list decides the path: driver
 * printers are driven synchronously through DriverPrinterManager, and other printers print through
 * PrinterCenter with a callback. printTask.id is passed along as the message id, so each report
 * can be matched back to its task.
 */
fun PrintTaskManager.executePrintTask(printData: PrintData, printTask: PrintTaskData) {
    Measurement.instance?.addEvent("Print","PrintTaskManager.executePrintTask")
    // Only the first bound printer whose deviceName equals syjPrinterName decides the path. If two
    // bindings share a name and only the second is a driver printer, this goes to the normal
    // branch.
    if (isDriverPrinterData(printData.syjPrinterName)) {
        Measurement.instance?.addEvent("Print","PrintTaskManager.executePrintTask.isDriverPrinterData")
        //执行驱动打印
        val bindPrinterData = Repository.getBindPrinterList()
            .firstOrNull { it.isDriverPrinter && it.deviceName == printData.syjPrinterName }
        // This lookup also requires isDriverPrinter, so it can pick a different binding than
        // isDriverPrinterData did when names repeat. A null or empty deviceId stops here, because
        // it is later force-unwrapped with !!.
        if (bindPrinterData == null || bindPrinterData.deviceId.isNullOrEmpty()) {
            fsLogger.debug("找不到对应驱动打印机！")
            return
        }

        // A disabled driver printer is skipped after logging. No failure is reported, so the
        // task's success and fail counters do not change.
        if (bindPrinterData.isDisableStatus) {
            fsLogger.debug("驱动打印机已停用！")
            return
        }
        // generatePrintBuilder runs outside the try below. A receipt field that its branch
        // force-unwraps with !! must therefore be non-null, or the exception leaves
        // executePrintTask.
        val printDataBuilder =
            generatePrintBuilder(printData, printTask) ?: run {
                fsLogger.debug("生成驱动打印信息失败！")
                return
            }
        fsLogger.debug("生成驱动打印信息成功，开始打印！")
        fsLogger.debug("驱动名称:${bindPrinterData.deviceId}")
        try {
            // Labels are sent one driver job per entry in printTagList, all with the same
            // messageId. A null printItems list is sent as an empty list rather than skipped.
            if (printData.category == TYPE_PRINT_LABEL) {
                Measurement.instance?.addEvent("Print","PrintTaskManager.executePrintTask.printDriverTag")
                printDataBuilder.printTagList.forEach {
                    DriverPrinterManager.print(
                        bindPrinterData.deviceId!!,
                        bindPrinterData.deviceName,
                        null,
                        it.printItems ?: mutableListOf(),
                        "label",
                        100,
                        100,
                        NoteEnum.TemplateSize.WIDTH_40,
                        messageId = printTask.id
                    )
                }
                // Success is reported once, after every tag has been handed to the driver. If one
                // tag throws partway through, the catch reports failure even though earlier tags
                // were already sent.
                reportPrintTask(true, printTask, printDataBuilder)
            } else {
                Measurement.instance?.addEvent("Print","PrintTaskManager.executePrintTask.printDriverTicket")
                // Paper value 1 selects the 58 mm template, and any other value (for example 2)
                // selects 80 mm. Unlike the label path, this branch passes the binding's beep
                // count and does not call reportPrintTask when the print succeeds.
                DriverPrinterManager.print(
                    bindPrinterData.deviceId!!,
                    bindPrinterData.deviceName,
                    null,
                    printDataBuilder.printItemList
                        ?: mutableListOf(),
                    "note",
                    100,
                    100,
                    if (printData.printerPaper == 1) NoteEnum.TemplateSize.WIDTH_58 else NoteEnum.TemplateSize.WIDTH_80,
                    bindPrinterData.printBeepCount,
                    printTask.id
                )
            }
        } catch (e: Exception) {
            // Any exception from DriverPrinterManager ends up here. It is reported as
            // ERROR_DRIVER_STATE, so reportPrintTask shows the toast and sends the failure report.
            fsLogger.debug("驱动打印异常：" + e.stackTraceToString())
            reportPrintTask(
                false,
                printTask,
                printDataBuilder,
                OutputStatus.ERROR_DRIVER_STATE
            )
        }
    } else {
        Measurement.instance?.addEvent("Print","PrintTaskManager.executePrintTask.isNormalPrinter")
        // Blocks the calling thread for 500 ms before the printer lookup, so callers should not
        // run this on the main thread.
        Thread.sleep(500)
        // An unknown printer name returns with nothing logged or reported.
        val printer = PrinterCenter.instance.printerOutput(printData.syjPrinterName) ?: return
        val printDataBuilder =
            generatePrintBuilder(printData, printTask) ?: run {
                fsLogger.debug("生成打印信息失败！")
                return
            }
        fsLogger.debug("生成打印信息成功，开始打印！")
        // The result comes back through onResult. The PrintBuilder handed to that callback, not
        // the local builder, is what gets reported.
        printer.print(
            printTask.id,
            printDataBuilder,
            object : IPrinterOutputResult {
                override fun onResult(message: PrintBuilder, status: OutputStatus) {
                    if (status == OutputStatus.SUCCESS) {
                        reportPrintTask(true, printTask, message)
                    } else {
                        reportPrintTask(false, printTask, message, status)
                    }
                }
            }
        )
    }
}

/**
 * Records a finished task. Success queues the task id, while failure updates the fail handling and
 * the notification error count. Both outcomes are then posted to reportPrintStatus in a new
 * Main-dispatcher coroutine. A toast is shown only when the server response exists, reports
 * failure, and carries a message.
 */
private fun reportPrintTask(
    isSuccess: Boolean,
    printTask: PrintTaskData,
    message: PrintBuilder,
    status: OutputStatus? = null
) {
    if (isSuccess) {
        fsLogger.debug("id = ${message.messageId}打印成功")
        // Only the success path queues the task id here. The failure path instead calls
        // handleFailTask and addPrintNotificationError.
        PrintTaskManager.instance.enqueueSuccessTaskId(printTask.id)
        // A fresh CoroutineScope is created on every call, so the report is not cancelled with any
        // screen. async followed straight by await runs the request in order within this
        // coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            val deferredResponse = async { reportPrintStatus(message) }
            val response = deferredResponse.await()
            // A null response or a successful one shows nothing. A failed response without msg
            // also shows nothing.
            if (response?.isSuccess() == false) {
                response.msg?.let { ToastManager.showToast(it) }
            }
        }
    } else {
        PrintTaskManager.instance.handleFailTask()
        PrintTaskManager.instance.addPrintNotificationError()
        // The counters above are still updated for this status. Only the log, the toast and the
        // server report are skipped.
        if (status == OutputStatus.ERROR_QUERY_PRINTER_STATE) {
            //状态查询异常不需要展示
            return
        }
        fsLogger.debug("id = ${message.messageId}打印失败原因:${status?.message}")
        // The toast goes through runInMainThread because this method is also reached from the
        // printer's onResult callback, not only from the catch block.
        runInMainThread {
            ToastManager.showToast("失败原因：${status?.message}")
        }
        // The failure status is passed along so that reportPrintStatus receives the cause as well
        // as the message.
        CoroutineScope(Dispatchers.Main).launch {
            val deferredResponse = async { reportPrintStatus(message, status) }
            val response = deferredResponse.await()
            if (response?.isSuccess() == false) {
                response.msg?.let { ToastManager.showToast(it) }
            }
        }
    }
}

/**
 * Picks a print template from the PrintData flags, then from type or category. It returns null for
 * any combination it does not handle, and the caller treats null as "could not build".
 */
private fun generatePrintBuilder(printData: PrintData, printTask: PrintTaskData): PrintBuilder? {

    // The flags are checked in a fixed order: isOtherElemeTicket first, then meiTuanOrder,
    // elemeOrder and jdOrder. If more than one is set, the first one that matches wins.
    val printDataBuilder = if (printData.isOtherElemeTicket) {
        printData.elemeReceipt?.let { elemeReceipt ->
            when (elemeReceipt.dataType) {
                90 -> printElemeRemarkModifyRemind(
                    printTask.id,
                    elemeReceipt
                )

                91 -> printElemeModifyDeliveryTimeNotice(
                    printTask.id,
                    elemeReceipt
                )

                92 -> printElemeLowincomeOrderNotice(
                    printTask.id,
                    elemeReceipt
                )

                else -> null
            }
        }
    } else if (printData.meiTuanOrder) {
        fsLogger.debug("创建美团订单builder！")
        // Only the Meituan builders also receive phfOrder. The kitchen case goes through
        // MenuManager with both category and type, and any other type yields null.
        when (printData.type) {
            TYPE_PRINT_CASH_WAIMAI_CUSTOMER -> printMeituanCustomer(
                printTask.id,
                printData.meituanReceipt!!,
                printData.redo,
                printData.phfOrder
            )

            TYPE_PRINT_CASH_WAIMAI_MERCHANT -> printMeituanMerchant(
                printTask.id,
                printData.meituanReceipt!!,
                printData.redo,
                printData.phfOrder
            )

            // Kitchen tickets for takeaway orders use the shared menu template for this category
            // and type pair. They do not use a platform-specific builder.
            TYPE_PRINT_KITCHEN_WAIMAI -> MenuManager.getMenu(
                printData.category,
                printData.type
            ).print(printTask.id, printData)

            TYPE_TAG_WAIMAI -> printMeituanTag(
                printTask.id,
                printData.meituanTagReceipt!!,
                printData.redo,
                printData.phfOrder
            )

            else -> null
        }
    } else if (printData.elemeOrder) {
        // Same four types as the Meituan branch, but reading elemeReceipt and elemeTagReceipt,
        // which must be non-null for their types.
        fsLogger.debug("创建饿了吗订单builder！")
        when (printData.type) {
            TYPE_PRINT_CASH_WAIMAI_CUSTOMER -> printElemeCustomer(
                printTask.id,
                printData.elemeReceipt!!,
                printData.redo
            )

            TYPE_PRINT_CASH_WAIMAI_MERCHANT -> printElemeMerchant(
                printTask.id,
                printData.elemeReceipt!!,
                printData.redo
            )

            TYPE_PRINT_KITCHEN_WAIMAI -> MenuManager.getMenu(
                printData.category,
                printData.type
            ).print(printTask.id, printData)

            TYPE_TAG_WAIMAI -> printElemeTag(
                printTask.id,
                printData.elemeTagReceipt!!,
                printData.redo
            )

            else -> null
        }
    } else if (printData.jdOrder) {
        // Same four types again, reading jdReceipt and jdTagReceipt.
        fsLogger.debug("创建京东订单builder！")
        when (printData.type) {
            TYPE_PRINT_CASH_WAIMAI_CUSTOMER -> printJdCustomer(
                printTask.id,
                printData.jdReceipt!!,
                printData.redo
            )

            TYPE_PRINT_CASH_WAIMAI_MERCHANT -> printJdMerchant(
                printTask.id,
                printData.jdReceipt!!,
                printData.redo
            )

            TYPE_PRINT_KITCHEN_WAIMAI -> MenuManager.getMenu(
                printData.category,
                printData.type
            ).print(printTask.id, printData)

            TYPE_TAG_WAIMAI -> printJdTag(
                printTask.id,
                printData.jdTagReceipt!!,
                printData.redo
            )

            else -> null
        }
    } else {
        // With no platform flag set, dispatch moves from type to category, and each category
        // helper then switches on type.
        fsLogger.debug("创建其他订单builder！${printData.kitchenReceipt.toJson()}")
        //其他类型，原样打印
        when (printData.category) {
            TYPE_PRINT_KITCHEN -> {
                fsLogger.debug("${printData.printerBrand} -> 后厨小票类型:" + printData.type)
                MenuManager.getMenu(printData.category, printData.type).print(printTask.id, printData)
            }
            // Cash, label and report categories each have their own type switch. A category
            // outside these four yields null.
            TYPE_PRINT_CASH -> printCash(printData, printTask)
            TYPE_PRINT_LABEL -> printTag(printData, printTask)
            TYPE_PRINT_REPORT -> printReport(printData, printTask)
            else -> null
        }
    }
    return printDataBuilder
}

/**
 * True only when the first binding with this name exists and is a driver printer. A null name
 * matches only a binding whose deviceName is also null.
 */
private fun isDriverPrinterData(printerName: String?): Boolean {
    return Repository.getBindPrinterList().firstOrNull { it.deviceName == printerName }?.isDriverPrinter == true
}

/**
 * Report printing supports two types, and each one needs its own receipt field to be non-null.
 */
private fun printReport(printData: PrintData, printTask: PrintTaskData): PrintBuilder? {
    return when (printData.type) {
        TYPE_PRINT_REPORT_OVERVIEW -> printReportOverview(
            printTask.id,
            printData.reportOverviewReceipt!!,
            printData.redo
        )

        TYPE_PRINT_REPORT_DISH -> printReportDish(
            printTask.id,
            printData.reportDishReceipt!!,
            printData.redo
        )

        else -> null
    }
}

/**
 * The custom, refund, check and pre-check types share the menu template lookup. Every other type
 * needs the receipt field its builder force-unwraps.
 */
private fun printCash(printData: PrintData, printTask: PrintTaskData): PrintBuilder? {
    return when (printData.type) {
        TYPE_PRINT_CASH_CUSTOM -> MenuManager.getMenu(printData.category, printData.type)
            .print(printTask.id, printData)

        TYPE_PRINT_CASH_REFUND -> MenuManager.getMenu(printData.category, printData.type)
            .print(printTask.id, printData)

        TYPE_PRINT_CASH_CHECK -> MenuManager.getMenu(printData.category, printData.type)
            .print(printTask.id, printData)

        TYPE_PRINT_CASH_PRE_CHECK -> MenuManager.getMenu(printData.category, printData.type)
            .print(printTask.id, printData)

        // The four takeaway cash types all read cashReceipt. They differ only in the builder that
        // formats it.
        TYPE_PRINT_CASH_WAIMAI_CUSTOMER -> printWaimaiCustomer(
            printTask.id,
            printData.cashReceipt!!,
            printData.redo
        )

        TYPE_PRINT_CASH_WAIMAI_MERCHANT -> printWaimaiMerchant(
            printTask.id,
            printData.cashReceipt!!,
            printData.redo
        )

        TYPE_PRINT_CASH_TAKEOUT_CUSOMER -> printTakeOutCustomer(
            printTask.id,
            printData.cashReceipt!!,
            printData.redo
        )

        TYPE_PRINT_CASH_TAKEOUT_MERCHANT -> printTakeOutMerchant(
            printTask.id,
            printData.cashReceipt!!,
            printData.redo
        )

        // Handover reads handoverReceipt.
        TYPE_HANDING_OFF -> printHandingOff(
            printTask.id,
            printData.handoverReceipt!!,
            printData.redo
        )

        // All four member types read memberReceipt.
        MEMBER_ACTIVATE_CARD -> printMemberActive(
            printTask.id,
            printData.memberReceipt!!,
            printData.redo
        )

        MEMBER_RECHARGE_CARD_DEPOSIT -> printMemberRecharge(
            printTask.id,
            printData.memberReceipt!!,
            printData.redo
        )

        MEMBER_CONSUME -> printMemberConsume(
            printTask.id,
            printData.memberReceipt!!,
            printData.redo
        )

        MEMBER_CLEAR_RECHARGE_AMOUNT -> printMemberClearRecharge(
            printTask.id,
            printData.memberReceipt!!,
            printData.redo
        )

        // The deposit receipt and the deposit refund both read depositReceipt. DEPOSIT_TICKET
        // reads dishDepositReceipt instead.
        DEPOSIT_RECEIPT -> printDepositReceipt(
            printTask.id,
            printData.depositReceipt!!,
            printData.redo
        )

        DEPOSIT_REFUND_RECEIPT -> printDepositRefundReceipt(
            printTask.id,
            printData.depositReceipt!!,
            printData.redo
        )

        // Credit repayment, cash book and queuing each read their own receipt field.
        CREDIT_REPAYMENT_RECEIPT -> printCreditRepaymentReceipt(
            printTask.id,
            printData.creditReceipt!!,
            printData.redo
        )

        CASH_BOOK -> printBookReceipt(printTask.id, printData.bookReceipt!!, printData.redo)

        DEPOSIT_TICKET -> printDishDepositReceipt(
            printTask.id,
            printData.dishDepositReceipt!!,
            printData.redo
        )
        QUEUING_RECEIPT_TICKET -> printQueuingReceipt(
            printTask.id,
            printData.queuingReceipt!!,
            printData.redo
        )

        else -> null
    }
}

/**
 * Label builders. TYPE_TAG_WAIMAI here is reached only without a platform flag, because Meituan
 * label orders with the flag set are handled earlier in generatePrintBuilder.
 */
private fun printTag(printData: PrintData, printTask: PrintTaskData): PrintBuilder? {
    return when (printData.type) {
        TYPE_TAG -> {
            // selfWaimai is nullable, so both null and false choose printTagEx.
            if (printData.selfWaimai == true) {
                printSelfWmTag(printTask.id, printData.tagReceipt!!, printData.redo)
            } else {
                printTagEx(printTask.id, printData.tagReceipt!!, printData.redo)
            }
        }

        TYPE_TAG_WAIMAI -> {
            val meituanTagReceipt = printData.meituanTagReceipt
            // A missing Meituan tag receipt yields null rather than throwing, so the caller just
            // logs that building failed.
            if (meituanTagReceipt != null) {
                printMeituanTag(
                    printTask.id, meituanTagReceipt, printData.redo, printData.phfOrder
                )
            } else {
                null
            }
        }

        else -> null
    }
}
