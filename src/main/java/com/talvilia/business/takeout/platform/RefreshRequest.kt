/*
 * Waits the given delay, then reloads the pending-order count and settings through the view model
 * before asking the UI to refresh its list.
 */
package com.talvilia.business.takeout.platform

import kotlinx.coroutines.delay

internal class RefreshRequest(
    private val delayTimeMillis: Long, // 延迟delayTimeMillis毫秒后再查询
    private val viewModel: PlatformViewModel
) {
    suspend operator fun invoke() {
        delay(delayTimeMillis)
        viewModel.getNeedHandleOrderCount()
        viewModel.getSettings()
        // 触发刷新订单列表
        viewModel.sendEvent(PlatformUiEvent.RefreshList)
    }
}
