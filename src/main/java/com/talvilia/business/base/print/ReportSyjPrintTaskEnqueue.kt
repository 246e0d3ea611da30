/*
 * Records an enqueue event for the task's id with the flag set to true.
 */
package com.talvilia.business.base.print

import com.talvilia.business.base.data.model.bean.PrintTaskData
import com.talvilia.dataanalysis.utils.BuriedPointDataUtil

// 上报打印任务入队埋点
internal suspend fun reportSyjPrintTaskEnqueue(printTask: PrintTaskData) {
    BuriedPointDataUtil.reportPrintTaskEnqueue(printTask.id, true)
}
