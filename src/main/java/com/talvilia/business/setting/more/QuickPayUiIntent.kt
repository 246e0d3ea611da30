/*
 * User actions for the quick-pay settings screen: reload the payment methods, or switch one
 * method's quick state.
 */
package com.talvilia.business.setting.more

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.transaction.QuickPayMethodBean

sealed class QuickPayUiIntent : UiIntent {
    data class EnableMethodState(val item: QuickPayMethodBean, val check: Boolean) : QuickPayUiIntent()
    data object FetchData :QuickPayUiIntent()
}
