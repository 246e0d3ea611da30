/*
 * Defines the actions the sub-window settings screen can send: delete or add an Adv image, save
 * the config, initialise it.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.UiIntent

sealed class SubWindowSettingUiIntent : UiIntent {
    data class DelAdvImage(var index: Int) : SubWindowSettingUiIntent()
    data class AddAdvImage(var url: String) : SubWindowSettingUiIntent()
    data object SaveSettingConfig : SubWindowSettingUiIntent()
    data object InitConfig : SubWindowSettingUiIntent()
}
