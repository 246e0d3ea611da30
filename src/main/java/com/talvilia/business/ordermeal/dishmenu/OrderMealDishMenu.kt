/*
 * Shows a dish-type selector above a dish grid, both driven by DishMenuViewModel's viewUiState.
 * While the menu is still empty for the given shopCarId, a FetchDishList intent is dispatched.
 * With one row the selector is a LazyRow; with several it is a height-capped, scrollable FlowRow.
 * Each drag gesture is forwarded to a scroll helper launched in the composition's coroutine scope.
 * The grid lists search results while a search is active, otherwise the selected type's dishes.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import kotlinx.coroutines.launch
import unnamed.DishMenuViewIntent
import unnamed.DishMenuViewModel

/**
 * 点菜菜单：上方菜品分类（一行可横向拖动，多行时按 menuTypeRowCount 行高纵向滚动），下方菜品网格。
 * 网格的首项若是临时菜占位（itemType == -1）则显示"添加临时菜"按钮。
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun OrderMealDishMenu(
    viewModel: DishMenuViewModel,
    shopCarId: String,
    onAddTempDishClick: () -> Unit,
    onDishClick: (MenuDish) -> Unit,
    onDishLongClick: (MenuDish) -> Unit,
    isImageOrderMealType: Boolean = false,
    isLargeDishCard: Boolean = false,
) {
    val orderMealVM = LocalOrderMealViewModel.current
    val scope = rememberCoroutineScope()
    // Restarts whenever shopCarId changes, but fetches only while menuTypeList is empty, so a menu
    // that is already loaded is not fetched again for a new cart.
    LaunchedEffect(shopCarId) {
        if (viewModel.viewUiState.menuTypeList.isEmpty()) {
            viewModel.dispatch(DishMenuViewIntent.FetchDishList(shopCarId))
        }
    }
    // Keyed on the parameter, so a changed flag yields a new state object rather than an update to
    // the old one. The item content receives these State holders.
    val imageType = remember(isImageOrderMealType) { mutableStateOf(isImageOrderMealType) }
    val largeCard = remember(isLargeDishCard) { mutableStateOf(isLargeDishCard) }
    val state = viewModel.viewUiState
    val selectedIndex = state.selectedTypeIndex.value
    // 搜索关键字不为空时显示搜索结果，否则显示当前分类的菜品
    val dishList by remember(state, selectedIndex) {
        derivedStateOf {
            // A non-null searchDishList wins even when it is empty, which gives an empty grid.
            // getOrNull covers an index past the list, for example index 4 with three types, which
            // also yields an empty list.
            state.searchDishList ?: state.menuTypeList.getOrNull(selectedIndex)?.dishInfoList ?: emptyList()
        }
    }
    Column(Modifier.fillMaxSize()) {
        // Copies every type with selected set only on the chosen index, leaving the view-state
        // list itself unchanged.
        val typeItems = state.menuTypeList.mapIndexed { index, type -> type.copy(selected = index == selectedIndex) }
        // A row count of 0 also takes the single-row path.
        if (state.menuTypeRowCount <= 1) {
            val typeListState = rememberLazyListState()
            LazyRow(
                state = typeListState,
                modifier = Modifier.fillMaxWidth().pointerInput(Unit) {
                    detectDragGestures { _, dragAmount -> scope.launch { TypeListDragScroll(typeListState, dragAmount.x)() } }
                },
            ) {
                itemsIndexed(typeItems) { index, item ->
                    MenuTypeItem(item, DishTypeItemClick(item, viewModel, index, orderMealVM))
                }
            }
        } else {
            val rowsScroll = rememberScrollState()
            // Each row is allowed 46dp, so 3 rows cap the height at 138dp, and longer type lists
            // scroll within that height.
            FlowRow(
                modifier = Modifier.fillMaxWidth().heightIn(max = (46 * state.menuTypeRowCount).dp)
                    .verticalScroll(rowsScroll)
                    .pointerInput(Unit) {
                        detectDragGestures { _, dragAmount ->
                            scope.launch { TypeListMultiRowDragScroll(rowsScroll, dragAmount.y)() }
                        }
                    },
            ) {
                typeItems.forEachIndexed { index, item ->
                    MenuTypeItem(item, DishTypeItemClick(item, viewModel, index, orderMealVM))
                }
            }
        }
        val gridState = rememberLazyGridState()
        Row(Modifier.fillMaxSize().padding(top = 6.dp), horizontalArrangement = Arrangement.Start) {
            val content = OrderMealDishMenuItemContent(
                dishList, onAddTempDishClick, imageType, largeCard, orderMealVM, onDishLongClick, onDishClick
            )
            // Adaptive columns fit as many 180dp cells (large cards) or 140dp cells as the width
            // allows. The choice reads isLargeDishCard directly, not the remembered largeCard
            // state.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(if (isLargeDishCard) 180.dp else 140.dp),
                state = gridState,
                modifier = Modifier.fillMaxSize().pointerInput(Unit) {
                    detectDragGestures { _, dragAmount -> scope.launch { GridDragScroll(gridState, dragAmount.y)() } }
                },
            ) {
                // With no key, grid items are identified by position. Each cell is drawn by the
                // content lambda built above.
                items(dishList.size, key = null) { index -> content(this, index) }
            }
        }
    }
}
