/*
 * Reads the synchronizer's progress state while composing, so it is redrawn each time sync
 * publishes a new pair. Once the pair is cleared it draws nothing. Otherwise it covers the whole
 * area it is placed in, with a white panel centred over it.
 */
package com.talvilia.localservice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** While offline orders are uploading: a dimmed layer with "正在上传离线订单 n/m" and a progress bar. */
@Composable
fun OfflineOrderSynchronizerProgress() {
    val (done, total) = OfflineOrderSynchronizer.get().progress.value ?: return
    Box(Modifier.fillMaxSize().background(Color(0x66000000)), contentAlignment = Alignment.Center) {
        Column(
            Modifier.background(Color.White).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("正在上传离线订单 $done/$total", fontSize = 16.sp)
            // For example, 10 of 23 fills about 0.43 of the bar; a total of 0 shows it full
            // instead of dividing by zero.
            LinearProgressIndicator(
                progress = if (total == 0) 1f else done.toFloat() / total,
                modifier = Modifier.width(240.dp),
            )
        }
    }
}
