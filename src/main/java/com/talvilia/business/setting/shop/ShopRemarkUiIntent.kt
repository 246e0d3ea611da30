/*
 * Sealed set of user intents for the shop remark screen: loading, choosing a type, opening the
 * dialog, updating its text, and editing, adding or deleting remarks.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.ShopRemark

sealed class ShopRemarkUiIntent : UiIntent {

    data object FetchData : ShopRemarkUiIntent()

    data class ClickType(val type: Int) : ShopRemarkUiIntent()

    data class RemarkDlg(
        var type: RemarkDlgType,
        var remark: ShopRemark? = null
    ) : ShopRemarkUiIntent()

    /**
     * EditRemark and AddRemark carry no fields, so only this intent carries the dialog text.
     */
    data class RemarkDlgContent(
        var content: String,
    ) : ShopRemarkUiIntent()

    data object EditRemark : ShopRemarkUiIntent()

    data object AddRemark : ShopRemarkUiIntent()

    data class DelRemark(
        var remark: ShopRemark? = null
    ) : ShopRemarkUiIntent()

}
