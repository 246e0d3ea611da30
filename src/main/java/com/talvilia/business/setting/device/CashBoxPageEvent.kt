/*
 * Defines the one-off events the cash box page can emit.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.UiEvent

sealed class CashBoxPageEvent: UiEvent {
    data object Back: CashBoxPageEvent()
}
