/*
 * Screen state holding the setting categories, null until fetchData fills it.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.CashierSettingCategory

data class CashierSettingUiState(
    var categoryList: List<CashierSettingCategory>? = null
) : UiState
