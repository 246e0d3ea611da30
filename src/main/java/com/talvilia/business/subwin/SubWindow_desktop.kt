package com.talvilia.business.subwin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.ui.awt.ComposeWindow

import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.base.theme.FSGlobalTheme
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing
import java.awt.GraphicsEnvironment

/** The customer screen window while it is open. */
var subWindowFrame: ComposeWindow? = null
    private set

private var subWindowWatch: Job? = null

/**
 * Opens the customer screen as the settings say, from now on: while the customer-screen switch
 * (`GlobalStateManager.state.enableSubWinFlow`, set from the screen settings) is on, a second window shows
 * [SubWindowPage], full screen on the second monitor when there is one, else as a window on the first;
 * switching it off closes the window. A second call changes nothing.
 */
fun showSubWindows(){
    if (subWindowWatch != null) return
    subWindowWatch = CoroutineScope(SupervisorJob() + Dispatchers.Swing).launch {
        GlobalStateManager.state.enableSubWinFlow.collect { enable ->
            if (enable && subWindowFrame == null) {
                subWindowFrame = ComposeWindow().apply {
                    title = "顾客屏"
                    val screens = GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices
                    if (screens.size > 1) {
                        isUndecorated = true
                        bounds = screens[1].defaultConfiguration.bounds
                    } else {
                        setSize(1024, 768)
                    }
                    setContent { SubWindowPage() }
                    isVisible = true
                }
                fsLogger.debug("[SubWin] customer screen opened")
            } else if (!enable) {
                subWindowFrame?.dispose()
                subWindowFrame = null
            }
        }
    }
}

@Composable
fun SubWindowPage() {
    //监听购物车数据的变化，当购物车变化时，自动完成刷新
    val shopCarChangeId = GlobalStateManager.state.shopCarChangeId.collectAsState().value
    val settingBeanChangeId = GlobalStateManager.state.settingBeanChangeId.collectAsState().value
    // Both ids are packed into one key, so a change to either rebuilds the window. Example:
    // setting id 2 and cart id 7 give 200000007.
    key(settingBeanChangeId * 100000000 +shopCarChangeId){
        FSGlobalTheme { subWindow.UI() }
    }
}
