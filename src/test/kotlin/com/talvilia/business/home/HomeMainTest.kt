/*
 * Composes the home launcher right after a real account login against BackendStandIn, and checks
 * the rule that filters modules by permission. The companion sets up the settings file, host and
 * API client once for the class. It then logs in through LoginViewModel and waits for the event
 * that leads to the activation page, so the launcher is composed without going through that page.
 * The second test calls businessModules directly with hand-made permission data.
 */
package com.talvilia.business.home

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.runComposeUiTest
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.data.model.bean.MainItem
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.login.LoginEvent
import com.talvilia.business.login.LoginViewIntent
import com.talvilia.business.login.LoginViewModel
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.testsupport.BackendStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import unnamed.PermissionBean
import unnamed.PermissionRsp
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * The home launcher, reached behind the activation check: the page is composed directly after a
 * login through the stand-in (cashier01 is a shop clerk without the report and setting menus).
 */
@OptIn(ExperimentalTestApi::class)
class HomeMainTest {
    companion object {
        /**
         * Shared by both tests and deleted in stop.
         */
        private val dir = Files.createTempDirectory("home").toFile()
        private lateinit var backend: BackendStandIn

        @JvmStatic
        @BeforeAll
        fun start() {
            backend = BackendStandIn()
            DataStoreUtils.open(File(dir, "settings.json"))
            HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
            ApiManger.INSTANCE.init()
            val login = LoginViewModel()
            // Each intent is followed by a 100 ms pause, giving the view model time to apply it
            // before the next one.
            listOf(LoginViewIntent.UpdateAccountInput("cashier01"), LoginViewIntent.UpdatePasswordInput("123456"),
                LoginViewIntent.LoginByAccountInput).forEach { login.dispatch(it); Thread.sleep(100) }
            // The first view event, awaited for up to 15 s, must be the jump to activation, which
            // shows the login was accepted.
            assertEquals(LoginEvent.NavToActivate, runBlocking { withTimeout(15_000) { login.viewEvents.first() } })
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            backend.close()
            dir.deleteRecursively()
        }
    }

    @Test
    fun `the launcher fetches the settings and shows only the modules the cashier may open`() = runComposeUiTest {
        setContent { HomeMain() }
        // The table module appearing is the sign that the settings fetch finished and the module
        // grid is drawn.
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("桌台").fetchSemanticsNodes().isNotEmpty() }
        // Exactly one order module is shown, and the report module is absent for this account.
        assertEquals(1, onAllNodesWithText("订单").fetchSemanticsNodes().size)
        assertEquals(0, onAllNodesWithText("报表").fetchSemanticsNodes().size)
    }

    @Test
    fun `modules outside the permission list and the back office stay, the others need their menu`() {
        val modules = listOf("桌台", "报表", "营销中心", "商户后台", "叫号").map { MainItem(it) }
        // Maps the result to names so that whole lists can be compared.
        val names = { permission: PermissionRsp? -> businessModules(modules, permission).map { it.itemName } }
        // With no permission data, the first two modules are dropped and the last three stay in
        // their original order.
        assertEquals(listOf("营销中心", "商户后台", "叫号"), names(null))
        // A permission entry of 40108 under 401 is enough to keep the report module, while the
        // table module is still dropped.
        assertEquals(listOf("报表", "营销中心", "商户后台", "叫号"), names(PermissionRsp(arrayListOf(PermissionBean(40108, 401, arrayListOf())))))
    }
}
