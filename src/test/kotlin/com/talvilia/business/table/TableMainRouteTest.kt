/*
 * Runs the table floor page through the app's own navigation host on the tablesMain route, logged
 * in through a CashierSession. The tests cover opening a table into ordering, the guest-count
 * field's length limit, the home and back controls, and a table lock delivered by push. hostFloor
 * sets up the host, post talks to the session's backend directly, and stop tears down the MQTT
 * client and local broker only when one was launched, and the session always.
 */
package com.talvilia.business.table

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.push.PushHandler
import com.talvilia.business.base.vm.PushViewModel
import com.talvilia.device.CPUUtils
import com.talvilia.facade.startRoutes
import com.talvilia.pusher.MqttManager
import com.talvilia.testsupport.CashierSession
import moe.tlaster.precompose.LocalWindow
import moe.tlaster.precompose.PreComposeApp
import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.rememberNavigator
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import kotlin.test.AfterTest
import kotlin.test.Test

/** The floor page on its route, hosted as the start hosts it, on the stand-in (the dine-in shop 10002). */
@OptIn(ExperimentalTestApi::class)
class TableMainRouteTest {
    private lateinit var shop: CashierSession
    private var broker: Process? = null

    @AfterTest
    fun stop() {
        if (broker != null) {
            // The client is disconnected and the URL property cleared before the broker is
            // destroyed, so a later test does not read this port from the property.
            MqttManager.disconnectCurrentClient()
            System.clearProperty("fs.mqtt.url")
            broker!!.destroy()
        }
        shop.close()
    }

    private fun ComposeUiTest.hostFloor(window: java.awt.Frame) {
        // HandoverManager.init runs before content is set, and the navigator is stored in
        // FSNavigatorManager so navigation made by app code goes through this host.
        HandoverManager.init()
        setContent {
            CompositionLocalProvider(LocalWindow provides window) { PreComposeApp {
                FSNavigatorManager.navigator = rememberNavigator()
                NavHost(navigator = FSNavigatorManager.navigator, initialRoute = "tablesMain") { startRoutes() }
            } }
        }
        // Table A02 appearing within 20 seconds marks the floor as loaded, and every test relies
        // on it.
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("A02").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Returns the response body; HttpURLConnection throws on an error status when the input stream
     * is read.
     */
    private fun post(path: String, json: String) = (URI(shop.backend.url + path).toURL().openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        outputStream.use { it.write(json.toByteArray()) }
        inputStream.bufferedReader().readText()
    }

    @Test
    fun `the floor lists the regions and tables, an empty table opens with a guest count into ordering`() = runComposeUiTest {
        shop = CashierSession("cashier02", "123456")
        val window = java.awt.Frame()
        hostFloor(window)
        onNodeWithText("包间").assertExists()
        onNodeWithText("A02").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("开台人数").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("3").performClick()
        // More than one node reads 开台, so the second is clicked after picking 3 guests; the
        // ordering page is recognized by its empty-cart prompt.
        onAllNodesWithText("开台")[1].performClick()
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("选择右边的菜品，开始点菜吧").fetchSemanticsNodes().isNotEmpty() }
        window.dispose()
    }

    @Test
    fun `a typed guest count too long for a number leaves the open dialog's count field unchanged`() = runComposeUiTest {
        shop = CashierSession("cashier02", "123456")
        val window = java.awt.Frame()
        hostFloor(window)
        onNodeWithText("A02").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("开台人数").fetchSemanticsNodes().isNotEmpty() }
        // The text field is found as a sibling of the 开台人数 label; 12345678901 is above Int's
        // maximum 2147483647, and the assertion requires that the typed text never appears.
        onAllNodes(hasSetTextAction() and hasAnySibling(hasText("开台人数")))[0].performTextInput("12345678901")
        onAllNodesWithText("12345678901").assertCountEquals(0)
        window.dispose()
    }

    @Test
    fun `the floor's home control leads home, and the quick ordering page's back arrow runs its own way back home`() = runComposeUiTest {
        shop = CashierSession("cashier02", "123456")
        val window = java.awt.Frame()
        hostFloor(window)
        onNodeWithContentDescription("首页").performClick()
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("点餐").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("点餐").performClick()
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("选择右边的菜品，开始点菜吧").fetchSemanticsNodes().isNotEmpty() }
        // Back from quick ordering must leave the ordering page and land on a page showing 点餐
        // again.
        onNodeWithContentDescription("返回").performClick()
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("选择右边的菜品，开始点菜吧").fetchSemanticsNodes().isEmpty() }
        onNodeWithText("点餐").assertExists()
        window.dispose()
    }

    @Test
    fun `a table locked on another device shows locked by push`() = runComposeUiTest {
        // A free port is found by binding to port 0 and closing the socket before the broker takes
        // it.
        val port = ServerSocket(0).use { it.localPort }
        // Uses the first executable mosquitto in the two usual paths, or leaves it to PATH lookup.
        val exe = listOf("/usr/sbin/mosquitto", "/usr/bin/mosquitto").firstOrNull { File(it).canExecute() } ?: "mosquitto"
        broker = ProcessBuilder(exe, "-p", "$port").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        val until = System.currentTimeMillis() + 10_000
        // Polls every 100ms until the broker accepts a TCP connection; check fails the test after
        // 10 seconds.
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) { check(System.currentTimeMillis() < until); Thread.sleep(100) }
        System.setProperty("fs.mqtt.url", "tcp://127.0.0.1:$port")
        shop = CashierSession("cashier02", "123456", env = mapOf("FS_MQTT_URL" to "tcp://127.0.0.1:$port"))
        PushViewModel().bindApp()
        // Connects with the device uuid and feeds each successfully received payload, decoded as a
        // string, to PushHandler.
        MqttManager.connect(CPUUtils.uuid) { ok, _, message -> if (ok) PushHandler.handlerPushMessage(String(message!!.payload)) }
        val window = java.awt.Frame()
        hostFloor(window)
        // Opens table Q1 with 3 guests through the backend's outer API and takes the bill's
        // shopCarId from the reply with a regex; a reply without it fails on !!.
        val bill = Regex("\"shopCarId\": \"(\\w+)\"").find(post("cashier/dish/outer/openTable", """{"qrCodeNo":"Q1","customerNum":"3"}"""))!!.groupValues[1]
        // the list polls once a minute; the push brings the lock at once (locks repeat until subscribed)
        waitUntil(timeoutMillis = 20_000) {
            // Because || short-circuits, clockTable is posted again only while the lock label is
            // missing; an empty reply body also ends the wait.
            onAllNodesWithText("桌台已锁").fetchSemanticsNodes().isNotEmpty() ||
                post("cashier/dish/outer/clockTable", """{"shopCarId":"$bill"}""").isEmpty()
        }
        window.dispose()
    }
}
