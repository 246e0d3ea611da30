/*
 * The only working action here is bindApp, which registers this device with the backend by sending
 * its CPUUtils uuid, a fixed device type and the app type. handleIntent ignores every intent, and
 * the state is just the default PushState.
 */
package com.talvilia.business.base.vm

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.config.APP_TYPE_ANDRIOD_LEPOS
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.net.apiService
import com.talvilia.device.CPUUtils
import com.talvilia.logging.fsLogger

class PushViewModel( ) :
    BaseViewModel<PushState, PushIntent, PushEvent>()
{
    override fun initialState(): PushState {
        return PushState()
    }

    override suspend fun handleIntent(
        intent: PushIntent,
        state: PushState
    ) {

    }


    fun bindApp() {

        val body =
            RequestBodyBuilder()
                .put("deviceId", CPUUtils.getUuid())
                .put("ability", "{}")
                .put("deviceType", 51)
                .put("osType", CPUUtils.getUuid())
                .put("appType", APP_TYPE_ANDRIOD_LEPOS)
                .build()
        // Runs without a loading dialog or automatic toast; success is only logged at debug level
        // and errors are dropped silently.
        request(
            block = { apiService.bindApp2(body) },
            success = {

                fsLogger.debug("bindApp2=>$it")
            },

            error = {

            },
            isShowDialog = false,
            autoToast = false
        )
    }
}
