/*
 * Fetches the detail of one inbox message and stores its data in the given Compose state,
 * suspending until the fetch completes.
 */
package com.talvilia.business.base.view

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.InboxMessage
import com.talvilia.business.base.data.model.bean.InboxMessageDetailRsp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadInboxMessageDetail(
    inboxMessage: InboxMessage,
    selectInboxMessageDetailRsp: MutableState<InboxMessageDetailRsp?>,
) {
    val inboxMessageDetailRspAsync = async {
        fetchInboxMessageDetail(inboxMessage)
    }
    // A null response or null data is written as null, replacing any earlier detail.
    inboxMessageDetailRspAsync.await()?.data.let {
        selectInboxMessageDetailRsp.value = it
    }
}
