/*
 * After waiting the given delay, calls getNeedHandleOrderCount and getSettings, then sends
 * RefreshList.
 */
package com.talvilia.business.takeout.platform

import kotlinx.coroutines.delay

/**
 * 刷新列表
 */
suspend fun PlatformViewModel.refresh(delayTimeMillis: Long) {
    delay(delayTimeMillis)
    getNeedHandleOrderCount()
    getSettings()
    sendEvent(PlatformUiEvent.RefreshList)
}
