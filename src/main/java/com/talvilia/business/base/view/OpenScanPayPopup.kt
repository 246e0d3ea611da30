/*
 * Starts the scan-pay popup. It creates an empty holder for the scanned text, then hands the
 * building of the dialog to the Swing event thread, so the call returns before the dialog exists.
 */
package com.talvilia.business.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import javax.swing.SwingUtilities
import kotlin.jvm.internal.Ref

/**
 * Opens the scan-pay dialog over the main window for [remainAmount] fen, on the Swing thread; a
 * scanned or typed payment code is handed to [onPayClick], closing it calls [onDismiss].
 */
fun openScanPayPopup(onDismiss: () -> Unit, remainAmount: Int, onPayClick: (Long, String, Boolean) -> Unit) {
    // A new empty state per call means every popup starts with no scanned code. The box is passed
    // on to showScanPayDialog.
    val scannedData = Ref.ObjectRef<MutableState<String>>().apply { element = mutableStateOf("") }
    SwingUtilities.invokeLater {
        showScanPayDialog(scannedData, onPayClick, remainAmount, onDismiss)
    }
}
