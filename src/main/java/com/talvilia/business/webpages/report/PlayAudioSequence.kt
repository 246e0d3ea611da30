package com.talvilia.business.webpages.report

import com.talvilia.audio.AudioPlayManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Plays the voice clips [paths] in order, the whole call [times] times, and returns when it has been
 * said; cancelling the caller (leaving the page) stops the call.
 */
suspend fun playAudioSequence(paths: List<String>, times: Int) = suspendCancellableCoroutine { cont ->
    val stop = AudioPlayManager.playMergeAudio(paths, times) { if (cont.isActive) cont.resume(Unit) }
    cont.invokeOnCancellation { stop() }
}
