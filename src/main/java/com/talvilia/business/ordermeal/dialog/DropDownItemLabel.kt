/*
 * Two overloads of a dropdown row label. One colors the title by comparing a single selected
 * index, and the other hands the multi-select case to TempDishDropDownItemContent through
 * remembered states.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor

/**
 * 临时菜单选下拉项：选中项用主题色
 */
@Composable
fun DropDownItemLabel(dropMenuSelectedIndex: Int, index: Int, title: String) {
    Text(title, color = if (dropMenuSelectedIndex == index) mainThemeColor else mainTextColor)
}

/**
 * 临时菜多选下拉项：选中项加粗并带勾选标记；refresh 翻转时重新读取 selectedIndexList
 */
@Composable
fun DropDownItemLabel(refresh: Boolean, index: Int, selectedIndexList: ArrayList<Int>, title: String) {
    // The state objects are remembered and then overwritten with the latest arguments on each
    // call, so TempDishDropDownItemContent keeps the same State instances while seeing the current
    // refresh flag and list.
    val refreshState: MutableState<Boolean> = remember { mutableStateOf(refresh) }
    refreshState.value = refresh
    val listState = remember { mutableStateOf(selectedIndexList) }
    listState.value = selectedIndexList
    with(TempDishDropDownItemContent(refreshState, index, listState, title)) {
        androidx.compose.foundation.layout.Row { invoke() }
    }
}
