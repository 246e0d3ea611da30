/*
 * Queues print data under one task per printer name and submits that task to a shared thread pool
 * only when it is not already running. Callers reach it through the lazily created singleton.
 */
package com.talvilia.business.base.driver.print

import com.talvilia.logging.Measurement
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class PrintTaskPoolingManager private constructor() {

    private val printingCash = ConcurrentHashMap<String, PrintTask>(8)
    /**
     * Core size is the processor count but at least 4, so 2 processors give 4 core and 6 max
     * threads. Once 64 tasks are queued and all threads are busy, the caller's thread runs the
     * task.
     */
    private val printingThreadPool = (Runtime.getRuntime().availableProcessors().let { if (it < 4) 4 else it }).let {
            ThreadPoolExecutor(it, it + 2, 1, TimeUnit.MINUTES,
                ArrayBlockingQueue(64), ThreadPoolExecutor.CallerRunsPolicy())
        }

    fun addTask(printerName: String, data: PrintTaskData) {
        // Reuses the existing task for this printer, so repeated calls add to one shared task.
        val printTask = printingCash.computeIfAbsent(printerName) { PrintTask() }
        printTask!!.addTask(data)
        Measurement.instance?.addEvent("Print","PrintTaskPoolingManager.instance?.startHandleThread")
        startHandleThread(printTask)
    }

    private fun startHandleThread(printTask: PrintTask?) {
        printTask?.takeUnless { it.isRunningFlag() }?.let {
            Measurement.instance?.addEvent("Print","PrintTaskPoolingManager.instance?.printingThreadPool.execute")
            it.startHandTask()
            printingThreadPool.execute(it)
        }
    }

    companion object {
        @Volatile
        private var manager: PrintTaskPoolingManager? = null

        fun getInstance(): PrintTaskPoolingManager? {
            // Double-checked locking; the volatile field lets other threads see the finished
            // instance.
            if (manager == null) {
                synchronized(PrintTaskPoolingManager::class.java) {
                    if (manager == null) manager = PrintTaskPoolingManager()
                }
            }
            return manager
        }

    }

}
