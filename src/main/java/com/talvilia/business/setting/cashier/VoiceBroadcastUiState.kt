/*
 * Holds the screen state: the raw switch response that toggles change and Save sends, plus the
 * grouped rows built from it.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.CashierSettingCategory
import com.talvilia.business.base.data.model.bean.VoiceBroadcastResp

data class VoiceBroadcastUiState(
    val resp: VoiceBroadcastResp? = null,
    var respList: List<CashierSettingCategory>? = null,
) : UiState
