/*
 * Fetches business setting 1 and, on success, copies five fields into the SelfPickup tab's state
 * values.
 */
package com.talvilia.business.takeout.self.dialog

import com.talvilia.business.base.net.ApiManger

suspend fun EatTypeTab.SelfPickup.loadSettings() {
    try {
        ApiManger.INSTANCE.baseApiService.getBusinessSetting(1).also {
            if (it.isSuccess()) {
                // A successful response with null data throws here, and the catch below absorbs
                // it.
                it.data!!.let {
                    autoTakeOrder.value = it.isAutoReceiveOrder
                    autoDiningOut.value = it.isAutoDiningOut
                    prepareMealTime.value = it.prepareMealTime
                    advanceOrderNoticeType.value = it.advanceOrderNoticeType
                    advanceOrderNoticeTime.value = it.advanceOrderNoticeTime
                }
            }
        }
    } catch (e: Exception) {
        // Any exception is only printed, so the state values keep what they held before.
        e.printStackTrace()
    }
}
