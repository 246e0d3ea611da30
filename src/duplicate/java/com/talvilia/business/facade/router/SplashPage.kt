/*
 * Shows a splash image and, once composed, either stops a second copy of the app or checks for
 * updates and then moves on to login. The splash effect sets Repository.versionCode, asks
 * PrinterJNA whether the app is already running, and, if it is, closes the main window and opens a
 * countdown dialog built by createAppExistTipDialog. Otherwise getAppVersionInfo fetches version
 * data on its own thread, stores it in UpdateManager, and calls the given callback unless an
 * update dialog is to be shown. The dialog and its Cancel button share the countdown object and
 * the alive flag through FSContext.appGlobalVar.
 */
package com.talvilia.business.facade.router

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.onClick
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.openResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.UpdateManager
import com.talvilia.business.base.data.model.bean.VersionBean
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.repository.Repository
import com.talvilia.logging.fsLogger
import com.talvilia.printer.jna.PrinterJNA
import com.talvilia.views.FSWindowManager
import java.awt.BorderLayout
import java.awt.Dialog
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.Toolkit
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLayeredPane
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing
import moe.tlaster.precompose.navigation.NavOptions
import moe.tlaster.precompose.navigation.PopUpTo

@Composable
fun SplashPage() {
    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        // The image is read from the classpath and decoded each time this composes; use closes the
        // stream once loadImageBitmap returns.
        val bitmap = openResource("global/splash_bg.png").use { stream ->
            loadImageBitmap(stream)
        }
        val painter = BitmapPainter(bitmap)
        Image(
            painter = painter,
            contentDescription = "background"
        )
    }
    // Keyed on Unit, so this block starts once when SplashPage enters composition.
    LaunchedEffect(Unit) {
        // Must be set before getAppVersionInfo runs, because that method parses this string with
        // toInt.
        Repository.versionCode = "2106001"
        // Leave if another instance of the application is already running
        if (PrinterJNA.CommPort.instance.isAppRunning() == 1) {
            fsLogger.debug("应用程序已存在")
            // The main window is disposed first, so the tip dialog is the only window left on
            // screen.
            FSWindowManager.window.dispose()
            with(Dispatchers.Swing) {
                createAppExistTipDialog {
                    Box(
                        modifier = Modifier
                            .background(Color(0xFFEBEBEB) , shape = RoundedCornerShape(12.dp))
                            .border(1.dp, Color.Black, RoundedCornerShape(12.dp))
                            .width(250.dp)
                            .height(180.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.SpaceEvenly,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            Text(
                                "Application ${ResConfig.APP_NAME} already exists,and will quit in ",
                                fontSize = 24.sp, color = Color.Black,
                                modifier = Modifier.padding(start = 20.dp),
                                fontWeight = FontWeight.Bold
                            )
                            // Shows the object stored under COUNTDOWN_KEY, which is the same
                            // AtomicInteger the dialog's countdown decrements.
                            Text(
                                "${FSContext.appGlobalVar[ResConfig.COUNTDOWN_KEY]} seconds...",
                                color = Color.Red, fontSize = 24.sp,
                                fontWeight = FontWeight.Bold
                            )
                            RoundedCornerButton(
                                modifier = Modifier.width(140.dp)
                                    .height(60.dp),
                                shape = RoundedCornerShape(30.dp),
                                background = theme.keypadColor,
                                text = "Cancel",
                                contentColor = Color.White,
                                scalingFunc = { pressed ->
                                    if (pressed) 0.95f else 1f
                                },
                                pressedColor = Color(0xFF989898),
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Bold
                            ) {
                                // Clears the alive flag in the shared global map before leaving
                                // the page.
                                FSContext.appGlobalVar[ResConfig.APP_ALIVE_KEY] = false
                                FSNavigatorManager.navigator.popBackStack()
                            }

                        }
                    }
                }
            }
            // Returning here skips the version check and the navigation to login.
            return@LaunchedEffect
        }

        getAppVersionInfo {
            // Goes to the login route and pops the back stack inclusively, so the splash page is
            // not left behind it.
            FSNavigatorManager.navigator.navigate(
                "loginMain/{loggedPhone}?",
                NavOptions(popUpTo = PopUpTo("", true))
            )
        }
    }
}

fun getAppVersionInfo(cancelkUpdate: () -> Unit) {
    val executor = Executors.newSingleThreadExecutor()
    // Both launch and the inner async run on the single thread of this new executor, away from the
    // UI thread.
    val coroutineScope = CoroutineScope(executor.asCoroutineDispatcher())
    coroutineScope.launch {
        try {
            // Started and then awaited at once, so the request runs in sequence, not in parallel.
            val asyncDeferred = async {
                Repository.appVersion()
            }
            val rsp = asyncDeferred.await()
            fsLogger.debug("Check Version Result. $rsp")
            // A null response is treated like a failure: stored version info is cleared and
            // startup goes on.
            if (rsp == null) {
                UpdateManager.clearAppVersionInfo()
                cancelkUpdate()
                return@launch
            }
            if (rsp.isSuccess()) {
                // If data is not a VersionBean, the cast throws and the catch below handles it
                // like any other error.
                val bean = rsp.data as VersionBean
                UpdateManager.setGlobalVersionBean(bean)
                // The update path needs both flags; if either is false, the code falls through to
                // clearing and continuing.
                if (bean.isShowPop() && bean.isUpdate()) {
                    UpdateManager.setVersionBean(bean)
                    // The callback is stored so that UpdateManager can call it later; in the
                    // update-dialog case it is not called here.
                    UpdateManager.setDoNext(cancelkUpdate)
                    // Example: versionCode "2106001" gives 2106001; if maxVer is 2106005 the
                    // update dialog is shown, and if maxVer is 2106001 nothing is shown and
                    // startup goes on.
                    if (Repository.versionCode.toInt() < bean.maxVer) {
                        UpdateManager.setShowUpdateDialog(true)
                    } else {
                        UpdateManager.clearAppVersionInfo()
                        cancelkUpdate()
                    }
                    // Recorded in both branches. A non-numeric versionCode would throw here and
                    // end up in the catch.
                    UpdateManager.setVersionCode(Repository.versionCode.toInt())
                    return@launch
                }
                UpdateManager.clearAppVersionInfo()
                cancelkUpdate()
                return@launch
            }
            UpdateManager.clearAppVersionInfo()
            cancelkUpdate()
        } catch (e: Exception) {
            // Any error from the request, the cast or the parse still calls the callback, so
            // startup is never left waiting.
            fsLogger.debug("Check Version Error.", e)
            UpdateManager.clearAppVersionInfo()
            cancelkUpdate()
        }
    }
}

/**
 * Consumes only a key-down of Enter, which pops the back stack; every other key and key-up is
 * passed on.
 */
private val keyEventHandler = { e: KeyEvent ->
    if (e.type == KeyEventType.KeyDown) {
        when (e.key) {
            Key.Enter -> {
                FSNavigatorManager.navigator.popBackStack()
                true
            }

            else -> false
        }
    } else false
}

@OptIn(ExperimentalFoundationApi::class)
private fun createAppExistTipDialog(content: @Composable () -> Unit): JDialog {
    // A modeless, always-on-top, undecorated 400 by 300 dialog with a fully transparent
    // background.
    val dialog = JDialog()
    dialog.layout = BorderLayout()
    dialog.isAlwaysOnTop = true
    dialog.modalityType = Dialog.ModalityType.MODELESS
    JFrame.setDefaultLookAndFeelDecorated(false)
    dialog.isUndecorated = true
    dialog.setBounds(0, 0, 400, 300)
    dialog.background = java.awt.Color(0, 0, 0, 0)
    // Paints a rounded rectangle with radius 15 in the pane's own background colour; with the
    // alpha-0 colour set below, the fill is invisible.
    val pane = object : JLayeredPane() {
        override fun paintComponent(g: Graphics) {
            super.paintComponent(g)
            val g2d = g.create() as Graphics2D
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            g2d.color = background
            g2d.fillRoundRect(0, 0, width, height, cornerRadius, cornerRadius)
            g2d.dispose()
        }

        private val cornerRadius: Int = 15
    }
    pane.background = java.awt.Color(0, 0, 0, 0)
    pane.isOpaque = false
    pane.setBounds(0, 0, 400, 300)
    val layer = ComposePanel()
    layer.background = java.awt.Color(0, 0, 0, 0)
    // Offset by one pixel inside the pane that holds it.
    layer.setBounds(1, 1, 400, 300)
    layer.isOpaque = true
    layer.setContent {
        Column(
            modifier = Modifier.fillMaxSize()
                .onKeyEvent(keyEventHandler)
                .onClick {
                    // A click anywhere in the content hides and disposes the dialog.
                    dialog.isVisible = false
                    dialog.dispose()
                },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Count down, then leave the page
            LaunchedEffect(Unit) {
                (FSContext.appGlobalVar[ResConfig.COUNTDOWN_KEY] as? AtomicInteger)?.let {
                    // With 5 stored, the value drops to 4, 3, 2, 1, 0 with a one-second wait after
                    // each, then reaches -1 and the loop ends after about five seconds; with no
                    // AtomicInteger stored, the page is popped at once.
                    while (it.decrementAndGet() >= 0) {
                        delay(1000L)
                    }
                }
                FSNavigatorManager.navigator.popBackStack()
            }
            // The weighted spacer pushes the content down, and the fixed 100dp spacer keeps it off
            // the bottom edge.
            Spacer(modifier = Modifier.weight(1f))
            content()
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
    // Adds the Compose panel at index 1 of the layered pane.
    pane.add(layer, 1)
    dialog.add(pane, "Center");
    val screenSize = Toolkit.getDefaultToolkit().getScreenSize()
    val screenWidth = screenSize.width
    val screenHeight = screenSize.height
    val dialogWidth = dialog.width
    val dialogHeight = dialog.height
    // The dialog is centred on the screen; on a 1920 by 1080 screen, x is (1920-400)/2 = 760 and y
    // is (1080-300)/2 = 390.
    val x = (screenWidth - dialogWidth) / 2
    val y = (screenHeight - dialogHeight) / 2
    dialog.setLocation(x, y)
    dialog.isVisible = true
    return dialog
}
