/*
 * Checks two parts of the audio code. The first is PlaySound.capitalValueOf, which writes an
 * amount in Chinese capital numerals ending in 元. The second is AudioPlayManager.playMergeAudio,
 * whose done callback must still run when a clip can't be played. The last test blocks the shared
 * play queue with a callback that waits on a latch, then cancels a queued playQueueAudio call. It
 * releases the queue and checks that FsLogger's file never names the clip.
 */
package com.talvilia.audio

import com.talvilia.business.webpages.playQueueAudio
import com.talvilia.logging.FsLogger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class PlaySoundTest {
    @Test
    fun `amounts are read with units, zeros, a leading ten and the fraction`() {
        assertEquals("壹佰贰拾叁元", PlaySound.capitalValueOf(123.0))
        assertEquals("拾贰点伍元", PlaySound.capitalValueOf(12.50))
        assertEquals("零点零伍元", PlaySound.capitalValueOf(0.05))
        assertEquals("零元", PlaySound.capitalValueOf(0.0))
        assertEquals("壹仟零伍点零陆元", PlaySound.capitalValueOf(1005.06))
        // A leading ten is read as 拾 with no 壹 in front, while the inner ten after 零 keeps 壹拾.
        assertEquals("拾万零壹拾元", PlaySound.capitalValueOf(100010.0))
        assertEquals("壹万贰仟元", PlaySound.capitalValueOf(12000.0))
    }

    @Test
    fun `the done callback runs when a clip is missing or no sound device is there`() {
        val done = CountDownLatch(1)
        AudioPlayManager.playMergeAudio(listOf("files/no_such_clip.wav", "", "files/yun_0001.wav")) { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    @Test
    fun `a queue number cancelled while waiting its turn is never played`() = runBlocking {
        val release = CountDownLatch(1)
        // This callback holds the queue until release is counted down, so anything queued after it
        // has to wait.
        AudioPlayManager.playMergeAudio(emptyList()) { release.await() }
        // nanoTime makes the clip name unique, so a match in the log can only come from this run.
        val clip = "files/queue_${System.nanoTime()}.wav"
        // UNDISPATCHED runs the coroutine on this thread until its first suspension, so it is
        // already queued when cancel() runs.
        launch(Dispatchers.Default, CoroutineStart.UNDISPATCHED) { playQueueAudio(listOf(clip)) }.cancel()
        release.countDown()
        val done = CountDownLatch(1)
        // Its callback is awaited before the log is read, so the queue has moved past the
        // cancelled job by then.
        AudioPlayManager.playMergeAudio(emptyList()) { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertFalse(FsLogger.logFile.readText().contains(clip))
    }
}
