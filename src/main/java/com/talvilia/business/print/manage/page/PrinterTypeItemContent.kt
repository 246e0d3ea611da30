/*
 * Turns a list of DataCheck entries into lazy-list item content. It passes each entry's title and
 * checked flag to PrinterTypeItem, with a remembered click lambda that reports the entry's index.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.talvilia.business.print.manage.viewmodel.DataCheck

class PrinterTypeItemContent(
    private val items: List<DataCheck>,
    private val onClickItem: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the lookup throws.
        val item = items[index]
        val title = item.title
        val check = item.isCheck
        PrinterTypeItem(title, check, remember(onClickItem, index) {
            { onClickItem(index) }
        })
    }
}
