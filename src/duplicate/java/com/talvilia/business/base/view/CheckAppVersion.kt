/*
 * Fetches the version info for this device's CPU id and app id, saves it in UpdateManager's shared
 * fields, and then opens the update popup. The popup opens only when the server reports success. A
 * thrown error or a non-success response leaves UpdateManager unchanged and shows nothing.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.DesktopEnvironment
import com.talvilia.business.base.UpdateManager
import com.talvilia.business.base.data.model.bean.VersionBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.repository.Repository
import com.talvilia.device.CPUUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.checkAppVersion() {
    // A failed request yields a null response
    val appVersion = async {
        try {
            ApiManger.INSTANCE.baseApiService.getAppVersionInfo(
                cpuCode = CPUUtils.getCpuId(),
                appId = DesktopEnvironment.appId
            )
        } catch (e: Exception) {
            null
        }
    }
    val appVersionRsp = appVersion.await()
    appVersionRsp?.let {
        // Both the data and the no-data branches below lead to openAppUpdatePopup, so
        // UpdateManager's fields must be set before that call.
        if (it.isSuccess) {
            it.data?.let { versionBean ->
                UpdateManager.globalVersionBean = versionBean
                UpdateManager.versionBean = versionBean
                UpdateManager.doNext = {}
                UpdateManager.showUpdateDialogAboveH5 = true
                UpdateManager.versionCode = Repository.versionCode.toInt()
            }
            // With no data, an empty VersionBean is stored and globalVersionBean keeps whatever
            // value it had before.
            if (it.data == null) {
                UpdateManager.versionBean = VersionBean()
                UpdateManager.showUpdateDialogAboveH5 = true
                UpdateManager.doNext = {}
                UpdateManager.versionCode = Repository.versionCode.toInt()
            }
            openAppUpdatePopup()
        }
    }
}
