/*
 * Shows a sell-out settings dialog for a long-pressed dish and turns the user's choice into a
 * `viewModel.sellOut` call. `OrderMealQuickSelloutDialog` holds four nullable `SellOutInfo`
 * states. The inner `QuickSelloutDialog` only reports which button was pressed, along with the
 * currently selected size. Setting the matching state makes a follow-up confirm, count or edit
 * dialog appear. When confirmed, each follow-up clears its own state, dispatches `DismissDialog`
 * to close the surrounding dialog, and then calls `updateSellout`, which maps the flags onto the
 * view model's parameters.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.sellout.SellOutInfo
import com.talvilia.business.base.data.request.DishSize
import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.util.DishUnit
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme
import com.talvilia.business.dialog.SelloutEdit
import com.talvilia.business.dialog.SelloutEditDialog
import com.talvilia.business.view.FsButton
import com.talvilia.business.view.FsOutlinedButton
import com.talvilia.business.view.FsTextButton
import com.talvilia.views.toast.ToastManager

import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

@Composable
fun OrderMealQuickSelloutDialog(viewModel: OrderMealViewModel, config: QuickSelloutDialog.Config) {
    // Each of these four states holds the size picked for one pending follow-up dialog, and null
    // keeps that dialog hidden. Each non-null state draws its own dialog, so more than one can be
    // shown if several buttons are pressed before one is closed.
    val confirmSelloutDialog = remember { mutableStateOf<SellOutInfo?>(null) }
    val confirmSelloutCancel = remember { mutableStateOf<SellOutInfo?>(null) }
    val confirmEdit = remember { mutableStateOf<SellOutInfo?>(null) }
    val confirmSelloutCount = remember { mutableStateOf<SellOutInfo?>(null) }

    // The callbacks receive the selection, which is null when `dishListInfo` is null or empty.
    // Storing null leaves the follow-up hidden, so the button then has no visible effect.
    QuickSelloutDialog(
        config = config,
        onDismissRequest = { viewModel.dispatch(OrderMealViewIntent.DismissDialog) },
        onClickSellout = { confirmSelloutDialog.value = it },
        onClickSelloutCancel = { confirmSelloutCancel.value = it },
        onClickSelloutCount = { confirmSelloutCount.value = it },
        onClickAdvanceSettings = { confirmEdit.value = it }
    )
    // Confirming here passes `cancelSellout = false`, which `updateSellout` inverts into `sellout
    // = true`. Count and stock values use its defaults, so the request is sent with `count = 0`
    // and `stockType = 1`.
    confirmSelloutDialog.value?.let { sellout ->
        SelloutTextConfirmDialog(
            message = "确认沽清${sellout.dishName}(${sellout.sizeName})吗？",
            onDismissRequest = { confirmSelloutDialog.value = null },
            onSelloutRequest = {
                confirmSelloutDialog.value = null
                viewModel.dispatch(OrderMealViewIntent.DismissDialog)
                updateSellout(viewModel, config.dish, sellout.sizeId.orEmpty(), false)
            }
        )
    }
    // Passes `cancelSellout = true`, which becomes `sellout = false`, resuming sales of the
    // selected size.
    confirmSelloutCancel.value?.let { item ->
        SelloutTextConfirmDialog(
            message = "确认继续销售${item.dishName}(${item.sizeName})吗？",
            onDismissRequest = { confirmSelloutCancel.value = null },
            onSelloutRequest = {
                confirmSelloutCancel.value = null
                viewModel.dispatch(OrderMealViewIntent.DismissDialog)
                updateSellout(viewModel, config.dish, item.sizeId.orEmpty(), true)
            }
        )
    }
    // A null count from the count dialog keeps that dialog open.
    confirmSelloutCount.value?.let { item: SellOutInfo ->
        SelloutCountConfirmDialog(
            info = item,
            onDismissRequest = { confirmSelloutCount.value = null },
            onSelloutRequest = { count: Int? ->
                if (count == null) {
                    // Only the toast is shown. State and view model are untouched, so the user can
                    // correct the input and confirm again.
                    ToastManager.showToast("输入内容错误")
                } else {
                    // The state is cleared and the outer dialog dismissed before the request is
                    // sent, the same order used by the other follow-ups.
                    confirmSelloutCount.value = null
                    viewModel.dispatch(OrderMealViewIntent.DismissDialog)
                    // Marks the size sold out with the entered count as the remaining quantity.
                    // `stockType` stays at the default of 1.
                    updateSellout(
                        viewModel = viewModel,
                        dish = config.dish,
                        spec = item.sizeId.orEmpty(),
                        cancelSellout = false,
                        count = count
                    )
                }
            }
        )
    }
    // The edit dialog is seeded from the selected size. A missing `stockType` becomes 1, and a
    // missing `unitName` becomes `DishUnit.FEN`. Note the mapping: `totalStock` comes from
    // `sellOutCount`, `surplusStock` from `sellOutPerDayCount`, and `dailyStock` from
    // `totalSellOutPerDayCount`. Its cancel action resumes sales, while confirm sends the edited
    // values, with null per-day counts sent as 0.
    confirmEdit.value?.let { item ->
        SelloutEditDialog(
            config = SelloutEdit.Config(
                title = item.dishName + "(${item.sizeName})",
                content = "单位：${item.unitName}｜起售份数：1",
                sizes = setOf(DishSize(config.dish.dishId, item.sizeId)),
                stockType = item.stockType ?: 1,
                unit = item.unitName?.let { DishUnit.getByUnitName(it) } ?: DishUnit.FEN,
                totalStock = item.sellOutCount,
                surplusStock = item.sellOutPerDayCount,
                dailyStock = item.totalSellOutPerDayCount,
                enableAllEdit = true
            ),
            onDismissRequest = { confirmEdit.value = null },
            onCancelRequest = {
                confirmEdit.value = null
                viewModel.dispatch(OrderMealViewIntent.DismissDialog)
                updateSellout(
                    viewModel = viewModel,
                    dish = config.dish,
                    spec = item.sizeId.orEmpty(),
                    cancelSellout = true
                )
            },
            cancelButtonText = "确认沽清设置",
            onConfirmRequest = {
                confirmEdit.value = null
                viewModel.dispatch(OrderMealViewIntent.DismissDialog)
                updateSellout(
                    viewModel = viewModel,
                    dish = config.dish,
                    spec = item.sizeId.orEmpty(),
                    cancelSellout = false,
                    stockType = it.stockType,
                    count = it.count,
                    sellOutPerDayCount = it.sellOutPerDayCount ?: 0,
                    totalSellOutPerDayCount = it.totalSellOutPerDayCount ?: 0
                )
            }
        )
    }
}

/**
 * Renders the title, an optional size grid and the action buttons. It keeps its own selection and
 * passes that selection to whichever callback is pressed, without calling the view model itself.
 */
@Composable
private fun QuickSelloutDialog(
    config: QuickSelloutDialog.Config,
    onDismissRequest: () -> Unit,
    onClickSellout: (SellOutInfo?) -> Unit,
    onClickSelloutCancel: (SellOutInfo?) -> Unit,
    onClickSelloutCount: (SellOutInfo?) -> Unit,
    onClickAdvanceSettings: (SellOutInfo?) -> Unit,
) {
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .width(500.dp)
                .background(Color.White, RoundedCornerShape(4.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Title(onDismissRequest)
            // The selection is remembered without keys, so it starts at the first size and keeps
            // the user's choice. A new `config` does not reset it while this dialog stays
            // composed.
            val selectedSelloutInfo = remember {
                mutableStateOf(config.longPressShowDish.dishListInfo?.firstOrNull())
            }
            // With no selection this is false, so the direct sell-out button is shown rather than
            // the resume button.
            val isSellout = selectedSelloutInfo.value?.isSellout() ?: false

            // The grid appears only when `isVarious()` is true. Otherwise the actions silently
            // apply to the first size in the list.
            if (config.longPressShowDish.isVarious()) {
                val infos = config.longPressShowDish.dishListInfo.orEmpty()
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.padding(horizontal = 15.dp)
                ) {
                    items(infos.size) { index ->
                        val item = infos[index]
                        // A cell is highlighted when it equals the selection under `==`, so the
                        // type's `equals` decides which cells look selected.
                        SelloutInfoItem(item, selectedSelloutInfo.value == item) {
                            selectedSelloutInfo.value = item
                        }
                    }
                }
                Spacer(Modifier.height(10.dp))
            }
            // The primary action switches with the selected size's state: a sold-out size offers
            // resuming, and any other size offers immediate sell-out.
            if (isSellout) {
                FsOutlinedButton(
                    text = "继续销售",
                    onClick = { onClickSelloutCancel(selectedSelloutInfo.value) },
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .width(300.dp)
                )
            } else {
                FsButton(
                    text = "直接沽清",
                    onClick = { onClickSellout(selectedSelloutInfo.value) },
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .width(300.dp)
                )
            }
            // The remaining-quantity and advanced-settings buttons are shown regardless of
            // sell-out state.
            FsOutlinedButton(
                text = "设置剩余可售量",
                onClick = { onClickSelloutCount(selectedSelloutInfo.value) },
                modifier = Modifier
                    .padding(top = 10.dp)
                    .width(300.dp)
            )
            FsTextButton(
                text = "高级设置",
                onClick = { onClickAdvanceSettings(selectedSelloutInfo.value) },
                modifier = Modifier
                    .padding(top = 10.dp, bottom = 10.dp)
                    .width(300.dp)
            )
        }
    }
}

/**
 * The close icon calls the same dismiss callback as a touch outside the dialog, which dispatches
 * `DismissDialog`.
 */
@Composable
private fun Title(onDismissRequest: () -> Unit) {
    Row(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "沽清设置",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
        // Because `clickable` comes before `padding`, the whole 30dp box responds to touches while
        // the icon is drawn inside a 5dp inset.
        Icon(
            imageVector = Icons.Default.Close,
            modifier = Modifier
                .size(30.dp)
                .clickable(onClick = onDismissRequest)
                .padding(5.dp),
            contentDescription = null,
            tint = Color.black50
        )
    }
}

/**
 * One grid cell per size. The border and text both switch to the theme colour when `isSelected` is
 * true.
 */
@Composable
private fun SelloutInfoItem(
    item: SellOutInfo,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .padding(5.dp)
            .fillMaxWidth()
            .height(35.dp)
            .roundedBorder(color = if (isSelected) Color.theme else Color.black10)
            .clickable(onClick = onClick)
    ) {
        Text(
            text = "${item.dishName}(${item.sizeName})",
            modifier = Modifier
                .fillMaxSize()
                .wrapContentSize(),
            color = if (isSelected) Color.theme else Color.textBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp
        )
    }
}

/**
 * Translates the dialog's flags into `viewModel.sellOut`, always with `unitName = null`.
 * `cancelSellout` is inverted, so `true` sends `sellout = false`. Callers that omit values send
 * `stockType` 1 and zero counts. For example, a direct sell-out of size "S" becomes
 * `sellOut(dishId, "S", null, 0, true, 1, 0, 0)`.
 */
private fun updateSellout(
    viewModel: OrderMealViewModel,
    dish: MenuDish,
    spec: String,
    cancelSellout: Boolean,
    stockType: Int = 1,
    count: Int = 0,
    sellOutPerDayCount: Int = 0,
    totalSellOutPerDayCount: Int = 0
) {
    viewModel.sellOut(
        dishId = dish.dishId,
        sizeId = spec,
        unitName = null,
        count = count,
        sellout = cancelSellout.not(),
        stockType = stockType,
        sellOutPerDayCount = sellOutPerDayCount,
        totalSellOutPerDayCount = totalSellOutPerDayCount
    )
}
