/*
 * Plays a test clip and lets the user stop it. One playing flag drives the icon, its description
 * and the hint text. AudioPlayManager plays the clip, and its completion callback clears the flag.
 * A disposable effect stops any playback when the page leaves the composition.
 */
package com.talvilia.business.setting.cashier

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.audio.AudioPlayManager
import com.talvilia.business.base.util.PageBackground
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav
import com.talvilia.business.setting.resource.Ic_Voice_Pause
import com.talvilia.business.setting.resource.Ic_Voice_Play

/** The clip the sound check plays. */
const val VOICE_CHECK_AUDIO = "files/demo.wav"

/** The sound check of the voice broadcast: plays a test clip through the speakers, tap again to stop. */
@Composable
fun VoiceCheckPage() {
    // Remembered only while the page is shown, so every visit starts idle.
    val playing = remember { mutableStateOf(false) }
    // The Unit key means onDispose runs once, when the page leaves, so the clip does not keep
    // playing after going back.
    DisposableEffect(Unit) { onDispose { AudioPlayManager.stopCurrentAudio() } }
    Column(Modifier.fillMaxSize().background(Color.PageBackground)) {
        // Back goes through SettingNav, which SettingMain pointed at the program's navigator.
        TopBar(title = { Text("声音检测") }, onBack = { SettingNav.navigator.goBack() })
        Column(
            modifier = Modifier.padding(13.dp).fillMaxSize().background(Color.White, RoundedCornerShape(7.dp)),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The icon bitmap is loaded from the classpath again on each recomposition, so it
            // follows the playing flag.
            Image(
                painter = BitmapPainter(useResource(if (playing.value) Ic_Voice_Pause else Ic_Voice_Play) { loadImageBitmap(it) }),
                contentDescription = if (playing.value) "停止" else "播放",
                modifier = Modifier.size(80.dp).clickable {
                    // Stopping clears the flag itself and does not wait for the completion
                    // callback.
                    if (playing.value) {
                        AudioPlayManager.stopCurrentAudio()
                        playing.value = false
                    } else {
                        // The flag is set before playback starts, so the UI switches at once; the
                        // callback given to playAudio puts the page back to idle when the clip
                        // ends.
                        playing.value = true
                        AudioPlayManager.playAudio(VOICE_CHECK_AUDIO) { playing.value = false }
                    }
                },
            )
            Text(if (playing.value) "正在播放测试语音…" else "点击播放测试语音", color = Color.TextBlack, fontSize = 16.sp)
            Text("听不到声音时，请检查系统音量和扬声器连接", color = Color.TextLightGray, fontSize = 13.sp)
        }
    }
}
