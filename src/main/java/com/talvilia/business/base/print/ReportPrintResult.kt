/*
 * Sends a print job's result through the builder's own report calls. A null status reports
 * success, and any status reports failure with that status. The server's response, or null, is
 * passed back as it is.
 */
package com.talvilia.business.base.print

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.printer.common.output.OutputStatus
import com.talvilia.printer.migration.PrintBuilder

/**
 * 上报打印结果：没有错误状态时上报已打印，否则上报打印失败及原因
 */
internal suspend fun reportPrintStatus(message: PrintBuilder, status: OutputStatus? = null): LeposBaseRsp<Any>? {
    return if (status == null) message.reportPrintStatus() else message.reportPrintFailure(status)
}
