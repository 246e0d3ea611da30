package com.talvilia.business.base.push

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.talvilia.business.base.data.event.TableRefreshEvent
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 消息队列:存储多条消息()
 */
object OtherDeviceDataModifyObserver
{
    private var _refreshMessage by mutableStateOf<TableRefreshEvent?>(null)

    internal val messageQueue = ConcurrentLinkedQueue<TableRefreshEvent>()

    /**
     * 添加消息队列：
     *  _refreshMessage 可以直接用来 from model 订阅
     */
    fun sendTableRefreshEvent(message: TableRefreshEvent?) {
        if (message != null)
        {
            // Once more than 5 events are pending, all are dropped before adding, so the queue
            // holds at most 6.
            if (messageQueue.size > 5)
            {
                messageQueue.clear()
            }
            messageQueue.add(message)
            // A new event becomes current here when none is current, or later when
            // setMessageHandled polls the next queued event.
            if (_refreshMessage == null)
            {
                _refreshMessage = messageQueue.poll()
            }
        }
    }

    fun getCurrentMessage(): TableRefreshEvent? {
        return _refreshMessage
    }

    fun setMessageHandled() {
        _refreshMessage = messageQueue.poll()
    }
}
