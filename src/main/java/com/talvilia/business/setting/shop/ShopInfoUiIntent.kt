/*
 * Actions the shop info screen can request: load data, an edit click, or a modification carrying
 * new Hours.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiIntent
import com.talvilia.business.setting.resource.Hours

sealed class ShopInfoUiIntent : UiIntent {
    data object FetchData : ShopInfoUiIntent()
    data object EditClick : ShopInfoUiIntent()
    data class Modify(val hours: Hours) : ShopInfoUiIntent()
}
