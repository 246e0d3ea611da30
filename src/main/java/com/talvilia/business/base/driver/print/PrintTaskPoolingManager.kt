/*
 * Routes print jobs by printer name: each name maps to one PrintTask that receives its jobs, and
 * that task is run on a shared thread pool when it is not already running. Failed jobs come back
 * through addRetryTask as RetryPrintTask entries in a DelayQueue, and a daemon thread polls it.
 * That thread drops entries past their deadline, calling reportRetryTimeout when a messageId is
 * present, and resubmits the others through addTask. The companion object holds the lazily created
 * singleton and an IO coroutine scope, and reportPrintTask records each outcome with
 * PrintTaskManager, posts it to the print task API and shows toasts on the main thread.
 */
package com.talvilia.business.base.driver.print

import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.logging.Measurement
import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.output.OutputStatus
import com.talvilia.views.toast.ToastManager
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.DelayQueue
import java.util.concurrent.Delayed
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PrintTaskPoolingManager private constructor() {
    /**
     * Retry window measured from the createTime of each RetryPrintTask; addRetryTask gives every
     * new entry the current time.
     */
    private val MAX_RETRY_TIME_MINUTES = 6L
    /**
     * Poll timeout for the checker loop, so it wakes at least this often even when nothing has
     * expired.
     */
    private val CHECK_INTERVAL_SECONDS = 30L

    /**
     * computeIfAbsent keeps one PrintTask per printer name even under concurrent addTask calls;
     * nothing in this class removes entries.
     */
    private val printingCash: ConcurrentHashMap<String, PrintTask> = ConcurrentHashMap(8)
    /**
     * Assigned in init, which runs after the fields above are initialized.
     */
    private val printingThreadPool: ThreadPoolExecutor

    //将失败的打印任务加入到延迟队列中，延迟队列按照任务的延迟时间排序
    private val retryPrintQueue = DelayQueue<RetryPrintTask>()

    //延迟任务类（包含创建时间+最大重试时间）
    inner class RetryPrintTask(
        val printerName: String,
        val taskData: PrintTaskData,
        val createTime: Long = System.currentTimeMillis() // 任务创建时间戳
    ) : Delayed {
        // 截止时间 = 创建时间 + 最大重试时间（转毫秒）
        val deadline: Long = createTime + TimeUnit.MINUTES.toMillis(MAX_RETRY_TIME_MINUTES)

        // 记录重试次数（用于计算重试间隔）
        var retryCount = 0
            private set

        fun incrementRetryCount() {
            retryCount++
        }

        // 获取剩余延迟时间（动态计算，结合后退策略）
        override fun getDelay(unit: TimeUnit): Long {
            // 根据重试次数确定下一次的基础间隔
            val baseBackoffIntervalMs = when (retryCount) {
                // Example with retryCount 0 and deadline 360000 ms after creation: queried at 200
                // s it returns min(30000, 160000) = 30000 ms; queried at 350 s it returns
                // min(30000, 10000) = 10000 ms.
                0 -> TimeUnit.SECONDS.toMillis(30)       // 第1次重试在 30秒后
                1 -> TimeUnit.MINUTES.toMillis(1)        // 第2次重试在 60秒后
                else -> TimeUnit.MINUTES.toMillis(3)     // 第3次及之后，在 180秒后
            }

            // 计算离截止时间的剩余时间
            val remainingDeadlineMs = deadline - System.currentTimeMillis()

            // Once the deadline is reached the delay is 0, which DelayQueue treats as expired, so
            // poll hands the entry to the checker.
            return if (remainingDeadlineMs > 0) {
                // 延迟时间是 基础间隔 和 剩余时间 中的较小值
                val actualDelayMs = minOf(baseBackoffIntervalMs, remainingDeadlineMs)
                // Converting to a coarser unit truncates, e.g. 10999 ms becomes 10 seconds.
                unit.convert(actualDelayMs, TimeUnit.MILLISECONDS)
            } else {
                // 已经超时，返回0，让poll()立即返回
                unit.convert(0, TimeUnit.MILLISECONDS)
            }
        }

        // 比较逻辑：延迟时间短的优先级高
        override fun compareTo(other: Delayed): Int {
            // Both delays are computed at the moment of comparison, from the current clock.
            val thisDelayMs = this.getDelay(TimeUnit.MILLISECONDS)
            val otherDelayMs = other.getDelay(TimeUnit.MILLISECONDS)
            // 比较毫秒数
            val result = thisDelayMs - otherDelayMs
            // Mapping the Long difference to -1, 0 or 1 avoids truncating a large Long when it is
            // returned as Int.
            return when {
                result < 0 -> -1
                result > 0 -> 1
                else -> 0
            }
        }
    }

    // 启动重试检查线程（构造时调用）
    private fun startRetryCheckThread() {
        // Daemon, so it does not keep the process alive; it is started from init, and the
        // singleton guard creates only one manager.
        thread(isDaemon = true, name = "PrintRetryChecker") {
            while (true) {
                try {
                    // 1. 定期触发检查并重试
                    // 从延迟队列取出到期的任务
                    val retryTask = retryPrintQueue.poll(CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS) ?: continue // 没取到任务就继续下一次循环
                    //首先判断任务是否超过最大超时时长，如果超过最大时长则不再进入重试
                    if (System.currentTimeMillis() > retryTask.deadline) {
                        // Without a messageId the expired entry is discarded with no report.
                        retryTask.taskData.messageId?.run {
                            // Runs the report on backgroundScope so the network call does not
                            // block this loop.
                            backgroundScope.launch {
                                reportRetryTimeout(this@run) // 上报后端任务超时
                            }
                        }
                        continue
                    }
                    // 2. 重试次数递增 + 重新提交任务到打印池
                    retryTask.incrementRetryCount()
                    // Takes the same path as a new job: the printer's PrintTask gets the data, and
                    // a handler starts if none is running.
                    addTask(retryTask.printerName, retryTask.taskData) //当前任务重新添加到等待队列中
                    // A retry that fails again is put back into the delay queue by PrintTask through
                    // addRetryTask; a retry that succeeds is not queued again.

                } catch (e: InterruptedException) {
                    // Restores the interrupt flag before the loop ends; after this, queued retries
                    // are no longer processed.
                    Thread.currentThread().interrupt()
                    break // 线程被中断，退出循环
                } catch (e: Exception) {
                    // Any other failure is printed and the loop goes on to the next poll.
                    e.printStackTrace()
                    // 捕获其他异常，避免线程因异常死亡
                }
            }
        }
    }

    fun addTask(printerName: String, data: PrintTaskData) {
        // Creates the printer's PrintTask on first use, then hands it the job.
        val task = printingCash.computeIfAbsent(printerName) { PrintTask() }
        task.addTask(data)
        Measurement.instance?.addEvent("Print", """PrintTaskPoolingManager.instance?.startHandleThread""")
        startHandleThread(task)
    }

    private fun startHandleThread(printTask: PrintTask?) {
        // A PrintTask already marked running is not submitted again; startHandTask is called on
        // the caller's thread before execute.
        if (printTask == null || printTask.isRunningFlag()) return
        Measurement.instance?.addEvent("Print", """PrintTaskPoolingManager.instance?.printingThreadPool.execute""")
        printTask.startHandTask()
        // With CallerRunsPolicy, when all coreNum + 2 threads are busy and 64 tasks are queued,
        // the PrintTask runs on the calling thread, which can be the retry checker.
        printingThreadPool.execute(printTask)
    }

    fun addRetryTask(printerName: String, data: PrintTaskData) {
        //每个失败的打印任务需要创建一个延迟任务 并添加到重试队列中
        val retryTask = RetryPrintTask(printerName, data)
        // DelayQueue is unbounded, so offer does not reject the entry.
        retryPrintQueue.offer(retryTask)
    }

    companion object {
        /**
         * Volatile so the double-checked locking below publishes a fully constructed manager.
         */
        @Volatile
        private var manager: PrintTaskPoolingManager? = null
        /**
         * SupervisorJob keeps one failed report coroutine from cancelling the others.
         */
        private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val instance: PrintTaskPoolingManager?
            @JvmName("instance") get() {
                if (manager == null) {
                    synchronized(PrintTaskPoolingManager::class.java) {
                        if (manager == null) {
                            manager = PrintTaskPoolingManager()
                        }
                    }
                }
                return manager
            }

        fun getInstance(): PrintTaskPoolingManager? = instance

        /**
         * status is used only on the failure path and defaults to ERROR.
         */
        internal fun reportPrintTask(isSuccess: Boolean, printTaskId: String, status: OutputStatus? = OutputStatus.ERROR) {
            if (isSuccess) {
                fsLogger.debug("id = ${printTaskId}打印成功")
                PrintTaskManager.getInstance().enqueueSuccessTaskId(printTaskId)
                backgroundScope.launch {
                    // An exception in the request is printed and yields null, so a failed call
                    // shows no toast.
                    val reportPrintStatus = async {
                        try {
                            val reportRequestBody = RequestBodyBuilder()
                                .put("printerTaskId", printTaskId)
                                .put("status", 2)
                                .put("failReason", "-")
                                .build()
                            return@async ApiManger.INSTANCE.printTaskApiService.printTaskReport(reportRequestBody)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return@async null
                    }
                    val result = reportPrintStatus.await()
                    // Shows the server's msg only when it answered with a non-success result that
                    // carries a message.
                    if(result?.isSuccess()?.not() == true){
                        result.msg?.run {
                            runInMainThread {
                                ToastManager.showToast(this)
                            }
                        }
                    }
                }
            } else {
                // Failure bookkeeping happens even for ERROR_QUERY_PRINTER_STATE, which then
                // returns before the log, toast and report.
                PrintTaskManager.getInstance().handleFailTask()
                PrintTaskManager.getInstance().addPrintNotificationError()
                //status == OutputStatus.ERROR_QUERY_PRINTER_STATE 查询打印机状态时出错，直接返回
                if(status == OutputStatus.ERROR_QUERY_PRINTER_STATE){
                    return
                }
                fsLogger.debug("id = ${printTaskId}打印失败原因:${status?.message}")
                runInMainThread {
                    // A null status shows the text "null" here, while failReason below is sent as
                    // an empty string.
                    ToastManager.showToast("失败原因：${status?.message}")
                }
                backgroundScope.launch {
                    val reportPrintStatus = async {
                        try {
                            val reportRequestBody = RequestBodyBuilder()
                                .put("printerTaskId", printTaskId)
                                .put("status", 3)
                                .put("failReason", status?.message ?: "")
                                .build()
                            return@async ApiManger.INSTANCE.printTaskApiService.printTaskReport(reportRequestBody)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return@async null
                    }
                    val result = reportPrintStatus.await()
                    if(result?.isSuccess()?.not() == true){
                        result.msg?.run {
                            runInMainThread {
                                ToastManager.showToast(this)
                            }
                        }
                    }
                }
            }
        }

        internal fun runInMainThread(block: () -> Unit) {
            // Dispatchers.Main so toasts are shown on the main thread.
            backgroundScope.launch(Dispatchers.Main) {
                block()
            }
        }
    }

    init {
        val cpuCoreNumber = Runtime.getRuntime().availableProcessors()
        // At least 4 core threads: 2 CPUs give 4, and 8 CPUs give 8, with a maximum of 10.
        val coreNum = cpuCoreNumber.takeIf { it >= 4 } ?: 4
        // Threads beyond the core count exit after 1 minute idle.
        printingThreadPool = ThreadPoolExecutor(coreNum, coreNum + 2, 1, TimeUnit.MINUTES, ArrayBlockingQueue(64), ThreadPoolExecutor.CallerRunsPolicy())
        // Started last, because the checker calls addTask, which needs printingThreadPool
        // assigned.
        startRetryCheckThread() // 启动重试扫描线程
    }
}
