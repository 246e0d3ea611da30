/*
 * Holds the AWT listeners of the layer dialogs. The mouse listeners hide and dispose their dialog
 * on any click on the component they are attached to. The personal-centre and message-centre
 * versions also reset their shown flag inside a coroutine on the given scope. The focus listeners
 * raise the layer again when focus moves to the main window. The scan-pay factory functions return
 * the logout listeners, since the behaviour is the same.
 */
package com.talvilia.business.base.view

import com.talvilia.views.FSWindowManager
import java.awt.Window
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.awt.event.WindowFocusListener
import javax.swing.JDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * Mouse and focus listeners of the swing-layer popups (personal centre, message centre, logout
 * confirmation, scan pay). A click on the dimmed backdrop around a popup's content closes it; a
 * popup stays above the main window while it is shown.
 */

private fun closeLayerDialog(dialog: JDialog) {
    // The dialog is hidden first and then disposed, the same order the Compose contents use when
    // they close.
    dialog.isVisible = false
    dialog.dispose()
}

/** Closes the logout confirmation when its backdrop is clicked. */
class LogoutClickListener(private val dialog: JDialog) : MouseAdapter() {
    override fun mouseClicked(e: MouseEvent) = closeLayerDialog(dialog)
}

/** Closes the personal centre when its backdrop is clicked and clears its flag on [scope]. */
class RoundedPanelMouseListener(private val dialog: JDialog, private val scope: CoroutineScope) : MouseAdapter() {
    override fun mouseClicked(e: MouseEvent) {
        closeLayerDialog(dialog)
        // The flag is set in a coroutine on scope rather than directly on the AWT thread, so it
        // changes when that scope's dispatcher runs it, after the dialog has already closed.
        scope.launch { showPersonalPopup = false }
    }
}

/** Closes the message centre when its backdrop is clicked and clears its flag on [scope]. */
class MessageCenterClickListener(private val dialog: JDialog, private val scope: CoroutineScope) : MouseAdapter() {
    override fun mouseClicked(e: MouseEvent) {
        closeLayerDialog(dialog)
        // This is the same order as above: the dialog closes at once, and the flag is cleared
        // later on scope.
        scope.launch { setShowMessageCenterPopup(false) }
    }
}

/** The scan-pay dialog's backdrop click: closes the dialog. */
internal fun mouseListener(dialog: JDialog): MouseListener = LogoutClickListener(dialog)

/** Raises [layer] again when the main window takes the focus from it. */
private fun keepAboveMainWindow(e: WindowEvent, layer: Window) {
    val mainWindow = FSWindowManager.windowRef.get()
    // Only focus moving to the main window raises the layer. Focus going to another window or
    // application is left alone, and nothing happens while there is no main window.
    if (mainWindow != null && e.oppositeWindow === mainWindow) {
        layer.toFront()
    }
}

/** Keeps the personal centre above the main window while it is shown. */
class PersonalCenterFocusListener : WindowAdapter() {
    /**
     * e.window is the window that lost focus, meaning the one this listener is registered on.
     */
    override fun windowLostFocus(e: WindowEvent) = keepAboveMainWindow(e, e.window)
}

/** Keeps the message centre above the main window while it is shown. */
class MessageCenterFocusListener : WindowAdapter() {
    override fun windowLostFocus(e: WindowEvent) = keepAboveMainWindow(e, e.window)
}

/** Keeps the logout confirmation [dialog] above the main window while it is shown. */
class LogoutFocusListener(private val dialog: JDialog) : WindowAdapter() {
    /**
     * This raises the dialog given at construction, not the window named in the event.
     */
    override fun windowLostFocus(e: WindowEvent) = keepAboveMainWindow(e, dialog)
}

/** Keeps the scan-pay dialog above the main window, so the scanner's input keeps reaching it. */
internal fun windowFocusListener(dialog: JDialog): WindowFocusListener = LogoutFocusListener(dialog)
