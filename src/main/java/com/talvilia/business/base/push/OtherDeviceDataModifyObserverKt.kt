@file:JvmName("OtherDeviceDataModifyObserverKt")

package com.talvilia.business.base.push

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * 观察当前刷新消息，有消息时调用 handleEvent
 * 事件队列方式
 */
@Composable
fun ColumnScope.registerOtherDeviceDataObserver(handleEvent: () -> Unit) {
    val message = OtherDeviceDataModifyObserver.getCurrentMessage()

    // Keyed on the current message, so the effect restarts whenever a new event is set.
    LaunchedEffect(message) {
        // handleEvent gets no event argument; setMessageHandled moves to the next queued event, so
        // this runs once per event until the queue is empty.
        while (OtherDeviceDataModifyObserver.getCurrentMessage() != null)
        {
            handleEvent.invoke()
            // 处理后立刻置为null
            OtherDeviceDataModifyObserver.setMessageHandled()
        }
    }
}
