/*
 * Draws one tappable grid cell for the RemarkInfo at index. The caller owns selectedIndexList, a
 * snapshot list of selected indices, which holds the selection state. A tap adds the index to that
 * list or removes it. Because the cell reads the list during composition, Compose redraws it with
 * the matching background, border and text colour. The scope argument is not read, and index must
 * be valid for items.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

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

internal class RefundDishItemContent(
    private val items: List<RemarkInfo>,
    private val selectedIndexList: SnapshotStateList<Int>
  ) {
  @Composable
  operator fun invoke(scope: LazyGridItemScope, index: Int) {
    val item = items[index]
    // This value is read once per composition, and every colour choice below depends on it.
    val selectedState = selectedIndexList.contains(index)
    Row(
      modifier = Modifier.clip(RoundedCornerShape(3.dp))
           .clickable {
              // Toggle the selection of this item
              if (selectedIndexList.contains(index)) {
                 // The click checks the list again instead of using selectedState, so it acts on
                 // the current contents. On a list of Int, remove(index) takes out the value
                 // index, not the element at that position.
                 selectedIndexList.remove(index)
                 // Returning here keeps the add below from putting the index straight back.
                 return@clickable
              }
              // This add runs only when contains was false, so the list never holds the same index
              // twice.
              selectedIndexList.add(index)
           }
           .background(
              if(selectedState) mainThemeColor.copy(0.2f) else Color.White, RoundedCornerShape(3.dp))
           .border(
              width = 1.dp, color = if (selectedState){ mainThemeColor} else { mainBackgroundColor},
              shape = RoundedCornerShape(3.dp)
           ).padding(start = 0.dp, end = 0.dp, top = 19.dp, bottom = 16.dp),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.Top
    ) {
       // A null content is shown as empty text.
       Text(
          text = item.content ?: "",
          color = if (selectedState){ mainThemeColor} else { mainTextColor},
          fontSize = 15.sp,
          textAlign = TextAlign.Center,
          lineHeight = 16.sp
       )
    }
  }

}
