// Stand-in for the maker's usage-statistics (buried point) reporting, whose collection service can't
// be had: each event is only recorded locally, as one line appended to
// `<fs.data.dir>/buried_points.log` (default `~/.talvilia/data`), and logged.
package com.talvilia.dataanalysis.utils

import com.talvilia.logging.fsLogger
import java.io.File
import java.time.LocalDateTime

object BuriedPointDataUtil {
    /**
     * Recomputed on each access, so a change of fs.data.dir applies from the next event on.
     */
    val recordFile: File
        get() = File(System.getProperty("fs.data.dir") ?: "${System.getProperty("user.home")}/.talvilia/data", "buried_points.log")

    /** A print task was queued: [isSyjTask] true for a task this cashier made, false for one fetched by query. */
    fun reportPrintTaskEnqueue(taskId: String, isSyjTask: Boolean) {
        val line = "${LocalDateTime.now()} printTaskEnqueue taskId=$taskId syj=$isSyjTask"
        fsLogger.debug("[BuriedPointDataUtil] $line")
        runCatching {
            // The lock keeps lines from two threads of this process from interleaving. A failed
            // mkdirs or append is only logged and the event is dropped, so a failed write never
            // reaches the caller.
            synchronized(this) {
                recordFile.absoluteFile.parentFile.mkdirs()
                recordFile.appendText(line + "\n")
            }
        }.onFailure { fsLogger.warn("[BuriedPointDataUtil] cannot record the event", it) }
    }
}
