/*
 * Renders one row of the temporary-dish dropdown: a label styled by whether this row's index is in
 * the shared selected list, plus a trailing check mark when it is. Both states are owned by the
 * caller, and the refresh flag decides when selection is recomputed.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor

import java.util.ArrayList

/**
 * 临时菜下拉菜单内容
 *
 */
class TempDishDropDownItemContent(
    private val tempHelpListRefresh: MutableState<Boolean>,
    private val index: Int,
    private val selectedIndexList: MutableState<ArrayList<Int>>,
    private val label: String,
) {

    @Composable
    fun RowScope.invoke() {
        // Reading the flag subscribes this row to it, and keying remember on it rebuilds the
        // derived selection each time it flips.
        val refreshFlag = tempHelpListRefresh.value
        val isSelected by remember(refreshFlag) {
            // Index 2 with list [0, 2] is selected. Index 3 with the same list is not.
            derivedStateOf { selectedIndexList.value.contains(index) }
        }
        Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp), // 内边距，控制标签和勾选标记的位置
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            Text(
                text = label,
                color = if (isSelected) getMainThemeColor() else getMainTextColor(),
                fontSize = 16.sp, // 字体大小
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium // 字体粗细，区分选中状态
            )
            if (isSelected){
                // The weighted spacer fills the remaining width, pushing the check mark to the
                // row's end.
                Spacer(Modifier.weight(1f))
                Text("✓", color = getMainThemeColor(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
