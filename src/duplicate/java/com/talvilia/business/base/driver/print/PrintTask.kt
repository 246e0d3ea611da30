/*
 * Works through queued PrintTaskData one task at a time on the thread that calls run. Tasks come
 * in through addTask, but run only drains the queue while the running flag is set, so
 * startHandTask must be called before run or run returns at once. Each task goes to a new
 * NoteDriverPrinter or to the shared LabelDriverPrinter according to noteType, under a lock so two
 * runs on one instance never print at the same time. When the queue empties the flag is cleared,
 * and isRunningFlag reports whether a drain is in progress.
 */
package com.talvilia.business.base.driver.print

import com.talvilia.business.base.driver.print.label.LabelDriverPrinter
import com.talvilia.business.base.driver.print.note.NoteDriverPrinter
import com.talvilia.logging.Measurement
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

class PrintTask() : Runnable {
    private val printQueue = LinkedBlockingQueue<PrintTaskData>()
    private val isRunning = AtomicBoolean(false)
    private val lock: Any = Any()

    private var labelDriverPrinter: LabelDriverPrinter? = null

    override fun run() {
        while (isRunning.get() && printQueue.isNotEmpty()) {
            synchronized(lock) {
                var i = 0
                Measurement.getInstance()?.addEvent("Print", "Driver PrintTask run()")
                // A noteType other than note or label is still removed from the queue but matches
                // no branch, so it is discarded.
                val printTaskData = printQueue.take()
                when (printTaskData.noteType) {
                    "note" -> {
                        try {
                            // The !! checks sit inside the try, so a null field throws an
                            // exception that is caught and logged instead of ending the loop.
                            NoteDriverPrinter().print(
                                printTaskData.printerServiceName!!,
                                printTaskData.printerName,
                                printTaskData.printItemList!!,
                                printTaskData.getTemplateSize()!!
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    "label" -> {
                        // The label printer is created on first use and kept for every later label
                        // task on this instance.
                        if (labelDriverPrinter == null) {
                            labelDriverPrinter = LabelDriverPrinter()
                        }
                        // As in the note branch, an exception here is caught so run() keeps going.
                        try {
                            labelDriverPrinter!!.print(
                                printTaskData.printerServiceName,
                                printTaskData.printItemList!!,
                                printTaskData.styleSetting
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        // Clearing the flag and then rechecking covers a task added after the loop's last
        // isNotEmpty check; if one is there and the flag can be set again, run calls itself to
        // drain it.
        isRunning.compareAndSet(true, false)
        if (printQueue.isNotEmpty() && isRunning.compareAndSet(false, true)) {
            run()
        }
    }

    fun addTask(
        taskData: PrintTaskData
    ) {
        printQueue.put(taskData) // 将打印数据加入队列
    }

    fun isRunningFlag(): Boolean {
        return isRunning.get()
    }

    fun startHandTask() {
        isRunning.compareAndSet(false, true)
    }
}
