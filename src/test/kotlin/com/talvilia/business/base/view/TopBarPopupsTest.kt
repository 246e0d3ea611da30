/*
 * Opens a real ComposeWindow on the app's routes at reportFormsMain and drives it only through
 * Swing. shown searches the accessibility tree of every showing window on the event thread. click
 * walks up from the found node to the first node offering a click action. CashierSession.await
 * repeats each step until it succeeds. Popups are counted as showing JDialogs, and the finally
 * block cleans up even when a step times out.
 */
package com.talvilia.business.base.view

import androidx.compose.ui.awt.ComposeWindow
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.facade.startRoutes
import com.talvilia.testsupport.CashierSession
import com.talvilia.views.FSWindowManager
import com.talvilia.views.swingdialog.SwingLayerDialogManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import moe.tlaster.precompose.PreComposeApp
import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.rememberNavigator
import java.awt.Window
import javafx.embed.swing.JFXPanel
import javax.accessibility.AccessibleAction
import javax.accessibility.AccessibleContext
import javax.swing.JDialog
import javax.swing.SwingUtilities
import kotlin.test.Test

/**
 * The top bar's bell and person icons on the report page (behind the activation check, logged in through the
 * stand-in): the message centre lists a takeout notice, and the personal centre's logout, once confirmed, leaves
 * for the login page. The popups are Swing dialogs of their own, so the test finds and clicks their nodes through
 * the windows' accessibility trees (Compose's semantics), whose click action runs the node's own onClick.
 */
class TopBarPopupsTest {

    private fun find(node: AccessibleContext, name: String): AccessibleContext? {
        if (node.accessibleName == name) return node
        // The search is depth first and returns the first match in child order; a child without a
        // context is skipped.
        for (i in 0 until node.accessibleChildrenCount) find(node.getAccessibleChild(i)?.accessibleContext ?: continue, name)?.let { return it }
        return null
    }

    /** The node named [name] in a shown window, or null. */
    private fun shown(name: String): AccessibleContext? {
        var found: AccessibleContext? = null
        // The search runs inside invokeAndWait so Swing components are read on the event thread;
        // the result leaves through the captured var.
        SwingUtilities.invokeAndWait { found = Window.getWindows().filter { it.isShowing }.firstNotNullOfOrNull { find(it.accessibleContext, name) } }
        return found
    }

    /** Clicks the node named [name], or the nearest ancestor that takes a click, once it is shown. */
    private fun CashierSession.click(name: String) = await("'$name' to click") {
        // clicked is reset on every poll, so await keeps retrying until some node has actually
        // taken the click.
        var clicked = false
        shown(name)?.let { node ->
            SwingUtilities.invokeAndWait {
                var at: AccessibleContext? = node
                while (at != null && !clicked) {
                    val action = at.accessibleAction
                    // action is dereferenced only when the count is above zero, which can only
                    // happen when it is non-null.
                    val click = (0 until (action?.accessibleActionCount ?: 0)).firstOrNull { action!!.getAccessibleActionDescription(it) == AccessibleAction.CLICK }
                    // A node without a click action hands the search to its parent. The loop stops
                    // at the root, leaving clicked false.
                    if (click != null) clicked = action!!.doAccessibleAction(click) else at = at.accessibleParent?.accessibleContext
                }
            }
        }
        clicked
    }

    /**
     * Searches the component tree recursively for the JFXPanel that hosts the help page's web
     * view.
     */
    private fun hasWebView(c: java.awt.Component): Boolean = c is JFXPanel || (c is java.awt.Container && c.components.any(::hasWebView))

    /**
     * Every showing JDialog is counted, including ones the app opens for other reasons.
     */
    private fun popupsShown() = Window.getWindows().count { it is JDialog && it.isShowing }

    @Test
    fun `the message centre lists a takeout notice, the help centre opens and closes, the personal centre's confirmed logout leaves for the login page`() = CashierSession().use { session ->
        WaimaiNotificationManager.addWmNotificationBean(WaimaiNotificationBean("美团外卖新订单", "桌号 外卖 #12", "T-12", 1, 1))
        lateinit var window: ComposeWindow
        SwingUtilities.invokeAndWait {
            window = ComposeWindow().apply {
                setSize(1200, 760)
                setContent {
                    FSWindowManager.Scene(this.window) {
                        PreComposeApp {
                            // The navigator is assigned during composition, so FSNavigatorManager
                            // holds the same navigator the NavHost uses.
                            FSNavigatorManager.navigator = rememberNavigator()
                            NavHost(navigator = FSNavigatorManager.navigator, initialRoute = "reportFormsMain") { startRoutes() }
                        }
                    }
                }
                isVisible = true
            }
        }
        try {
            session.click("消息")
            session.await("the notice in the message centre") { shown("美团外卖新订单") != null }
            // The message centre is closed by clearing every dialog, not through a click.
            SwingLayerDialogManager.clearAllDialogs()
            session.await("the message centre closed") { popupsShown() == 0 }
            session.click("帮助中心")
            // its web page in place before it is closed (a close before the first frame races the page's insertion)
            session.await("the help centre's page") { Window.getWindows().any { it is JDialog && it.isShowing && hasWebView(it) } }
            setShowHelpDialog(false) // what its close does
            session.await("the help centre closed") { popupsShown() == 0 }

            session.click("个人中心")
            session.click("退出登录")
            session.await("the logout confirmation") { shown("确定退出登录吗？") != null }
            session.click("确定")
            session.await("the login page, the popups closed") {
                // A missing entry or route compares unequal to LOGIN_MAIN, so await keeps polling.
                runBlocking { FSNavigatorManager.navigator.currentEntry.first() }?.route?.route == RouterUrls.LOGIN_MAIN &&
                    UserManager.loginInfo == null && popupsShown() == 0
            }
        } finally {
            SwingLayerDialogManager.clearAllDialogs()
            WaimaiNotificationManager.clearWaimaiNotification()
            // The window is disposed on the event thread, like every other Swing call in this
            // test.
            SwingUtilities.invokeAndWait { window.dispose() }
        }
    }
}
