/*
 * Draws the window's minimize and close controls only when a stored full-screen flag is set,
 * reading that flag on every composition. Minimize acts at once on the shared window state held by
 * GlobalStateManager. Close only raises a saved flag that shows LogoutConfirmDialog, and
 * confirming that dialog minimizes the window and then ends the process.
 */
package com.talvilia.business.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import com.talvilia.business.base.util.openResource
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.datastore.DataStoreUtils

// Minimize and close buttons, shown only while the window is in full screen
@Composable
fun windowsControlView() {
    // The flag is read synchronously with false as the default, so nothing is drawn when the key
    // has never been stored.
    val isFullScreen = DataStoreUtils.getSyncData("WINDOW_FULL_SCREEN", false)
    if(!isFullScreen) return
    val stateManager = GlobalStateManager
    Image(
        painter = BitmapPainter(
            openResource("login/ic_login_minimize.png").use(::loadImageBitmap)
        ),
        contentDescription = "ic_login_minimize",
        modifier = Modifier.size(40.dp).padding(10.dp).clickable {
            stateManager.state.minimize()
        }
    )
    Spacer(modifier = Modifier.width(10.dp).height(1.dp))
    // This state survives recomposition, so an open dialog stays open. The close button only ever
    // sets it to true, and LogoutConfirmDialog receives the same state object.
    val showLogoutConfirmDialog = rememberSaveable{ mutableStateOf(false) }
    Image(
        painter = BitmapPainter(
            openResource("login/ic_login_close.png").use(::loadImageBitmap)
        ),
        contentDescription = "ic_login_close",
        modifier = Modifier.size(40.dp).padding(10.dp).clickable {
            showLogoutConfirmDialog.value = true
        }
    )
    // Confirming stops the whole JVM with exit status 0, while cancelling does nothing extra here.
    LogoutConfirmDialog(
        showLogoutConfirmDialog,
        onConfirm = {
            stateManager.state.minimize()
            System.exit(0)
        },
        onCancel = {}
    )
}
