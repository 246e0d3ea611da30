/*
 * Fetches the inbox list and puts its messages and unread count into the caller's two Compose
 * states.
 */
package com.talvilia.business.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.toMutableStateList
import com.talvilia.business.base.data.model.bean.InboxMessage
import com.talvilia.business.base.net.ApiManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadInboxMessages(
    inboxMessageList: MutableState<List<InboxMessage>?>,
    inboxMessageTotal: MutableState<Int?>
) {
    // A failed request yields a null response
    val inboxMessageListRsp = async {
        try {
            ApiManger.INSTANCE.baseApiService.getInboxList()
        } catch (e: Exception) {
            null
        }
    }
    // A thrown error or missing data sets both states to null, which clears any earlier values.
    inboxMessageList.value = inboxMessageListRsp.await()?.data?.list?.toMutableStateList()
    // The second await returns the already finished result and does not send a new request.
    inboxMessageTotal.value = inboxMessageListRsp.await()?.data?.unReadCount
}
