/*
 * Builds and shows a borderless, always-on-top, modeless JDialog sized to the main window's root
 * pane. Inside, a translucent dark backdrop lies under a transparent panel that holds the Compose
 * content and a hidden 1x1 text field. Scanner input goes into that text field. On Enter the text
 * is stored in scannedData and the field is cleared. Non-blank text then triggers onPayClick and
 * closes the dialog. The same field is handed to DialogScanPayContent so its composable can
 * observe it. All sizes fall back to 0 when the window reference is empty.
 */
package com.talvilia.business.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.awt.ComposePanel

import com.talvilia.logging.fsLogger
import com.talvilia.views.FSWindowManager

import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dialog
import java.awt.Rectangle
import java.awt.event.ActionListener

import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLayeredPane
import javax.swing.JPanel
import javax.swing.JTextField

import kotlin.jvm.internal.Ref

internal fun showScanPayDialog(
    scannedData: Ref.ObjectRef<MutableState<String>>,
    onPayClick: (Long, String, Boolean) -> Unit,
    remainAmount: Int,
    onDismiss: () -> Unit
) {
    // 创建自定义对话框
    val jDialog = JDialog().apply {
        layout = BorderLayout()  // 使用 BorderLayout 确保面板填充
        isAlwaysOnTop = true
        modalityType = Dialog.ModalityType.MODELESS  // 不阻塞父窗口，但保持在最前面
        JFrame.setDefaultLookAndFeelDecorated(false)
        isUndecorated = true  // 移除窗口边框
        bounds = Rectangle(
            0,
            0,
            FSWindowManager.windowRef.get()?.rootPane?.width ?: 0,
            FSWindowManager.windowRef.get()?.rootPane?.height ?: 0
        )
        // AWT accepts a window background with alpha below 255 only on undecorated windows, so
        // this must follow isUndecorated = true.
        background = Color(0, 0, 0, 0)
    }

    // 创建一个 JLayeredPane，用于管理透明层和内容层
    val layeredPane = JLayeredPane().apply {
        background = Color(0, 0, 0, 0)
        isOpaque = true
        bounds = Rectangle(
            0,
            0,
            FSWindowManager.windowRef.get()?.rootPane?.width ?: 0,
            FSWindowManager.windowRef.get()?.rootPane?.height ?: 0
        )
    }
    // 将 layeredPane 添加到 jDialog 的内容面板中
    jDialog.add(layeredPane, BorderLayout.CENTER)  // 确保 layeredPane 填充整个窗口


    val conveyBack = JPanel().apply {
        layout = BorderLayout()
        // An alpha of 100 out of 255 dims whatever lies behind the dialog without hiding it.
        background = Color(0, 0, 0, 100)
        isOpaque = true
        bounds = Rectangle(
            0,
            0,
            FSWindowManager.windowRef.get()?.rootPane?.width ?: 0,
            FSWindowManager.windowRef.get()?.rootPane?.height ?: 0
        )
    }
    layeredPane.add(conveyBack, 2)


    val rootContainer = RoundedPanel().apply {
        background = Color(0, 0, 0, 0)
        isOpaque = false
        addMouseListener(mouseListener(jDialog))
        bounds = Rectangle(
            0,
            0,
            FSWindowManager.windowRef.get()?.rootPane?.width ?: 0,
            FSWindowManager.windowRef.get()?.rootPane?.height ?: 0
        )
    }


    // 创建一个隐藏的 JTextField 作为焦点占位符
    val observeScanTextField = JTextField(30).apply {
        background = Color(0, 0, 0, 0)
        foreground = Color(0, 0, 0, 0)
        bounds = Rectangle(0, 0, 1, 1)
        requestFocus()
        // Swing fires this action when Enter is pressed in the field.
        addActionListener(ActionListener {
            // Each scan puts a new MutableState into the ref, so code holding the previous state
            // object keeps its old value.
            scannedData.element = mutableStateOf(text)
            // Only the length is logged, never the scanned content.
            fsLogger.debug("Scanned Data length: ${scannedData.element.value.length}")
            // 清除字段以准备下一次输入
            this.text = ""
            // Blank input, such as Enter alone, leaves the dialog open with the field cleared.
            if (scannedData.element.value.isNotBlank()) {
                // A remainAmount of 1500 is passed as 1500L, with false as the third argument.
                onPayClick(remainAmount.toLong(), scannedData.element.value, false)
                jDialog.isVisible = false
                jDialog.dispose()
            }
        })
    }


    // 创建内容面板，将 Compose 内容嵌入到 Swing 对话框中
    val contentPanel = ComposePanel().apply {
        background = Color(0, 0, 0, 0)
        // Starting at (1,1) keeps this panel off the 1x1 text field placed at (0,0).
        bounds = Rectangle(
            1,
            1,
            FSWindowManager.windowRef.get()?.rootPane?.width ?: 0,
            FSWindowManager.windowRef.get()?.rootPane?.height ?: 0
        )
        isOpaque = true
        setContent {
            DialogScanPayContent(
                onDismiss, jDialog, remainAmount, observeScanTextField, onPayClick
            ).invoke()
        }
    }

    rootContainer.add(contentPanel, 1)
    rootContainer.add(observeScanTextField, 0)
    // Index 0 puts rootContainer in front of the dimming backdrop in the layered pane.
    layeredPane.add(rootContainer, 0)

    // With no window referenced the target is null, and Swing then centres the dialog on the
    // screen.
    jDialog.setLocationRelativeTo(FSWindowManager.windowRef.get()?.contentPane)
    jDialog.addWindowFocusListener(windowFocusListener(jDialog))

    // 显示对话框
    jDialog.isVisible = true
}
