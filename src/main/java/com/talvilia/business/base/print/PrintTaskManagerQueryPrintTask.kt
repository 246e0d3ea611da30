/*
 * Waits, fetches a print task by its id, and on a successful response records an enqueue event and
 * queues the task. A response that is not successful goes to onQueryTaskFailed. Any thrown error
 * goes to enqueueFailTaskId. runQueryPrintTask lets code outside PrintTaskManager reach this
 * extension.
 */
package com.talvilia.business.base.print

import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.util.DateUtil
import com.talvilia.dataanalysis.dataAnalysisDbScope
import com.talvilia.dataanalysis.utils.BuriedPointDataUtil
import com.talvilia.logging.Measurement
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun PrintTaskManager.queryPrintTask(taskId: String, delayMillis: Long) {
    Measurement.getInstance()?.addEvent("Print", "PrintTaskManager.queryPrintTask")
    try {
        fsLogger.debug("[PrintTaskManager-queryPrintTask] taskId = ${taskId}, ${DateUtil.stringDate}")
        // The wait comes before the request; a zero or negative delayMillis returns at once.
        delay(delayMillis)
        // 查询打印任务详情
        val response = ApiManger.INSTANCE.pushApiService.getPrintTask(taskId)
        fsLogger.debug("[PrintTaskManager-queryPrintTask] code = ${response.code}, msg = ${response.msg}")
        if (response.isSuccess()) {
            fsLogger.debug("[PrintTaskManager-queryPrintTask] success taskId = ${taskId}")
            // 上报日志到数据分析
            dataAnalysisDbScope.launch {
                BuriedPointDataUtil.reportPrintTaskEnqueue(response.data.id, false)
            }
            // 入队
            enqueue(response.data)
        } else {
            fsLogger.debug("[PrintTaskManager-queryPrintTask] failed taskId = ${taskId}")
            // This path handles a reply that arrived but reported failure, while a thrown error
            // instead ends in enqueueFailTaskId with no message.
            onQueryTaskFailed(taskId, "查询任务失败")
        }
    } catch (err: Throwable) {
        fsLogger.debug("[PrintTaskManager-queryPrintTask] error taskId = ${taskId}.\n${err.stackTraceToString()}")
        enqueueFailTaskId(taskId)
    }
}

/**
 * 在类外调用查询扩展函数（类内的同名私有方法会遮住它）
 */
internal suspend fun runQueryPrintTask(taskId: String, delayMillis: Long, manager: PrintTaskManager) {
    manager.queryPrintTask(taskId, delayMillis)
}
