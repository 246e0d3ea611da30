/*
 * Setup runs in a fixed order before any window exists: environment, host domains, network client,
 * handover, print polling and sub-windows. Only then does the Compose application loop start, and
 * it blocks until the application exits.
 */
package com.talvilia.facade

import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.talvilia.business.base.DesktopEnvironment
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.theme.FSGlobalTheme
import com.talvilia.business.facade.router.FSNavGraph
import com.talvilia.business.facade.router.fsNavRoutes
import com.talvilia.business.subwin.showSubWindows
import com.talvilia.logging.fsLogger
import com.talvilia.views.FSWindowManager
import moe.tlaster.precompose.PreComposeApp
import moe.tlaster.precompose.navigation.RouteBuilder
import moe.tlaster.precompose.navigation.rememberNavigator

/**
 * The program's start: the environment's hosts and the network client, then the main window with the
 * toast and loading hosts, the navigator, and the router (its first scene is the splash page).
 */
fun main() {
    fsLogger.debug("start ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
    // The environment is set first so that the host domains are updated for it before ApiManger is
    // initialised.
    HostConfig.currentEnvironment = DesktopEnvironment.env
    HostConfig.updateHostUrlDomain(HostConfig.currentEnvironment)
    ApiManger.INSTANCE.init()
    HandoverManager.init()
    // Print polling starts before any UI is shown.
    PrintTaskManager.instance.startLoopQuery()
    showSubWindows()
    application {
        // Closing the main window calls exitApplication, which ends the whole Compose application,
        // including any other windows it has open.
        Window(
            onCloseRequest = ::exitApplication,
            title = "收银台${DesktopEnvironment.envText}",
            state = rememberWindowState(width = 1280.dp, height = 800.dp),
        ) {
            FSWindowManager.Scene(window) {
                PreComposeApp {
                    // rememberNavigator keeps one instance across recompositions, and it is stored
                    // in FSNavigatorManager each time this block runs. FSNavGraph and startRoutes
                    // read it from there, so it must be set before they run.
                    FSNavigatorManager.navigator = rememberNavigator()
                    FSGlobalTheme { FSNavGraph() }
                }
            }
        }
    }
}

/** The router's routes (FSNavGraph's route table), for a NavHost that opens on another route than the splash. */
fun RouteBuilder.startRoutes() = fsNavRoutes(FSNavigatorManager.navigator)
