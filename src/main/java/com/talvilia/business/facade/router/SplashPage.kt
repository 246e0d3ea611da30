/*
 * Shows a splash image and runs three startup checks in order, stopping at the first that fails.
 * First it asks ProcessJNA whether another instance is running and, if so, opens a Swing tip
 * dialog. Next it checks the config database and, if that fails, opens a Compose dialog that ends
 * the process. Otherwise it sets Repository.versionCode and starts getAppVersionInfo, which
 * records the result in UpdateManager on its own thread and then calls the navigate-to-login
 * callback, either at once or later through UpdateManager.doNext.
 */
package com.talvilia.business.facade.router

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.onClick
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.talvilia.business.base.UpdateManager
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.repository.Repository
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.device.ProcessJNA
import com.talvilia.logging.fsLogger
import com.talvilia.logging.swingExceptionHandler

import java.awt.BorderLayout
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.Toolkit
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLayeredPane

import kotlin.system.exitProcess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing

import moe.tlaster.precompose.navigation.NavOptions
import moe.tlaster.precompose.navigation.PopUpTo

@Composable
fun SplashPage() {
    // Starts false and is set true only when the config check fails; setting it recomposes the Box
    // so the dialog appears.
    var isNotInited by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier.fillMaxSize().background(Color.White),
        contentAlignment = Alignment.TopStart,
    ) {
        useResource("global/splash_bg.png") { loadImageBitmap(it) }
            .also { imageBitmap ->
                Image(
                    painter = BitmapPainter(imageBitmap),
                    contentDescription = "background"
                )
            }
        if(isNotInited) {
            // Dismissing this dialog exits the process with status 0, so a failed config check
            // never leads on to login.
            Dialog(onDismissRequest = {
                exitProcess(0)
            }) {
                SplashApplicationExistTips(text = "配置文件损坏")
            }
        }
    }
    // Keyed on Unit, so it runs once when the page enters composition and does not restart when
    // isNotInited changes.
    LaunchedEffect(Unit) {
        //检查程序是否已运行
        if (ProcessJNA.ProcessDll.getInstance().isAppRunning() == 1) {
            // A return value of 1 is taken to mean another instance is running; any other value
            // lets startup continue.
            fsLogger.debug("应用程序已存在")
            // 切换到 Swing 线程
            val swingScope = CoroutineScope(Dispatchers.Swing + swingExceptionHandler)
            // The tip dialog is a JDialog with a ComposePanel, so it is built on the Swing thread;
            // errors there go to swingExceptionHandler.
            swingScope.launch {
                createAppExistTipDialog {
                    SplashApplicationExistTips(text = "应用程序已存在")
                }
            }
            // The splash stays on screen and no navigation happens after this return.
            return@LaunchedEffect
        }
        // A failed config check shows the dialog and stops here, so the version check below does
        // not run and cannot navigate away from the splash.
        if(!DataStoreUtils.checkConfigDbValidation()) {
            isNotInited = true
            return@LaunchedEffect
        }
        // This must be set before getAppVersionInfo, which parses it with toInt; a parse failure
        // would be caught there and fall through to the callback.
        Repository.versionCode = "2335001"
        getAppVersionInfo {
            // This callback runs on the version-check executor thread, or later through
            // UpdateManager.doNext.
            FSNavigatorManager.navigator.navigate("loginMain/{loggedPhone}?", NavOptions(popUpTo = PopUpTo("", true)))  }
    }
}


/**
 * 获取版本信息
 * @param cancelkUpdate 关闭升级窗口
 */
fun getAppVersionInfo(cancelkUpdate: () -> Unit) {
    // Each call creates its own single-thread executor, so the check and the callback run off the
    // UI thread.
    val service: ExecutorService = Executors.newSingleThreadExecutor()
    val coroutineScope = CoroutineScope(service.asCoroutineDispatcher())
    coroutineScope.launch {
        try {
            // 获取版本信息
            val appVersion = async { loadAppVersion() }
            val versionRsp = appVersion.await()
            fsLogger.debug("Check Version Result. $versionRsp")
            // A null response is handled like a failed one: the version info is cleared and
            // startup goes on.
            if (versionRsp == null) {
                UpdateManager.clearAppVersionInfo()
                cancelkUpdate.invoke()
                return@launch
            }
            if (versionRsp.isSuccess) {
                val versionInfo = versionRsp.data
                UpdateManager.globalVersionBean = versionInfo
                if (versionInfo.isShowPop && versionInfo.isUpdate) {
                    UpdateManager.versionBean = versionInfo
                    UpdateManager.doNext = cancelkUpdate
                    // 页面弹窗提示
                    if (Repository.versionCode.toInt() < versionInfo.maxVer) {
                        UpdateManager.isShowUpdateDialog = true
                    } else {
                        UpdateManager.clearAppVersionInfo()
                        cancelkUpdate()
                    }
                    UpdateManager.versionCode = Repository.versionCode.toInt()
                } else {
                    // 直接回调关闭升级窗口
                    UpdateManager.clearAppVersionInfo()
                    cancelkUpdate()
                }
            } else {
                UpdateManager.clearAppVersionInfo()
                cancelkUpdate()
            }
        } catch (e: Exception) {
            // Any exception, including a network or parse error, clears the version info and still
            // calls the callback, so a failed check never blocks the move to login.
            fsLogger.debug("Check Version Error.", e)
            UpdateManager.clearAppVersionInfo()
            cancelkUpdate()
        }
    }
}

private fun createAppExistTipDialog(content: @Composable () -> Unit): JDialog {
    val dialog = JDialog()
    dialog.layout = BorderLayout()
    dialog.isAlwaysOnTop = true
    dialog.modalityType = java.awt.Dialog.ModalityType.MODELESS
    JFrame.setDefaultLookAndFeelDecorated(false)
    // The dialog must be undecorated before a translucent background is set; AWT rejects a
    // non-opaque background on a decorated window.
    dialog.isUndecorated = true
    dialog.setBounds(0, 0, 400, 300)
    dialog.background = java.awt.Color(0, 0, 0, 0)
    val jLayered = object : JLayeredPane() {
        private val cornerRadius = 15

        override fun paintComponent(g: Graphics) {
            super.paintComponent(g)
            // It draws on a copy of the Graphics, so the antialiasing hint does not leak to other
            // painting, and dispose releases the copy.
            val g2d = g.create() as Graphics2D
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            g2d.color = background
            g2d.fillRoundRect(0, 0, width, height, cornerRadius, cornerRadius)
            g2d.dispose()
        }
    }
    jLayered.background = java.awt.Color(0, 0, 0, 0)
    jLayered.isOpaque = false
    jLayered.setBounds(0, 0, 400, 300)
    val contentPane = ComposePanel()
    contentPane.background = java.awt.Color(0, 0, 0, 0)
    // This is offset by one pixel inside the layered pane.
    contentPane.setBounds(1, 1, 400, 300)
    contentPane.isOpaque = true
    contentPane.setContent {
        // A click anywhere in the content hides and disposes the dialog. The key handler returns
        // false, so key events are not consumed.
        Column(
            modifier = Modifier.fillMaxSize()
                .onKeyEvent { false }
                .onClick(onClick = {
                    dialog.isVisible = false
                    dialog.dispose()
                }),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weighted spacer takes the free height above the content, and 100dp stays empty
            // below it.
            Spacer(modifier = Modifier.weight(1f))
            content.invoke()
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
    jLayered.add(contentPane, 1)
    dialog.add(jLayered, BorderLayout.CENTER)
    // 获取屏幕尺寸
    val screenSize = Toolkit.getDefaultToolkit().screenSize

    // 获取屏幕宽度和高度
    val screenWidth = screenSize.width
    val screenHeight = screenSize.height
    val dialogWidth = dialog.width
    val dialogHeight = dialog.height

    // 计算对话框居中显示的坐标
    val x = (screenWidth - dialogWidth) / 2
    // The dialog size comes from setBounds above, 400 by 300. On a 1920×1080 screen this gives x =
    // 760 and y = 390.
    val y = (screenHeight - dialogHeight) / 2
    // 设置对话框位置
    dialog.setLocation(x, y)

    dialog.isVisible = true
    return dialog
}
