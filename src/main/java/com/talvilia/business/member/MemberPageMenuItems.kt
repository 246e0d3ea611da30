/*
 * Adds one dropdown entry per card handle label, enabled by whether the current ship info has a
 * bound physical card; clicking an enabled entry closes the menu, then calls cardHandle with its
 * index.
 */
package com.talvilia.business.member

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import unnamed.MemberPageViewModel

@Composable
fun ColumnScope.MemberPageMenuItems(
    viewModel: MemberPageViewModel,
    expanded: MutableState<Boolean>,
) {
    viewModel.cardHandleList.forEachIndexed { index, item ->
        val viewUiState = viewModel.viewUiState
        val isBindCard = viewUiState.currentShipInfo?.bindPhysicalCardFlag ?: false
        // Null ship info counts as unbound; a bound card disables only index 3, an unbound one
        // disables indexes 4 and 5.
        val isCanUse = (isBindCard && index != 3) || (!isBindCard && index != 4 && index != 5)
        DropdownMenuItem(
            onClick = {
                if (isCanUse) {
                    expanded.value = false
                    viewModel.cardHandle(index)
                }
            }
        ) {
            MemberPageItemText(item = item, isCanUse = isCanUse)
        }
    }
}
