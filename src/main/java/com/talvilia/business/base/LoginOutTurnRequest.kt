/*
 * Sends a shift logout request for the handover manager and always schedules a UI update and a
 * refresh afterwards, even when the request throws.
 */
package com.talvilia.business.base

import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun HandoverManager.loginOutTurnRequest(turnId: Int, realUserAccount: String, printerFlag: Boolean) {
    try {
        // logoutFlag is hard-coded to true, so this call always asks for logout alongside closing
        // the shift.
        val parameter = RequestBodyBuilder()
            .put("id", turnId)
            .put("userAccount", realUserAccount)
            .put("printerFlag", printerFlag)
            .put("logoutFlag", true)
            .build()
        val loginOutTurnRsp = ApiManger.INSTANCE.baseApiService.loginOutTurn(parameter)
        // Only the success flag is logged; a failing code or message is neither shown nor
        // returned.
        println("[loginOutTurn] response = ${loginOutTurnRsp.isSuccess}")
    } catch (err: Exception) {
        // Failures are reported as a toast and then swallowed, so the caller never sees the
        // exception.
        ToastManager.showToast(err.message)
        err.printStackTrace()
    } finally {
        // Runs whether the request succeeded or failed
        coroutineScope.launch(Dispatchers.Main) { loginOutTurnUpdate(this@loginOutTurnRequest) }
        refresh()
    }
}
