/*
 * Fetches the inbox list and publishes its messages and unread count into two Compose states,
 * suspending until the fetch completes.
 */
package com.talvilia.business.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.toMutableStateList
import com.talvilia.business.base.data.model.bean.InboxMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadInboxMessages(
    inboxMessageList: MutableState<List<InboxMessage>?>,
    inboxMessageTotal: MutableState<Int?>
) {
    val inboxMessageListRspAsync = async {
        fetchInboxMessageList()
    }
    // A null response or list stores null, and otherwise the list is copied into a snapshot state
    // list.
    inboxMessageListRspAsync.await()?.data?.list?.toMutableStateList().let {
        inboxMessageList.value = it
    }
    // Awaiting the same Deferred again returns its stored result without another fetch.
    inboxMessageListRspAsync.await()?.data?.unReadCount.let {
        inboxMessageTotal.value = it
    }
}
