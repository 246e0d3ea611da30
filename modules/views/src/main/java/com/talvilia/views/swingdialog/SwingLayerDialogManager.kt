/*
 * Keeps a registry of the open Swing dialogs so they can all be closed together. addDialog records
 * a dialog and hooks its windowClosed event to drop it again. clearAllDialogs disposes every entry
 * on the event dispatch thread and then empties the list.
 */
package com.talvilia.views.swingdialog

import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JDialog
import javax.swing.SwingUtilities

/**
 * The Swing dialogs laid over the main window (message centre, personal centre, scan pay...):
 * each registers here when shown, leaves when disposed, and all are closed at once on logout or
 * when another page takes over.
 */
object SwingLayerDialogManager {

    /**
     * A copy-on-write list, so adding from any thread, and the removals windowClosed makes during
     * a dispose, do not disturb the forEach in clearAllDialogs.
     */
    private val dialogs = CopyOnWriteArrayList<JDialog>()

    fun addDialog(dialog: JDialog) {
        dialogs.add(dialog)
        dialog.addWindowListener(object : WindowAdapter() {
            override fun windowClosed(e: WindowEvent) {
                dialogs.remove(dialog)
            }
        })
    }

    /** Disposes every registered dialog, on the Swing thread. */
    fun clearAllDialogs() {
        val close = Runnable {
            dialogs.forEach { it.dispose() }
            dialogs.clear()
        }
        // Runs at once on the EDT; from any other thread it is queued, so the dialogs are still
        // open when this call returns.
        if (SwingUtilities.isEventDispatchThread()) close.run() else SwingUtilities.invokeLater(close)
    }
}
