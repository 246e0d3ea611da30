package com.talvilia.business.table

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.testsupport.CashierSession
import moe.tlaster.precompose.LocalWindow
import moe.tlaster.precompose.PreComposeApp
import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.query
import moe.tlaster.precompose.navigation.rememberNavigator
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test

/** The floor page on its route, hosted as the start hosts it, on the stand-in (shop 10001). */
@OptIn(ExperimentalTestApi::class)
class TableMainRouteTest {
    private lateinit var shop: CashierSession

    @BeforeTest
    fun start() {
        shop = CashierSession()
        HandoverManager.init()
    }

    @AfterTest
    fun stop() = shop.close()

    @Test
    fun `the floor lists the regions and tables, an empty table opens the open-table dialog`() = runComposeUiTest {
        val window = java.awt.Frame()
        setContent {
            CompositionLocalProvider(LocalWindow provides window) { PreComposeApp {
                FSNavigatorManager.navigator = rememberNavigator()
                NavHost(navigator = FSNavigatorManager.navigator, initialRoute = "tablesMain") {
                    scene(route = "tablesMain/{outerShopCarId}?/{outerOperationType}?", content = { entry ->
                        TableMain(entry.query<String>("outerShopCarId"), entry.query<Int>("outerOperationType"))
                    })
                }
            } }
        }
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("A02").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("包间").assertExists()
        onNodeWithText("A02").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("开台人数").fetchSemanticsNodes().isNotEmpty() }
        window.dispose()
    }
}
