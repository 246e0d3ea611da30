/*
 * Draws one selectable menu row inside a lazy list. The index picks an item id from items, and
 * that id is used three ways: it is compared with the view model's current type to choose the
 * highlight, it looks up the row's title, and it is sent in a CurrentType intent when the row is
 * tapped. The row holds no selection state of its own and reflects whatever the view model
 * reports.
 */
package com.talvilia.business.setting.more

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme10

class ItemContent(
        private val items: List<Int>,
        private val viewModel: CtrlMenuBtnViewModel,
        private val titles: Map<Int, String>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or this throws.
        val item = items[index]
        Box(
            modifier = Modifier
                .width(260.dp)
                .height(80.dp)
                .background(
                        if (viewModel.viewUiState.currentType == item) Color.theme10 else Color.White
                )
                .clickable {
                    // The row does not recolour itself here; the highlight and marker follow
                    // whatever currentType the view model holds on its next read.
                    viewModel.dispatch(CtrlMenuBtnUiIntent.CurrentType(item))
                },
            contentAlignment = Alignment.CenterStart
        ) {
            // Selection marker on the left edge of the current entry
            if (viewModel.viewUiState.currentType == item) {
                // 3dp wide and the full 80dp height of the row, so it reads as a left-edge bar.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(3.dp)
                        .background(Color.AHEX_FF20AEE5)
                )
            }

            // An id with no entry in titles shows empty text instead of failing.
            Text(
                text = titles[item] ?: "",
                modifier = Modifier
                    .offset(
                        x = 27.dp,
                        y = 0.dp
                    ),
                color = Color.textBlack,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
