/*
 * A remark type row, 80 dp high, that is clickable across its whole area. When selected it gets a
 * tinted background and a 3 dp accent bar on its left edge. The name is bold and set 27 dp in from
 * the start.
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

/** A remark type in the left list; the chosen one is tinted and marked on its left edge. */
@Composable
fun RemarkTypeItem(item: ShopRemarkType, isSelected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxWidth().height(80.dp)
            .background(if (isSelected) Color.AHEX_1A20AEE5 else Color.White)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The bar fills the row's height and sits at the start, from the box's CenterStart
        // alignment. It is drawn before the text, so the text lies above it.
        if (isSelected) Box(Modifier.width(3.dp).fillMaxHeight().background(Color.AHEX_FF20AEE5))
        // offset moves only the x position, so the name starts clear of the 3 dp bar.
        Text(item.name, Modifier.offset(27.dp), color = Color.TextBlack, fontSize = 19.sp, fontWeight = FontWeight.Bold)
    }
}
