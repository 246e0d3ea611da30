/*
 * Defines the three intents for the call-number settings screen: fetch the data, edit one category
 * row, and save.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.UiIntent

sealed class CallNumUiIntent : UiIntent {
    /** 拉取数据 */
    data object FetchData : CallNumUiIntent()

    /** 编辑设置 */
    data class EditSetting(var category: CallNumCategory) : CallNumUiIntent()

    /** 保存设置 */
    data object Save : CallNumUiIntent()
}
