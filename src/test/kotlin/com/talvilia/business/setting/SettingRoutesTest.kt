/*
 * Hosts the app's start routes in a Compose desktop test, starting at the settings hub, and walks
 * from the hub into a settings page and on to the sold-out page. The navigator is created inside
 * the composition and stored in FSNavigatorManager, so later navigation from the test uses the
 * same instance as the NavHost. Each step waits up to 20 seconds for its text, since the pages
 * fill from the session's backend.
 */
package com.talvilia.business.setting

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.facade.startRoutes
import com.talvilia.testsupport.CashierSession
import androidx.compose.runtime.CompositionLocalProvider
import moe.tlaster.precompose.LocalWindow
import moe.tlaster.precompose.PreComposeApp
import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.rememberNavigator
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test

/** The sold-out and settings routes as the start hosts them, behind the activation check, on the stand-in. */
@OptIn(ExperimentalTestApi::class)
class SettingRoutesTest {
    private lateinit var shop: CashierSession

    @BeforeTest
    fun start() {
        shop = CashierSession()
    }

    @AfterTest
    fun stop() = shop.close()

    @Test
    fun `the hub opens a settings page, the sold-out page lists the dishes`() = runComposeUiTest {
        // A real AWT frame is given to LocalWindow for the composition and disposed at the end of
        // the test.
        val window = java.awt.Frame()
        setContent {
            CompositionLocalProvider(LocalWindow provides window) { PreComposeApp {
                FSNavigatorManager.navigator = rememberNavigator()
                NavHost(navigator = FSNavigatorManager.navigator, initialRoute = "settingMain") { startRoutes() }
            } }
        }
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("收银基础设置").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("收银基础设置").performClick()
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("购物车显示下单人和时间").fetchSemanticsNodes().isNotEmpty() }
        // Navigation is done on the UI thread because the navigator belongs to the composition.
        runOnUiThread { FSNavigatorManager.navigator.navigate("soldOutMain") }
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("宫保鸡丁(标准)").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("设置沽清菜品数：").assertExists()
        window.dispose()
    }
}
