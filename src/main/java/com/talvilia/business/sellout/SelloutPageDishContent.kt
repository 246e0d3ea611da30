/*
 * Builds the dish half of the sold-out page from the page view model's state. On each
 * recomposition it picks the dishes to show. With a search key, that is every category's matches
 * in category order; without one, it is the selected category's dishes. The toolbar writes the
 * search key and the category row writes the selected category. The cards and the batch bar write
 * the batch mode, the picked set and the dialog states, so every tap comes back here as a
 * recomposition.
 */
package com.talvilia.business.sellout

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.sellout.SelloutDishInfo
import com.talvilia.business.base.util.Black10
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.base.util.Theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.SelloutCategory

/**
 * The right side of the sold-out page: search, the dish categories, the dishes of the chosen one
 * (or every match of the search), and the batch bar; it also hosts the page's dialogs.
 */
@Composable
fun SelloutPageDishContent(modifier: Modifier) {
    // Comes from the composition local, so this content and its dialogs share whatever view model
    // an enclosing provider supplies.
    val viewModel = LocalSelloutPageViewModel.current
    val categories = viewModel.categories.value
    val key = viewModel.searchKey.value
    // A search spans all categories and ignores the selection: if a key matches two dishes in the
    // first category and one in the third, the grid shows three dishes, the first category's two
    // first. A null search result counts as no match.
    val dishes = if (key.isNotEmpty()) {
        categories.flatMap { it.searchDish(key).orEmpty() }
    } else {
        // Without a selected category the grid is empty.
        viewModel.selectedCategory.value?.dishInfoList.orEmpty()
    }
    Card(modifier = modifier) {
        Column(Modifier.fillMaxSize()) {
            // The toolbar gets the search key state itself, so its edits change the key read above
            // on the next recomposition.
            SelloutPageToolbar(viewModel.searchKey)
            val rowState = rememberLazyListState()
            // One remembered scope serves both the row's and the grid's drag scrolling.
            val scope = rememberCoroutineScope()
            // The pointerInput key is Unit, so the gesture block starts once and keeps the scope
            // and row state it first captured; both are remembered, so they stay the ones in use.
            LazyRow(
                state = rowState,
                modifier = Modifier.fillMaxWidth().height(50.dp)
                    .pointerInput(Unit) { detectDishContentDrag(scope, rowState) },
            ) {
                // Items are keyed by categoryId, so each tab keeps its state with its category
                // when the list changes; lazy lists require these keys to be unique.
                items(categories.size, key = itemKeyAt(categories) { it.categoryId }) { index ->
                    DishContentCategoryItem(categories, viewModel.selectedCategory, index)
                }
            }
            val gridState = rememberLazyGridState()
            // Adaptive fits as many columns of at least 150 dp as the width allows and shares out
            // the rest. The padding comes after the weight, so a 640 dp wide grid keeps 620 dp for
            // cells, which gives four columns of 155 dp.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(150.dp),
                state = gridState,
                modifier = Modifier.weight(1f).padding(horizontal = 10.dp)
                    .pointerInput(Unit) {
                        // Each drag event is consumed and launches its own scroll in the shared
                        // scope, passing the drag amount unchanged, whereas the list gestures at
                        // the end negate it.
                        detectVerticalDragGestures { change, dragAmount ->
                            change.consume()
                            scope.launch { scrollGridBy(gridState, dragAmount) }
                        }
                    },
            ) {
                // Every dish takes one cell, and each card reads its dish by index from the list
                // computed at the top of this recomposition.
                items(
                    dishes.size,
                    contentType = contentTypeAt(dishes) { nullItemKey(it) },
                    span = gridItemSpanAt(dishes) { _, _ -> GridItemSpan(1) },
                ) { index -> SelloutDishCard(viewModel, dishes[index]) }
            }
            // The grid's weight leaves the batch bar its 50 dp at the bottom of the card.
            SelloutBatchBar(viewModel)
        }
    }
    // The dialogs are composed after the card and outside it, on every recomposition, each with
    // the whole view model.
    SelloutEditSingleDialog(viewModel)
    SelloutEditMultiDialog(viewModel)
    SelloutCancelAllConfirmDialog(viewModel)
    SelloutCancelMultiConfirmDialog(viewModel)
}

/** One dish size: a tap opens its editor, or in batch mode picks it. */
@Composable
private fun SelloutDishCard(viewModel: SelloutPageViewModel, dish: SelloutDishInfo) {
    // Membership uses SelloutDishInfo's equality, so a card shows as picked whenever an equal
    // entry is in the set.
    val selected = dish in viewModel.editDishSizes.value
    // A dish without a size counts as on sale.
    val soldOut = dish.size?.sellOutFlag == true
    Column(
        modifier = Modifier.padding(5.dp).fillMaxWidth().height(70.dp)
            .background(Color.White, RoundedCornerShape(6.dp))
            .border(1.dp, if (selected) Color.Theme else Color.Black10, RoundedCornerShape(6.dp))
            .clickable {
                // Batch mode is tested first, so while it is on a tap only picks or unpicks, even
                // on a sold-out dish. Otherwise a sold-out dish goes through
                // showSelloutEditDialogAfterGetPanel, and an on-sale dish opens the edit dialog at
                // once with its own config.
                when {
                    // A new set is built with minus or plus and then assigned, so the state gets a
                    // new value and is never changed in place; tapping a picked card removes it.
                    viewModel.editModel.value -> viewModel.editDishSizes.value =
                        if (selected) viewModel.editDishSizes.value - dish else viewModel.editDishSizes.value + dish
                    soldOut -> viewModel.showSelloutEditDialogAfterGetPanel(dish)
                    else -> viewModel.viewUiState.selloutEditDialog.value = dish.toSelloutEditConfig()
                }
            }
            .padding(8.dp),
    ) {
        Text("${dish.dishName}(${dish.size?.sizeName})", color = Color.TextBlack, fontSize = 14.sp, maxLines = 2)
        // The weighted spacer pushes the status line to the bottom of the 70 dp card, below a name
        // of up to two lines.
        Spacer(Modifier.weight(1f))
        // A sold-out dish shows its remaining count in the theme colour; an on-sale dish shows a
        // grey label.
        Text(
            if (soldOut) "已沽清 剩余${dish.size?.count}" else "在售",
            color = if (soldOut) Color.Theme else Color.TextLightGray,
            fontSize = 12.sp,
        )
    }
}

/** Batch mode: pick dishes, then set or lift their sell-out together. */
@Composable
private fun SelloutBatchBar(viewModel: SelloutPageViewModel) {
    val picked = viewModel.editDishSizes.value
    Row(
        modifier = Modifier.fillMaxWidth().height(50.dp).padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Outside batch mode only the entry button shows; inside it the bar shows the count, the
        // two batch actions and the done button.
        if (viewModel.editModel.value) {
            Text("已选${picked.size}", color = Color.TextLightGray, fontSize = 14.sp)
            // Both batch actions are disabled while nothing is picked. Cancelling only raises a
            // flag, whereas setting hands the picked set itself to the dialog state.
            BarText("批量取消沽清", picked.isNotEmpty()) { viewModel.viewUiState.selloutCancelMultiDialog.value = true }
            BarText("批量设置沽清", picked.isNotEmpty()) { viewModel.viewUiState.selloutEditMultiDialog.value = picked }
            // Done leaves batch mode and empties the picks, so the next batch starts with no card
            // marked.
            BarText("完成", true) {
                viewModel.editModel.value = false
                viewModel.editDishSizes.value = emptySet()
            }
        } else {
            BarText("批量操作", true) { viewModel.editModel.value = true }
        }
    }
}

/**
 * A disabled text is grey, and clickable with enabled false ignores its taps. Clickable comes
 * before padding, so the 6 dp around the text is part of the tap area.
 */
@Composable
private fun BarText(text: String, enabled: Boolean, onClick: () -> Unit) {
    Text(
        text,
        modifier = Modifier.clickable(enabled = enabled, onClick = onClick).padding(6.dp),
        color = if (enabled) Color.Theme else Color.TextLightGray,
        fontSize = 15.sp,
    )
}

/** A category tab of the dish side. */
@Composable
fun LazyItemScope.DishContentGroupItem(
    onSelected: (SelloutCategory) -> Unit,
    category: SelloutCategory,
    isSelected: Boolean,
) {
    // The full tab height and its 15 dp side padding take taps, since clickable precedes the
    // padding. The tab keeps no state and reports its category through onSelected.
    Box(
        modifier = Modifier.fillMaxHeight().clickable { onSelected(category) }.padding(horizontal = 15.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            category.categoryName,
            color = if (isSelected) Color.Theme else Color.TextBlack,
            fontSize = 15.sp,
        )
        // The selected tab gets a 30 by 2 dp underline at its bottom centre.
        if (isSelected) {
            Box(Modifier.align(Alignment.BottomCenter).width(30.dp).height(2.dp).background(Color.Theme))
        }
    }
}

/** Scrolls the sold-out list along with vertical drags, consuming each drag event. */
suspend fun PointerInputScope.detectSelloutListGestures(coroutineScope: CoroutineScope, state: LazyListState) {
    // The drag amount is negated so the content follows the finger: a downward drag of 12 px
    // scrolls by -12, toward the list start. Each event is consumed so ancestors do not also
    // react, and each launches its own scroll in the given scope.
    detectVerticalDragGestures { change, dragAmount ->
        change.consume()
        coroutineScope.launch { state.scrollBy(-dragAmount) }
    }
}
