/*
 * Draws one row of the pay method list. It takes the item at the given index and marks it selected
 * when that index matches the shared selection state. The LazyItemScope receiver is not used.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo

/**
 * 支付方式列表项
 */
private class AccountingPayMethodItemContent(
    private val items: List<BookPayInfo>,
    private val selectTypeIndex: MutableState<Int>,
) : @Composable LazyItemScope.(index: Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Clicking writes this row's index into the shared state, so the old selection clears on
        // recomposition.
        AccountingPayMethodItem(
            modifier = Modifier.padding(horizontal = 13.dp),
            info = item,
            selected = index == selectTypeIndex.value,
            onClick = { selectTypeIndex.value = index }
        )
    }
}
