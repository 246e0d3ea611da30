package com.talvilia.business.setting.device

import com.talvilia.business.setting.SettingNav

import kotlinx.coroutines.flow.FlowCollector

/**
 * Every CashBoxPageEvent ends in going back, so saving closes the page.
 */
object CashBoxBackCollector : FlowCollector<CashBoxPageEvent> {
    override suspend fun emit(value: CashBoxPageEvent) {
        when(value) {
            is CashBoxPageEvent.Back -> {
                SettingNav.navigator.goBack()
            }
            // The page's messages are shown by the page itself.
            else -> {}
        }
    }
}
