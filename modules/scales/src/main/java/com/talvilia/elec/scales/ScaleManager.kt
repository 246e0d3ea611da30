// STAND-IN: there is no electronic scale on this machine. The opened scale here is a stand-in
// whose weight, in kilograms, is read from the file `<fs.device.dir>/scale-weight.txt` (a test or
// a try writes it; a missing or unreadable file reads 0). It sends that weight to the listeners
// twice a second, in the frames of the chosen brand, as a real scale streams its readings.
package com.talvilia.elec.scales

import com.talvilia.elec.scales.wrapper.AbstractScaleWrapper
import com.talvilia.logging.fsLogger
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Holds one scale at a time. init picks the brand; open starts a daemon thread that reads
 * weightFile, turns the reading into the brand's frame and hands it to every listener; close stops
 * that thread. Calling open before init returns without opening anything.
 */
object ScaleManager {

    const val STAND_IN_PORT = "STANDIN-SCALE"

    /**
     * Copy-on-write, so the reader thread can walk the list while listeners are added or removed;
     * addIfAbsent keeps one entry per listener.
     */
    private val listeners = CopyOnWriteArrayList<AbstractScaleWrapper.ScaleListener>()
    private var wrapper: AbstractScaleWrapper? = null
    private var reader: Thread? = null

    /**
     * Volatile so the reader thread sees close() end its loop.
     */
    @Volatile
    private var connected = false

    /**
     * Recomputed on each read, so a change to fs.device.dir applies at once; without that
     * property, the folder .talvilia/device under the user's home is used.
     */
    val weightFile: File
        get() = File(System.getProperty("fs.device.dir") ?: "${System.getProperty("user.home")}/.talvilia/device", "scale-weight.txt")

    /** The brand of the scale set by [init], null before. */
    @get:JvmName("grand")
    val grand: ScaleGrand?
        get() = wrapper?.grand

    /**
     * The property getter is named grand() on the JVM, which leaves this name free.
     */
    fun getGrand(): ScaleGrand? = grand

    fun isConnected(): Boolean = connected

    fun addScaleListener(listener: AbstractScaleWrapper.ScaleListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeScaleListener(listener: AbstractScaleWrapper.ScaleListener) {
        listeners.remove(listener)
    }

    @Synchronized
    fun init(grand: ScaleGrand) {
        // Replacing the wrapper also ends a running reader loop, because that loop checks for the
        // wrapper it started with.
        wrapper = object : AbstractScaleWrapper(grand) {}
    }

    /** Opens the scale set by [init] and starts its readings. */
    @Synchronized
    fun open() {
        val scale = wrapper ?: return
        if (connected) return
        connected = true
        fsLogger.debug("[ScaleManager] {} opened on {}", scale.grand, STAND_IN_PORT)
        listeners.forEach {
            it.onOpened(STAND_IN_PORT)
            it.onConnectStateChanged(true)
        }
        reader = thread(isDaemon = true, name = "scale-reader") {
            while (connected && wrapper === scale) {
                val kilograms = runCatching { weightFile.readText().trim().toDouble() }.getOrDefault(0.0)
                // Example: 1.25 kg gives "ST,GS,01.250,kg" for DJ and "1250" for DH.
                val frame = scale.frame(kilograms)
                listeners.forEach {
                    it.onObtain(frame)
                    it.onWeightChanged(frame)
                }
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    break
                }
            }
        }
    }

    @Synchronized
    fun close() {
        if (!connected) return
        connected = false
        reader?.interrupt()
        reader = null
        listeners.forEach { it.onConnectStateChanged(false) }
    }
}
