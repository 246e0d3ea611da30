/*
 * Renders one row of the accounting pay-method list. The row at the given index is drawn as
 * selected when it matches the shared selection state, and tapping the row writes its index back
 * to that state, so the highlight moves among rows that share the same state.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo

internal class AccountingPayMethodItemContent(
   private val items: List<BookPayInfo>,
   private val selectTypeIndex: MutableState<Int>
){

    @Composable
    operator fun invoke(index: Int) {
        // items[index] throws if index is outside the list, so callers must pass indices from 0
        // until items.size.
        val item = items[index]
        AccountingPayMethodItem(
            modifier = Modifier.padding(horizontal = 13.dp),
            item = item,
            selected = index == selectTypeIndex.value,
            onClick = remember(index) { { selectTypeIndex.value = index } },
            )
    }

}
