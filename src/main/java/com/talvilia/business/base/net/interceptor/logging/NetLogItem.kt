/*
 * Renders one request of the network log as a clickable text row with a divider below it, and
 * provides the labels of the log dialog's buttons. Whether the row is expanded is held in two
 * places: a Compose state that redraws the row, and the NetMessage's own isShowDetail field. The
 * state takes its first value from that field, and every click writes the new value back to it.
 */
package com.talvilia.business.base.net.interceptor.logging

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One request in the net log dialog: the brief log, or the whole log once clicked; failed
 * requests (code other than 200) in red.
 */
@Composable
fun NetLogItem(item: NetMessage) {
    // The key is the item, so a row that gets a different message takes its first value from that
    // message's flag. It does not carry over the previous row's expanded state.
    var showDetail by remember(item) { mutableStateOf(item.isShowDetail) }
    Text(
        text = if (showDetail) item.getWholeLog else item.getBriefLog,
        color = if (item.code == 200) Color.Black else Color.Red,
        fontSize = 12.sp,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                showDetail = !showDetail
                // The toggle is written back to the message. When the row is composed again,
                // remember takes its first value from this field, so the row reopens as the user
                // left it.
                item.isShowDetail = showDetail
            }
            .padding(horizontal = 20.dp, vertical = 5.dp),
    )
    Divider()
}

@Composable
fun clearLogsLabel() = Text("清空日志")

@Composable
fun scrollToLatestLabel() = Text("最新")

@Composable
fun scrollToOldestLabel() = Text("最早")

@Composable
fun closeLabel() = Text("关闭")
