/*
 * Shows one sellout option per grid cell and makes the shared state a single choice: a tap stores
 * that option and replaces any earlier one.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.sellout.SellOutInfo

class QuickSelloutItemContent(
    private val infos: List<SellOutInfo>,
    private val selectedSelloutInfo: MutableState<SellOutInfo?>
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, idx: Int) {
        val info = infos[idx]
        // The highlight test uses ==, so the equals of SellOutInfo decides which cell matches.
        SelloutInfoItem(info, selectedSelloutInfo.value == info) {
            selectedSelloutInfo.value = info
        }
    }
}
