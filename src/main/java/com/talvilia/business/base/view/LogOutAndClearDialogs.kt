/*
 * Sends the logout request with false, then runs executeLogout and clears every layered dialog. If
 * the request throws, both later steps are skipped.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.swingdialog.SwingLayerDialogManager

suspend fun logOutAndClearDialogs() {
    ApiManger.INSTANCE.baseApiService.syjLogOut(false)
    executeLogout()
    SwingLayerDialogManager.clearAllDialogs()
}
