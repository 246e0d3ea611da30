package com.talvilia.business.base.push

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 显示提示框 的数据处理
 */
object NotificationManager
{
    const val LENGTH_SHORT = 2000L
    const val LENGTH_LONG = 4000L   //4秒后消失

    const val MAX_COUNT = 20       //20条

    internal var showNotification: Notification? by mutableStateOf(null)
    internal var showState by mutableStateOf(false)

    internal val notificationQueue = ConcurrentLinkedQueue<Notification>()


    /**
     * 放入通知 （UI界面会观察 showNotification 的变化，从而现实出来）
     *
     * @param notification     提示信息提示
     * @param during           提示信息显示的用时
     */
    fun notify(notification: Notification, during: Long = LENGTH_SHORT) {
        // Check runs before the add, so the queue can reach 21 entries; once it holds more than
        // 20, all pending entries are dropped.
        if (this.notificationQueue.size > MAX_COUNT) {
            this.notificationQueue.clear()
        }
        notification.during = during
        this.notificationQueue.add(notification)
        // Only starts display when nothing is showing; later entries wait in the queue until
        // hideNowNotification clears the current one.
        if (this.showNotification == null) {
            //不能使用notification参数 因为poll()方法返回的才是队首元素
            this.showNotification = this.notificationQueue.poll()
        }
    }

    fun clearNotificationQueue() {
        this.notificationQueue.clear()
    }

    // Clearing this promotes the next queued entry, or null when the queue is empty.
    fun hideNowNotification() {
        this.showNotification = this.notificationQueue.poll()
    }
}
