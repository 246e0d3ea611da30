/*
 * Builds an undecorated, modeless JDialog sized to the main window's root pane and fills it with a
 * layered stack. The stack holds a clear overlay panel and a translucent rounded panel whose east
 * side carries a ComposePanel rendering PersonalCenterPanelContent. The five menu callbacks pass
 * through unchanged. Dismissal runs onDismiss and then hides and disposes the dialog from inside
 * the Compose content. After the focus and mouse listeners are attached, the dialog is shown and
 * registered with SwingLayerDialogManager.
 */
package com.talvilia.business.base.view

import androidx.compose.ui.awt.ComposePanel
import com.talvilia.logging.fsLogger
import com.talvilia.views.FSWindowManager
import com.talvilia.views.swingdialog.SwingLayerDialogManager
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dialog
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLayeredPane
import javax.swing.JPanel
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.showPersonalCenter(
    onLogoutClick: () -> Unit,
    onAppUpdateClick: () -> Unit,
    onAppInfoClick: () -> Unit,
    onCustomerServiceClick: () -> Unit,
    onStaffTurnClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Every component here copies the size of the main window's root pane. If windowRef holds
    // nothing, each width and height falls back to 0.
    val jDialog = JDialog().apply {
        layout = BorderLayout()
        modalityType = Dialog.ModalityType.MODELESS
        // This static call only affects frames created afterwards, not this dialog; isUndecorated
        // is what removes the title bar.
        JFrame.setDefaultLookAndFeelDecorated(false)
        isUndecorated = true
        this.setBounds(
            0,
            0,
            FSWindowManager.windowRef.get()?.rootPane?.width ?: 0,
            FSWindowManager.windowRef.get()?.rootPane?.height ?: 0
        )
    }

    val jLayeredPane = JLayeredPane().apply {
        jDialog.background = Color(0, 0, 0, 0) // 完全透明背景
        this.isOpaque = true
        this.background = Color(0, 0, 0, 0)
        this.setBounds(
            0,
            0,
            FSWindowManager.windowRef.get()?.rootPane?.width ?: 0,
            FSWindowManager.windowRef.get()?.rootPane?.height ?: 0
        )
    }
    jDialog.add(jLayeredPane)
    // 创建透明覆盖层
    val overlayPanel = JPanel().apply {
        this.layout = BorderLayout()
        this.background = Color(0, 0, 0, 0)
        this.isOpaque = true
        this.setBounds(
            0,
            0,
            FSWindowManager.windowRef.get()?.rootPane?.width ?: 0,
            FSWindowManager.windowRef.get()?.rootPane?.height ?: 0
        )
    }

    jLayeredPane.add(overlayPanel, 2)

    // 半透明内容面板
    val transparentPanel = RoundedPanel().apply {
        // Alpha 111 of 255 gives the dimmed backdrop behind the popup, and the mouse listener
        // receives the dialog and this coroutine scope.
        this.background = Color(0, 0, 0, 111)
        isOpaque = true
        addMouseListener(
            RoundedPanelMouseListener(
                jDialog,
                this@showPersonalCenter
            )
        )
        setBounds(
            0,
            0,
            FSWindowManager.windowRef.get()?.rootPane?.width ?: 0,
            FSWindowManager.windowRef.get()?.rootPane?.height ?: 0
        )
        layout = BorderLayout()
    }
    val insertPanel = ComposePanel().apply {
        this.background = Color(0, 0, 0, 0)
        isOpaque = true
        setBounds(
            0,
            0,
            FSWindowManager.windowRef.get()?.rootPane?.width ?: 0,
            FSWindowManager.windowRef.get()?.rootPane?.height ?: 0
        )
        setContent {
            PersonalCenterPanelContent(
                onLogoutClick = {
                    onLogoutClick()
                },
                onAppUpdateClick = {
                    onAppUpdateClick()
                },
                onAppInfoClick = {
                    onAppInfoClick()
                },
                onCustomerServiceClick = {
                    onCustomerServiceClick()
                },
                onStaffTurnClick = {
                    onStaffTurnClick()
                },
                onDismiss = {
                    onDismiss()
                },
                jDialog = jDialog
            )
        }
    }
    // EAST places the Compose popup at its preferred width along the right edge, so the rest of
    // the rounded panel stays the dimmed area.
    transparentPanel.add(insertPanel, java.awt.BorderLayout.EAST)
    jLayeredPane.add(transparentPanel, 0)


    // The dialog is positioned relative to the main content pane and shown before registration, so
    // SwingLayerDialogManager receives an already visible dialog.
    jDialog.setLocationRelativeTo(FSWindowManager.windowRef.get()?.contentPane)
    jDialog.addWindowFocusListener(
        PersonalCenterFocusListener()
    )
    jDialog.isVisible = true
    fsLogger.debug("add dialog")
    SwingLayerDialogManager.addDialog(jDialog)
}
