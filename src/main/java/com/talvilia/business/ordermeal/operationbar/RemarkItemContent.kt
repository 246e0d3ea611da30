/*
 * Draws one remark tag as a grid cell. It looks up the item at the given index and reads its
 * selection from the shared selectedIndexList. A click hands that same list and index to
 * ToggleIndexAction, so each toggle recolours the background, border and text on the next
 * recomposition.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

// 列表项内容：备注标签，点击切换选中状态
class RemarkItemContent(
	private val items: List<RemarkInfo>,
	private val selectedIndexList: SnapshotStateList<Int>
)
{
	@Composable
	operator fun invoke(scope: LazyGridItemScope, index: Int) {
		// index must lie within items, otherwise the lookup throws IndexOutOfBoundsException.
		val item = items[index]
		// Reading the SnapshotStateList here makes this cell recompose whenever the selection
		// changes; being in the list means selected.
		val selectedState = selectedIndexList.contains(index)
		// Clip comes before clickable so the press ripple keeps the rounded shape, and padding
		// comes last so it sits inside the border; remember(index) keeps one toggle action per
		// index across recompositions.
		val modifier = Modifier
			.clip(RoundedCornerShape(3.dp)) //裁剪为圆角
			.clickable(
				onClick = remember(index) { ToggleIndexAction(selectedIndexList, index) },
			)
			.background(
				if (selectedState) mainThemeColor.copy(alpha = 0.2f) else Color.White,
				RoundedCornerShape(3.dp)
			)
			.border(
				1.dp,
				if (selectedState) mainThemeColor else mainBackgroundColor,
				shape = RoundedCornerShape(3.dp)
			)
			.padding(top = 19.dp, bottom = 16.dp)

		Row(
			modifier = modifier,
			horizontalArrangement = Arrangement.Center,
			verticalAlignment = Alignment.Top
		) {
			// A null content shows as an empty label instead of failing.
			Text(
				text = item.content ?: "",
				color = if (selectedState) mainThemeColor else mainTextColor,
				fontSize = 15.sp,
				textAlign = TextAlign.Center,
				lineHeight = 16.sp
			)
		}
	}
}
