/*
 * Tests MqttManager against a real mosquitto broker started on a free local port. fs.mqtt.url
 * points the manager at that broker. A separate Paho client publishes to the device's topic until
 * the connect callback gets the message. A broker that is not running must be reported through the
 * same callback. stop disconnects the client and stops the broker after each test.
 */
package com.talvilia.pusher

import com.google.gson.Gson
import com.talvilia.pusher.bean.PushDataTrans
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

class MqttManagerTest {
    /**
     * Kept so that stop can end the broker started by the test.
     */
    private var broker: Process? = null

    /**
     * The socket is closed before the port is returned, so the broker can bind it.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }

    /** Starts Debian's mosquitto on a free local port and points the setting at it. */
    private fun startBroker(): String {
        val port = freePort()
        // Uses the first mosquitto executable found on the usual paths, or falls back to finding
        // it on PATH.
        val exe = listOf("/usr/sbin/mosquitto", "/usr/bin/mosquitto").firstOrNull { File(it).canExecute() } ?: "mosquitto"
        broker = ProcessBuilder(exe, "-p", port.toString()).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        val deadline = System.currentTimeMillis() + 10_000
        // Waits until the broker accepts TCP connections, for at most 10 s.
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(System.currentTimeMillis() < deadline) { "mosquitto did not start" }
            Thread.sleep(100)
        }
        // The URL is also put in fs.mqtt.url, which MqttManager connects to.
        return "tcp://127.0.0.1:$port".also { System.setProperty("fs.mqtt.url", it) }
    }

    @AfterTest
    fun stop() {
        // The client is disconnected and the property cleared before the broker stops, so the next
        // test starts fresh.
        MqttManager.disconnectCurrentClient()
        System.clearProperty("fs.mqtt.url")
        broker?.destroy()
    }

    @Test
    fun `a message published on the broker reaches the connect callback`() {
        val url = startBroker()
        val got = LinkedBlockingQueue<String>()
        MqttManager.connect("win0123456789abcdef01") { check, errText, message ->
            got.add(if (check) "ok:" + String(message!!.payload) else "err:$errText")
        }
        val sender = MqttClient(url, "stand-in-server", MemoryPersistence())
        sender.connect()
        // The content field is itself a JSON string inside the push.
        val push = """{"message":{"content":"{\"type\":\"16\"}"}}"""
        // the subscription is made once connected: publish until the first message arrives
        var first: String? = null
        val deadline = System.currentTimeMillis() + 15_000
        while (first == null && System.currentTimeMillis() < deadline) {
            // Published at QoS 1 and not retained, so only an active subscription sees each
            // message.
            sender.publish(MqttManager.topicOf("win0123456789abcdef01"), push.toByteArray(), 1, false)
            first = got.poll(300, TimeUnit.MILLISECONDS)
        }
        sender.disconnect()
        // The payload reaches the callback exactly as published.
        assertEquals("ok:$push", first)
    }

    @Test
    fun `an unreachable broker is reported through the callback`() {
        // A free port with nothing listening on it, so the connection is refused.
        System.setProperty("fs.mqtt.url", "tcp://127.0.0.1:${freePort()}")
        val got = LinkedBlockingQueue<Pair<Boolean, String>>()
        MqttManager.connect("win0123456789abcdef02") { check, errText, _ -> got.add(check to errText) }
        // assertNotNull returns the pair, and the callback is given up to 15 s.
        val (check, errText) = assertNotNull(got.poll(15, TimeUnit.SECONDS))
        assertFalse(check)
        assertTrue(errText.isNotBlank())
    }

    @Test
    fun `the push's removeFlag is read under both of its names`() {
        val trans = Gson().fromJson("""{"removeFlag":true,"orderId":"A1","orderStatus":2}""", PushDataTrans::class.java)
        // Both accessors must report the value of the single JSON field.
        assertTrue(trans.isRemoveFlag && trans.removeFlag)
        assertEquals(2, trans.orderStatus)
    }
}
