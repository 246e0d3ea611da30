/*
 * Renders a modal message center as a panel on the right over a dimmed backdrop, with two tabs:
 * one lists notifications from the shared WaimaiNotificationManager list, the other lists inbox
 * messages with a total count kept in local state. A single nullable detail state chooses the
 * mode: null shows the tabbed list, and non-null shows one message's title, time and content with
 * a back arrow. The load effect is keyed on that detail state, so inbox messages and the count are
 * loaded on first composition and again each time the detail state changes. Tapping the backdrop
 * closes the popup through setShowMessageCenterPopup(false).
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.model.bean.InboxMessage
import com.talvilia.business.base.data.model.bean.InboxMessageDetailRsp
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.theme

/**
 * Stored as a composable lambda value, so callers invoke it as InboxCenterContent(). The four
 * state holders are remembered, so they survive recomposition but start fresh whenever this
 * content leaves composition and returns.
 */
internal val InboxCenterContent: @Composable () -> Unit = {
    val inboxMessageList = remember { mutableStateOf<List<InboxMessage>?>(mutableListOf()) }
    val inboxMessageTotal = remember { mutableStateOf<Int?>(0) }
    val select = remember { mutableStateOf(0) }
    val selectInboxMessageDetailRsp = remember { mutableStateOf<InboxMessageDetailRsp?>(null) }
    val list = mutableListOf("外卖/自提", "系统(${inboxMessageTotal.value ?: 0})")
    LaunchedEffect(selectInboxMessageDetailRsp.value) {
        // Keyed on the detail value, so opening a message (non-null) or pressing back (null)
        // restarts the effect. loadInboxMessages is handed both the list holder and the total
        // holder.
        loadInboxMessages(inboxMessageList, inboxMessageTotal)
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null,
                onClick = { setShowMessageCenterPopup(false) }
            )
    ) {
        // The panel sits against the right edge, takes 30% of the width and the full height, and
        // rounds only its left corners. Its empty click handler with no indication consumes taps
        // inside the panel, so they don't reach the backdrop and close the popup.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .fillMaxHeight()
                .fillMaxWidth(0.3f)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(topStart = 10.dp, bottomStart = 10.dp)
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { }
                )
        ) {
            // A non-null detail state switches the whole panel to detail mode, and null shows the
            // tabbed list.
            if(selectInboxMessageDetailRsp.value != null){

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 20.dp)
                ) {
                    // Header row for detail mode: a back arrow, a 10dp gap, then the heading.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(vertical = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                        ) {
                        // Clearing the detail state returns to the list view and, through the
                        // keyed effect, starts a fresh load.
                        Image(
                            painter = BitmapPainter(useResource("message/back.png") { loadImageBitmap(it) }),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .clickable(
                                    onClick = { selectInboxMessageDetailRsp.value = null }
                                )
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            modifier = Modifier,
                            text ="消息详情",
                            color = Color.Black,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .border(1.dp,color= Color.LightGray, shape = RoundedCornerShape(7.dp))
                            .padding(10.dp),
                    ) {
                        // Each field falls back to an empty string, so a response with a null
                        // title, time or content still renders, just without that text.
                        Text(
                            text =selectInboxMessageDetailRsp.value?.title ?: "",
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(
                            text =selectInboxMessageDetailRsp.value?.createTime ?: "",
                            color =  Color.AHEX_FF999999
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        Text(
                            text =selectInboxMessageDetailRsp.value?.content ?: ""
                        )
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
            }else{
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 20.dp)
                ) {
                    Row(
                        modifier=Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(vertical = 10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            modifier = Modifier,
                            text ="通知中心",
                            color = Color.Black,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )

                    }
                    // The labels in list are rebuilt on every recomposition from the current
                    // total, so a total of 5 shows the second tab as 系统(5) and a null total shows
                    // (0). Index 0 is the notification tab and index 1 the inbox tab, matching the
                    // select checks below.
                    Row(modifier= Modifier.fillMaxWidth(), horizontalArrangement =  Arrangement.Start, verticalAlignment = Alignment.Top) {
                        list.forEachIndexed { index, str ->
                            Column(modifier= Modifier.wrapContentHeight().width(80.dp),horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                                // Remembered per index, so each tab keeps one click lambda across
                                // recompositions. A click only changes which tab is selected,
                                // which in turn picks the list shown below.
                                val onClick = remember(index) {{ select.value = index}}
                                Text(modifier= Modifier.wrapContentSize().clickable(onClick = onClick), text=str, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = if(select.value == index) Color.theme else  Color.AHEX_FF999999)

                                // Only the selected tab gets the 6dp bar in the theme colour,
                                // stretched to the 80dp width of its column, and its label is
                                // tinted with the theme colour instead of grey.
                                if(select.value == index){
                                    Box(
                                        modifier = Modifier
                                            .height(6.dp)
                                            .fillMaxWidth()
                                            .background(
                                                color=Color.theme,
                                            )
                                    )
                                }

                            }
                            // The spacer follows every tab, including the last.
                            Spacer(modifier = Modifier.width(20.dp))
                        }
                    }
                    Spacer(modifier = Modifier.height(20.dp))

                    // The inbox list shows only on tab 1 and only when non-empty. Otherwise the
                    // check falls through to the shared notification list on tab 0, and any
                    // remaining case, such as an empty or null list on the selected tab, lands in
                    // the empty-state branch.
                    if ((inboxMessageList.value?.size ?: 0) > 0 && select.value == 1){
                        LazyColumn(
                            modifier = Modifier.fillMaxSize().padding(start = 10.dp, end = 10.dp),
                        ) {
                            // The item builder gets the detail state holder together with the
                            // list. Nothing else in this file sets the detail to a non-null value,
                            // so that holder is the path into detail mode.
                            items(
                                count = inboxMessageList.value!!.size,
                                contentType = ItemContentTypeAt(DefaultItemKey, inboxMessageList.value!!),
                                itemContent = inboxMessageItem(inboxMessageList.value!!, selectInboxMessageDetailRsp)
                            )
                        }

                    }else if (WaimaiNotificationManager.globalWaimaiNotificationList.value?.data?.size?:0 > 0 && select.value == 0){
                        // This tab reads the global notification list held by
                        // WaimaiNotificationManager rather than local state, so it reflects
                        // whatever that shared list currently holds.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize().padding(start = 10.dp, end = 10.dp),
                        ) {
                            // The data is read again here, and if it has become null the lazy
                            // column simply has no items.
                            WaimaiNotificationManager.globalWaimaiNotificationList.value?.data?.let {
                                items(
                                    count = it.size,
                                    contentType = ItemContentTypeAt(DefaultItemKey, it),
                                    itemContent = NotificationItemContent(it)
                                )
                            }
                        }
                    } else {
                        // weight(1f) makes this block fill the height left in the outer column, so
                        // the icon and text sit centred in the panel's free space.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            // Shown when the selected tab has nothing to list, whichever tab that
                            // is.
                            Image(
                                painter = BitmapPainter(useResource("message/empty.png") { loadImageBitmap(it) }),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp)
                            )
                            Text(text = "没有更多消息了", color = Color.AHEX_FF999999, fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}
