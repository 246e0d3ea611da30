/*
 * Starts the whole program in child JVMs to check the splash page, and in a second test drives the
 * version check inside the test JVM to check that the update dialog holds the splash. In the child
 * JVM, ProgramWithRoute runs the real main while a daemon thread prints the navigator's current
 * route every 200 ms. The parent reads the child's merged output through a queue and waits for
 * marker lines. Both children of a test share one lock file and one data folder under the test's
 * temporary directory, so the second start finds the first one's lock. The backend, the children
 * and the temporary directory are torn down in finally blocks whatever the outcome.
 */
package com.talvilia.business.facade.router

import com.talvilia.business.base.UpdateManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.repository.Repository
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.testsupport.BackendStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.test.fail

/** Run in a child JVM: the program's start, printing the router's current route every 200 ms. */
object ProgramWithRoute {
    @JvmStatic
    fun main(args: Array<String>) {
        thread(isDaemon = true) {
            while (true) {
                Thread.sleep(200)
                // Failures and null routes are dropped, since the navigator may not be ready in
                // the first ticks; only real routes are printed.
                runCatching { runBlocking { FSNavigatorManager.navigator.currentEntry.first()?.route?.route } }
                    .getOrNull()?.let { println("route=$it") }
            }
        }
        // The route printer is a daemon thread, so it never keeps the child JVM alive on its own.
        com.talvilia.facade.main()
    }
}

/**
 * The splash job, on the program's start in child JVMs (the single-instance lock is per process): the
 * splash checks the version with the stand-in and opens the login page; a second start is refused.
 */
class SplashPageTest {
    /**
     * One temporary directory per test instance holds the lock file and the data, log and device
     * folders of both child starts.
     */
    private val dir: File = Files.createTempDirectory("splash").toFile()

    private fun start(backend: BackendStandIn): Pair<Process, LinkedBlockingQueue<String>> {
        // Uses the test's own Java runtime and class path, so the child runs the same compiled
        // classes.
        val java = File(System.getProperty("java.home"), "bin/java").path
        // System properties point the child at the backend URL and at folders under dir. Skia's
        // software render API lets the window start without a GPU. Error output is merged into the
        // output stream so that one reader sees every line.
        val process = ProcessBuilder(
            java, "-Xmx768m", "-Xss8m", "-Dskiko.renderApi=SOFTWARE", "-Dapp.lock.file=$dir/cashier.lock",
            "-Dfs.backend.url=${backend.url}", "-Dfs.data.dir=$dir/data", "-Dfs.log.dir=$dir/logs", "-Dfs.device.dir=$dir/device",
            "-cp", System.getProperty("java.class.path"), ProgramWithRoute::class.java.name,
        ).redirectErrorStream(true).start()
        val lines = LinkedBlockingQueue<String>()
        // A daemon reader keeps draining the output, so the child never blocks on a full pipe, and
        // queues each line for until.
        thread(isDaemon = true) { process.inputStream.bufferedReader().forEachLine(lines::add) }
        return process to lines
    }

    /** The lines until one contains [text] (within [seconds]). */
    private fun LinkedBlockingQueue<String>.until(text: String, seconds: Long = 60): List<String> {
        val seen = mutableListOf<String>()
        val end = System.currentTimeMillis() + seconds * 1000
        // Each poll waits only for the time left before the deadline; once the deadline has
        // passed, the wait is negative and poll returns at once. A null result fails the test and
        // prints every line seen so far.
        while (seen.none { text in it }) {
            seen += poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS) ?: fail("no '$text' in:\n${seen.joinToString("\n")}")
        }
        return seen
    }

    @Test
    fun `the splash checks the version and opens the login page, a second start is refused`() {
        val backend = BackendStandIn()
        val (first, firstLines) = start(backend)
        var second: Process? = null
        try {
            // The first start must reach the login route, and the version-check line must be among
            // the lines read before it.
            val seen = firstLines.until("route=loginMain")
            assertTrue(seen.any { "Check Version Result" in it }, "the version check ran before the login page")
            // The second process is stored in the outer var so that finally can kill it even when
            // an assertion fails.
            val (process, lines) = start(backend).also { second = it.first }
            lines.until("应用程序已存在")
            // the refused start checks no version and stays on the splash
            val after = mutableListOf<String>()
            // Collects three more seconds of the refused start's output. Neither the version
            // result nor the login route may appear in it, and the process must still be running.
            val end = System.currentTimeMillis() + 3000
            while (System.currentTimeMillis() < end) lines.poll(100, TimeUnit.MILLISECONDS)?.let(after::add)
            assertTrue(after.none { "Check Version Result" in it || "route=loginMain" in it }, after.joinToString("\n"))
            assertTrue(process.isAlive)
        } finally {
            // Kills both children and waits up to 10 s for each, so the lock file and folders are
            // released before the directory is deleted.
            listOfNotNull(first, second).forEach { it.destroyForcibly().waitFor(10, TimeUnit.SECONDS) }
            backend.close()
            dir.deleteRecursively()
        }
    }

    @Test
    fun `an offered update holds the splash until the update dialog lets it go on`() {
        // Copies the seed file with both update flags switched from 0 to 1. The replace matches
        // the exact spacing of the seed text and changes nothing if that spacing differs.
        val seed = File(dir, "seed.json").apply {
            writeText(File("stubs/backend/seed.json").readText().replace("\"updateFlag\": 0, \"upgradeConfig\": 0", "\"updateFlag\": 1, \"upgradeConfig\": 1"))
        }
        val backend = BackendStandIn(args = listOf("--seed", seed.path))
        try {
            // Here the version check runs in the test JVM, so the settings file, host and API
            // client are set up in this process.
            DataStoreUtils.open(File(dir, "settings.json"))
            HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
            ApiManger.INSTANCE.init()
            Repository.versionCode = "2335001" // below the stand-in's maxVer 2337001
            val wentOn = CountDownLatch(1)
            // The callback is the splash's signal to go on, and counting down the latch records
            // that it fired.
            getAppVersionInfo { wentOn.countDown() }
            val end = System.currentTimeMillis() + 15_000
            // Polls every 50 ms, for up to 15 s, until UpdateManager reports the dialog as shown.
            while (!UpdateManager.isShowUpdateDialog) { check(System.currentTimeMillis() < end) { "no update dialog" }; Thread.sleep(50) }
            // A count still at 1 means the callback has not fired while the dialog is up.
            assertEquals(1L, wentOn.count, "the splash waits on the dialog")
            UpdateManager.doNext() // 下次再说
            // Choosing to postpone the update must release the splash within one second.
            assertTrue(wentOn.await(1, TimeUnit.SECONDS))
        } finally {
            // Clears the version info held by UpdateManager so that later tests in this JVM start
            // without it.
            UpdateManager.clearAppVersionInfo()
            backend.close()
            dir.deleteRecursively()
        }
    }
}
