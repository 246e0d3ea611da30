/*
 * The stored value is System.currentTimeMillis(), written from the callback given to
 * AudioPlayManager.playAudio.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.runtime.MutableState
import com.talvilia.audio.AudioPlayManager

//播放扫码提示音频，播放结束后记录播放时间
internal fun playQrcodePrompt(lastPlayTime: MutableState<Long>) {
    AudioPlayManager.playAudio("files/show_qrcode_pls.wav") {
        lastPlayTime.value = System.currentTimeMillis()

    }
}
