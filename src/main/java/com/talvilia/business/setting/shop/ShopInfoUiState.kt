/*
 * Shop info screen state: whether the modify-time dialog shows, and the daily time response, which
 * is null until set.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.DailyTimeResp

data class ShopInfoUiState(
    var showModifyTimeDlg: Boolean = false,
    var dailyTimeResp: DailyTimeResp? = null
) : UiState
