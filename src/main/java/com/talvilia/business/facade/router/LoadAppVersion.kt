/*
 * Fetches the app's version info from the base API service, naming the device by its CPU id and
 * the app by the desktop environment's app id.
 */
package com.talvilia.business.facade.router

import com.talvilia.business.base.DesktopEnvironment
import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.VersionBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.device.CPUUtils

/**
 * Any Exception from reading the CPU id or from the request is caught, so callers get either the
 * response or null.
 */
suspend fun loadAppVersion(): LeposBaseRsp<VersionBean>? = try {
    ApiManger.INSTANCE.baseApiService.getAppVersionInfo(sn = CPUUtils.getCpuId(), appId = DesktopEnvironment.appId)
} catch (e: Exception) {
    null
}
