/*
 * Builds a two-pane screen for choosing print templates: a list of three ticket groups (cashier,
 * kitchen, label) on the left and a preview of the selected template image on the right. Both
 * panes read one BillStyleViewModel. Its viewUiState holds an expand flag and a selected sub-index
 * for each group, plus isLastOpt, the group touched last. The helper functions below are the only
 * code here that write that state: handleClickState opens one group, and saveSubTypeIndex stores a
 * sub-item choice. getItemBgColor and the expand getters read that state back, addressing each
 * group by the position constants.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.print.ShowedBillListType
import com.talvilia.business.print.manage.viewmodel.BillStyleViewModel
import kotlinx.coroutines.launch

// Positions of the bill groups in the merged type list
var CASH_BILL_TYPE_INDEX = 0
/**
 * The setter is private to this file and nothing here assigns it, so the cashier group stays at
 * position 0.
 */
private set

/**
 * Kitchen and label sit at positions 1 and 2; these same values pick the branch in every when and
 * if chain below.
 */
val KITCHEN_BILL_TYPE_INDEX = 1
val LABLE_BILL_TYPE_INDEX = 2


/**
 * Lays the list and preview side by side across the whole window and exposes tsViewModel to
 * descendants through the billStyleViewModel composition local.
 */
@Composable
fun TicketStylePage(tsViewModel: BillStyleViewModel) {
    CompositionLocalProvider(
        billStyleViewModel provides tsViewModel
    ) {
        Row(modifier = Modifier.fillMaxSize()) {
            // The provider above has just supplied the BillStyleViewModel passed in. The child views
            // read the same instance the caller gave.
            val viewModel = billStyleViewModel.current
            // The group list is rebuilt from viewUiState on every recomposition of this Row, so
            // each ShowedBillListType carries the expand flag current at that moment.
            billTypeListView(viewModel, mergeShowedBillTypeList(viewModel))
            billPreviewView(viewModel)
        }
    }
}

/**
 * Left pane: a lazy column with one entry per group in typeList, each drawn by
 * BillTypeListItemContent from the same list and view model.
 */
@Composable
fun billTypeListView(
    viewModel: BillStyleViewModel,
    typeList: ArrayList<ShowedBillListType>,
) {
    val listState: LazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    
    // fillMaxWidth(0.25f) takes a quarter of the Row's width, and padding comes before background,
    // so the white rounded card sits 10 dp inside that area.
    LazyColumn(
        modifier = Modifier.fillMaxWidth(0.25f)
            .fillMaxHeight()
            .pointerInput(Unit) {
                // Each vertical drag delta goes to listState.scrollByDrag in a new coroutine from
                // rememberCoroutineScope, which is cancelled when this composable leaves the
                // composition; the Unit key keeps the detector from restarting on recomposition.
                detectVerticalDragGestures { change, dragAmount ->
                    coroutineScope.launch {
                        listState.scrollByDrag(dragAmount)
                    }
                }
            }
            .padding(10.dp)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(5.dp),
            ), state = listState,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        flingBehavior = ScrollableDefaults.flingBehavior(),
    ) {
        // Items are addressed by position, so index equals the group constants (0 cashier, 1
        // kitchen, 2 label) as long as typeList comes from mergeShowedBillTypeList.
        items(count = typeList.size, itemContent = { index ->
            with(BillTypeListItemContent(typeList, viewModel)) { invoke(index) }
        })
    }
}

/**
 * Right pane: stacks the template image of every expanded group, or, when none is expanded, shows
 * the image of the group stored in isLastOpt.
 */
@Composable
fun billPreviewView(viewModel: BillStyleViewModel) {
    val previewScrollState = rememberScrollState()
    val previewScope = rememberCoroutineScope()
    var previewOffset by remember { mutableStateOf(0f) }
    // Row measures this child against the width left after the list, so on a 1000 px Row the list
    // takes 250 px and this pane 35% of the remaining 750, about 262 px.
    Column(
        modifier = Modifier
            .fillMaxWidth(0.35f)
            .fillMaxHeight()
            .padding(10.dp)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(5.dp),
            )
            .wrapContentHeight(Alignment.Top)
            .verticalScroll(previewScrollState)
            .pointerInput(Unit) {
                // Besides the built-in verticalScroll, drags are also forwarded to scrollByDrag
                // with the same scroll state, while previewOffset accumulates the raw drag total.
                detectVerticalDragGestures { change, dragAmount ->
                    previewOffset += dragAmount
                    previewScope.launch {
                        scrollByDrag(previewScrollState, dragAmount)
                    }
                }
            }, verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each image is decoded during composition from the classpath resource named by
        // templateRes, via useResource and loadImageBitmap. The stored index is looked up in the
        // full cashBillTypeList, and get throws IndexOutOfBoundsException if it lies outside that
        // list.
        if (viewModel.viewUiState.isTicketExpend) {
            Image(
                BitmapPainter(
                    useResource(
                        viewModel.cashBillTypeList.get(
                            (viewModel.viewUiState).isTicketSelectIndex
                        ).templateRes
                    ) { loadImageBitmap(it) }
                ), contentDescription = ""
            )
        }
        // These are independent if blocks, so several true expand flags would stack their images
        // in this Column; handleClickState leaves at most one set.
        if (viewModel.viewUiState.isKitchenExpend) {
            Image(
                BitmapPainter(
                    useResource(
                        viewModel.cookBillTypeList.get(
                            (viewModel.viewUiState).isKitchenSelectIndex
                        ).templateRes
                    ) { loadImageBitmap(it) }
                ), contentDescription = ""
            )
        }
        if (viewModel.viewUiState.isLabelExpend) {
            Image(
                BitmapPainter(
                    useResource(
                        viewModel.tagBillTypeList.get(
                            (viewModel.viewUiState).isLabelSelectIndex
                        ).templateRes
                    ) { loadImageBitmap(it) }
                ), contentDescription = ""
            )
        }
        // Nothing expanded: show the template of the last opened group
        if (!viewModel.viewUiState.isTicketExpend && !viewModel.viewUiState.isKitchenExpend && !viewModel.viewUiState.isLabelExpend) {
            // If isLastOpt holds any value other than 0, 1 or 2, no branch matches and the pane
            // stays empty.
            if (viewModel.viewUiState.isLastOpt == CASH_BILL_TYPE_INDEX) {
                Image(
                    BitmapPainter(
                        useResource(
                            viewModel.cashBillTypeList.get(
                                (viewModel.viewUiState).isTicketSelectIndex
                            ).templateRes
                        ) { loadImageBitmap(it) }
                    ), contentDescription = ""
                )
            } else if (viewModel.viewUiState.isLastOpt == KITCHEN_BILL_TYPE_INDEX) {
                Image(
                    BitmapPainter(
                        useResource(
                            viewModel.cookBillTypeList.get(
                                (viewModel.viewUiState).isKitchenSelectIndex
                            ).templateRes
                        ) { loadImageBitmap(it) }
                    ), contentDescription = ""
                )
            } else if (viewModel.viewUiState.isLastOpt == LABLE_BILL_TYPE_INDEX) {
                Image(
                    BitmapPainter(
                        useResource(
                            viewModel.tagBillTypeList.get(
                                (viewModel.viewUiState).isLabelSelectIndex
                            ).templateRes
                        ) { loadImageBitmap(it) }
                    ), contentDescription = ""
                )
            }
        }
    }
}

/**
 * Wraps each group's items whose show flag is true into a ShowedBillListType with its title and
 * current expand flag, so hidden items never reach the list pane.
 */
fun mergeShowedBillTypeList(viewModel: BillStyleViewModel): ArrayList<ShowedBillListType> {
    val showList = ArrayList<ShowedBillListType>()
    // add(index, element) needs an index no larger than the current size. These inserts succeed
    // only because the positions are 0, 1 and 2 and are added in that order; other values can
    // throw IndexOutOfBoundsException.
    showList.add(
        CASH_BILL_TYPE_INDEX,
        ShowedBillListType(
            viewModel.cashBillTypeList.filter { it.show }.toMutableList(),
            "收银小票", viewModel.viewUiState.isTicketExpend
        )
    )
    showList.add(
        KITCHEN_BILL_TYPE_INDEX,
        ShowedBillListType(
            viewModel.cookBillTypeList.filter { it.show }.toMutableList(),
            "后厨小票",
            viewModel.viewUiState.isKitchenExpend
        )
    )
    showList.add(
        LABLE_BILL_TYPE_INDEX,
        ShowedBillListType(
            viewModel.tagBillTypeList.filter { it.show }.toMutableList(),
            "标签小票",
            viewModel.viewUiState.isLabelExpend
        )
    )
    return showList
}


/**
 * Opens the group at index and closes the rest. For index 1, all three flags are cleared,
 * isLastOpt becomes 1, and then isKitchenExpend is set true. Clicking a group that is already open
 * leaves it open, since nothing toggles.
 */
fun handleClickState(
    viewModel: BillStyleViewModel,
    index: Int,
) {
    viewModel.viewUiState = viewModel.viewUiState.copy(isTicketExpend = false)
    viewModel.viewUiState = viewModel.viewUiState.copy(isKitchenExpend = false)
    viewModel.viewUiState = viewModel.viewUiState.copy(isLabelExpend = false)
    // This changes the current state object in place rather than through copy, and the when below
    // builds its copy from that same object.
    viewModel.viewUiState.isLastOpt = index
    viewModel.viewUiState = when {
        (index == CASH_BILL_TYPE_INDEX) -> {
            //收银小票卡片组展开，其他闭合
            viewModel.viewUiState.copy(isTicketExpend = true)
        }
        
        (index == KITCHEN_BILL_TYPE_INDEX) -> {
            //后厨小票卡片组展开，其他闭合
            viewModel.viewUiState.copy(isKitchenExpend = true)
        }
        
        (index == LABLE_BILL_TYPE_INDEX) -> {
            //标签卡片组展开，其他闭合
            viewModel.viewUiState.copy(isLabelExpend = true)
        }
        else -> {
            // For an index outside 0 to 2, all groups stay closed, and with isLastOpt set to that
            // index the preview shows nothing.
            viewModel.viewUiState.copy(isTicketExpend = false)
        }
    }
}

/**
 * Returns the expand flag of the group at index, or false for any other index; for every index it
 * matches getTypeExpendState.
 */
fun getMainTypeExpendState(viewModel: BillStyleViewModel, index: Int): Boolean {
    return when {
        (index == CASH_BILL_TYPE_INDEX) -> {
            viewModel.viewUiState.isTicketExpend
        }
        
        (index == KITCHEN_BILL_TYPE_INDEX) -> {
            viewModel.viewUiState.isKitchenExpend
        }
        
        (index == LABLE_BILL_TYPE_INDEX) -> {
            viewModel.viewUiState.isLabelExpend
        }
        
        else -> {
            false
        }
    }
}

/**
 * Records the selected sub-item of the given group and ignores an unknown group index. Each group
 * keeps its own choice, so selecting in one group does not clear the others.
 */
fun saveSubTypeIndex(
    viewModel: BillStyleViewModel,
    index: Int,
    subTypeIndex: Int,
) {
    if (index == CASH_BILL_TYPE_INDEX) {
        //点击了收银小票卡片
        viewModel.viewUiState =
            viewModel.viewUiState.copy(isTicketSelectIndex = subTypeIndex)
    } else if (index == KITCHEN_BILL_TYPE_INDEX) {
        //点击了后厨小票卡片
        viewModel.viewUiState =
            viewModel.viewUiState.copy(isKitchenSelectIndex = subTypeIndex)
    } else if (index == LABLE_BILL_TYPE_INDEX) {
        //点击了标签小票卡片
        viewModel.viewUiState =
            viewModel.viewUiState.copy(isLabelSelectIndex = subTypeIndex)
    }

}

/**
 * Returns the highlight colour when subTypeIndex is the stored selection of its group, otherwise
 * white. For example, index 2 with isLabelSelectIndex 0 gives the highlight for subTypeIndex 0 and
 * white for 1; unknown group indices are always white.
 */
fun getItemBgColor(viewModel: BillStyleViewModel, index: Int, subTypeIndex: Int): Color {
    return when {
        (index == CASH_BILL_TYPE_INDEX) -> {
            if (subTypeIndex == viewModel.viewUiState.isTicketSelectIndex) {
                Color(0xFFEDF3F6)
            } else {
                Color.White
            }
        }
        
        (index == KITCHEN_BILL_TYPE_INDEX) -> {
            if (subTypeIndex == viewModel.viewUiState.isKitchenSelectIndex) {
                Color(0xFFEDF3F6)
            } else {
                Color.White
            }
        }
        
        (index == LABLE_BILL_TYPE_INDEX) -> {
            if (subTypeIndex == viewModel.viewUiState.isLabelSelectIndex) {
                Color(0xFFEDF3F6)
            } else {
                Color.White
            }
        }
        else -> {
            Color.White
        }
    }
}

/**
 * Maps group index to expand flag the same way as getMainTypeExpendState, written as an if chain.
 */
fun getTypeExpendState(viewModel: BillStyleViewModel, index: Int): Boolean {
    return if (index == CASH_BILL_TYPE_INDEX) {
        viewModel.viewUiState.isTicketExpend
    } else if (index == KITCHEN_BILL_TYPE_INDEX) {
        viewModel.viewUiState.isKitchenExpend
    } else if (index == LABLE_BILL_TYPE_INDEX) {
        viewModel.viewUiState.isLabelExpend
    } else {
        false
    }
}
