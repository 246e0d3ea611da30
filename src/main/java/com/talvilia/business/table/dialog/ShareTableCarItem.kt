/*
 * Draws one cart of a shared table as a 110 dp rounded card, tinted by the cart's tableState. Its
 * click goes to a ShareTableClickAction built from the view model, the table, the index and the
 * two dialog callbacks.
 */
package com.talvilia.business.table.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.greenColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.table.Car
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.util.AmountUtil
import unnamed.TableViewModel

/**
 * One bill (cart) of a shared table in the share dialog: its name, state, guests and unpaid
 * amount; a click acts on this bill through [ShareTableClickAction].
 */
@Composable
fun ShareTableCarItem(
    index: Int,
    car: Car,
    tableViewModel: TableViewModel,
    table: Table,
    onDismiss: () -> Unit,
    onOrderMealBackEvent: () -> Unit,
) {
    // Keyed on car and index only. A new Car instance or a new position builds a new action, while
    // the other parameters are the ones captured when it was built.
    val onClick = remember(car, index) {
        ShareTableClickAction(tableViewModel, index, table, car, onDismiss, onOrderMealBackEvent)
    }
    // tableState picks both the label and the colour. States 1, 2 and 3 each have their own pair,
    // and any other value, 0 included, falls back to the empty-table label with the main
    // background colour.
    val (stateText, stateColor) = when (car.tableState) {
        1 -> "待下单" to greenColor
        2 -> "待结账" to darkRedColor
        3 -> "待清台" to mainThemeColor
        else -> "空桌台" to mainBackgroundColor
    }
    // Selection replaces the state tint with 70% black. A cart marked selectedUnEditable is still
    // drawn but ignores clicks.
    Column(
        Modifier.fillMaxWidth().height(110.dp).clip(RoundedCornerShape(7.dp))
            .background(if (car.tableSelectedState.isSelected) Color.Black.copy(alpha = 0.7f) else stateColor.copy(alpha = 0.15f))
            .clickable(enabled = !car.selectedUnEditable, onClick = onClick)
            .padding(10.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(car.shareTableFullName, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // A locked cart shows the lock text in place of its state label, still in the state
        // colour.
        Text(if (car.lockFlag) "桌台已锁" else stateText, color = stateColor, fontSize = 13.sp)
        // actualHumanCount is used when it is positive, and 0 or less falls back to humanCount.
        // For example, actual 0 and booked 4 shows "4人".
        Text("${car.actualHumanCount.takeIf { it > 0 } ?: car.humanCount}人", fontSize = 13.sp)
        // The amount row only appears in state 2. A null unpayAmount is passed to
        // AmountUtil.changeF2Y as 0.
        if (car.tableState == 2) Text("¥${AmountUtil.changeF2Y(car.unpayAmount ?: 0)}", fontSize = 13.sp)
    }
}
