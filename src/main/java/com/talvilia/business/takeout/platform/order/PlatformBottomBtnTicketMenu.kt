/*
 * Builds one dropdown entry per ticket type; choosing one closes the menu through the shared
 * expanded flag, then prints the view model's selected order with that type, or shows a toast if
 * none is selected.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import com.talvilia.business.takeout.TakeoutTicketType
import com.talvilia.business.takeout.platform.PlatformViewModel
import com.talvilia.views.toast.ToastManager

@Composable
internal fun ColumnScope.TicketMenuItems(
    types: List<TakeoutTicketType>,
    print: PlatformBottomBtn.Print
    , viewModel: PlatformViewModel
) {
    types.forEach {
        DropdownMenuItem(
            onClick = {
                print.expanded.value = false
                val order = viewModel.selectedOrder.value
                if(order == null) {
                    ToastManager.showToast("未选择订单")
                } else {
                    viewModel. waimaiPrint(order, it)
                }
            },
            content = {
                TicketTypeLabel(it)
            }
        )
    }
}
