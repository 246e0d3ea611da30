/*
 * Keeps track of print tasks by string ID and hands each one off to be printed. New IDs are
 * checked against two bounded deques: cacheQueue holds tasks still in progress and taskQueue holds
 * recently finished ones, so an ID already in either is ignored. A background query then runs for
 * each new ID. Success moves the ID from cacheQueue to taskQueue. Failure removes it from
 * cacheQueue, raises a failure counter that Compose can observe, and reports status 3 to the
 * server. Offline register tasks skip the deques: they are parsed and dispatched directly. A loop
 * on one dedicated thread polls the server every minute for tasks not yet received.
 */
package com.talvilia.business.base.print

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.talvilia.business.base.data.model.bean.PrintTaskData
import com.talvilia.business.base.data.model.bean.bill.SyjPrinterTask
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.util.DateUtil
import com.talvilia.business.base.util.FsThreadFactory
import com.talvilia.dataanalysis.dataAnalysisDbScope
import com.talvilia.logging.Measurement
import com.talvilia.logging.fsLogger
import com.google.gson.Gson
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class PrintTaskManager private constructor() {
    /**
     * Values repeat across groups (1 is used by cash, report overview, kitchen whole-order and
     * dine-in tag, for example), so a number identifies a type only when its group is known from
     * context.
     */
    companion object {
        /**
         * 现金
         */
        val TYPE_PRINT_CASH = 1

        /**
         * 后厨
         */
        val TYPE_PRINT_KITCHEN = 2

        /**
         * 标签
         */
        val TYPE_PRINT_LABEL = 3

        /**
         * 报表
         */
        val TYPE_PRINT_REPORT = 4

        /**
         * 交接班
         */
        val TYPE_HANDING_OFF = 7

        /**
         * 现金- 自定义 默认
         */
        val TYPE_PRINT_CASH_CUSTOM = 1

        /**
         * 现金- 退款
         */
        val TYPE_PRINT_CASH_REFUND = 8

        /**
         * 现金 - 结账单
         */
        val TYPE_PRINT_CASH_CHECK = 3

        /**
         * 现金 - 预结单
         */
        val TYPE_PRINT_CASH_PRE_CHECK = 2

        /**
         * 现金 - 外卖顾客联
         */
        val TYPE_PRINT_CASH_WAIMAI_CUSTOMER = 5

        /**
         * 现金 - 外卖商家联
         */
        val TYPE_PRINT_CASH_WAIMAI_MERCHANT = 6


        /**
         * 现金 - 交接班
         */
        val TYPE_PRINT_CASH_HANDOVER = 7

        /**
         * 现金 - 外卖
         */
        val TYPE_PRINT_CASH_TAKEOUT_CUSOMER = 9


        /**
         * 现金 - 外卖备货小票
         */
        val TYPE_PRINT_CASH_TAKEOUT_MERCHANT = 10

        /**
         * 会员卡激活
         */
        val MEMBER_ACTIVATE_CARD = 11

        /**
         * 充值/押金
         */
        val MEMBER_RECHARGE_CARD_DEPOSIT = 12

        /**
         * 消费
         */
        val MEMBER_CONSUME = 13

        /**
         * 清附费用
         */
        val MEMBER_CLEAR_RECHARGE_AMOUNT = 14

        /**
         * 会员卡挂押金还款回执打印
         */
        val CREDIT_REPAYMENT_RECEIPT = 15

        /**
         * 会员卡押金回执打印
         */
        val DEPOSIT_RECEIPT = 16

        /**
         * 会员卡退押金回执打印
         */
        val DEPOSIT_REFUND_RECEIPT = 17

        /**
         * 钱箱打开记账单
         */
        val CASH_BOOK = 18

        /**
         * 设置-其他-押金凭证打印
         */
        val DEPOSIT_TICKET = 19

        /**
         * 设置-其他-排队票据打印
         */
        val QUEUING_RECEIPT_TICKET = 20


        /**
         * 总览报表
         */
        val TYPE_PRINT_REPORT_OVERVIEW = 1

        /**
         * 单品报表
         */
        val TYPE_PRINT_REPORT_DISH = 2


        /**
         * 后厨- 全单
         */
        val TYPE_PRINT_KITCHEN_WHOLE = 1

        /**
         * 后厨- 退菜
         */
        val TYPE_PRINT_KITCHEN_REFUND = 2

        /**
         * 后厨- 催菜
         */
        val TYPE_PRINT_KITCHEN_URGE = 3
        /**
         * 后厨- 加菜
         */
        val TYPE_PRINT_KITCHEN_SERVER = 4
        /**
         * 后厨- 换菜
         */
        val TYPE_PRINT_KITCHEN_CHANGE_DISH = 5
        /**
         * 后厨- 换台
         */
        val TYPE_PRINT_KITCHEN_CHANGE_TABLE = 6
        /**
         * 后厨- 划菜
         */
        val TYPE_PRINT_KITCHEN_PASS_DISH = 7
        /**
         * 后厨- 外卖
         */
        val TYPE_PRINT_KITCHEN_WAIMAI = 8
        /**
         * 后厨- 外卖催菜
         */
        val TYPE_PRINT_KITCHEN_WAIMAI_UGRGE = 9
        /**
         * 后厨- 外卖退菜
         */
        val TYPE_PRINT_KITCHEN_WAIMAI_REFUND = 10
        /**
         * 后厨- 预订单打印
         */
        val TYPE_PRINT_KITCHEN_TAKEOUT = 11


        /**
         * 处理打印任务消息
         */
        val MSG_TASK = 11

        /**
         * 打印任务失败
         */
        val MSG_TASK_FAIL = 12

        /**
         * 标签- 堂食
         */
        val TYPE_TAG = 1

        /**
         * 标签- 外卖
         */
        val TYPE_TAG_WAIMAI = 2

        private var sharedInstance: PrintTaskManager? = null

        val instance: PrintTaskManager
            /**
             * The first read happens without the lock. The second read inside the lock stops two
             * callers who arrive together from each building an instance.
             */
            @JvmName("instance") get() = sharedInstance ?: synchronized(PrintTaskManager::class.java) {
                sharedInstance ?: PrintTaskManager().also { sharedInstance = it }
            }

        fun getInstance(): PrintTaskManager = instance
    }

    private val logger = LoggerFactory.getLogger(PrintTaskManager::class.java)

    /**
     * Compose state, so composables that read it recompose when it changes. Each failure adds one,
     * and removePrintNotificationError resets it to 0.
     */
    var mFailNum by mutableStateOf(0)

    //数据维护队列
    private val taskQueue = LinkedBlockingDeque<String>(300)
    /**
     * The capacities (300 and 1000) are hard limits, and putLast waits for space when a deque is
     * full. queueResize normally keeps both deques at or below QUEUE_MAX_SIZE.
     */
    private val cacheQueue = LinkedBlockingDeque<String>(1000)
    /**
     * Trim target. For example, if taskQueue holds 251 IDs after a success, queueResize polls the
     * oldest one and leaves 250.
     */
    private val QUEUE_MAX_SIZE = 250

    @Synchronized
    fun addTask(id: String) {
        Measurement.instance?.addEvent("Print", "PrintTaskManager.addTask")
        fsLogger.debug("addTask: id = $id")
        // Runs under the instance lock, so the duplicate check and putLast cannot interleave with
        // other synchronized updates. A finished ID stays ignored until 250 newer successes push
        // it out of taskQueue.
        if (taskQueue.contains(id) || cacheQueue.contains(id)) {
            return
        } else {
            cacheQueue.putLast(id)
            // Uses the default 500 ms delay. The returned Job is discarded, so the caller does not
            // wait for the query.
            queryPrintTask(id)
        }
    }

    fun addTasks(ids: List<String>) {
        fsLogger.debug("qdy addTasks")
        if (ids.isEmpty()) {
            return
        }
        // Each ID takes and releases the lock on its own, so other callers can interleave between
        // IDs.
        ids.forEach {
            addTask(it)
        }
    }

    /**
     * Called only from synchronized methods. Drops from the front, so the oldest IDs go first.
     */
    private fun queueResize() {
        while (taskQueue.size > QUEUE_MAX_SIZE) {
            taskQueue.pollFirst()
        }

        while (cacheQueue.size > QUEUE_MAX_SIZE) {
            cacheQueue.pollFirst()
        }
    }

    @Synchronized
    fun addSyjPrinterTasks(tasks: List<SyjPrinterTask>) {
        Measurement.instance?.addEvent("Print", "PrintTaskManager.addSyjPrinterTasks-离线打印任务")
        fsLogger.debug("离线打印任务-->${tasks.size}")
        tasks.forEach {
            // Numeric fields are turned into strings, and null content becomes an empty string.
            // These tasks never enter either deque, so no duplicate check is made.
            val printTask = PrintTaskData(
                id = "${it.id}", shopId = "${it.shopId}", ticketTypeName = "${it.ticketType}", content = it.content
                    ?: "", redo = false
            )
            // Every task gets its own coroutine, so tasks may print in any order. The analytics
            // report runs in its own scope and does not wait for printing.
            GlobalScope.launch(Dispatchers.IO) {
                dataAnalysisDbScope.launch {
                    reportSyjPrintTaskEnqueue(printTask)
                }
                try {
                    enqueue(printTask)
                } catch (e: Exception) {
                    fsLogger.debug("[PrintTaskManager-addSyjPrinterTasks]\n" + e.stackTraceToString())
                }
            }
        }
    }


    /**
     * 处理打印任务
     */
    fun enqueue(printTask: PrintTaskData) {
        Measurement.instance?.addEvent("Print", "PrintTaskManager.enqueue")
        fsLogger.debug("printCostTime 打印任务初始化${DateUtil.getStringDate()}")
        fsLogger.debug("printCostTime 打印任务初始化${System.currentTimeMillis()}")
        fsLogger.debug("enqueue:${printTask.id}")
        fsLogger.debug("打印内容==============${printTask.content}")
        // The content is parsed here and again inside each printTask call. Only printCount exactly
        // 2 adds a second dispatch; 0, 1 or 3 give a single dispatch.
        printTask(printTask)
        val gson = Gson()
        val data = gson.fromJson(printTask.content, PrintData::class.java)
        if (data.printCount == 2) {
            printTask(printTask)
        }
        fsLogger.debug("enqueue:完成任务入message队列")
    }

    private fun printTask(printTask: PrintTaskData) {
        Measurement.instance?.addEvent("Print", "PrintTaskManager.printTask")
        val gson = Gson()
        // Each call parses a fresh PrintData, so each dispatch gets its own object. Its id is then
        // overwritten with the task's id.
        val data = gson.fromJson(printTask.content, PrintData::class.java)
        data.id = printTask.id
        fsLogger.debug("printTask:executePrintTask")
        executePrintTask(data, printTask)
    }

    /**
     * 打印任务成功
     */
    @Synchronized
    fun enqueueSuccessTaskId(id: String) {
        // Moves the ID from in progress to finished, so later addTask calls ignore it until it is
        // trimmed out.
        cacheQueue.remove(id)
        taskQueue.putLast(id)
        queueResize()
    }

    @Synchronized
    fun handleFailTask() {
        // Only trims the deques; clearing the failed ID is left to enqueueFailTaskId.
        queueResize()
    }

    /**
     * 打印任务失败
     */
    @Synchronized
    internal fun enqueueFailTaskId(id: String) {
        // The ID is not added to taskQueue, so a later addTask with the same ID will query it
        // again.
        cacheQueue.remove(id)
    }

    /**
     * 添加打印通知失败
     */
    @Synchronized
    fun addPrintNotificationError() {
        mFailNum++
    }

    /**
     * 消除打印通知失败
     */
    @Synchronized
    fun removePrintNotificationError() {
        mFailNum = 0
    }

    private fun queryPrintTask(taskId: String, delay: Long = 500): Job {
        // Runs in GlobalScope, not loopQueryScope, so stopLoopQuery does not cancel queries
        // already started.
        return GlobalScope.launch(Dispatchers.IO) {
            runQueryPrintTask(taskId, delay, this@PrintTaskManager)
        }
    }

    fun startLoopQuery() {
        logger.info("loop query start.")
        // Cancels any earlier loop first, so calling this twice still leaves only one loop
        // running.
        loopQueryJob?.cancel()
        loopQueryJob = loopQueryScope.launch {
            while (true) {
                try {
                    val response = ApiManger.INSTANCE.baseApiService.queryNotReceived()
                    fsLogger.debug("loop query success. $response")
                    response.data.notReceivedTaskIds.forEach {
                        // Each ID is converted through Long, so the key added is its decimal text.
                        // If any step throws, the catch below skips the rest of this batch until
                        // the next poll.
                        val taskId = it.toLong()
                        addTask(taskId.toString())

                    }
                } catch (e: Throwable) {
                    // Throwable also catches cancellation during the request. The delay that
                    // follows then throws on the cancelled job, which ends the loop.
                    logger.warn("loop query error.", e)
                }
                // Waits 60,000 ms after each poll finishes, so the time between polls is the
                // request time plus one minute.
                delay(60 * 1000)
            }
        }
    }

    internal suspend fun onQueryTaskFailed(taskId: String, errMsg: String) {
        // Local bookkeeping runs before the report request, so a report that fails still frees the
        // ID for a retry.
        handleFailTask()
        addPrintNotificationError()
        enqueueFailTaskId(taskId)
        try {
            val body = RequestBodyBuilder()
                .put("printerTaskId", taskId)
                .put("status", 3)
                .put("failReason", errMsg)
                .build()
            ApiManger.INSTANCE.printTaskApiService.printTaskReport(body)
        } catch (e: Exception) {
            // A failed report is only logged; it is not retried.
            fsLogger.debug("[PrintTaskManager-onQueryTaskFailed]\n" + e.stackTraceToString())
        }
    }

    private val loopQueryScope =
        CoroutineScope(Executors.newSingleThreadExecutor(FsThreadFactory("print-task-loop-query-thread-")).asCoroutineDispatcher())
    private var loopQueryJob: Job? = null

    fun stopLoopQuery() {
        logger.info("loop query stop.")
        // Stops only the polling loop; per-task queries and offline print coroutines keep running.
        loopQueryJob?.cancel()
        loopQueryJob = null
    }
}
