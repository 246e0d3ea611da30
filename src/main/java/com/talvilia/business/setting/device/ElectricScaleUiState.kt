/*
 * State for the electric scale page: the saved scale, the offered list, the current pick and a
 * dialog flag.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.ElectricScale

data class ElectricScaleUiState(
    val cacheScale: ElectricScale? = null,
    val chooseScaleDlg: Boolean = false,
    val scaleList: List<ElectricScale>? = null,
    val selectScale: ElectricScale? = null
): UiState
