/*
 * Sends the logout request with true, then runs executeLogout and clears every layered dialog. If
 * the request throws, both later steps are skipped.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.swingdialog.SwingLayerDialogManager

suspend fun forceLogOutAndClearDialogs() {
    ApiManger.INSTANCE.baseApiService.syjLogOut(true)
    executeLogout()
    SwingLayerDialogManager.clearAllDialogs()
}
