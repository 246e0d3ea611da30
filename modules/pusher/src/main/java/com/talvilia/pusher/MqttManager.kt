/*
 * Keeps one Paho MQTT client at a time for the push channel. connect builds the client and
 * installs the message callback before connecting, so the first connectComplete is not missed, and
 * it subscribes each time a connection completes. Every outcome reaches the caller through the one
 * callback. Both methods are synchronized on the object, so neither runs halfway through the
 * other.
 */
package com.talvilia.pusher

import com.talvilia.logging.fsLogger
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * The push channel: an MQTT client (Eclipse Paho) that subscribes to this device's topic
 * [topicOf] (`talvilia/push/<uuid>`) and hands every message to the callback of [connect].
 *
 * The broker address is the setting `fs.mqtt.url` (system property), else the environment
 * variable `FS_MQTT_URL`, else `tcp://localhost:1883`.
 */
object MqttManager {

    private const val TOPIC_PREFIX = "talvilia/push/"

    /**
     * Read afresh on each access, so a changed system property takes effect at the next connect.
     */
    val brokerUrl: String
        get() = System.getProperty("fs.mqtt.url") ?: System.getenv("FS_MQTT_URL") ?: "tcp://localhost:1883"

    /** The topic that the pushes for the device [uuid] are published on. */
    fun topicOf(uuid: String) = TOPIC_PREFIX + uuid

    private var currentClient: MqttAsyncClient? = null

    /**
     * Connects to the broker as device [uuid] and subscribes to its topic. [callback] gets
     * `(true, "", message)` for each message and `(false, errorText, null)` when connecting,
     * subscribing or the connection fails. The client reconnects by itself after a lost connection.
     */
    @Synchronized
    fun connect(uuid: String, callback: (check: Boolean, errText: String, message: MqttMessage?) -> Unit) {
        val topic = topicOf(uuid)
        // MemoryPersistence keeps in-flight QoS state in memory only. The client id is derived
        // from uuid, so a device always connects under the same id.
        val client = MqttAsyncClient(brokerUrl, "cashier-$uuid", MemoryPersistence())
        currentClient = client
        // Shared by connect and subscribe; a success reports nothing to the callback.
        val failure = object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {}
            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                fsLogger.warn("mqtt failure: {}", exception?.toString())
                callback(false, exception?.toString() ?: "mqtt failure", null)
            }
        }
        client.setCallback(object : MqttCallbackExtended {
            // with a clean session the subscription is made again after every (re)connect
            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                fsLogger.debug("mqtt connected to {} (reconnect={}), subscribing {}", serverURI, reconnect, topic)
                // QoS 1 delivers at least once, so the callback can see the same message more than
                // once.
                client.subscribe(topic, 1, null, failure)
            }

            override fun connectionLost(cause: Throwable?) {
                fsLogger.warn("mqtt connection lost: {}", cause?.toString())
                // Automatic reconnect keeps running after this, so a false here need not be final;
                // the next connectComplete subscribes again.
                callback(false, cause?.toString() ?: "connection lost", null)
            }

            override fun messageArrived(topic: String?, message: MqttMessage?) {
                callback(true, "", message)
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        })
        // connectionTimeout and keepAliveInterval are in seconds.
        val options = MqttConnectOptions().apply {
            isCleanSession = true
            isAutomaticReconnect = true
            connectionTimeout = 10
            keepAliveInterval = 30
        }
        fsLogger.debug("mqtt connecting to {} as {}", brokerUrl, uuid)
        // Returns at once; the outcome arrives later through failure or connectComplete.
        client.connect(options, null, failure)
    }

    /** Disconnects and closes the client of the last [connect], if any. */
    @Synchronized
    fun disconnectCurrentClient() {
        val client = currentClient ?: return
        // Cleared first, so a later call finds nothing. Errors from disconnect or close are
        // swallowed, and disconnect waits at most 3000 ms before close(true) forces the client
        // shut.
        currentClient = null
        runCatching { if (client.isConnected) client.disconnect().waitForCompletion(3000) }
        runCatching { client.close(true) }
    }
}
