/*
 * Intents the cashier settings view model handles: FetchData rebuilds the switch list, and
 * ModifySwitch saves one switch's new value.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.DataList

sealed class CashierSettingUiIntent : UiIntent {
    data object FetchData : CashierSettingUiIntent()
    data class ModifySwitch(val data: DataList) : CashierSettingUiIntent()
}
