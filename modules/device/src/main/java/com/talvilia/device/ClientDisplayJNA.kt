// STAND-IN: there is no customer display (nor the cash box wired to it) on this machine. This
// stand-in for the display's driver records every command it is sent, one line each, in
// `<fs.device.dir>/client-display.txt`; nothing is sent before a port is opened.
package com.talvilia.device

import com.talvilia.logging.fsLogger
import java.io.File
import java.time.LocalDateTime

object ClientDisplayJNA {

    /**
     * One shared instance, reached through getInstance. Every command goes through record, which
     * writes only after openPort has set a port.
     */
    class ClientDisplayDLL private constructor() {
        /** The port the display is opened on, null while closed. */
        var port: String? = null
            private set

        val recordFile: File
            get() = File(deviceDir, "client-display.txt")

        @Synchronized
        fun openPort(port: String): Boolean {
            // The port stays set even when recording the open fails; the result tells only whether
            // the line was written.
            this.port = port
            return record("open $port")
        }

        /** Selects the lamp: 0 none, 1 price, 2 total, 3 collected, 4 change. */
        fun setLamp(lamp: Int) = record("lamp $lamp")

        fun sendDisplayData(data: String) = record("data $data")

        fun clearDisplay() = record("clear")

        fun openCashBox() = record("cashbox open")

        /**
         * This and openPort both lock the instance, so lines never interleave and each command
         * sees the latest port.
         */
        @Synchronized
        private fun record(command: String): Boolean {
            // Before any openPort every command returns false and writes nothing.
            val port = port ?: return false
            return runCatching {
                recordFile.absoluteFile.parentFile.mkdirs()
                // Each line holds the time, the port and the command, for example "<time>
                // /dev/ttyS0 lamp 1".
                recordFile.appendText("${LocalDateTime.now()} $port $command\n")
            }.onFailure { fsLogger.warn("client display record failed", it) }.isSuccess
        }

        companion object {
            private val instance = ClientDisplayDLL()

            @JvmStatic
            fun getInstance(): ClientDisplayDLL = instance
        }
    }
}
