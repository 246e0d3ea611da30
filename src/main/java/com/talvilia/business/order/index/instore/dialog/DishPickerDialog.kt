/*
 * Shows a modal dish picker whenever the view model's dishPickerDialog state holds a
 * DishPickerConfig, and removes it again once that state is set back to null. The dialog body
 * keeps the selected dishes in a remembered list. The select-all header state is derived from the
 * size of that list, and each row toggles one dish in or out of it. On confirm, an empty selection
 * only shows a toast and leaves the dialog open. Otherwise the state is cleared first, then
 * cashierPrintTicket is called with the config's orderId, type and noUpload and the ids of the
 * picked dishes.
 */
package com.talvilia.business.order.index.instore.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.TriStateCheckbox
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.views.toast.ToastManager

// 补打
@Composable
fun DishPickerDialog(viewModel: InStoreViewModel) {
    val uiState = viewModel.viewUiState
    val dish = uiState.dishPickerDialog

    // The config is the receiver here, so orderId, type and noUpload below are read from it.
    // Nulling dish.value is the only way the dialog is closed, by the back press, the close icon,
    // cancel or a successful confirm.
    dish.value?.apply {
        Dialog(onDismissRequest = {
            dish.value = null
        }) {
            DishPickerDialogContent(
                onDismissRequest = { dish.value = null },
                onPickedRequest = { picked ->
                    if (picked.isEmpty()) {
                        // Returning here keeps dish.value set, so the dialog stays open until the
                        // user picks at least one dish.
                        ToastManager.showToast("请选择菜品")
                        return@DishPickerDialogContent
                    }

                    // 关闭页面
                    dish.value = null

                    // 请求打印
                    viewModel.cashierPrintTicket(
                        orderId, type, picked.map { Dish.Id(it.id) }, noUpload
                    )
                },
                config = this
            )
        }
    }

}

@Composable
private fun DishPickerDialogContent(
    onDismissRequest: () -> Unit,
    onPickedRequest: (List<Dish>) -> Unit,
    config: DishPickerConfig
) {
    Column(
        modifier = Modifier
            .width(500.dp)
            .height(500.dp)
            .background(color = Color.White, shape = RoundedCornerShape(4.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The selection lives only while the dialog is in composition, so it starts empty each
        // time the dialog is opened again after being closed.
        val state = remember { mutableStateOf(emptyList<Dish>()) }

        // The title is the prefix followed by the name of the config's type.
        DishPickerDialogTitle("补打${config.type.name}", onDismissRequest)
        val dishes = config.dishes
        // The header state compares only sizes: with 3 dishes, 0 picked gives Off, 3 gives On, and
        // 1 or 2 gives Indeterminate. An empty dish list gives Off.
        val isChecked =
            run { if (state.value.isEmpty()) ToggleableState.Off else if (state.value.size == dishes.size) ToggleableState.On else ToggleableState.Indeterminate }
        // The header receives the current state and decides the next one here.
        DishPickerDialogLabel(isChecked, onClickCheckBox = {
            when (it) {
                // From fully selected, a click clears everything.
                ToggleableState.On -> {
                    state.value = emptyList()
                }

                // From partial or none, a click selects every dish, in the config's order.
                ToggleableState.Indeterminate, ToggleableState.Off -> {
                    state.value = dishes
                }
            }
        })
        // The weight lets the list take whatever height is left in the fixed 500dp column, so the
        // button row stays at the bottom.
        LazyColumn(modifier = Modifier.weight(1f)) {
            // Item clicks are computed from this captured list, and contains and minus rely on
            // Dish equality.
            val oldValue = state.value
            // Each Dish is used as its own item key, so keys are only unique while no two dishes
            // in the list are equal.
            items(dishes.size, { dishes[it] }) {
                DishPickerDialogItem(dishes[it], oldValue.contains(dishes[it])) { dish ->
                    state.value = if (oldValue.contains(dish)) {
                        // Removes only the first equal element, which leaves the rest of the
                        // selection in place.
                        oldValue - dish
                    } else {
                        oldValue + dish
                    }
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = 10.dp
                ),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedButton(
                onClick = onDismissRequest,
                modifier = Modifier
                    .padding(
                        horizontal = 10.dp
                    )
                    .width(100.dp)
                    .height(40.dp)
            ) {
                DishPickerDialogCancelLabel()
            }
            // Passes the selection in click order, or in config order after select-all. Any
            // validation happens in the caller's onPickedRequest.
            Button(
                onClick = {
                    onPickedRequest(state.value)
                },
                modifier = Modifier
                    .padding(
                        horizontal = 10.dp
                    )
                    .width(100.dp)
                    .height(40.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.theme
                )
            ) {
                DishPickerDialogConfirmLabel()
            }
        }
    }
}

@Composable
private fun DishPickerDialogTitle(title: String, onDismissRequest: () -> Unit) {
    Row(
        modifier = Modifier.padding(
            horizontal = 10.dp,
            vertical = 20.dp
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = title,
            modifier = Modifier
                .weight(1F),
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
        // clickable comes before padding, so the whole 30dp box is the touch target while the icon
        // is drawn inside 5dp of padding.
        Icon(imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier
                .size(30.dp)
                .clickable { onDismissRequest() }
                .padding(5.dp),
            tint = Color.black50
        )
    }
}

@Composable
private fun DishPickerDialogLabel(
    isChecked: ToggleableState,
    onClickCheckBox: (ToggleableState) -> Unit
) {
    Row(
        modifier = Modifier.padding(
            horizontal = 20.dp,
            vertical = 10.dp
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With onClick null the checkbox itself is not interactive. The clickable modifier handles
        // the tap and reports the state shown at that moment.
        TriStateCheckbox(
            state = isChecked,
            onClick = null,
            modifier = Modifier.clickable {
                onClickCheckBox(isChecked)
            },
            colors = CheckboxDefaults.colors(
                checkedColor = Color.theme
            ),
        )
        Spacer(Modifier.width(10.dp))
        // These four weighted columns line up with the four weighted texts in each
        // DishPickerDialogItem row.
        Text(
            text = "菜品名称",
            modifier = Modifier
                .weight(1F),
            color = Color.textLightGray,
            fontSize = 16.sp,
            textAlign = TextAlign.Start,
            lineHeight = 16.sp
        )
        Text(
            text = "数量",
            modifier = Modifier
                .weight(1F),
            color = Color.textLightGray,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
        Text(
            text = "单位",
            modifier = Modifier
                .weight(1F),
            color = Color.textLightGray,
            fontSize = 16.sp,
            textAlign = TextAlign.End,
            lineHeight = 16.sp
        )
        Text(
            text = "小计",
            modifier = Modifier
                .weight(1F),
            color = Color.textLightGray,
            fontSize = 16.sp,
            textAlign = TextAlign.End,
            lineHeight = 16.sp
        )
    }
}

@Composable
internal fun DishPickerDialogItem(
    item: Dish,
    isSelected: Boolean,
    onClickItem: (Dish) -> Unit
) {
    // The whole row is the click target. The checkbox below has no handler of its own and only
    // shows isSelected.
    Column(
        modifier = Modifier.clickable { onClickItem(item) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The divider sits above each row, so the first one also separates the list from the
        // header.
        Divider(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .height(1.dp),
        )
        Row(
            modifier = Modifier
                .height(50.dp)
                .padding(
                    horizontal = 20.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(checked = isSelected,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    checkedColor = Color.theme
                ),
            )
            Spacer(Modifier.width(10.dp))
            // Null name, count and unit fall back to fixed placeholder text, so the row still
            // shows four columns.
            Text(
                text = item.dishName ?: "-",
                modifier = Modifier
                    .weight(1F),
                color = Color.textBlack,
                fontSize = 16.sp,
                lineHeight = 16.sp
            )
            Text(
                text = item.count?.toString() ?: "0",
                modifier = Modifier
                    .weight(1F),
                color = Color.textBlack,
                fontSize = 16.sp,
                textAlign = TextAlign.End,
                lineHeight = 16.sp
            )
            Text(
                text = item.unitName ?: "份",
                modifier = Modifier
                    .weight(1F),
                color = Color.textBlack,
                fontSize = 16.sp,
                textAlign = TextAlign.End,
                lineHeight = 16.sp
            )
            // totalPrice goes through AmountUtil.changeF2Y before the currency sign is added.
            Text(
                text = "¥${AmountUtil.changeF2Y(item.totalPrice)}",
                modifier = Modifier
                    .weight(1F),
                color = Color.textBlack,
                fontSize = 16.sp,
                textAlign = TextAlign.End,
                lineHeight = 16.sp
            )
        }
    }
}

@Composable
private fun DishPickerDialogCancelLabel() {
    // Uses the theme colour to match the outlined cancel button, while the confirm label is white
    // on the theme-filled button.
    Text(
        "取消",
        color = Color.theme,
        fontSize = 14.sp,
    )
}

@Composable
private fun DishPickerDialogConfirmLabel() {
    Text(
        "确定",
        color = Color.White,
        fontSize = 14.sp,
    )
}
