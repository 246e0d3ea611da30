/*
 * Looks up the current shift detail for the logged-in user, returning null when nobody is logged
 * in or the lookup fails.
 */
package com.talvilia.business.base

import com.talvilia.business.base.data.model.bean.LoginInfo
import com.talvilia.business.base.data.model.bean.changeWork.CurrentTurnDetail

private suspend fun HandoverManager.newDetailRequest(): CurrentTurnDetail? {
    try {
        var loginInfo: LoginInfo? = null
       loginInfo = UserManager.loginInfo
        // With no login info the lookup is skipped and the result is null.
        val detail = loginInfo?.let { getCurrentDetail(it.userAccount) }
        if (detail != null) {
            return detail
        }
        return null

    } catch (e: Exception) {
        // Any exception is swallowed here.
        e.printStackTrace()
        return null
    }
}
