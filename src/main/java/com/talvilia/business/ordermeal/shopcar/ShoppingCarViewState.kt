/*
 * Cart screen state: menu types, selected type index starting at 0 and kept in Compose state, and
 * a help-list refresh flag.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.MenuType

internal data class ShoppingCarViewState(
    var menuTypeList: MutableList<MenuType> = mutableListOf(),
    var selectedTypeIndex: MutableState<Int> = mutableStateOf(0),
    var helpListRefresh: Boolean = false,
) : UiState
