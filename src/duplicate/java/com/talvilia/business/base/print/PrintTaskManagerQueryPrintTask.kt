/*
 * Waits the given delay, fetches a print task by id from the push API, and passes the returned
 * data to the manager's enqueue. A non-success response is reported through onQueryTaskFailed. Any
 * Throwable thrown during the wait, the request or enqueue is caught and reported the same way
 * with a different message.
 */
package com.talvilia.business.base.print

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.PrintTaskData
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.util.DateUtil
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.delay

/**
 * 延迟后查询打印任务，成功则加入打印队列，否则回调失败
 */
suspend fun PrintTaskManager.queryPrintTask(taskId: String, delayMillis: Long) {
    try {
        fsLogger.debug(
            "[PrintTaskManager-queryPrintTask] taskId = $taskId, ${DateUtil.getStringDate()}",
        )
        // delay suspends without blocking the thread; if the coroutine is cancelled here, the
        // CancellationException is also caught below and reported as a query error.
        delay(delayMillis)
        val response: LeposBaseRsp<PrintTaskData> = ApiManger.INSTANCE.pushApiService.getPrintTask(taskId)
        fsLogger.debug("[PrintTaskManager-queryPrintTask] code = ${response.code}, msg = ${response.msg}")
        if (response.isSuccess()) {
            // success
            fsLogger.debug("[PrintTaskManager-queryPrintTask] success taskId = $taskId")
            this.enqueue(response.data)
        } else {
            // failed
            fsLogger.debug("[PrintTaskManager-queryPrintTask] failed taskId = $taskId")
            onQueryTaskFailed(taskId, "查询任务失败")
        }
    } catch (thr: Throwable) {
        // error
        fsLogger.debug(
            "[PrintTaskManager-queryPrintTask] error taskId = $taskId.\n${thr.stackTraceToString()}",
        )
        onQueryTaskFailed(taskId, "查询任务错误")
    }
}
