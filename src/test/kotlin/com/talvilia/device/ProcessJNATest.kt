/*
 * Checks the single-instance lock across two JVMs. LockHolder runs in a child JVM, takes the lock
 * and reports "held". While the child holds it, isAppRunning in this JVM returns 1. After the
 * child is killed, this JVM gets 0 and from then on holds the lock itself.
 */
package com.talvilia.device

import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals

/** Run in a second JVM: takes the single-instance lock and holds it until killed. */
object LockHolder {
    @JvmStatic
    fun main(args: Array<String>) {
        // A result of 0 means this process has taken the lock; if it had not, the child would fail
        // before printing.
        check(ProcessJNA.ProcessDll.getInstance().isAppRunning() == 0)
        println("held")
        Thread.sleep(60_000)
    }
}

class ProcessJNATest {
    @Test
    fun `a second program is refused while the first holds the lock, and let in once it exits`() {
        val dir = Files.createTempDirectory("device").toFile()
        // The lock lives under fs.device.dir, so both JVMs are given the same temp directory.
        System.setProperty("fs.device.dir", dir.path)
        val java = File(System.getProperty("java.home"), "bin/java").path
        val holder = ProcessBuilder(java, "-Dfs.device.dir=${dir.path}", "-cp", System.getProperty("java.class.path"),
            LockHolder::class.java.name).redirectError(ProcessBuilder.Redirect.INHERIT).start()
        try {
            // Reading the line blocks until the child has taken the lock.
            assertEquals("held", holder.inputReader().readLine())
            assertEquals(1, ProcessJNA.ProcessDll.getInstance().isAppRunning())
        } finally {
            // The wait of up to 10 s lets the child's lock be released before the next call tries
            // to take it.
            holder.destroyForcibly().waitFor(10, TimeUnit.SECONDS)
        }
        assertEquals(0, ProcessJNA.ProcessDll.getInstance().isAppRunning())
        // this program holds it now
        assertEquals(0, ProcessJNA.ProcessDll.getInstance().isAppRunning())
        System.clearProperty("fs.device.dir")
    }
}
