/*
 * Builds Compose Desktop UI pieces for a stall cash-settings page, each reading its view model
 * from `stallCashAddViewModel.current` and drawing from that model's `uiState`. The order-source
 * dialog edits a working selection, `selectOrderSourceHashIds`, through per-row and select-all
 * check boxes, calls `updateOrderSourceList()` after each edit, and copies the selection into
 * `uiState` only on confirm. The two ticket cards show two-column grids built from the view
 * model's bill-type lists, keeping only entries whose `show` flag is set. The remaining helpers
 * are a stall-name input callback and `LazyListScope`/`LazyGridScope` extensions that emit one
 * item per list entry.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel
import kotlinx.coroutines.launch
import unnamed.CircleCheckBox
import unnamed.ConfirmButton
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.ProvidableCompositionLocal
import com.talvilia.views.toast.ToastManager

// Composition local for the view model, and the order source selection dialog
// with its list, select-all row and confirm button.

@Composable
fun orderSourceSelectDialog() {
    // Reads the view model from the composition local; the whole dialog is emitted only while
    // `orderSourceDialog` is true.
    val viewModel = stallCashAddViewModel.current
    // Dismissing, the close icon and the confirm button all end by setting this flag to false,
    // which removes the dialog on the next recomposition.
    if (viewModel.uiState.orderSourceDialog.value) {

        // Runs on every recomposition while the dialog is open, and is passed the working
        // selection rather than the confirmed `_orderSourceHashIds`.
        viewModel.ifSelectAll(viewModel.selectOrderSourceHashIds)

        Dialog(onDismissRequest = {
            viewModel.uiState.orderSourceDialog.value = false
        }) {
            // The box fills the dialog minus 60dp at top and bottom, and the bottom action row is
            // aligned over it; the list's 80dp bottom padding keeps its last rows clear of that
            // 70dp bar.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 0.dp, vertical = 60.dp)
                    .background(Color.White, RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                Column {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(text = "选择订单来源", color = Color.Black)
                        // `useResource` opens the classpath resource, hands the stream to
                        // `loadImageBitmap` and closes it; the call is not wrapped in `remember`,
                        // so it runs on each recomposition of this row.
                        val bitmap = useResource("printBind/ic_logged_close.png") {
                            loadImageBitmap(it)
                        }
                        Image(
                            painter = BitmapPainter(bitmap),
                            contentDescription = "",
                            modifier = Modifier.size(20.dp)
                                .clip(RoundedCornerShape(40.dp))
                                .clickable {
                                    viewModel.uiState.orderSourceDialog.value = false
                                })
                    }
                    // The list state is shared between the `LazyColumn` and the wheel handler
                    // below, so that scrolls requested by the handler move this same list.
                    val state = rememberLazyListState()
                    val coroutineScope = rememberCoroutineScope()
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 10.dp, bottom = 80.dp)
                            .pointerInput(Unit) {
                                awaitPointerEventScope {
                                    while (true) {
                                        val event = awaitPointerEvent()
                                        when (event.type) {
                                            // Only wheel scrolls act: the first change's vertical
                                            // delta is negated and passed to `scrollBy`, so a
                                            // delta of y = 3 becomes `scrollBy(-3f)`; each event
                                            // launches its own coroutine because `scrollBy`
                                            // suspends.
                                            PointerEventType.Scroll -> {
                                                coroutineScope.launch {
                                                    val delta = event.changes[0].scrollDelta
                                                    state.scrollBy(-delta.y)
                                                }
                                            }

                                            // Move, press, release, enter and exit events are
                                            // received but ignored, and they are not consumed
                                            // here.
                                            PointerEventType.Move -> {
                                            }

                                            PointerEventType.Press -> {
                                            }

                                            PointerEventType.Release -> {
                                            }

                                            PointerEventType.Enter -> {
                                            }

                                            PointerEventType.Exit -> {
                                            }
                                        }

                                    }
                                }
                            },
                        state = state
                    ) {
                        // One row per order source, counted from the list size at composition
                        // time.
                        items(
                            count = viewModel.uiState.orderSourceList.size,
                            itemContent = { index ->
                                val orderSourceItem = remember {
                                    // `remember` has no key, so this state holds the element read
                                    // when the slot at this index was first composed.
                                    mutableStateOf(viewModel.uiState.orderSourceList.get(index))
                                }
                                Row {
                                    Row(
                                        modifier = Modifier
                                            .width(220.dp)
                                            .padding(10.dp),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The check mark is computed from membership of the item's
                                        // `typeValue` in the working set, not from any flag on the
                                        // item itself.
                                        CircleCheckBox(
                                            checked = viewModel.selectOrderSourceHashIds.contains(orderSourceItem.value.typeValue),
                                            modifier = Modifier.size(16.dp)
                                        ) {
                                            // A tick adds the item's `typeValue` and an untick
                                            // removes it; nothing reaches the confirmed state
                                            // until the confirm button is pressed.
                                            if (it) {
                                                viewModel.selectOrderSourceHashIds.add(
                                                    orderSourceItem.value.typeValue
                                                )
                                            } else {
                                                viewModel.selectOrderSourceHashIds.remove(
                                                    orderSourceItem.value.typeValue
                                                )
                                            }
                                            // Called after each individual toggle, and again after
                                            // select-all or clear below.
                                            viewModel.updateOrderSourceList()
                                        }
                                        Spacer(Modifier.width(10.dp))
                                        Text(text = orderSourceItem.value.typeName)
                                    }
                                }
                            }
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(70.dp), horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(Modifier.width(20.dp))
                        // Checking select-all adds every `typeValue` in `orderSourceList`, while
                        // unchecking it clears the whole working selection, including values added
                        // by earlier individual ticks.
                        CircleCheckBox(
                            checked = viewModel.uiState.ifCheckAllOrderSource.value,
                            modifier = Modifier.size(16.dp)
                        ) {
                            if (it) {
                                viewModel.uiState.orderSourceList.forEach { item ->
                                    viewModel.selectOrderSourceHashIds.add(item.typeValue)
                                }
                            } else {
                                viewModel.selectOrderSourceHashIds.clear()
                            }
                            viewModel.updateOrderSourceList()
                        }
                        Spacer(Modifier.width(10.dp))
                        Text(text = "全选")
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Dismissing by any other route keeps the edits in the working set but
                        // leaves `_orderSourceHashIds` and `orderSource` as they were.
                        ConfirmButton(
                            text = "确认",
                            fontSize = 14.sp,
                            modifier = Modifier
                                .width(120.dp)
                                .height(60.dp)
                                .padding(5.dp),
                            cornerRadius = 5.dp
                        ) {
                            // `HashSet(...)` makes a separate copy, so later edits to the working
                            // set do not change the confirmed value until the next confirm.
                            viewModel.uiState._orderSourceHashIds.value =
                                HashSet(viewModel.selectOrderSourceHashIds)
                            // Assigned after the copy above; `confirmOrderSource()` supplies the
                            // value stored as the chosen order source.
                            viewModel.uiState.orderSource.value =
                                viewModel.confirmOrderSource()
                            viewModel.uiState.orderSourceDialog.value = false
                        }
                        Spacer(Modifier.width(15.dp))
                    }
                }
            }
        }
    }
}


/**
 * 打印票据类型
 */
@Composable
fun printTicketType() {
    // Draws a fixed 480dp white card with a bold heading and a two-column grid of print ticket
    // types.
    val viewModel = stallCashAddViewModel.current

    Column(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .height(480.dp)
            .wrapContentHeight(Alignment.Top, unbounded = false)
            .background(Color.White, RoundedCornerShape(20.dp)),
    ) {
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "打印票据类型",
            fontSize = 18.sp,
            modifier = Modifier.padding(10.dp, 0.dp),
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(10.dp))

        // The grid's items come from `printTicketTypeItems`, which keeps only entries flagged
        // `show`; this `scrollable` is created with `enabled = false` and its own
        // `rememberScrollState()`.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White, RoundedCornerShape(5.dp))
                .scrollable(
                    state = rememberScrollState(),
                    orientation = Orientation.Vertical,
                    enabled = false,
                ),
        ) {
            printTicketTypeItems(viewModel)
        }

        Spacer(modifier = Modifier.height(10.dp))
    }
}

// Supplies the page's view model to the nested composables
@Composable
fun reportFormTicket() {
    // Draws the report-ticket card: a 100dp-high white panel with a heading and a two-column grid
    // of report bill types.
    val viewModel = stallCashAddViewModel.current
    val modifier = Modifier.padding(10.dp).fillMaxWidth().height(100.dp).wrapContentHeight(Alignment.Top).background(Color.White, RoundedCornerShape(20.dp))
    val verticalArrangement = Arrangement.Top
    val horizontalAlignment = Alignment.Start
    // The arguments are given by position, in the order modifier, vertical arrangement, horizontal
    // alignment.
    Column(modifier, verticalArrangement, horizontalAlignment) {
        Spacer(Modifier.height(10.dp))
        Text("报表小票", modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp), fontSize = 18.sp, fontWeight = FontWeight.Bold, )
        Spacer(Modifier.height(10.dp))
        LazyVerticalGrid(columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxWidth().wrapContentHeight().background(Color.White, RoundedCornerShape(5.dp)).scrollable(state = rememberScrollState(), orientation = Orientation.Vertical)) {
            // The filter runs each time the grid's content lambda runs; `reportTicketItem` gets
            // the filtered list, so `index` counts only visible entries.
            val cashBillTypeLists = viewModel.uiState.reportBillTypeLists.filter { it.show }
            items(cashBillTypeLists.size) { index ->
                reportTicketItem(cashBillTypeLists, index)
            }
        }
        Spacer(Modifier.height(10.dp))
    }
}
//region ********************************** 自定义方法 **************************************
//region ***** 输入回调 *****
internal fun onStallNameChanged(viewModel: StallCashAddViewModel, input: String) {
    // The limit applies to the raw input before trimming: "  abcdefghi" (11 characters) is
    // rejected with a toast and leaves the stored name unchanged, while "abc " (4 characters) is
    // accepted and stored as "abc".
    if (input.length <= 10) {
        // Trimming on every keystroke means a leading or trailing space the user types is removed
        // from the stored value right away.
        viewModel.uiState.stallName.value = input.trim()
    } else { ToastManager.showToast("请输入10个字以内字符") }
}
//endregion
//region ***** 列表逻辑 *****
internal fun LazyListScope.cashDishPrintOrderItems(viewModel: StallCashAddViewModel) {
    // Emits one list item per entry of `cashDishPrintOrderList`, passing the view model and the
    // item's index to `cashDishPrintOrderItem`.
    items(viewModel.uiState.cashDishPrintOrderList.size) { cashDishPrintOrderItem(viewModel, it) }
}
internal fun LazyListScope.cashMergeDishBehaviorItems(viewModel: StallCashAddViewModel) {
    // `StallCashAddItemContent(viewModel)` returns a function that is called with the item's
    // `LazyItemScope` as `this` and with the index.
    items(viewModel.uiState.cashMergeDishBehaviorList.size) { StallCashAddItemContent(viewModel)(this, it) }
}
internal fun LazyGridScope.printTicketTypeItems(viewModel: StallCashAddViewModel) {
    // Only entries with `show` set are kept; `printTicketTypeItem` receives this filtered list, so
    // an index refers to the visible entries, not to positions in `printBillTypeLists`.
    val printBillTypeLists = viewModel.uiState.printBillTypeLists.filter { it.show }
    items(printBillTypeLists.size) {
        index -> printTicketTypeItem(printBillTypeLists, index)
    }
}
//endregion
//endregion
