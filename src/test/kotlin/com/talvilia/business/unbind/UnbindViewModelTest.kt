package com.talvilia.business.unbind

import androidx.compose.material.Text
import androidx.compose.ui.awt.ComposeWindow
import com.talvilia.business.base.api.getActiveFlag
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.login.LoginEvent
import com.talvilia.business.login.LoginViewIntent
import com.talvilia.business.login.LoginViewModel
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.testsupport.BackendStandIn
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moe.tlaster.precompose.PreComposeApp
import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.rememberNavigator
import java.io.File
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

/** Unbinding the till from its store (MD5 password, device id) through UnbindViewModel against the stand-in. */
class UnbindViewModelTest {

    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(50)
        }
    }

    private fun route() = runBlocking { FSNavigatorManager.navigator.currentEntry.first()?.route?.route }

    private fun activeFlagCode() = runBlocking { ApiManger.INSTANCE.baseApiService.getActiveFlag(1, version = 0).code }

    @Test
    fun `a wrong password is refused and the right one unbinds the till and leaves the page`() {
        val dir = Files.createTempDirectory("unbind").toFile()
        val backend = BackendStandIn()
        var window: ComposeWindow? = null
        try {
            DataStoreUtils.open(File(dir, "settings.json"))
            HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
            ApiManger.INSTANCE.init()
            val login = LoginViewModel()
            listOf(LoginViewIntent.UpdateAccountInput("admin01"), LoginViewIntent.UpdatePasswordInput("admin123"),
                LoginViewIntent.LoginByAccountInput).forEach { login.dispatch(it); Thread.sleep(100) }
            assertEquals(LoginEvent.NavToActivate, runBlocking { withTimeout(15_000) { login.viewEvents.first() } })
            SwingUtilities.invokeAndWait {
                window = ComposeWindow().apply {
                    setSize(1024, 700)
                    setContent {
                        PreComposeApp {
                            FSNavigatorManager.navigator = rememberNavigator()
                            NavHost(navigator = FSNavigatorManager.navigator, initialRoute = "loginMain") {
                                scene("loginMain") { Text("login") }
                                scene("storeUnbind") { UnbindPage() }
                            }
                        }
                    }
                    isVisible = true
                }
            }
            until("the navigator") { runCatching { route() == "loginMain" }.getOrDefault(false) }
            SwingUtilities.invokeAndWait { FSNavigatorManager.navigator.navigate("storeUnbind") }
            until("the unbind page") { route() == "storeUnbind" }

            UnbindViewModel().unbind("admin01", "wrong", 0)
            until("the refusal") { ToastManager.messages.value.any { it.text == "账号或密码错误" } }
            assertEquals("storeUnbind", route())
            assertEquals(0, activeFlagCode())

            UnbindViewModel().unbind("admin01", "admin123", 0)
            until("leaving the page") { route() == "loginMain" }
            // the till is free: its login is gone
            assertEquals(401, activeFlagCode())
        } finally {
            SwingUtilities.invokeAndWait { window?.dispose() }
            backend.close()
            dir.deleteRecursively()
        }
    }
}
