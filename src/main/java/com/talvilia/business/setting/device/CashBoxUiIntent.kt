/*
 * User actions for the cash box page: load, choose a state value, save.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.UiIntent

sealed class CashBoxUiIntent : UiIntent {
    data object FetchData: CashBoxUiIntent()
    data class CheckState(var state: Int) : CashBoxUiIntent()
    data object Save : CashBoxUiIntent()
}
