/*
 * Screen state for the selected menu option list type, which starts at 1.
 */
package com.talvilia.business.setting.more

import com.talvilia.business.base.UiState

data class CtrlMenuBtnUiState(
    val currentType : Int = 1,
) : UiState
