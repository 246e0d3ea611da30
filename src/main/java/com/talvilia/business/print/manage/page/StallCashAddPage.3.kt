package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel
import com.talvilia.views.toast.ToastManager

// Supplies the page's view model to the nested composables
/**
 * Draws the report ticket card from the view model supplied through stallCashAddViewModel.
 */
@Composable
fun reportFormTicket() {
    val viewModel = stallCashAddViewModel.current
    // Height is fixed at 100dp and content is aligned to the top, so the title, spacers and grid
    // share that space.
    val modifier = Modifier.padding(10.dp).fillMaxWidth().height(100.dp).wrapContentHeight(Alignment.Top).background(Color.White, RoundedCornerShape(20.dp))
    val verticalArrangement = Arrangement.Top
    val horizontalAlignment = Alignment.Start
    Column(modifier, verticalArrangement, horizontalAlignment) {
        Spacer(Modifier.height(10.dp))
        Text("报表小票", modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp), fontSize = 18.sp, fontWeight = FontWeight.Bold, )
        Spacer(Modifier.height(10.dp))
        // Two fixed columns fill the row; an empty filtered list yields an empty grid with only
        // the title shown.
        LazyVerticalGrid(columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxWidth().wrapContentHeight().background(Color.White, RoundedCornerShape(5.dp)).scrollable(state = rememberScrollState(), orientation = Orientation.Vertical)) {
            // Only entries with show set become grid cells, and the index passed on refers to this
            // filtered list, not to reportBillTypeLists itself.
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
    // Length is checked before trimming, so padding spaces count toward the 10-character limit; an
    // 11-character input with a trailing space is rejected rather than trimmed to 10.
    if (input.length <= 10) {
        viewModel.uiState.stallName.value = input.trim()
    } else { ToastManager.showToast("请输入10个字以内字符") }
}
//endregion
//region ***** 列表逻辑 *****
internal fun LazyListScope.cashDishPrintOrderItems(viewModel: StallCashAddViewModel) {
    // Items are keyed by position only, so each row reads its entry from the view model by index.
    items(viewModel.uiState.cashDishPrintOrderList.size) { cashDishPrintOrderItem(viewModel, it) }
}
internal fun LazyListScope.cashMergeDishBehaviorItems(viewModel: StallCashAddViewModel) {
    items(viewModel.uiState.cashMergeDishBehaviorList.size) { StallCashAddItemContent(viewModel)(this, it) }
}
internal fun LazyGridScope.printTicketTypeItems(viewModel: StallCashAddViewModel) {
    // Same as the report grid: indices handed to printTicketTypeItem point into the filtered list,
    // so that list must be passed along with the index.
    val printBillTypeLists = viewModel.uiState.printBillTypeLists.filter { it.show }
    items(printBillTypeLists.size) {
        index -> printTicketTypeItem(printBillTypeLists, index)
    }
}
//endregion
//endregion
