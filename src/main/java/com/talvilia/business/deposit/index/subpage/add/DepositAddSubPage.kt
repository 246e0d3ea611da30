/*
 * Lays out a two-pane screen for recording a deposit, with the list of items to deposit on the
 * left and a form for the depositor's details on the right. Every value shown or edited lives in
 * the DepositAddViewModel held by the page, and the composables here read its state holders and
 * write back to them. Compose redraws whenever those values change. The list side shows either an
 * empty view or a fixed header, a scrolling table and a scrollbar, and adding items starts a
 * coroutine that is handed the navigator. Each form field is built from InputItem, a bordered row
 * holding a label, an optional asterisk and a weighted content slot. The form ends with a print
 * option and a confirm button that calls createTicket; day count and waiter are picked in a dialog
 * and a dropdown whose open state is local to each item.
 */
package com.talvilia.business.deposit.index.subpage.add

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.DropdownMenu
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.data.model.bean.deposit.Staff
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black20
import com.talvilia.business.base.util.black5
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.verticalDraggable
import com.talvilia.business.deposit.index.DayCount
import com.talvilia.business.deposit.index.DepositDaysPickerDialog
import com.talvilia.business.deposit.index.DepositIndexSubPage
import com.talvilia.business.view.FsButton
import com.talvilia.business.view.FsOutlinedButton
import com.talvilia.deposit.generated.resources.Res
import com.talvilia.deposit.generated.resources.deposit_no_data
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.launch
import moe.tlaster.precompose.navigation.Navigator
import org.jetbrains.compose.resources.painterResource

/**
 * The view model argument defaults to a new instance per constructor call, so a page built without
 * an argument has state of its own unless a caller passes one in to share.
 */
internal class DepositAddSubPage(
    private val viewModel: DepositAddViewModel = DepositAddViewModel()
) : DepositIndexSubPage {

    /**
     * Fixed display name this sub-page supplies through the DepositIndexSubPage interface.
     */
    override val name: String = "添加寄存"

    /**
     * Entry composable that places the list panel and the form side by side and stretches both to
     * the row's height.
     */
    @Composable
    override fun content(navigator: Navigator) {
        // Runs on every composition of content, so the view model is printed again on each
        // recomposition.
        println("viewModel = $viewModel")
        // Inside this block the receiver is a fill-max-size Modifier, so the bare background call
        // below extends it. The Row therefore fills its parent before the background colour and 10
        // dp padding are applied.
        with(Modifier.fillMaxSize()) {
            Row(
                modifier = background(color = Color.pageBackground)
                    .padding(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The list takes all width left after the fixed 500 dp input panel; weight must
                // come from the Row scope, which is why it is applied here rather than inside
                // ListPanel.
                ListPanel(modifier = Modifier.weight(1f).fillMaxHeight(), navigator)
                // The fixed width is measured first, and the weighted list only receives what the
                // row has left after it.
                InputPanel(modifier = Modifier.width(500.dp).fillMaxHeight())
            }
        }
    }

    /**
     * Header with title, item count and actions, followed by either the empty view or the item
     * table, all inside a white card.
     */
    @Composable
    private fun ListPanel(modifier: Modifier = Modifier, navigator: Navigator) {
        // Reading .value here subscribes this composable to the list state. Assigning a new list
        // anywhere therefore redraws the count, the buttons and the rows together.
        val depositList = viewModel.depositList.value
        val containerColors = CardDefaults.cardColors(containerColor = Color.White)
        val elevatedCardElevation = CardDefaults.elevatedCardElevation(defaultElevation = 1.dp)
        Card(
            modifier = modifier,
            colors = containerColors,
            elevation = elevatedCardElevation,
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(15.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.padding(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "寄存物品",
                        color = Color.textBlack,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 16.sp,
                    )
                    // Reads the state again rather than using depositList, but within one
                    // composition both give the same list, so the count always matches the rows
                    // drawn below.
                    Text(
                        viewModel.depositList.value.size.toString(),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 16.sp,
                        lineHeight = 16.sp,
                    )
                    // Takes up the free width so the buttons that follow sit at the right end of
                    // the header.
                    Spacer(Modifier.weight(1f))
                    // Clear and add buttons only appear when the list has items; an empty list
                    // offers its own add button through ListEmpty instead.
                    if (depositList.isNotEmpty()) {
                        // Replacing the value with an empty list switches the body to ListEmpty
                        // and removes these buttons on the next composition.
                        FsOutlinedButton(
                            text = "清空",
                            modifier = Modifier.width(width = 100.dp),
                            onClick = {
                                viewModel.depositList.value = emptyList()
                            }
                        )
                        // The scope is tied to this composition, so a pending add-and-navigate is
                        // cancelled if this header leaves the composition, for example when the
                        // list becomes empty.
                        val coroutineScope = rememberCoroutineScope()
                        FsButton(
                            text = "添加物品",
                            modifier = Modifier.width(width = 100.dp),
                            onClick = {
                                coroutineScope.launch {
                                    // Called inside the launched coroutine, so it may suspend
                                    // without blocking the click handler. It receives the
                                    // navigator along with the request.
                                    viewModel.addDishAndNavigate(navigator)
                                }
                            }
                        )
                    }
                }
                // Centres the empty view in the card's remaining area, while the filled table is
                // laid out from the top.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // Empty and filled views are swapped by list size, so remember-ed state inside
                    // each branch, such as the scroll position, is lost whenever the list empties.
                    if (depositList.isEmpty()) {
                        // The navigator is passed through so the empty view's own add button can
                        // reach the view model's addDishFromEmpty.
                        ListEmpty(navigator)
                    } else {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Drawn once above the LazyColumn, so the column titles stay in place
                            // while the rows scroll.
                            DepositDishLabel()
                            Box(contentAlignment = Alignment.TopStart) {
                                // The drag modifier and the scrollbar share this one state so
                                // dragging, wheel scrolling and the scrollbar stay in sync.
                                val listState = rememberLazyListState()
                                LazyColumn(
                                    modifier = Modifier.fillMaxSize().verticalDraggable(listState),
                                    state = listState,
                                ) {
                                    // No key is given, so rows are identified by position; after a
                                    // delete, the rows below shift up one index.
                                    items(depositList) { dish ->
                                        DepositDishItem(dish) {
                                            // Removes the tapped dish by equality from the list
                                            // captured at composition, so if two entries are equal
                                            // only the first is dropped; assigning a new list is
                                            // what triggers recomposition.
                                            viewModel.depositList.value = depositList - dish
                                        }
                                    }
                                }
                                // Drawn after the list inside the same Box so it sits on top at
                                // the right edge.
                                VerticalScrollbar(
                                    adapter = rememberScrollbarAdapter(listState),
                                    modifier = Modifier.align(Alignment.CenterEnd),
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Placeholder for an empty list: a decorative icon, a hint and an add button.
     */
    @Composable
    private fun ListEmpty(navigator: Navigator) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // contentDescription is null, so accessibility services treat the icon as decoration
            // and skip it.
            Icon(
                painter = painterResource(Res.drawable.deposit_no_data),
                contentDescription = null,
                modifier = Modifier.width(30.dp).height(36.dp),
                tint = Color.black20
            )
            Text(
                text = "暂无添加物品",
                modifier = Modifier.padding(15.dp),
                color = Color.textDarkGray,
                style = MaterialTheme.typography.bodyLarge
            )
            // Launched work is cancelled if the empty view is removed before it finishes.
            val coroutineScope = rememberCoroutineScope()
            FsButton(
                text = "添加",
                modifier = Modifier.padding(top = 30.dp).width(200.dp),
                onClick = {
                    coroutineScope.launch {
                        // A different entry point from the header button's addDishAndNavigate, and
                        // it is also given the navigator.
                        viewModel.addDishFromEmpty(navigator)
                    }
                }
            )
        }
    }

    /**
     * Form for the depositor's details. Each field reads and writes view-model state directly,
     * which is why the confirm button needs no arguments.
     */
    @Composable
    private fun InputPanel(modifier: Modifier) {
        val colors = CardDefaults.cardColors(containerColor = Color.White)
        val elevation = CardDefaults.elevatedCardElevation(defaultElevation = 1.dp)
        Card(
            modifier = modifier,
            colors = colors,
            elevation = elevation,
        ) {
            /**
             * 寄存人名称,手机号,寄存天数,服务员,备注,打印小票
             */
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Passes the MutableState itself, so typing writes straight into the view model
                // without a callback.
                TextInputItem(Modifier.fillMaxWidth(), "寄存人姓名", viewModel.customerName)
                TextInputItem(Modifier.fillMaxWidth(), "寄存人手机号", viewModel.customerPhone)
                // Passes the current value rather than the state holder. A new count only comes
                // back through the dialog's confirm branch in DayCountPickerItem.
                DayCountPickerItem(viewModel.depositDayCount.value)
                // Selecting a waiter only updates view-model state; nothing is validated here
                // because the waiter field is optional.
                WaiterPickerItem(viewModel.waiter.value, viewModel.waiters.value) {
                    viewModel.waiter.value = it
                }
                RemarkInputItem(Modifier.fillMaxWidth(), viewModel.depositRemark)
                // Pushes the print option and confirm button to the bottom of the card whatever
                // the field heights are.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Controlled checkbox that shows printTicketFlag and only changes when the
                    // callback writes the new value back.
                    Checkbox(
                        checked = viewModel.printTicketFlag.value,
                        onCheckedChange = {
                            viewModel.printTicketFlag.value = it
                        }
                    )
                    Text(
                        text = "打印寄存小票",
                        color = Color.textBlack,
                        fontSize = 14.sp,
                        lineHeight = 14.sp,
                    )
                }
                // createTicket receives no arguments; the name, phone, days, waiter, remark, print
                // flag and item list entered here exist only as view-model state.
                FsButton(
                    text = "确认寄存",
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 16.sp,
                    ),
                    onClick = {
                        viewModel.createTicket()
                    }
                )
            }
        }
    }

    /**
     * Required text field row that always shows the asterisk and binds the field to the given
     * state.
     */
    @Composable
    private fun TextInputItem(
        modifier: Modifier = Modifier,
        label: String,
        text: MutableState<String>,
    ) {
        InputItem(modifier, label, true) {
            // Gives the field all width left after the label inside the InputItem row.
            with(Modifier.weight(1f)) {
                // Called with the weighted Modifier as the implicit receiver of the with block.
                textInputField(text)
            }
        }
    }

    /**
     * Read-only row that shows the chosen value as text. Any click handling comes from the
     * modifier the caller passes in.
     */
    @Composable
    private fun PickerInputItem(
        modifier: Modifier = Modifier,
        label: String,
        text: String,
        notnull: Boolean,
    ) {
        InputItem(modifier, label, notnull) {
            with(Modifier.weight(1f)) {
                // Same receiver pattern as in TextInputItem: the weighted Modifier is the implicit
                // receiver here.
                pickerInputText(text)
            }
        }
    }

    /**
     * Shows the chosen day count and opens the picker dialog when tapped. Only a count that passes
     * the checks below is stored.
     */
    @Composable
    private fun DayCountPickerItem(depositDayCount: DayCount?) {
        // Remembered per composition, so the dialog closes on its own if this item leaves the
        // composition.
        val showPickerDialog = remember { mutableStateOf(false) }
        // The whole row is clickable. It shows the chosen count or 请选择 while depositDayCount is
        // null, and carries the required asterisk.
        PickerInputItem(
            Modifier.fillMaxWidth().clickable { showPickerDialog.value = true },
            label = "寄存天数",
            text = depositDayCount?.count?.toString() ?: "请选择",
            true,
        )
        if (showPickerDialog.value) {
            // When no count has been chosen yet, the dialog opens with DayCount.Day30 preselected;
            // otherwise it opens on the current value.
            DepositDaysPickerDialog(
                onDismissRequest = { showPickerDialog.value = false },
                onConfirmRequest = { if (it == null) {
                    // A null confirmation leaves the dialog open and shows a hint, and nothing is
                    // stored.
                    ToastManager.showToast("请选择或输入寄存天数")
                } else if (it.count !in 1..7200) {
                    // The range is inclusive, so 1 and 7200 pass, while 0 or 7201 keep the dialog
                    // open with a hint.
                    ToastManager.showToast("可输入1-7200天")
                } else {
                    // Only the valid branch closes the dialog and stores the value. That state
                    // write recomposes InputPanel, which passes the new count back in.
                    showPickerDialog.value = false
                    viewModel.depositDayCount.value = it
                }},
                initSelected = depositDayCount ?: DayCount.Day30,
            )
        }
    }

    /**
     * Optional waiter field: the row opens a dropdown of staff, and a choice is reported through
     * onClick.
     */
    @Composable
    private fun WaiterPickerItem(
        waiter: Staff?,
        waiters: List<Staff>,
        onClick: (Staff) -> Unit,
    ) {
        // Local to this item; the dropdown closes on dismiss but is not closed here after a pick
        // unless waiterMenuItems does so.
        val expanded = remember { mutableStateOf(false) }
        Column(
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.Top,
        ) {
            // notnull is false, so this row is drawn without the asterisk.
            PickerInputItem(
                Modifier.fillMaxWidth().clickable { expanded.value = true },
                label = "服务员",
                text = waiter?.userName ?: "请选择",
                false,
            )
            // The menu is anchored to this Column and shifted by a fixed 355 dp right and 10 dp
            // down. Dismissing it by tapping outside resets expanded.
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false },
                offset = DpOffset(x = 355.dp, y = 10.dp),
            ) {
                // Receives the expanded state holder and the current waiter along with the list
                // and the selection callback.
                waiterMenuItems(waiters, expanded, onClick, waiter)
            }
        }
    }

    /**
     * Optional remark row without the asterisk that hands its limit on to remarkInputField.
     */
    @Composable
    private fun RemarkInputItem(
        modifier: Modifier = Modifier,
        text: MutableState<String>,
        limit: Int = 50
    ) {
        // Remarks are capped at the limit passed down, 50 characters by default.
        InputItem(modifier, "备注:", false) {
            with(Modifier.weight(1f)) {
                remarkInputField(text, limit)
            }
        }
    }

    /**
     * Shared frame for every form field. The content lambda runs in RowScope, which is what lets
     * callers give the field Modifier.weight.
     */
    @Composable
    private fun InputItem(
        modifier: Modifier = Modifier,
        label: String,
        notnull: Boolean,
        content: @Composable RowScope.() -> Unit,
    ) {
        // The border is applied before padding, so the 12 dp padding sits inside the rounded
        // border.
        Row(
            modifier = modifier.border(
                width = 1.dp,
                color = Color.black10,
                shape = MaterialTheme.shapes.small
            ).padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = label,
                color = Color.textBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 16.sp
            )
            // Marks required fields with a theme-coloured asterisk; it is a visual hint only and
            // enforces nothing.
            if (notnull) {
                Text(
                    text = "*",
                    color = Color.theme,
                    fontSize = 16.sp,
                    lineHeight = 16.sp
                )
            }
            // Drawn after the label and any asterisk, so the content takes whatever width the Row
            // has left.
            content()
        }
    }

    /**
     * Column titles for the item table, drawn on a light rounded background.
     */
    @Composable
    private fun DepositDishLabel() {
        // Column weights 2:1:1:1 must match DepositDishItem so headers line up with rows.
        Row(
            modifier = Modifier.background(Color.black5, MaterialTheme.shapes.small)
                .padding(horizontal = 15.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The last two titles are aligned to the end to match the unit and delete cells
            // beneath them.
            Text(text = "物品名称", modifier = Modifier.weight(2f), color = Color.textDarkGray)
            Text(text = "数量", modifier = Modifier.weight(1f), color = Color.textDarkGray)
            Text(
                text = "单位",
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End,
                color = Color.textDarkGray
            )
            Text(
                text = "操作",
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End,
                color = Color.textDarkGray
            )
        }
    }

    /**
     * One table row of fixed 50 dp height showing name, count and unit, plus a delete link that
     * runs onClick.
     */
    @Composable
    private fun DepositDishItem(
        dish: ObjectDeposit.Dish,
        onClick: () -> Unit
    ) {
        // Same 2:1:1:1 weights as DepositDishLabel; change both together.
        Row(
            modifier = Modifier.height(50.dp).padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The name takes the double-weight cell, half of the row's width after padding.
            Text(text = dish.dishName, modifier = Modifier.weight(2f))
            // The displayed count depends on the dish state as well as the raw count.
            Text(text = "x${
                ObjectDeposit.getDisplayCount(dish.dishState, dish.count)
            }", modifier = Modifier.weight(1f))
            Text(
                text = dish.unitName,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End
            )
            // wrapContentSize shrinks the clickable area from the whole weighted cell to the text
            // at its right end. Because padding comes after clickable, the extra 2 dp also counts
            // as part of the tap target.
            Text(
                text = "删除",
                modifier = Modifier.weight(1f)
                    .wrapContentSize(Alignment.CenterEnd)
                    .clickable { onClick() }
                    .padding(2.dp),
                color = MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.End,
            )
        }
    }
}
