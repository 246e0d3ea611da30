/*
 * Renders one entry of the page-number strip as centered, clickable text. The entry that equals
 * the state's current page number is drawn in the theme color, and every other entry is drawn in
 * black.
 */
package com.talvilia.business.setting.shop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.Theme

class DailyTimeSettingListItemContent(
    private val items: List<Any?>,
    private val viewState: TimeSettingListUiState,
    private val viewModel: DailyTimeSettingListViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Each item must be a String, such as "3" or "...". Any other type throws
        // ClassCastException here.
        val data = items[index] as String
        val modifier = Modifier
            .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp)
            .clickable(onClick = PageNoAction(data, viewModel))
        // Highlighting compares strings. With pageNo 3, only the entry "3" matches, and "..."
        // never does.
        Text(
            text = data,
            fontSize = 13.sp,
            modifier = modifier,
            textAlign = TextAlign.Center,
            color = if (data == viewState.pageNo.toString()) Color.Theme else Color.TextBlack
        )
    }

}
