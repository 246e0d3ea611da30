/*
 * Tracks print jobs by ID and starts their printing. addTask records an ID in cacheQueue (pending)
 * unless it already sits in either deque, then starts a delayed query on the IO dispatcher.
 * enqueue launches the print of a task's JSON content on the Main dispatcher, twice when its
 * printCount is 2. On success an ID moves from cacheQueue into taskQueue (done) and both deques
 * are trimmed. On failure the ID leaves cacheQueue, mFailNum rises, and a status-3 report is
 * posted. Every public method except getInstance is @Synchronized on the single instance.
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
import com.talvilia.logging.fsLogger
import com.google.gson.Gson
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Desc: 打印任务管理，负责管理打印任务的存入打印队列和打印列表任务
 */
class PrintTaskManager private constructor() {

    /**
     * This is Compose snapshot state, so composables that read it recompose on each change.
     * addPrintNotificationError adds one per failure and removePrintNotificationError resets it to
     * 0.
     */
    var mFailNum by mutableStateOf(0)

    /**
     * Holds the IDs of finished tasks. enqueueSuccessTaskId adds one ID and then trims to
     * QUEUE_MAX_SIZE, so on that path the deque stays at 250 or fewer entries, below its capacity
     * of 300.
     */
    private val taskQueue = LinkedBlockingDeque<String>(300)
    private val cacheQueue = LinkedBlockingDeque<String>(1000)   // 打印缓存队列（队列最大缓存不能超过1000）

    /**
     * This single bound is used by queueResize for both deques, and it is lower than either
     * capacity.
     */
    private val QUEUE_MAX_SIZE = 250


    /**
     * 1.缓存任务到缓存队列
     * 2.调用打印接口
     *
     * @param id
     */
    @Synchronized
    fun addTask(id: String) {
        // An ID that is still pending or already done is dropped. For example, calling
        // addTask("A") twice before "A" succeeds starts only one query.
        if (taskQueue.contains(id)||cacheQueue.contains(id)) {
            return
        }
        // putLast blocks the caller, while it holds this lock, if 1000 IDs are already pending.
        cacheQueue.putLast(id)
        // The query runs in the background after the default 500 ms delay, so addTask returns at
        // once.
        queryPrintTask(id)
    }

    private fun queueResize() {
        // The oldest IDs, at the head, go first. For example, 252 entries lead to two pollFirst
        // calls and leave 250.
        while (taskQueue.size > QUEUE_MAX_SIZE) {
            taskQueue.pollFirst()
        }
        while (cacheQueue.size > QUEUE_MAX_SIZE) {
            cacheQueue.pollFirst()
        }
    }


    /**
     * 添加离线打印任务，并执行
     */
    @Synchronized
    fun addSyjPrinterTasks(tasks: List<SyjPrinterTask>) {
        fsLogger.debug("离线打印任务-->${tasks.size}")
        tasks.forEach {
            // The id, shopId and ticketType are turned into strings. The content is passed through
            // unchanged.
            val printTask = PrintTaskData(
                    it.id.toString(), it.shopId.toString(),
                    it.ticketType.toString(), it.content, false)
            fsLogger.debug("离线打印-->" + printTask.content)
            enqueue(printTask)
        }
    }

    /**
     * 入任务队列
     */
    @Synchronized
    fun enqueue(printTask: PrintTaskData) {
        fsLogger.debug("printCostTime 打印任务初始化" + DateUtil.getStringDate())
        fsLogger.debug("printCostTime 打印任务初始化" + System.currentTimeMillis())
        fsLogger.debug("enqueue:" + printTask.id)
        // The launched coroutine calls the @Synchronized printTask, so its body cannot run while
        // this enqueue still holds the lock.
        GlobalScope.launch(Dispatchers.Main) {
            printTask(printTask)
        }
        val printData = Gson().fromJson(printTask.content, PrintData::class.java)
        // The content is parsed here only to read printCount. A value of 2 launches a second,
        // identical job, and any other value leaves one job.
        if (printData.printCount == 2) {  //打印2次
            GlobalScope.launch(Dispatchers.Main) {
                printTask(printTask)
            }
        }
        fsLogger.debug("enqueue:完成任务入message队列")
    }




    @Synchronized
    private fun printTask(printTask: PrintTaskData) {
        val printData = Gson().fromJson(printTask.content, PrintData::class.java)
        // The parsed id is overwritten so the data printed carries the task's id.
        printData.id = printTask.id
        fsLogger.debug("printTask:executePrintTask")
        executePrintTask(printData, printTask)
    }

    /**
     * 把任务ID入打印完毕队列
     */
    @Synchronized
    fun enqueueSuccessTaskId(id: String) {
        // The ID moves from pending to done. remove does nothing if the ID is absent.
        cacheQueue.remove(id)
        taskQueue.putLast(id)
        queueResize()
    }

    /**
     * 裁剪队列到最大长度
     */
    @Synchronized
    fun handleFailTask() {
        queueResize()
    }


    /**
     * 把任务ID移出缓存队列
     */
    @Synchronized
    private fun enqueueFailTaskId(taskId: String) {
        // Once the ID is dropped, a later addTask with the same ID passes the duplicate check
        // again.
        cacheQueue.remove(taskId)
    }

    @Synchronized
    fun addPrintNotificationError() {
        mFailNum += 1
    }

    @Synchronized
    fun removePrintNotificationError() {
        mFailNum = 0
    }


    /**
     * 延迟查询打印任务
     */
    private fun queryPrintTask(taskId: String, delay: Long = 500): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            // The manager is passed in so the query can call back into it. The returned Job is
            // ignored by addTask.
            runQueryPrintTask(taskId, delay, this@PrintTaskManager)
        }
    }

    private suspend fun onQueryTaskFailed(taskId: String, errMsg: String) {
        // Local state is updated before the network call, so a failed report cannot skip the count
        // or the removal.
        this.handleFailTask()
        this.addPrintNotificationError()
        this.enqueueFailTaskId(taskId)

        try {
            // 上传打印回执给服务器 报错不处理
            val requestBody = RequestBodyBuilder()
                    .put("printerTaskId", taskId)
                    .put("status", 3)
                    .put("failReason", errMsg)
                    .build()
            ApiManger.INSTANCE.printTaskApiService.printTaskReport(requestBody)
        } catch (e: Exception) {
            // A report error is only logged, and the failure has already been recorded.
            fsLogger.debug("[PrintTaskManager-onQueryTaskFailed]\n" + e.stackTraceToString())
        }
    }

    companion object {
        private var instance: PrintTaskManager? = null

        /**
         * The instance is created lazily. Only the synchronized block constructs it, and the
         * private constructor leaves this as the only way to obtain one.
         */
        fun getInstance(): PrintTaskManager {
            if (instance == null) {
                synchronized(PrintTaskManager::class.java) {
                    if (instance == null) {
                        instance = PrintTaskManager()
                    }
                }
            }
            return instance!!
        }

        //打印、订单状态类别
        val TYPE_PRINT_CASH = 1
        /**
         * Values repeat across groups, so a number is read in the context of its group. For
         * example, 1 is both TYPE_PRINT_CASH and TYPE_PRINT_CASH_CUSTOM.
         */
        val TYPE_PRINT_KITCHEN = 2
        val TYPE_PRINT_LABEL = 3
        val TYPE_PRINT_REPORT = 4
        val TYPE_HANDING_OFF = 7
        //订单打印类别
        val TYPE_PRINT_CASH_CUSTOM = 1
        val TYPE_PRINT_CASH_PRE_CHECK = 2
        val TYPE_PRINT_CASH_CHECK = 3
        val TYPE_PRINT_CASH_REFUND = 8
        val TYPE_PRINT_CASH_WAIMAI_CUSTOMER = 5
        val TYPE_PRINT_CASH_WAIMAI_MERCHANT = 6
        val TYPE_PRINT_CASH_HANDOVER = 7
        val TYPE_PRINT_CASH_TAKEOUT_CUSOMER = 9
        val TYPE_PRINT_CASH_TAKEOUT_MERCHANT = 10
        /**
         * The member and receipt kinds continue the order-print numbering after 10.
         */
        val MEMBER_ACTIVATE_CARD = 11
        val MEMBER_RECHARGE_CARD_DEPOSIT = 12
        val MEMBER_CONSUME = 13
        val MEMBER_CLEAR_RECHARGE_AMOUNT = 14
        val CREDIT_REPAYMENT_RECEIPT = 15
        val DEPOSIT_RECEIPT = 16  //押金收据
        val DEPOSIT_REFUND_RECEIPT = 17  //押金退还收据
        val CASH_BOOK = 18
        val DEPOSIT_TICKET = 19

        //打印报表类别
        //1.营业总览 2.菜品统计
        val TYPE_PRINT_REPORT_OVERVIEW = 1
        val TYPE_PRINT_REPORT_DISH = 2

        //厨房单子类别
        //1.整单 2.退菜单 3.催菜单 4.呼叫服务员 5.转菜 6.转台 7.划菜 8.外卖新订单确认
        val TYPE_PRINT_KITCHEN_WHOLE = 1
        val TYPE_PRINT_KITCHEN_REFUND = 2
        val TYPE_PRINT_KITCHEN_URGE = 3
        val TYPE_PRINT_KITCHEN_SERVER = 4
        val TYPE_PRINT_KITCHEN_CHANGE_DISH = 5
        val TYPE_PRINT_KITCHEN_CHANGE_TABLE = 6
        val TYPE_PRINT_KITCHEN_PASS_DISH = 7
        val TYPE_PRINT_KITCHEN_WAIMAI = 8
        val TYPE_PRINT_KITCHEN_WAIMAI_UGRGE = 9
        val TYPE_PRINT_KITCHEN_WAIMAI_REFUND = 10
        val TYPE_PRINT_KITCHEN_TAKEOUT = 11

        /**
         * MSG_TASK shares the value 11 with TYPE_PRINT_KITCHEN_TAKEOUT and MEMBER_ACTIVATE_CARD.
         */
        val MSG_TASK = 11
        val MSG_TASK_FAIL = 12

        /*标签类型*/
        val TYPE_TAG = 1 //普通模式的小票标签
        val TYPE_TAG_WAIMAI = 2 //外卖模式的小票标签
    }

}
