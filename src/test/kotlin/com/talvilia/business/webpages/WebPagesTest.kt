package com.talvilia.business.webpages

import androidx.compose.material.Text
import androidx.compose.ui.awt.ComposeWindow
import com.google.gson.Gson
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.facade.startRoutes
import com.talvilia.testsupport.BackendStandIn
import kotlinx.coroutines.runBlocking
import moe.tlaster.precompose.PreComposeApp
import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.query
import moe.tlaster.precompose.navigation.rememberNavigator
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import java.awt.Robot
import java.awt.event.InputEvent
import java.io.File
import java.math.BigInteger
import java.nio.file.Files
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

/** A web page of the stand-in shown in the program's web view, calling the program through the JS bridge. */
class WebPagesTest {
    companion object {
        private val dir: File = Files.createTempDirectory("webpages").toFile()
        private lateinit var backend: BackendStandIn

        @JvmStatic
        @BeforeAll
        fun logIn() {
            DataStoreUtils.open(File(dir, "settings.json"))
            backend = BackendStandIn()
            HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
            ApiManger.INSTANCE.init()
            runBlocking {
                val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest("admin123".toByteArray())).toString(16).padStart(32, '0')
                val login = ApiManger.INSTANCE.baseApiService.syjLogin(
                    RequestBodyBuilder().put("userName", "admin01").put("passWord", md5).put("device", "webpages").build()
                )
                UserManager.saveLoginInfoSync(Gson().toJson(login.data))
            }
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            backend.close()
            dir.deleteRecursively()
        }
    }

    @Test
    fun `the call-number page's order button opens that order through the bridge`() {
        val opened = LinkedBlockingQueue<String>()
        lateinit var window: ComposeWindow
        SwingUtilities.invokeAndWait {
            window = ComposeWindow().apply {
                setSize(1000, 700)
                setContent {
                    PreComposeApp {
                        FSNavigatorManager.navigator = rememberNavigator()
                        NavHost(navigator = FSNavigatorManager.navigator, initialRoute = "callNumberMain") {
                            startRoutes()
                            scene(route = RouterUrls.Order.CallNum.PATH) { entry ->
                                val order = "${entry.query<String>("search_no")}/${entry.query<String>("query_state_type")}"
                                opened.add(order)
                                Text(order)
                            }
                        }
                    }
                }
                isVisible = true
            }
        }
        try {
            // the page's second button, 订单详情 (60 px top bar, 50 px buttons), clicked until the page has loaded
            System.setProperty("awt.robot.gtk", "false") // a robot loading GTK into AWT while JavaFX starts keeps the web view from starting
            val robot = Robot()
            var order: String? = null
            val deadline = System.currentTimeMillis() + 60_000
            while (order == null && System.currentTimeMillis() < deadline) {
                val origin = window.contentPane.locationOnScreen
                robot.mouseMove(origin.x + 300, origin.y + 60 + 75)
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK)
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK)
                order = opened.poll(1, TimeUnit.SECONDS)
            }
            assertEquals("012/1", order)
        } finally {
            SwingUtilities.invokeAndWait { window.dispose() }
        }
    }
}
