/*
 * Turns display actions into driver commands, a lamp choice followed by data or a clear, all on
 * the single shared driver instance. It also lists the ports a display can be opened on. Nothing
 * reaches the display before init opens a port.
 */
package com.talvilia.device

import java.io.File

/** The customer display and the cash box behind it, driven through [ClientDisplayJNA]. */
class ClientDisplayManager private constructor() {

    private val dll get() = ClientDisplayJNA.ClientDisplayDLL.getInstance()

    /** A serial port the display can be bound to. */
    class SerialPortInfo(val systemPortName: String, val descriptivePortName: String, val removable: Boolean)

    /** Opens the display on [port]; true when it is ready. */
    fun init(port: String): Boolean = dll.openPort(port)

    fun showPrice(price: String) {
        // The lamp is chosen before the text is sent, so it is already lit when the figure shows.
        dll.setLamp(1)
        dll.sendDisplayData(price)
    }

    fun showTotalPrice(price: String) {
        dll.setLamp(2)
        dll.sendDisplayData(price)
    }

    fun clear() {
        dll.setLamp(0)
        dll.clearDisplay()
    }

    fun openCahsBox() {
        dll.openCashBox()
    }

    /** The machine's serial ports (USB ones removable), and the stand-in display's own port. */
    fun traversePorts(): List<SerialPortInfo> {
        // Matches /dev names such as ttyS0, ttyUSB0 and ttyACM1, sorted as text (ttyS10 comes
        // before ttyS2); only ttyS ports count as fixed. A missing /dev gives no entries.
        val ports = File("/dev").listFiles { f -> SERIAL.matches(f.name) }.orEmpty().sortedBy { it.name }.map {
            SerialPortInfo(it.path, it.name, !it.name.startsWith("ttyS"))
        }
        // STAND_IN_PORT is always listed last, after any /dev ports.
        return ports + SerialPortInfo(STAND_IN_PORT, STAND_IN_PORT, true)
    }

    companion object {
        /** The port of the stand-in display (see [ClientDisplayJNA]). */
        const val STAND_IN_PORT = "STANDIN-DISPLAY"
        private val SERIAL = Regex("tty(S|USB|ACM)\\d+")

        @JvmField
        val instance = ClientDisplayManager()

        @JvmStatic
        fun getInstance(): ClientDisplayManager = instance
    }
}
