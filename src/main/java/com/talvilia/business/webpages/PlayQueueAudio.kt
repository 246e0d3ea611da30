package com.talvilia.business.webpages

import com.talvilia.audio.AudioPlayManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Says a queue number: plays the clips [paths] once, in order; cancelling the caller stops it. */
suspend fun playQueueAudio(paths: List<String>) = suspendCancellableCoroutine { cont ->
    val stop = AudioPlayManager.playMergeAudio(paths) { if (cont.isActive) cont.resume(Unit) }
    cont.invokeOnCancellation { stop() }
}
