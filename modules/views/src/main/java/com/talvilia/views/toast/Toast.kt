/*
 * Renders the toast overlay. It collects the ToastManager message list as Compose state and stacks
 * one dark rounded label per message at the centre of the space it is given. It recomposes as
 * messages are added or expire.
 */
package com.talvilia.views.toast

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The toast host: draws the messages of [ToastManager] in the middle of the area it fills. */
@Composable
fun Toast() {
    val messages by ToastManager.messages.collectAsState()
    // With no messages nothing is emitted, not even the full-size Box, so nothing is laid out
    // while idle.
    if (messages.isEmpty()) return
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Oldest message on top, 8 dp apart; each label is capped at 480 dp so long text
            // wraps. The translucent background is drawn before the padding, so the padding lies
            // inside the dark box.
            messages.forEach { message ->
                Text(
                    text = message.text,
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .widthIn(max = 480.dp)
                        .background(Color.Black.copy(alpha = 0.75f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 24.dp, vertical = 14.dp)
                )
            }
        }
    }
}
