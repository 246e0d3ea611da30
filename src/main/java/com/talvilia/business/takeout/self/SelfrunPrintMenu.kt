/*
 * Builds the print dropdown for the selected order. The order's eatType picks a fixed list of
 * ticket types, and each type is shown as a centered menu item. Clicking an item closes the print
 * menu and prints that ticket. printMenuContent and printButtonContent wrap the menu and the
 * button label as composable lambdas.
 */
package com.talvilia.business.takeout.self

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.takeout.TakeoutTicketType
import com.talvilia.views.toast.ToastManager

@Composable
fun ColumnScope.SelfrunPrintMenu(viewModel: SelfrunViewModel){
    // The order is read here and captured by every click handler below, so a click prints this
    // value.
    val selectedOrder = viewModel.selectedOrder.value
    val ticketTypes = when (selectedOrder?.eatType) {
        // eatType 1 gives four self-pickup tickets and 2 gives four delivery tickets; both label
        // entries use code "3-1".
        1 -> {
            listOf(
                TakeoutTicketType("自提后厨联", "2-11"),
                TakeoutTicketType("自提顾客联", "1-9"),
                TakeoutTicketType("自提商家联", "1-10"),
                TakeoutTicketType("自提标签", "3-1")
            )
        }
        2 -> {
            listOf(
                TakeoutTicketType("外卖后厨联", "2-8"),
                TakeoutTicketType("外卖顾客联", "1-5"),
                TakeoutTicketType("外卖商家联", "1-6"),
                TakeoutTicketType("外卖标签", "3-1")
            )
        }
        else -> {
            // Any other eatType, or no selected order, gives an empty list, so the menu shows no
            // items.
            listOf<TakeoutTicketType>()
        }
    }
    // Each click closes the print menu first, then prints the chosen type for the captured order,
    // or shows a "no order selected" toast when it is null.
    ticketTypes.forEach { type ->
        DropdownMenuItem(
            onClick = {
                SelfrunBottomBtn.Print.expanded.value = false
                if (selectedOrder != null) {
                    viewModel.print(selectedOrder, type)
                } else {
                    ToastManager.showToast("未选择订单")
                }
            },
            content = {
                Text(
                    text = type.name,
                    modifier = Modifier.weight(1f),
                    color = Color.textDarkGray,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 14.sp
                )
            })
    }
}

/** 打印按钮的下拉菜单内容：当前订单可打印的小票 */
internal fun printMenuContent(viewModel: SelfrunViewModel): @Composable ColumnScope.() -> Unit = { SelfrunPrintMenu(viewModel) }

/** 打印按钮的文字 */
internal fun printButtonContent(): @Composable RowScope.() -> Unit = {
    Text("打印小票", color = Color.theme, fontSize = 14.sp, lineHeight = 14.sp)
}
