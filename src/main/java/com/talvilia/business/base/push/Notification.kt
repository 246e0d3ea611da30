/*
 * Covers two ways of putting notices on screen. The Notification record holds its text, click
 * action, icon and display time. NotificationView watches NotificationManager.showNotification
 * and, whenever a notice is current, shows its title and text as a long Toast on the Swing thread.
 * createSwingLayerTransientDialog builds a borderless, always-on-top, modeless window the size of
 * the main window. It stacks a dimmed backdrop, a rounded panel, a tiny text field and a Compose
 * area that holds the caller's content. A click inside it, or a loss of focus, hides and disposes
 * it.
 */
package com.talvilia.business.base.push

import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.onClick
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import com.talvilia.logging.fsLogger
import com.talvilia.views.FSWindowManager.window
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dialog
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.WindowEvent
import java.awt.event.WindowFocusListener
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLayeredPane
import javax.swing.JPanel
import javax.swing.JTextField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing

/**
 * NotificationManager.notify overwrites during with its own argument, which defaults to
 * LENGTH_SHORT, so the LENGTH_LONG default here lasts only for instances that never pass through
 * notify.
 */
data class Notification(
    var channelId: String,
    var time: String,
    var title: String,
    var contentTitle: String,
    var contentText: String,
    var clickToDo: () -> Unit,
    var icon: String? = "image/topbar/icon-all.png",
    var during: Long? = NotificationManager.LENGTH_LONG
)

@Composable
fun BoxScope.NotificationView() {

    /**
     * Is true while any notification is current and false once the manager's value goes back to
     * null.
     */
    val showNotification by remember(NotificationManager.showNotification) {
        derivedStateOf {
            NotificationManager.showNotification != null
        }
    }

    val animationAlphaState = updateTransition(showNotification)

    // Re-runs each time the notification value changes, including the first composition and a
    // change back to null; a toast with the notification's own content is shown only while one
    // is present.
    LaunchedEffect(NotificationManager.showNotification){
        fsLogger.debug("LaunchedEffect(NotificationManager.showNotification)")
        val notification = NotificationManager.showNotification ?: return@LaunchedEffect
        // Dispatchers.Swing runs the Toast call on the AWT event thread, not on the dispatcher of
        // the effect.
        launch(Dispatchers.Swing) {
            Toast("${notification.contentTitle} ${notification.contentText}", Toast.Duration.LONG)
        }
    }
}

/**
 * Returns a dialog that is already visible, since the apply block ends with isVisible = true.
 * flashOnUserCreate picks the alpha of the black backdrop: true gives 0, fully clear, and false
 * gives 50 out of 255, a light dim.
 */
fun createSwingLayerTransientDialog(
    flashOnUserCreate: Boolean = false,
    content: @Composable () -> Unit
): JDialog = JDialog().apply {
    layout = BorderLayout()
    isAlwaysOnTop = true
    modalityType = Dialog.ModalityType.MODELESS
    // This is a static, process-wide setting for frames created later, not a property of this
    // dialog alone.
    JFrame.setDefaultLookAndFeelDecorated(false)
    isUndecorated = true
    // Every layer here reads window.rootPane's width and height once, at creation, so they follow
    // the main window's size at that moment.
    setBounds(
        0,
        0,
        window.rootPane.width,
        window.rootPane.height
    )
    val layeredPane = JLayeredPane()
    // A window background with alpha below 255 makes the window per-pixel translucent, which AWT
    // allows only on undecorated windows, so isUndecorated must be set before this line.
    background = java.awt.Color(0, 0, 0, 0)
    layeredPane.isOpaque = true
    layeredPane.background = java.awt.Color(0, 0, 0, 0)
    layeredPane.setBounds(
        0,
        0,
        window.rootPane.width,
        window.rootPane.height
    )
    this.add(layeredPane, BorderLayout.CENTER)
    val composePanelWrapper = JPanel()
    composePanelWrapper.layout = BorderLayout()
    composePanelWrapper.background = java.awt.Color(
        java.awt.Color.BLACK.red,
        java.awt.Color.BLACK.green, java.awt.Color.BLACK.blue, if (flashOnUserCreate) 0 else 50
    )
    composePanelWrapper.isOpaque = true
    composePanelWrapper.setBounds(
        0,
        0,
        window.rootPane.width,
        window.rootPane.height
    )

    layeredPane.add(composePanelWrapper, 2)
    //添加可以圆角的窗口
    val composePanel = object : JLayeredPane() {
        private val cornerRadius = 15
        override fun paintComponent(g: java.awt.Graphics) {
            super.paintComponent(g)

            // Drawing goes through a copy of the Graphics, disposed afterwards, so the
            // antialiasing hint does not leak into the Graphics that Swing passed in.
            val g2d = g.create() as Graphics2D
            g2d.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
            )
            g2d.color = background
            // The corner arc width and height are both 15 pixels. The fill uses the panel's
            // current background, which is set to alpha 0 below.
            g2d.fillRoundRect(0, 0, width, height, cornerRadius, cornerRadius)
            g2d.dispose()
        }
    }
    composePanel.background = java.awt.Color(0, 0, 0, 0)
    composePanel.isOpaque = false
    //点击关闭对话框
    composePanel.addMouseListener(object : MouseListener {
        // Hides first and then disposes, which frees the native window; the Compose onClick below
        // does the same for clicks that land on the Compose area.
        override fun mouseClicked(e: MouseEvent?) {
            this@apply.isVisible = false
            this@apply.dispose()
        }

        override fun mousePressed(e: MouseEvent?) {

        }

        override fun mouseReleased(e: MouseEvent?) {

        }

        override fun mouseEntered(e: MouseEvent?) {

        }

        override fun mouseExited(e: MouseEvent?) {

        }

    })

    composePanel.setBounds(
        0,
        0,
        window.rootPane.width,
        window.rootPane.height
    )

    // A 1x1 field at (0, 0), with a clear background and text in black at alpha 100 out of 255.
    val inputText = JTextField(30)
    inputText.setBounds(
        0,
        0,
        1,
        1
    )
    inputText.background = java.awt.Color(0, 0, 0, 0)
    inputText.foreground = java.awt.Color(
        Color.BLACK.red,
        Color.BLACK.green, Color.BLACK.blue, 100
    )
    inputText.requestFocus()
    inputText.addActionListener {
    }
    // Inside ComposePanel().apply, this refers to the ComposePanel, so the dialog is captured here
    // for the onClick handler.
    val dialog = this
    val contentComposePanel = ComposePanel().apply {
        background = java.awt.Color(0, 0, 0, 0)
        // Starting at (1, 1) keeps the Compose area off the single pixel covered by the 1x1 text
        // field.
        setBounds(
            1,
            1,
            window.rootPane.width,
            window.rootPane.height
        )

        isOpaque = true
        setContent {
            // Returning false from onKeyEvent leaves each key event unhandled, so it passes on; a
            // click anywhere in the column closes the dialog.
            Column(modifier= Modifier.fillMaxSize()
                .onKeyEvent { false }
                .onClick {
                    dialog.isVisible = false
                    dialog.dispose()
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The Unit key runs this effect once, when the column first enters composition.
                LaunchedEffect(Unit) {
                    createSwingLayerTransientDialogEffect()
                }
                // The weighted spacer takes all free height, so the content sits near the bottom
                // with a fixed 100 dp gap below it.
                Spacer(Modifier.weight(1f))
                content()
                Spacer(Modifier.height(100.dp))
            }
        }
    }
    composePanel.add(
        contentComposePanel,
        1
    )
    composePanel.add(
        inputText,
        0
    )

    layeredPane.add(
        composePanel,
        0
    )



    // 设置窗口位置
    setLocationRelativeTo(window.contentPane)

    //失去焦点关闭对话框
    addWindowFocusListener(object  :WindowFocusListener{
        override fun windowGainedFocus(e: WindowEvent?) {

        }

        // The dialog is modeless, so a click on the main window takes focus away from it, and this
        // handler then closes it.
        override fun windowLostFocus(e: WindowEvent?) {

            this@apply.isVisible = false
            this@apply.dispose()
        }

    });

    // The dialog is shown only after all layers and listeners are in place.
    isVisible = true

}
