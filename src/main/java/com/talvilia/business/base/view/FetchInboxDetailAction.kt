/*
 * Action that loads an inbox message's detail on the IO dispatcher and publishes the response's
 * data into a Compose state holder.
 */
package com.talvilia.business.base.view

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.InboxMessage
import com.talvilia.business.base.data.model.bean.InboxMessageDetailRsp
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FetchInboxDetailAction(
    private val message: InboxMessage,
    private val selectInboxMessageDetailRsp: MutableState<InboxMessageDetailRsp?>
) :
    () -> Unit {
    override fun invoke() {
        // A new scope is built on every call, so each invocation starts its own independent
        // request.
        val coroutineScope = CoroutineScope(CoroutineName("get_inbox_detail") + Dispatchers.IO)
        coroutineScope.launch {
            val result = async {
                fetchInboxMessageDetail(message)
            }
            val rsp = result.await()
            // A null response sets the state to null; this write runs on an IO thread.
            selectInboxMessageDetailRsp.value = rsp?.data
        }
    }
}
