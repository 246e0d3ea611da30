/*
 * Shows a picker page for building a list of deposited items and returns that list to the caller.
 * The caller suspends in navigateForResult while the current list travels in the route as
 * URL-encoded JSON. content() parses that JSON into a DepositPickerViewModel, and the confirm
 * button hands the edited list back through goBackWith. The left panel shows the edited list with
 * quantity controls. The right side shows category chips above a five-column grid of that
 * category's menu dishes, and tapping a grid dish opens an add dialog whose result is appended
 * through the view model. The selected row index lives in the view model and drives delete, plus,
 * minus and the count dialog, while both dialogs are driven by local state holding a menu dish or
 * a row index.
 */
package com.talvilia.business.deposit.picker

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.talvilia.business.NavPage
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.deposit.DepositMenu
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black20
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme20
import com.talvilia.business.base.verticalDraggable
import com.talvilia.business.base.view.FsLazyColumn
import com.talvilia.business.base.view.TopBar
import com.talvilia.deposit.generated.resources.Res
import com.talvilia.deposit.generated.resources.deposit_dish
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.Navigator
import org.jetbrains.compose.resources.painterResource
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * A singleton NavPage, so the route, the argument key and every composable below are shared by
 * each visit to the page.
 */
object DepositPickerPage : NavPage {
    /**
     * ARGS_LIST is a const, so its value is inlined and the route reads
     * "deposit/picker/{args_list}" even though the constant is declared below it.
     */
    override val route: String = "deposit/picker/{$ARGS_LIST}"
    /**
     * The same key names the route placeholder and the pathMap lookup in content(). The
     * "deposit/picker/" prefix in navigateForResult must stay equal to the route's prefix for the
     * destination to match.
     */
    private const val ARGS_LIST = "args_list"
    /**
     * 导航到选择页，并等待结果返回。使用 navigateForResult 实现双向数据传递。
     */
    suspend fun navigateForResult(
        navigator: Navigator,
        initList: List<ObjectDeposit.Dish> = emptyList(),
    ): List<ObjectDeposit.Dish> {
        // The whole initial list is serialized as JSON and URL-encoded into the path segment that
        // the {args_list} placeholder in route matches, so a "/" or "?" in a dish name stays inside
        // it; content() decodes and parses it back from pathMap under the same key. An empty list
        // becomes "[]", so the picker opens with nothing selected.
        val destination = "deposit/picker/${URLEncoder.encode(Gson().toJson(initList), "UTF-8")}"
        // This suspends until the picker page returns through goBackWith, which hands back its
        // edit list of ObjectDeposit.Dish. Its back arrow returns no result: the list is then
        // left as it was.
        return navigator.navigateForResult(destination) as? List<ObjectDeposit.Dish> ?: initList
    }

    /**
     * The JSON is encoded with Gson in navigateForResult but decoded with fastjson here, so Dish
     * fields must map the same way in both libraries for the list to survive the round trip.
     */
    @Composable
    override fun content(
        navigator: Navigator,
        backStack: BackStackEntry
    ) {
        // The view model is built once from the parsed route argument and kept by
        // rememberSaveable, so recomposition does not reparse the JSON or discard edits. The !!
        // means a null parse result throws here instead of producing an empty picker.
        val viewModel: DepositPickerViewModel = rememberSaveable {
            // The steps run in reverse order of the encoding: URL-decode the path segment, then
            // parse it as an array of ObjectDeposit.Dish.
            DepositPickerViewModel(
                JSON.parseArray(URLDecoder.decode(backStack.pathMap[ARGS_LIST], "UTF-8"), ObjectDeposit.Dish::class.java)!!
            )
        }
        // The Row inside Content uses fillMaxSize, so it takes all the height left under the top
        // bar.
        Column {
            Toolbar(navigator)
            Content(navigator, viewModel)
        }
    }

    /**
     * The back arrow calls goBack rather than goBackWith, so edits made on this page are not
     * delivered to the caller.
     */
    @Composable
    private fun Toolbar(navigator: Navigator) {
        TopBar(
            title = { Text("寄存物品") },
            onBack = { navigator.goBack() },
        )
    }

    /**
     * Wires view model state to the panels and owns two dialogs. Their open/closed state uses
     * remember, not rememberSaveable, so unlike the view model it is not restored when saved state
     * is restored.
     */
    @Composable
    private fun Content(navigator: Navigator, viewModel: DepositPickerViewModel) {
        val categories = viewModel.categories.value
        // The holder is kept rather than its value, because the category panel writes into it and
        // the grid reads cateDishList from its current value.
        val selectedCategory = viewModel.selectedCategory
        val editDishes = viewModel.editDishes.value
        // This index is captured by the delete, plus, minus and count lambdas below, so each acts
        // on the row that was selected at this composition.
        val selectedEditDishIndex = viewModel.selectedEditDishIndex.value
        // The list's scroll state is hoisted here rather than created inside the list, so the add
        // dialog's confirm can scroll the list after appending.
        val depositDishListScrollState = rememberLazyListState()
        // animateScrollToItem is a suspend call, so it needs this composition-bound scope to run
        // from a click callback.
        val scrollScope = rememberCoroutineScope()
        // Holds the menu dish whose add dialog is open; null keeps the dialog hidden.
        val showEditDepositDialog = remember { mutableStateOf<MenuDish?>(null) }
        // On confirm the dialog state is cleared first, then a Dish is built with name and unit
        // copied from the menu dish, count and state taken from the dialog, and dishId, source and
        // extInfo fixed to null, 1 and null.
        showEditDepositDialog.value?.let { item ->
            DepositPickerAddDialog(
                title = item.dishName,
                onDismissRequest = { showEditDepositDialog.value = null },
                onConfirmRequest = { depositState, count ->
                    showEditDepositDialog.value = null
                    val newIndex = viewModel.addEditDish(
                        ObjectDeposit.Dish(
                            dishId = null,
                            dishName = item.dishName,
                            unitName = item.unitName,
                            count = count,
                            dishState = depositState,
                            source = 1,
                            extInfo = null,
                        )
                    )
                    scrollScope.launch {
                        // newIndex is the row index returned by addEditDish, so the list animates
                        // to the row it reports.
                        depositDishListScrollState.animateScrollToItem(newIndex)
                    }
                },
            )
        }
        // Holds the index of the edit row whose count dialog is open, not the dish itself.
        val showUpdateCountDialog = remember { mutableStateOf<Int?>(null) }
        // A null dialog state maps to -1, and getOrNull(-1) gives null, so the dialog is hidden
        // both when no row was chosen and when the stored index has fallen outside the list after
        // a removal or clear.
        val updateCountDialogIndex = showUpdateCountDialog.value ?: -1
        val updateCountDialogItem = viewModel.editDishes.value.getOrNull(updateCountDialogIndex)
        // The dialog's first callback argument is ignored, so this dialog can change only the
        // count, not the dish state.
        updateCountDialogItem?.let { item ->
            DepositPickerUpdateDialog(
                dish = item,
                onDismissRequest = { showUpdateCountDialog.value = null },
                onConfirmRequest = { _, count ->
                    if (count <= 0) {
                        // For a count of 0 or below, the toast shows the rejected number, for
                        // example 0 or -2. The dialog state is not cleared, so the dialog stays
                        // open for another try.
                        ToastManager.showToast("菜品数量不能为${count}")
                    } else {
                        // The dialog closes before the update runs, matching the order used by the
                        // add dialog.
                        showUpdateCountDialog.value = null
                        // This uses the index captured when the dialog opened, not the current
                        // selection, so changing the selected row while the dialog is up does not
                        // redirect the update.
                        viewModel.updateEditDishCountAt(updateCountDialogIndex, count)
                    }
                },
            )
        }
        // Splits the body into the edit panel on the left and the category/grid column on the
        // right, with 10dp between them and 10dp padding around both.
        Row(
            modifier = Modifier.fillMaxSize().background(Color.pageBackground).padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The edit panel has a fixed 500dp width. The category and grid column take the rest
            // of the row.
            DepositDishesEditPanel(
                modifier = Modifier.width(500.dp).fillMaxHeight(),
                state = depositDishListScrollState,
                dishes = editDishes,
                selectedIndex = selectedEditDishIndex,
                onClickItem = { index, dish -> viewModel.selectedEditDishIndex.value = index },
                onClickDel = { viewModel.removeEditDishAt(selectedEditDishIndex) },
                onClickPlus = { viewModel.addEditDishCountAt(selectedEditDishIndex, 1) },
                onClickSubtract = { viewModel.addEditDishCountAt(selectedEditDishIndex, -1) },
                onClickClear = { viewModel.clearEditDish() },
                onClickConfirm = { navigator.goBackWith(editDishes) },
                onClickCount = { showUpdateCountDialog.value = selectedEditDishIndex },
            )
            // This column comes after a fixed 500dp child, so fillMaxSize here gives it the
            // remaining width.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Taps write straight into the selectedCategory holder, which re-renders both the
                // chips and the grid.
                CategoryPanel(
                    selected = selectedCategory.value,
                    categories = categories,
                    onClickItem = { selectedCategory.value = it },
                )
                // With no category selected, the grid is empty. Tapping a dish stores it in
                // showEditDepositDialog, which opens the add dialog.
                DishGridPanel(
                    modifier = Modifier.fillMaxSize(),
                    dishes = selectedCategory.value?.cateDishList ?: emptyList(),
                    onClickItem = { showEditDepositDialog.value = it }
                )
            }
        }

    }

    /**
     * Holds no state of its own. Every action is a callback, and the selected index and scroll
     * state come from the caller.
     */
    @Composable
    private fun DepositDishesEditPanel(
        modifier: Modifier,
        state: LazyListState,
        dishes: List<ObjectDeposit.Dish>,
        selectedIndex: Int,
        onClickItem: (Int, ObjectDeposit.Dish) -> Unit,
        onClickDel: () -> Unit,
        onClickPlus: () -> Unit,
        onClickSubtract: () -> Unit,
        onClickClear: () -> Unit,
        onClickConfirm: () -> Unit,
        onClickCount: () -> Unit,
    ) {
        // Card content is laid out in a column, which is why weight can be used on the row inside
        // it.
        Card(
            modifier = modifier,
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.elevatedCardElevation(defaultElevation = 1.dp),
        ) {
            // The title count is the number of rows, not the summed quantities; two rows with
            // counts 3 and 5 show 2.
            DepositEditPanelTitle(dishes.size, onClickClear)
            // The weighted row takes all card height left after the title and the confirm button,
            // so the button stays pinned at the bottom.
            Row(modifier = Modifier.weight(1f)) {
                // Inside the row, the list takes whatever width is left after the fixed 120dp
                // quick-edit column.
                DepositDishList(Modifier.weight(1f).fillMaxHeight(), state, dishes, selectedIndex, onClickItem)
                // The quick-edit column gets the selected dish or null, so an out-of-range
                // selection simply disables the quantity controls.
                DepositQuickEditColumn(
                    Modifier.width(120.dp).fillMaxHeight(),
                    dishes.getOrNull(selectedIndex),
                    onClickDel,
                    onClickPlus,
                    onClickSubtract,
                    onClickCount,
                )
            }
            // Confirm passes the edit list straight through as onClickConfirm. Content binds that
            // to goBackWith, which ends the caller's navigateForResult suspension.
            Button(
                onClick = onClickConfirm,
                modifier = Modifier.fillMaxWidth().padding(10.dp),
            ) {
                Text("确定")
            }
        }

    }

    /**
     * The label and count sit on the left, and the weighted spacer pushes the clear-all action to
     * the right edge.
     */
    @Composable
    private fun DepositEditPanelTitle(count: Int, onClickClear: () -> Unit) {
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "已选物品",
                color = Color.textDarkGray,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                text = count.toString(),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleSmall,
            )
            Spacer(Modifier.weight(1f))
            // clickable comes before padding, so the 6dp by 3dp padding is part of the touch area.
            Text(
                text = "全部清空",
                modifier = Modifier.clickable { onClickClear() }.padding(6.dp, 3.dp),
                color = Color.textDarkGray,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }

    /**
     * A vertical stepper for the selected row. Its callbacks carry no index, because Content binds
     * them to the selected index.
     */
    @Composable
    private fun DepositQuickEditColumn(
        modifier: Modifier,
        dish: ObjectDeposit.Dish?,
        onClickDel: () -> Unit,
        onClickPlus: () -> Unit,
        onClickSubtract: () -> Unit,
        onClickCount: () -> Unit,
    ) {
        // Quantity editing is enabled only for a selected row whose dishState is 1. Other states
        // are dimmed to half alpha and their taps are ignored, while delete stays available for
        // any selection.
        val canEdit = dish != null && dish.dishState == 1
        Column(
            modifier = modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The alpha applies to the whole stepper block, so minus, count and plus dim together.
            Column(
                modifier = Modifier.alpha(if (canEdit) 1f else 0.5f).roundedBorder(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Minus calls onClickSubtract, which Content binds to addEditDishCountAt with -1
                // at the selected index.
                Text(
                    text = "-",
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = Color.textBlack,
                    modifier = Modifier.clickable(enabled = canEdit) { onClickSubtract() }.fillMaxWidth().padding(6.dp).wrapContentSize(),
                )
                HorizontalDivider()
                // The middle cell shows the value from ObjectDeposit.getDisplayCount. It is blank
                // when no row is selected or when that helper returns null, and tapping it opens
                // the count dialog.
                Text(
                    text = dish?.let { ObjectDeposit.getDisplayCount(dish.dishState, dish.count)?.toString() } ?: "",
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = Color.textBlack,
                    modifier = Modifier.clickable(enabled = canEdit) { onClickCount() }.fillMaxWidth().padding(6.dp).wrapContentSize(),
                )
                HorizontalDivider()
                // Plus calls onClickPlus, which Content binds to addEditDishCountAt with +1 at the
                // selected index.
                Text(
                    text = "+",
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = Color.textBlack,
                    modifier = Modifier.clickable(enabled = canEdit) { onClickPlus() }.fillMaxWidth().padding(6.dp).wrapContentSize(),
                )
            }
            // Delete is not gated by canEdit or by a null dish, so it always calls onClickDel.
            // What happens without a valid selection is up to removeEditDishAt.
            Text(
                text = "删除",
                fontSize = 16.sp,
                color = Color.textBlack,
                modifier = Modifier.clickable { onClickDel() }.roundedBorder().fillMaxWidth().padding(6.dp).wrapContentSize(),
            )
        }

    }

    /**
     * Renders the edit rows, or a centred hint when the list is empty.
     */
    @Composable
    private fun DepositDishList(
        modifier: Modifier,
        state: LazyListState,
        dishes: List<ObjectDeposit.Dish>,
        selectedIndex: Int,
        onClickItem: (Int, ObjectDeposit.Dish) -> Unit,
    ) {
        // Center alignment is what places the empty-state hint in the middle of the panel.
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            // The empty-state hint replaces the lazy list entirely, so the scroll state passed in
            // is not attached while nothing is selected.
            if (dishes.isEmpty()) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(15.dp)
                ) {
                    Icon(
                        painter = painterResource(Res.drawable.deposit_dish),
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = Color.black20,
                    )
                    Text(
                        text = "选择右边的物品寄存",
                        color = Color.textLightGray,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            } else {
                // verticalDraggable receives the same state as the list, so both the list and that
                // modifier drive one scroll position.
                FsLazyColumn(
                    modifier = Modifier.fillMaxSize().verticalDraggable(state),
                    state = state,
                    contentPadding = PaddingValues(5.dp),
                    reverseLayout = false,
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                ) {
                    // No key is given, so rows are tracked by position, and the highlight follows
                    // the index rather than a particular dish.
                    itemsIndexed(dishes) { index, dish ->
                        DepositDishItem(
                            dish = dish,
                            selected = index == selectedIndex,
                            onClick = { onClickItem(index, dish) }
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun DepositDishItem(
        dish: ObjectDeposit.Dish,
        selected: Boolean,
        onClick: () -> Unit
    ) {
        // clickable is first in the chain, so the highlighted background and padding are all
        // inside the tap area; unselected rows use an unspecified background colour.
        Row(
            modifier = Modifier.clickable { onClick() }
                .background(
                    color = if (selected) Color.theme20 else Color.Unspecified,
                    shape = MaterialTheme.shapes.small
                )
                .fillMaxWidth()
                .padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The weighted name pushes the count to the right edge and wraps long names rather
            // than squeezing the count.
            Text(
                text = dish.dishName,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge,
            )
            // The quantity is shown as "x" followed by the same getDisplayCount result the stepper
            // shows.
            Text(
                text = "x${ObjectDeposit.getDisplayCount(dish.dishState, dish.count)}",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }

    /**
     * FlowRow wraps category chips onto further lines when they exceed the card width.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun CategoryPanel(
        selected: DepositMenu?,
        categories: List<DepositMenu>,
        onClickItem: (DepositMenu) -> Unit,
    ) {
        Card(
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.elevatedCardElevation(defaultElevation = 1.dp),
        ) {
            FlowRow {
                // map is used only to emit one CategoryItem per category; its result list is
                // discarded.
                categories.map {
                    // Selection is matched with ==, so it depends on DepositMenu equality rather
                    // than identity or position.
                    CategoryItem(Modifier, it, it == selected, { onClickItem(it) })
                }
            }
        }
    }

    /**
     * Scrolls back by one item from the first visible one; for example, first visible index 4
     * scrolls to 3, and 0 stays at 0.
     */
    internal fun onClickBtnPrev(scope: CoroutineScope, state: LazyListState): Job = scope.launch {
        // Scrolling is clamped at 0 so the first item never requests a negative index.
        state.animateScrollToItem((state.firstVisibleItemIndex - 1).coerceAtLeast(0))
    }

    /**
     * For example, first visible index 4 scrolls to 5.
     */
    internal fun onClickBtnNext(scope: CoroutineScope, state: LazyListState): Job = scope.launch {
        // There is no upper bound here; the target index is one past the first visible item.
        state.animateScrollToItem(state.firstVisibleItemIndex + 1)
    }

    /**
     * A single category chip. The selected chip is filled with the theme colour and has white
     * text, and the others are white with black text.
     */
    @Composable
    internal fun CategoryItem(
        modifier: Modifier,
        category: DepositMenu,
        isSelected: Boolean,
        onClick: () -> Unit
    ) {
        // The border is drawn before the background in the modifier chain, and horizontal padding
        // is 16dp with no vertical padding, so chip height comes from the 16sp line height.
        Text(
            text = category.categoryName,
            modifier = modifier.clickable { onClick() }
                .border(1.dp, Color.black10, MaterialTheme.shapes.small)
                .background(
                    color = if (isSelected) Color.theme
                    else Color.White,
                    shape = MaterialTheme.shapes.small
                )
                .padding(16.dp, 0.dp)
                .wrapContentSize(),
            color = if (isSelected) Color.White else Color.textBlack,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )
    }

    /**
     * A scrollable five-column grid of menu dishes with a scrollbar overlaid on it.
     */
    @Composable
    private fun DishGridPanel(
        modifier: Modifier,
        dishes: List<MenuDish>,
        onClickItem: (MenuDish) -> Unit,
    ) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // The grid state is remembered at this call site and not keyed on dishes, so switching
            // categories does not reset it to the top.
            val state = rememberLazyGridState()
            // Cell width is (grid width - 4 × 10dp) / 5; for example, a 640dp grid gives cells of
            // 120dp.
            LazyVerticalGrid(
                columns = GridCells.Fixed(5),
                modifier = Modifier.verticalDraggable(state),
                state = state,
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Items have no key, so grid cells are identified by position within the current
                // category.
                items(dishes) {
                    DishGridItem(
                        dish = it,
                        onClick = { onClickItem(it) }
                    )
                }
            }
            // The scrollbar is laid over the grid's right edge inside the same Box and shares its
            // grid state, so it tracks grid scrolling.
            VerticalScrollbar(
                rememberScrollbarAdapter(state),
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }

    }

    /**
     * Each card is 120dp tall. Only the name text carries the click handler, so a tap on the card
     * outside the text does not open the add dialog.
     */
    @Composable
    private fun DishGridItem(dish: MenuDish, onClick: () -> Unit) {
        Card(
            modifier = Modifier.fillMaxWidth().height(120.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.elevatedCardElevation(defaultElevation = 1.dp),
        ) {
            Text(
                text = dish.dishName,
                modifier = Modifier.clickable { onClick() }
            )
        }
    }
}
