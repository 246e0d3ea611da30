/*
 * Wraps SwingLayerPersonalCenterPopup for a Swing-hosted dialog and passes each menu callback
 * through unchanged. On dismiss, it also hides and disposes the JDialog that hosts it.
 */
package com.talvilia.business.base.view

import androidx.compose.runtime.Composable
import javax.swing.JDialog

@Composable
fun PersonalCenterPanelContent(
    onLogoutClick: () -> Unit,
    onAppUpdateClick: () -> Unit,
    onAppInfoClick: () -> Unit,
    onCustomerServiceClick: () -> Unit,
    onStaffTurnClick: () -> Unit,
    onDismiss: () -> Unit,
    jDialog: JDialog
) {
    // Dismiss runs the caller's callback first and only then hides and disposes jDialog, so the
    // callback still sees a live dialog.
    SwingLayerPersonalCenterPopup(
        onLogoutClick = { onLogoutClick() },
        onUpdateClick = {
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
            jDialog.isVisible = false
            jDialog.dispose()
        }
    )
}
