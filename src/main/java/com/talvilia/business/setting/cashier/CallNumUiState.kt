/*
 * Screen state holding the category rows to show and the original setting response, both null by
 * default.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.CallNumSettingResp

data class CallNumUiState(
    val resp: List<CallNumCategory>? = null,
    val originSetting : CallNumSettingResp? = null,
) : UiState
