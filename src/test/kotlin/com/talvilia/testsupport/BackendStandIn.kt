package com.talvilia.testsupport

import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URI

/**
 * Starts the backend stand-in (`stubs/backend/server.py`) on a free local port for the tests of a class,
 * and points `fs.backend.url` at it ([env]: extra environment, e.g. FS_MQTT_URL for its pushes; [args]: e.g. `--seed FILE`); the test then fills `HostConfig` and `ApiManger` as the start does.
 */
class BackendStandIn(env: Map<String, String> = emptyMap(), args: List<String> = emptyList()) : AutoCloseable {
    /**
     * The port is released before Python binds it.
     */
    val port: Int = ServerSocket(0).use { it.localPort }
    val url = "http://127.0.0.1:$port/"
    /**
     * The script path is relative, so tests must run from the project root. Its output goes to a
     * log file named after the port in the temp directory.
     */
    private val process: Process = ProcessBuilder(listOf("python3", "stubs/backend/server.py", "--port", "$port") + args)
        .redirectErrorStream(true)
        .redirectOutput(File(System.getProperty("java.io.tmpdir"), "backend-stand-in-$port.log"))
        .apply { environment().putAll(env) }
        .start()

    init {
        // Set before the wait, so the property is in place once the constructor returns.
        System.setProperty("fs.backend.url", url)
        val deadline = System.currentTimeMillis() + 15_000
        // A request fails until the server listens. If the process dies, the loop stops at once
        // instead of waiting out the deadline.
        while (runCatching { get("") }.isFailure) {
            check(process.isAlive && System.currentTimeMillis() < deadline) { "the backend stand-in did not start" }
            Thread.sleep(100)
        }
    }

    /** A plain GET on the stand-in, e.g. `get("__stub/sms?phone=...")` for a test-only path. */
    fun get(path: String): String {
        val connection = URI(url + path).toURL().openConnection() as HttpURLConnection
        // HttpURLConnection throws from inputStream on error statuses, so a failed request throws
        // instead of returning a body.
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    override fun close() {
        process.destroy()
        process.waitFor()
    }
}
