/*
 * Renders one row of a lazy list of booking-pay options as a composable item lambda. It looks up
 * the entry by index and marks it selected when the index equals the shared selected-index state.
 * It also passes a click object built from that index and the same state.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo

/**
 * 记账支付项
 * 参数：items 支付项数据列表
 *      selectTypeIndex 当前选中的支付项索引
 */
class AccountingPayItemContent(
    private val items: List<BookPayInfo>,
    private val selectTypeIndex: MutableState<Int>,
): @Composable LazyItemScope.(index: Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so the item count given to the lazy list must match
        // this list.
        val item = items[index]
        // remember(index) keeps one click object per index across recompositions.
        AccountingPayMethodItem(
            modifier = Modifier.padding(horizontal = 13.dp),
            item,
            index == selectTypeIndex.value,
            remember(index) { AccountingPayTypeClick(index, selectTypeIndex) })
    }

}
