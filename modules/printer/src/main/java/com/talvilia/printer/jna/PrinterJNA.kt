/*
 * Answers two questions about this machine: which IPv4 address it has on the local network, and
 * whether another cashier process is already running. Both answers come from one shared CommPort.
 * The running check keeps an OS file lock for the rest of the process.
 */
package com.talvilia.printer.jna

import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.file.StandardOpenOption

object PrinterJNA {

    /** Facts about this machine: its local IP address, and whether the cashier already runs on it. */
    class CommPort private constructor() {
        /**
         * Holding the lock here also keeps its channel open; closing that channel would release
         * the lock.
         */
        private var appLock: FileLock? = null

        /** The machine's IPv4 address on its local network (a private address first), else 127.0.0.1. */
        @get:JvmName("localIPAddress")
        val localIPAddress: String
            get() {
                // Only interfaces that are up, not loopback and not virtual are used, and only
                // their IPv4 addresses.
                val addresses = NetworkInterface.networkInterfaces().toList()
                    .filter { it.isUp && !it.isLoopback && !it.isVirtual }
                    .flatMap { it.inetAddresses.toList() }
                    .filterIsInstance<Inet4Address>()
                // A private-range address is preferred over a public one; with no usable
                // interface, the loopback address is returned.
                return (addresses.firstOrNull { it.isSiteLocalAddress } ?: addresses.firstOrNull())?.hostAddress ?: "127.0.0.1"
            }

        fun getLocalIPAddress(): String = localIPAddress

        /**
         * 1 when another cashier process holds the lock file, else 0; the first call takes the lock
         * for the life of this process. The lock file is the setting `app.lock.file` (a system
         * property), by default ~/.talvilia/cashier.lock.
         */
        @Synchronized
        fun isAppRunning(): Int {
            // Once this process holds the lock, later calls answer 0 without touching the file.
            if (appLock != null) return 0
            val file = File(System.getProperty("app.lock.file") ?: "${System.getProperty("user.home")}/.talvilia/cashier.lock")
            file.parentFile?.mkdirs()
            val channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)
            // tryLock returns null when another process holds the lock; the channel is then closed
            // and 1 is returned. A failure to open or lock the file throws.
            appLock = channel.tryLock()
            if (appLock == null) channel.close()
            return if (appLock == null) 1 else 0
        }

        companion object {
            private val commPort = CommPort()

            @get:JvmName("instance")
            val instance: CommPort get() = commPort

            fun getInstance(): CommPort = commPort
        }
    }
}
