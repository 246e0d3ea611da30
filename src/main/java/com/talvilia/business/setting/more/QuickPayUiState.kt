/*
 * Screen state: all fetched quick-pay methods plus the enabled subset, both null until the first
 * successful fetch.
 */
package com.talvilia.business.setting.more

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.transaction.QuickPayMethodBean

data class QuickPayUiState(val allMethodList: List<QuickPayMethodBean>? = null, val enableMethodList: List<QuickPayMethodBean>? = null) : UiState
