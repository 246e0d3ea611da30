/*
 * Opens an always-on-top, undecorated dialog covering the main window's root pane, with a
 * translucent backdrop beneath a RoundedPanel whose Compose MessageCenterContent is docked to its
 * right edge. The coroutine scope goes only to MessageCenterClickListener. After the dialog is
 * shown, it is registered with SwingLayerDialogManager.
 */
package com.talvilia.business.base.view

import androidx.compose.ui.awt.ComposePanel
import com.talvilia.views.FSWindowManager
import com.talvilia.views.swingdialog.SwingLayerDialogManager
import java.awt.BorderLayout
import java.awt.Color
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLayeredPane
import javax.swing.JPanel
import kotlinx.coroutines.CoroutineScope

internal class MessageCenterJob(private val scope: CoroutineScope) {

    fun run() {
        val dialog = JDialog().apply {
            layout = BorderLayout()
            isAlwaysOnTop = true
            JFrame.setDefaultLookAndFeelDecorated(false)
            isUndecorated = true
            // Without a window in windowRef the bounds fall back to 0 by 0.
            setBounds(0, 0, FSWindowManager.windowRef.get()?.rootPane?.width ?: 0, FSWindowManager.windowRef.get()?.rootPane?.height ?: 0)
        }
        val topPanel = JLayeredPane().apply {
            // The transparent dialog background depends on isUndecorated having been set above.
            dialog.background = Color(0, 0, 0, 0)
            isOpaque = true
            background = Color(0, 0, 0, 0)
            setBounds(0, 0, FSWindowManager.windowRef.get()?.rootPane?.width ?: 0, FSWindowManager.windowRef.get()?.rootPane?.height ?: 0)
        }
        dialog.add(topPanel)
        // Semi-transparent backdrop covering the whole window
        JPanel().apply {
            layout = BorderLayout()
            background = Color(0, 0, 0, 100)
            isOpaque = true
            setBounds(0, 0, FSWindowManager.windowRef.get()?.rootPane?.width ?: 0, FSWindowManager.windowRef.get()?.rootPane?.height ?: 0)
        }.let {
            // Added before the rounded panel, at a higher position, so it paints behind it.
            topPanel.add(it, 2)
        }
        RoundedPanel().apply {
            background = Color(0, 0, 0, 0)
            isOpaque = false
            addMouseListener(MessageCenterClickListener(dialog, scope))
        }.let {
            it.setBounds(0, 0, FSWindowManager.windowRef.get()?.rootPane?.width ?: 0, FSWindowManager.windowRef.get()?.rootPane?.height ?: 0)
            it.layout = BorderLayout()
            val swingPanel = ComposePanel().apply {
                background = Color(0, 0, 0, 0)
                isOpaque = true
                setContent {
                    MessageCenterContent(dialog)
                }
            }
            // EAST gives the Compose panel its preferred width and the full height, leaving the
            // rest of the rounded panel empty.
            it.add(swingPanel, BorderLayout.EAST)
            topPanel.add(it, 0)
        }
        dialog.setLocationRelativeTo(FSWindowManager.windowRef.get()?.contentPane)
        dialog.addWindowFocusListener(MessageCenterFocusListener())
        dialog.isVisible = true
        // Registration runs only after isVisible is set, so the manager receives a dialog already
        // on screen.
        SwingLayerDialogManager.addDialog(dialog)
    }

}
