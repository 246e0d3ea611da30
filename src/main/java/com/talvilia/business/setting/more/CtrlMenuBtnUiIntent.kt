/*
 * Intents for the menu button screen: load the lists, switch list type, or move one item between
 * two indexes.
 */
package com.talvilia.business.setting.more

import com.talvilia.business.base.UiIntent

sealed class CtrlMenuBtnUiIntent : UiIntent {

    data object FetchData : CtrlMenuBtnUiIntent()

    data class CurrentType(var type : Int) : CtrlMenuBtnUiIntent()

    data class MovePosition(var from: Int, var to: Int) : CtrlMenuBtnUiIntent()
}
