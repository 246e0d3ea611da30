/*
 * Shows a live clock in Compose: the current time sits in remembered state, and a launched loop
 * renews it at each whole second, which recomposes the text.
 */
package com.talvilia.views.text

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private val ClockFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/** The current date and time, renewed every second (white, for the themed top bar). */
@Composable
fun TextClock(modifier: Modifier = Modifier, fontSize: TextUnit = 14.sp, color: Color = Color.White) {
    var now by remember { mutableStateOf(LocalDateTime.now()) }
    // Keyed on Unit, so the loop starts once when the clock enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        while (true) {
            // Waits until the next whole second of the system clock rather than a flat 1000 ms, so
            // the shown seconds tick in step; e.g. at 12.300 s it waits 700 ms.
            delay(1000L - System.currentTimeMillis() % 1000L)
            now = LocalDateTime.now()
        }
    }
    Text(now.format(ClockFormat), modifier, color = color, fontSize = fontSize)
}
