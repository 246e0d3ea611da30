/*
 * Renders one remark as a list row, called with a LazyItemScope: its 1-based position, content,
 * name, and edit and delete actions. Edit dispatches RemarkDlg in EDIT mode and delete dispatches
 * DelRemark, both carrying the remark to the shared view model, and both ignore clicks when the
 * remark's id is null. The items list is read only to tell whether this row is the last one, which
 * adds a divider.
 */
package com.talvilia.business.setting.shop

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.onClick
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.ShopRemark
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme

/**
 * index must be remark's position within items, because it drives both the displayed number and
 * the last-row check.
 */
class RemarkItemContent(private val index: Int, private val items: List<ShopRemark>, private val remark: ShopRemark, private val viewModel: ShopRemarkViewModel) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The border is applied before the padding, so the 1dp border follows the full 67dp-high
        // row and the 27dp side insets stay inside it.
        Row(modifier = Modifier
                .fillMaxWidth()
                .height(67.dp)
                .border(1.dp, Color.AHEX_FFEEEEEE, ItemBorderShape())
                .padding(start = 27.dp, end = 27.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
            // Numbering is 1-based: index 0 displays 1.
            Text(text = "${index + 1}",
                    modifier = Modifier.weight(1f),
                    color = Color.textBlack, fontSize = 16.sp)
            Text(text = remark.content,
                    modifier = Modifier.weight(1f),
                    color = Color.textBlack, fontSize = 16.sp)
            Text(text = remark.name,
                    modifier = Modifier.weight(1f),
                    color = Color.textBlack, fontSize = 16.sp)
            // All four children carry weight(1f), so the row's width is split into equal quarters,
            // and this action column right-aligns its two texts.
            Row(modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top) {
                // Edit and delete are only enabled for remarks that have been saved (have an id)
                Text(text = "编辑", modifier = Modifier.onClick {
                    // The same id check sets the colour, so an unsaved remark is drawn light grey
                    // as well as ignoring clicks.
                    if (remark.id != null) {
                        viewModel.dispatch(ShopRemarkUiIntent.RemarkDlg(RemarkDlgType.EDIT, remark))
                    }
                }, color = if (remark.id != null) Color.theme else Color.LightGray, fontSize = 16.sp)
                Spacer(Modifier.width(20.dp))
                Text(text = "删除", modifier = Modifier.onClick {
                    if (remark.id != null) {
                        viewModel.dispatch(ShopRemarkUiIntent.DelRemark(remark))
                    }
                }, color = if (remark.id != null) Color.theme else Color.LightGray, fontSize = 16.sp)
            }
        }
        // Bottom divider under the last row
        if (index == items.size - 1) {
            // With 3 items, only index 2 (items.size - 1) draws this 1dp line.
            Box(modifier = Modifier
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(Color.AHEX_FFEEEEEE))
        }
    }
}
