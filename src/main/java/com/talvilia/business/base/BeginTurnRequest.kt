/*
 * Wraps the calls that start and end a handover turn for HandoverManager, which owns the
 * listeners, the scope and the refresh.
 */
package com.talvilia.business.base

import com.talvilia.business.base.data.model.bean.LoginInfo
import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Starts a handover turn for the logged-in user with the given reserve cash; on success the
 * listeners hear of it on the main thread, a failure is shown as a toast, and the turn detail is
 * refreshed either way.
 */
internal suspend fun runBeginTurn(currentLogin: LoginInfo, backupAmount: Long, manager: HandoverManager) {
    try {
        // A null userAccount is sent as an empty string.
        val beginTurnRsp = ApiManger.INSTANCE.baseApiService.beginTurn(currentLogin.userAccount ?: "", backupAmount)
        if (beginTurnRsp.isSuccess) {
            // The listener call is posted to the main dispatcher in the manager's scope and not
            // awaited, so the refresh in finally can run before it.
            manager.coroutineScope.launch(Dispatchers.Main) { manager.notifyOnBeginTurn() }
        } else {
            ToastManager.showToast(beginTurnRsp.msg)
        }
    } catch (err: Exception) {
        ToastManager.showToast(err.message)
        err.printStackTrace()
    } finally {
        manager.refresh()
    }
}

/** Tells the listeners the turn has ended, once the logout handover request is answered. */
internal fun loginOutTurnUpdate(manager: HandoverManager) = manager.notifyOnLogoutTurn()
