/*
 * Draws one row of a lazy list of remark types as a fixed-height clickable box. The row is tinted
 * and marked on its left edge when its type equals the state's currentType, and it shows the type
 * name in bold. The instance holds the list, the state and the view model, and the operator invoke
 * takes an index into that list.
 */
package com.talvilia.business.setting.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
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

import com.talvilia.business.base.data.model.bean.ShopRemarkType
import com.talvilia.business.base.util.AHEX_1A20AEE5
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.TextBlack

class CashierRemarkItemContent(private val items: List<Any>,
                               private val viewState: ShopRemarkUiState,
                               private val viewModel: ShopRemarkViewModel){

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each entry reached by index must be a ShopRemarkType, or this cast throws
        // ClassCastException.
        val item = items[index] as ShopRemarkType
        // The tint uses the same currentType check as the marker below, so the two always show
        // together. The click handler is built from the view model and this row's item.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(if (viewState.currentType == item.remarkType) Color.AHEX_1A20AEE5 else Color.White)
            .clickable(onClick = CashierRemarkTypeClick(viewModel, item)),
            contentAlignment = Alignment.CenterStart) {
            // Selection marker on the left edge of the current remark type
            if (viewState.currentType == item.remarkType){
                Box(modifier = Modifier
                    .width(3.dp)
                    .fillMaxHeight()
                    .background(Color.AHEX_FF20AEE5))
            }
            // The 27dp offset moves the name right, clear of the 3dp marker bar.
            Text(
                item.name,
                Modifier.offset(27.dp),
                color = Color.TextBlack, fontSize = 19.sp, fontWeight = FontWeight.Bold
            )
        }
    }

}
