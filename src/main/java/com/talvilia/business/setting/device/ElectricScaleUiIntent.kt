/*
 * Intents for the electric scale page: load the saved and offered scales, or pick one.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.ElectricScale

sealed class ElectricScaleUiIntent: UiIntent {
    data object FetchData: ElectricScaleUiIntent()
    data class CheckScale(var scale: ElectricScale) : ElectricScaleUiIntent()
}
