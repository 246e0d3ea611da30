package com.talvilia.audio

import com.talvilia.logging.logger
import java.io.BufferedInputStream
import java.util.concurrent.Executors
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.SourceDataLine

/**
 * Plays the voice prompts (WAV clips on the classpath, e.g. "files/pay_cancel.wav") one request
 * after another on a single player thread. A clip that is missing or cannot be played (no sound
 * device) is logged and skipped; the done callback runs on the player thread in every case.
 */
object AudioPlayManager {
    private val log = logger("AudioPlayManager")
    private val player = Executors.newSingleThreadExecutor { Thread(it, "audio-player").apply { isDaemon = true } }

    @Volatile
    private var current: Playback? = null

    fun playAudio(path: String, onDone: () -> Unit = {}) = playMergeAudio(listOf(path), 1, onDone)

    /**
     * Plays [paths] in order, the whole list [times] times; blank paths are skipped. Returns a stop
     * for this request alone: it skips the request if still queued, or stops it while it plays.
     */
    fun playMergeAudio(paths: List<String>, times: Int = 1, onDone: () -> Unit = {}): () -> Unit {
        val playback = Playback()
        player.execute {
            current = playback
            try {
                repeat(times) { paths.filter { it.isNotBlank() }.forEach { if (!playback.stopped) playback.play(it) } }
            } finally {
                current = null
                runCatching(onDone).onFailure { log.error("[AudioPlayManager] done callback failed", it) }
            }
        }
        return playback::stop
    }

    /** Stops the request that is playing now (the rest of its list too); queued requests still play. */
    fun stopCurrentAudio() {
        current?.stop()
    }

    private class Playback {
        @Volatile
        var stopped = false

        @Volatile
        private var line: SourceDataLine? = null

        fun play(path: String) {
            val resource = AudioPlayManager::class.java.classLoader.getResourceAsStream(path)
            if (resource == null) {
                log.warn("[AudioPlayManager] no clip {}", path)
                return
            }
            try {
                AudioSystem.getAudioInputStream(BufferedInputStream(resource)).use { audio ->
                    val out = AudioSystem.getSourceDataLine(audio.format).also { line = it }
                    out.open(audio.format)
                    out.start()
                    val buffer = ByteArray(4096)
                    while (!stopped) {
                        val n = audio.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                    }
                    if (!stopped) out.drain()
                    out.close()
                }
            } catch (e: Exception) {
                log.warn("[AudioPlayManager] cannot play {}: {}", path, e.toString())
            } finally {
                resource.close()
            }
        }

        fun stop() {
            stopped = true
            line?.run { stop(); flush() }
        }
    }
}
