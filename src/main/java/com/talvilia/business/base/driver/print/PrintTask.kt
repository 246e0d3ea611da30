/*
 * Queues print jobs and drains them on whatever thread executes run(), sending each to a note or
 * label driver printer according to its noteType. A caller adds tasks with addTask, sets the
 * running flag with startHandTask, then runs this object; the loop ends when the queue empties or
 * the flag is cleared. Note results are turned into success or failure reports that update
 * PrintTaskManager, show toasts on the main thread and post the outcome to the print task API in
 * backgroundScope. Label jobs are printed without any report.
 */
package com.talvilia.business.base.driver.print

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.talvilia.business.base.driver.print.label.LabelDriverPrinter
import com.talvilia.business.base.driver.print.note.NoteDriverPrinter
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.logging.Measurement
import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.output.OutputStatus
import com.talvilia.views.toast.ToastManager
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * SupervisorJob keeps one failed report coroutine from cancelling the scope or its other children.
 */
internal val backgroundScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/**
 * Description:打印任务处理类
 *
 */
class PrintTask : Runnable{

    //打印任务队列
    private val printQueue: LinkedBlockingQueue<PrintTaskData> = LinkedBlockingQueue()
    //当前线程是否在运行中
    private val isRunning = AtomicBoolean(false)

    // Held around each dequeue-and-print step, so concurrent run() calls print one task at a time.
    private val lock = Any()

    // Created on the first label task and reused for every later one.
    private var labelDriverPrinter: LabelDriverPrinter? = null
    override fun run() {
        // The loop stops once the queue is empty; a task added meanwhile is picked up by the check
        // at the end. startHandTask() must set the flag first or the loop never runs.
        while (isRunning.get() && !printQueue.isEmpty()) {
            synchronized(lock) {
                Measurement.getInstance()?.addEvent("Print","Driver PrintTask run()")
                val printTaskData:PrintTaskData = printQueue.take()
                val printerServiceName = printTaskData.printerServiceName
                val printerName = printTaskData.printerName
                // A noteType other than "note" or "label" is dequeued and dropped with no report.
                if(printTaskData.noteType == "note"){
                   try {
                       // A fresh note printer is made per task, unlike the shared label printer.
                       val noteDriverPrinter = NoteDriverPrinter()
                       // A null service name, item list or template size throws here; the catch
                       // below then reports it as ERROR.
                       val printResultEnum = noteDriverPrinter.print(
                           printerServiceName!!,
                           printerName,
                           printTaskData.printItemList!!,
                           printTaskData.templateSize!!,
                           printTaskData.beepCount
                       )
                       when (printResultEnum) {
                           DriverPrintingResultEnum.SUCCESS -> {
                               // Tasks without a messageId are printed but never reported.
                               printTaskData.messageId?.let { id ->
                                   backgroundScope.launch {
                                       reportPrintTask(true, id)
                                   }
                               }
                           }

                           DriverPrintingResultEnum.NO_PRINTER -> {
                               printTaskData.messageId?.let { id ->
                                   backgroundScope.launch {
                                       reportPrintTask(
                                           false,
                                           id,
                                           OutputStatus.ERROR_DRIVER_STATE
                                       )
                                   }
                               }
                           }

                           //生成图片失败
                           DriverPrintingResultEnum.GENERATE_IMAGE_FAILURE -> {
                               // Image failures are handed to the retry pool instead of being
                               // reported as failed.
                               PrintTaskPoolingManager.getInstance()?.addRetryTask(
                                   printerServiceName!!,
                                   printTaskData
                               )
                           }

                           else -> {
                               printTaskData.messageId?.let { id ->
                                   backgroundScope.launch {
                                       reportPrintTask(false, id, OutputStatus.ERROR)
                                   }
                               }
                           }
                       }
                   }catch (e:Exception){
                       e.printStackTrace()
                       printTaskData.messageId?.let { id ->
                           backgroundScope.launch {
                               reportPrintTask(false, id, OutputStatus.ERROR)
                           }
                       }
                   }
                }else if(printTaskData.noteType == "label") {
                    // This check is not thread-safe by itself; it relies on the surrounding lock.
                    if(labelDriverPrinter == null){
                        labelDriverPrinter = LabelDriverPrinter()
                    }
                    try {
                        // Label outcomes and exceptions are never reported; a null service name is
                        // passed through unchanged.
                        labelDriverPrinter?.print(printerServiceName,
                        printTaskData.printItemList!!,printTaskData.styleSetting)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
               }
            }
        }
        // 结束时将运行状态设置为 false
        isRunning.compareAndSet(true, false)
        // Clearing the flag before rechecking the queue closes the gap where a task arrives after
        // the loop ended. The compare-and-set lets only one caller restart the loop.
        if (!printQueue.isEmpty() && isRunning.compareAndSet(false, true)) {
            run()
        }
    }

    /***
     * 增加打印任务
     */
    fun addTask(printTaskData: PrintTaskData) {
        // Only enqueues; nothing is printed until the flag is set and run() executes.
        printQueue.put(printTaskData)
    }

    fun isRunningFlag():Boolean{
        return isRunning.get()
    }
    fun startHandTask() {
        // Only sets the flag and never starts work itself, so run() must be invoked afterwards.
        isRunning.compareAndSet(false, true)
    }

    /**
     * 上报打印任务状态
     * @param isSuccess 是否成功
     * @param printTaskId 打印任务id
     * @param status 打印错误信息
     */
    private fun reportPrintTask(
        isSuccess: Boolean,
        printTaskId: String,
        status: OutputStatus?= OutputStatus.ERROR
    ) {

        // Success adds the id to PrintTaskManager's success queue before posting status 2 with
        // failReason "-".
        if (isSuccess){
            fsLogger.debug("id = $printTaskId" + "打印成功")
            //将打印成功的任务放入PrintTaskManager
            PrintTaskManager.getInstance().enqueueSuccessTaskId(printTaskId)
            backgroundScope.launch {
                var reportPrintStatus = async {
                    try {
                        val body =
                            RequestBodyBuilder()
                                .put("printerTaskId", printTaskId)
                                .put("status", 2)
                                .put("failReason", "-")
                                .build()
                        ApiManger.INSTANCE.printTaskApiService.printTaskReport(body)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A failed request yields null, so network errors are logged but not
                        // shown.
                        null
                    }
                }
                val result = reportPrintStatus.await()
                result?.run {
                    // A toast appears only when the server rejects the report and supplies a
                    // message.
                    if (!this.isSuccess()){
                        msg?.let { msg ->
                            runInMainThread { ToastManager.showToast(msg) }
                        }
                    }
                }
            }
        }else{
            //处理失败任务
            PrintTaskManager.getInstance().handleFailTask()
            // Both failure bookkeeping calls run even for printer-state query errors, because they
            // come before the early return.
            PrintTaskManager.getInstance().addPrintNotificationError()

            // 查询打印机状态出错时不提示也不上报
            if (status == OutputStatus.ERROR_QUERY_PRINTER_STATE){
                return
            }
            fsLogger.debug("id = $printTaskId" + "打印失败原因:${status?.message}")
            // The toast shows "null" as the reason when status is null.
            runInMainThread { ToastManager.showToast("失败原因：${status?.message}") }
            backgroundScope.launch {
                val reportPrintStatus = async {
                    try {
                        val body = RequestBodyBuilder()
                            .put("printerTaskId", printTaskId)
                            .put("status", 3)
                            .put("failReason", status?.message ?: "")
                            .build()
                        ApiManger.INSTANCE.printTaskApiService.printTaskReport(body)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                // The reply to a failure report is awaited but not checked.
                reportPrintStatus.await()
            }
        }
    }

    // Inside this class, calls resolve to this member rather than the top-level function of the
    // same name.
    fun runInMainThread(block: () -> Unit) {
        backgroundScope.launch(Dispatchers.Main) {
            block()
        }
    }
}
