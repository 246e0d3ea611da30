/*
 * Creates pool threads in the creating thread's group, named with the prefix and a counter from 1,
 * forced to non-daemon status and normal priority.
 */
package com.talvilia.business.base.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * introduce: 自定义线程池的线程名称
 */
class FsThreadFactory(private val namePrefix: String) : ThreadFactory {
    private val group: ThreadGroup? = Thread.currentThread().threadGroup
    private val threadNumber = AtomicInteger(1)
    override fun newThread(runnable: Runnable): Thread {
        // getAndIncrement gives unique names per factory, so prefix "io-" yields io-1, then io-2.
        val thread = Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0)
        if (thread.isDaemon) {
            thread.isDaemon = false
        }
        if (thread.priority != Thread.NORM_PRIORITY) {
            thread.priority = Thread.NORM_PRIORITY
        }
        return thread
    }

}
