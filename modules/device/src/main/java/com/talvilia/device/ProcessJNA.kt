/*
 * isAppRunning takes the lock on its first successful call and keeps it, with its channel open, in
 * the single ProcessDll. Later calls return 0 at once while the lock stays valid. The operating
 * system releases the lock when the process ends.
 */
package com.talvilia.device

import java.io.File
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.file.StandardOpenOption

/**
 * Single-instance check: the running program holds an exclusive lock on the file named by the setting
 * `app.lock.file` (a system property), by default `<fs.device.dir>/cashier.lock`.
 */
object ProcessJNA {

    class ProcessDll private constructor(private val lockFile: File) {
        private var lock: FileLock? = null

        /**
         * 1 when another running program holds the lock; else 0, and from then on this program holds
         * it until it exits.
         */
        @Synchronized
        fun isAppRunning(): Int {
            // Repeat calls from the holder always answer 0 without touching the file.
            if (lock?.isValid == true) return 0
            lockFile.absoluteFile.parentFile.mkdirs()
            val channel = FileChannel.open(lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)
            val acquired = try {
                channel.tryLock()
            } catch (e: OverlappingFileLockException) {
                null
            }
            // A null from tryLock means another process holds the lock; the channel is closed so
            // no handle is left behind.
            if (acquired == null) {
                channel.close()
                return 1
            }
            // The channel stays open, because closing it would release the lock.
            lock = acquired
            return 0
        }

        companion object {
            /**
             * Lazy, so app.lock.file is read at the first getInstance.
             */
            private val lockHolder by lazy { ProcessDll(System.getProperty("app.lock.file")?.let(::File) ?: File(deviceDir, "cashier.lock")) }

            @JvmStatic
            fun getInstance(): ProcessDll = lockHolder
        }
    }
}
