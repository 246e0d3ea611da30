package com.talvilia.business.takeout

import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.push.NotificationManager
import com.talvilia.business.base.push.PushHandler
import com.talvilia.business.base.vm.PushViewModel
import com.talvilia.business.base.net.ApiManger
import com.talvilia.device.CPUUtils
import com.talvilia.pusher.MqttManager
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * New-order and refund notices: the stand-in pushes them over a local mosquitto broker to this device (bound with
 * pushDevice/bindApp, subscribed as the login does), and the notice's accept/refuse buttons act on the order.
 */
class TakeoutNotificationTest {
    private lateinit var broker: Process
    private lateinit var standIn: TakeoutStandIn

    @BeforeTest
    fun start() {
        val port = ServerSocket(0).use { it.localPort }
        val exe = listOf("/usr/sbin/mosquitto", "/usr/bin/mosquitto").firstOrNull { File(it).canExecute() } ?: "mosquitto"
        broker = ProcessBuilder(exe, "-p", "$port").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        until("mosquitto") { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
        val url = "tcp://127.0.0.1:$port"
        System.setProperty("fs.mqtt.url", url)
        standIn = TakeoutStandIn(mapOf("FS_MQTT_URL" to url))
    }

    @AfterTest
    fun stop() {
        MqttManager.disconnectCurrentClient()
        System.clearProperty("fs.mqtt.url")
        // the notices and the notification bar are process-wide
        WaimaiNotificationManager.clearWaimaiNotification()
        NotificationManager.clearNotificationQueue()
        NotificationManager.hideNowNotification()
        standIn.close()
        broker.destroy()
    }

    private fun notice(test: (WaimaiNotificationBean) -> Boolean) = WaimaiNotificationManager.getWaimaiNotificationBean().data.firstOrNull(test)
    private fun detail(id: String) = runBlocking { ApiManger.INSTANCE.baseApiService.waimaiGetOrderDetail(id).data }

    @Test
    fun `a new order and a refund request arrive as notices whose buttons accept the order and refuse the refund`() {
        WaimaiNotificationManager.clearWaimaiNotification()
        PushViewModel().bindApp()
        MqttManager.connect(CPUUtils.uuid) { ok, _, message -> if (ok) PushHandler.handlerPushMessage(String(message!!.payload)) }
        // the subscription is made once connected: orders keep arriving until the first notice is seen
        until("new order notice") {
            notice { it.isConfirmOrder() } != null || standIn.post("__stub/waimai/newOrder", """{"orderSource":1}""").isEmpty()
        }
        val fresh = notice { it.isConfirmOrder() }!!
        assertEquals("美团外卖新订单", fresh.title)
        WaimaiNotificationManager.confirmOrder(fresh)
        until("accepted from the notice") { detail(fresh.orderId!!).orderInfo!!.fushiStatus == 2 && notice { it.orderId == fresh.orderId } == null }

        standIn.post("__stub/waimai/event", """{"orderId":"${fresh.orderId}","event":"fullRefund"}""")
        until("refund notice") { notice { it.isRefundOrder() } != null }
        WaimaiNotificationManager.orderRefund(notice { it.isRefundOrder() }!!, false, "菜品已出餐")
        until("refund refused from the notice") { detail(fresh.orderId!!).refundInfo?.refundType == 6 && notice { it.orderId == fresh.orderId } == null }
    }
}
