/*
 * Loads the system inbox and draws its list rows. The two fetch functions call the base API
 * service and turn any exception into null, so callers check for null instead of catching.
 * inboxMessageItem builds the item lambda over one fixed list. Clicking a row runs
 * FetchInboxDetailAction with that message and the shared state, and the message centre reads that
 * state to choose between the list and the detail view.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.InboxMessage
import com.talvilia.business.base.data.model.bean.InboxMessageDetailRsp
import com.talvilia.business.base.data.model.bean.InboxMessageListRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFEEEEEE

/** The system inbox messages (first page) with the unread count; null when the request fails. */
suspend fun fetchInboxMessageList(): LeposBaseRsp<InboxMessageListRsp>? =
    try {
        // Every exception, whether from the network or from parsing, ends up as the same null, so
        // a caller cannot tell failures apart.
        ApiManger.INSTANCE.baseApiService.getInboxList()
    } catch (e: Exception) {
        null
    }

/** The detail of [inboxMessage]; null when the request fails. */
suspend fun fetchInboxMessageDetail(inboxMessage: InboxMessage): LeposBaseRsp<InboxMessageDetailRsp>? =
    try {
        // The detail request is identified only by the message's id. The other fields of the
        // message are not sent.
        ApiManger.INSTANCE.baseApiService.getInboxDetail(inboxMessage.id)
    } catch (e: Exception) {
        null
    }

/**
 * The lazy-list item of the system inbox: the message's title and time; a click loads its detail
 * into [selectInboxMessageDetailRsp], which switches the message centre to the detail view.
 */
fun inboxMessageItem(
    items: List<InboxMessage>,
    selectInboxMessageDetailRsp: MutableState<InboxMessageDetailRsp?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val message = items[index]
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(width = 1.dp, color = Color.AHEX_FFEEEEEE, shape = RoundedCornerShape(7.dp))
            .clickable(onClick = FetchInboxDetailAction(message, selectInboxMessageDetailRsp))
            .padding(13.dp)
    ) {
        // The row reads from the list captured when the lambda was built. A list replaced later is
        // not seen until the lambda is rebuilt, and the lazy list's count must not exceed this
        // list's size.
        Text(message.title, color = Color.AHEX_FF333333, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(7.dp))
        Text(message.createTime, color = Color.AHEX_FF999999, fontSize = 13.sp)
    }
    Spacer(modifier = Modifier.height(10.dp))
}
