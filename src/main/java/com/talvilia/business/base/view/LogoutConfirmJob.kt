/*
 * Shows a modeless, always-on-top, undecorated dialog the size of the main window's root pane. A
 * dark translucent backdrop sits beneath a RoundedPanel that hosts the Compose LogoutContent,
 * which receives the dialog and both constructor callbacks unchanged. Sizes are read from
 * FSWindowManager.windowRef when run is called.
 */
package com.talvilia.business.base.view

import androidx.compose.ui.awt.ComposePanel
import com.talvilia.views.FSWindowManager
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dialog
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLayeredPane
import javax.swing.JPanel

internal class LogoutConfirmJob(private val cancelOnClick: () -> Unit, private val okOnClick: () -> Unit) {

    fun run() {
        val dialog = JDialog().apply {
            layout = BorderLayout()
            isAlwaysOnTop = true
            modalityType = Dialog.ModalityType.MODELESS
            JFrame.setDefaultLookAndFeelDecorated(false)
            isUndecorated = true
            // If windowRef holds no window, width and height fall back to 0, giving a zero-size
            // dialog.
            setBounds(0, 0, FSWindowManager.windowRef.get()?.rootPane?.width ?: 0, FSWindowManager.windowRef.get()?.rootPane?.height ?: 0)
        }
        val topPanel = JLayeredPane().apply {
            // A fully transparent dialog background needs isUndecorated set first, since AWT
            // rejects a translucent background on a decorated window.
            dialog.background = Color(0, 0, 0, 0)
            isOpaque = true
            background = Color(0, 0, 0, 0)
            setBounds(0, 0, FSWindowManager.windowRef.get()?.rootPane?.width ?: 0, FSWindowManager.windowRef.get()?.rootPane?.height ?: 0)
        }
        dialog.add(topPanel, BorderLayout.CENTER)
        // Semi-transparent backdrop covering the whole window
        JPanel().apply {
            layout = BorderLayout()
            // Alpha 100 of 255 darkens the content beneath to about 39 percent black.
            background = Color(0, 0, 0, 100)
            isOpaque = true
            setBounds(0, 0, FSWindowManager.windowRef.get()?.rootPane?.width ?: 0, FSWindowManager.windowRef.get()?.rootPane?.height ?: 0)
        }.let {
            topPanel.add(it, 2)
        }
        RoundedPanel().apply {
            background = Color(0, 0, 0, 0)
            isOpaque = false
            addMouseListener(LogoutClickListener(dialog))
        }.let {
            it.setBounds(0, 0, FSWindowManager.windowRef.get()?.rootPane?.width ?: 0, FSWindowManager.windowRef.get()?.rootPane?.height ?: 0)
            it.layout = BorderLayout()
            val swingPanel = ComposePanel().apply {
                background = Color(0, 0, 0, 0)
                isOpaque = true
                setContent {
                    LogoutContent(dialog, cancelOnClick, okOnClick)
                }
            }
            it.add(swingPanel)
            // Position 0 is frontmost within a JLayeredPane layer, so the rounded panel sits above
            // the backdrop.
            topPanel.add(it, 0)
        }
        // Centres the dialog over the main window's content pane, or on screen if that reference
        // is null.
        dialog.setLocationRelativeTo(FSWindowManager.windowRef.get()?.contentPane)
        dialog.addWindowFocusListener(LogoutFocusListener(dialog))
        dialog.isVisible = true
    }

}
