/*
 * Asks before removing the sellout setting from the dishes currently selected for editing, shown
 * while selloutCancelMultiDialog is true; each path closes the dialog, and continuing empties the
 * selection and passes it to setSellout.
 */
package com.talvilia.business.sellout

import androidx.compose.runtime.Composable
import com.talvilia.business.base.data.request.DishSize

@Composable
fun SelloutCancelMultiConfirmDialog(viewModel: SelloutPageViewModel){
    if (viewModel.viewUiState.selloutCancelMultiDialog.value) {
        SelloutConfirmDialog(
            {
                viewModel.viewUiState.selloutCancelMultiDialog.value = false
            },
            "取消沽清设置后，菜品将恢复售卖，是否继续取消？",
            "继续取消",
            {
                viewModel.viewUiState.selloutCancelMultiDialog.value = false
                // The selection is read before the next line empties it; each entry becomes a
                // DishSize of its dish id and its size id, or null when no size is present.
                var list = viewModel.editDishSizes.value
                viewModel.editDishSizes.value = emptySet()
                viewModel.setSellout(list.map { DishSize(it.dishId, it.size?.sizeId) }
                    .toSet(), 0, false, 1, 0, 0)
            },
            "暂不",
            {
                viewModel.viewUiState.selloutCancelMultiDialog.value = false
            }
        )
    }
}
