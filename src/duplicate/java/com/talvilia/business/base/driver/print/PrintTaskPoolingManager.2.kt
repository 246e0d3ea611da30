/*
 * Queues print jobs per printer name and runs them on a shared pool. addTask finds or creates a
 * printer's PrintTask, appends the data, and submits the task unless its running flag is already
 * set.
 */
package com.talvilia.business.base.driver.print

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class PrintTaskPoolingManager private constructor() {

    /**
     * Keyed by printer name; jobs for one printer accumulate in one task.
     */
    private val printingCash: ConcurrentHashMap<String, PrintTask> = ConcurrentHashMap(8)

    private val printingThreadPool: ThreadPoolExecutor = run {
        val cpuCoreNumber = Runtime.getRuntime().availableProcessors()
        val threadSize = if (cpuCoreNumber < 4) 4 else cpuCoreNumber
        // With 2 cores: 4 core, 6 max threads; once 8 are queued and all busy, the caller's thread
        // runs the task.
        ThreadPoolExecutor(
            threadSize, threadSize + 2, 1, TimeUnit.MINUTES,
            ArrayBlockingQueue(8),
            ThreadPoolExecutor.CallerRunsPolicy()
        )
    }

    fun addTask(printerName: String, data: PrintTaskData) {
        var printTask = printingCash[printerName]
        if (printTask != null) {
            printTask.addTask(data)
        } else {
            printTask = PrintTask()
            printTask.addTask(data)
            printingCash[printerName] = printTask
        }
        startHandleThread(printingCash[printerName])
    }

    /**
     * Marks the task started before handing it to the pool; a null task or one already running is
     * skipped.
     */
    private fun startHandleThread(printTask: PrintTask?) {
        if (printTask == null || printTask.isRunningFlag()) return
        printTask.startHandTask()
        printingThreadPool.execute(printTask)
    }

    companion object {
        @Volatile
        private var manager: PrintTaskPoolingManager? = null

        fun getInstance(): PrintTaskPoolingManager? {
            if (manager == null) {
                synchronized(PrintTaskPoolingManager::class.java) {
                    if (manager == null) {
                        manager = PrintTaskPoolingManager()
                    }
                }
            }
            return manager
        }
    }

}
