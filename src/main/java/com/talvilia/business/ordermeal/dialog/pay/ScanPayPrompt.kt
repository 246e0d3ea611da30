/*
 * Plays the scan prompt audio and stores the current time in lastPlayTime from the callback passed
 * to playAudio. It then logs the receivable amount.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.runtime.MutableState

import com.talvilia.audio.AudioPlayManager
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.logging.fsLogger

/**
 * 扫码弹窗播放语音提示并记录日志
 * 参数：remainAmount 应收金额
 *      lastPlayTime 上一次播放时间，用于记录语音播放时间
 */
private fun playScanPayPrompt(remainAmount: Int?, lastPlayTime: MutableState<Long>) {
    AudioPlayManager.playAudio("files/show_qrcode_pls.wav") {
        lastPlayTime.value = System.currentTimeMillis()
    }
    fsLogger.debug("debug:2.2.10 扫码弹窗显示 \n显示应收金额 = ${AmountUtil.changeF2Y(remainAmount)}\n")
}
