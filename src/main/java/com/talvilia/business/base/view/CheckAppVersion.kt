/*
 * Fetches this device's app version info and, when the response reports success, fills
 * UpdateManager's shared fields and opens the update popup. The child coroutine is awaited at
 * once, so the caller suspends until the request ends.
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

suspend fun CoroutineScope.checkAppVersion(
) {
    val appVersionRspAsync = async {
        try {
            ApiManger.INSTANCE.baseApiService.getAppVersionInfo(
                sn = CPUUtils.getUuid(),
                appId = DesktopEnvironment.appId,
            )
        } catch (e: Exception) {
            // Any exception becomes null, so no field changes and no popup opens.
            null
        }
    }
    appVersionRspAsync.await()?.let {
        if (it.isSuccess) {
            it.data?.let { versionBean ->
                UpdateManager.globalVersionBean = versionBean
                UpdateManager.versionBean = versionBean
                UpdateManager.doNext = { }
                UpdateManager.isShowUpdateDialogAboveH5 = true
                UpdateManager.versionCode = Repository.getVersionCode().toInt()
            }
            if (it.data == null) {
                // Without data an empty VersionBean is set, and globalVersionBean keeps its
                // earlier value.
                UpdateManager.versionBean = VersionBean()
                UpdateManager.isShowUpdateDialogAboveH5 = true
                UpdateManager.doNext = { }
                UpdateManager.versionCode = Repository.getVersionCode().toInt()
            }
            // Runs in both branches whenever the response reports success.
            openAppUpdatePopup()
        }
    }
}
