/*
 * Shows short-lived Swing messages. Constructing a Toast builds, places and shows a translucent
 * label window at once, and a one-shot Swing timer disposes it later. The suspend extension hides
 * and disposes a JDialog once NotificationManager.LENGTH_LONG has passed.
 */
package com.talvilia.business.base.push

import com.talvilia.views.FSWindowManager
import java.awt.Color
import java.awt.Font
import javax.swing.BorderFactory
import javax.swing.JLabel
import javax.swing.JWindow
import javax.swing.Timer

/**
 * A Swing toast: a small dark window with [message] near the bottom of the main window (or of the
 * screen before the main window is shown), closed after [duration]. Create it on the Swing thread.
 */
class Toast(message: String, duration: Duration = Duration.SHORT) {

    enum class Duration(val millis: Int) { SHORT(2000), LONG(4000) }

    private val toastWindow = JWindow(FSWindowManager.windowRef.get()).apply {
        add(JLabel(message).apply {
            isOpaque = true
            background = Color(0, 0, 0, 180)
            foreground = Color.WHITE
            font = font.deriveFont(Font.PLAIN, 16f)
            border = BorderFactory.createEmptyBorder(10, 20, 10, 20)
        })
        // pack sizes the window to the label first, because the placement below needs its width
        // and height.
        pack()
        // The screen bounds of the window's graphics configuration are used when there is no owner
        // or the owner is not showing.
        val area = owner?.takeIf { it.isShowing }?.bounds ?: graphicsConfiguration.bounds
        // The window is centred horizontally, 100 px above the bottom edge. For example, in an
        // area 1920 wide at x 0, a toast 200 wide is placed at x 860.
        setLocation(area.x + (area.width - width) / 2, area.y + area.height - height - 100)
        isAlwaysOnTop = true
        isVisible = true
    }

    init {
        // With isRepeats false the timer fires only once, and its action runs on the Swing event
        // thread.
        Timer(duration.millis) { toastWindow.dispose() }.apply { isRepeats = false }.start()
    }
}

/**
 * Closes the transient dialog by itself once a notification's long display time has passed, if
 * a click or a loss of focus has not closed it before.
 */
internal suspend fun javax.swing.JDialog.createSwingLayerTransientDialogEffect() {
    kotlinx.coroutines.delay(NotificationManager.LENGTH_LONG)
    // The dialog is hidden before it is disposed, the same order the layer dialogs use when they
    // close.
    isVisible = false
    dispose()
}
