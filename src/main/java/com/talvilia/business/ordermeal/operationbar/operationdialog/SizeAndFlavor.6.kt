package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.LabelViewData

// A selectable size label showing its name, price and struck-through original price.
@Composable
fun SizeLabelItem(
    item: LabelViewData,
    currentSelectId: String,
    initSelectId: String,
    onSelected: (String) -> Unit
) {
    // A non-blank current selection takes precedence over the initial one.
    val isSelected =
        if (currentSelectId.isNotBlank()) currentSelectId == item.id else initSelectId == item.id

    // Modifier order matters: clip comes before clickable so the press ripple stays inside the
    // rounded 3dp corners, and padding comes last so the background and border cover the full
    // padded area.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .clickable { onSelected(item.id.toString()) }
            .background(
                color = if (isSelected) mainThemeColor.copy(alpha = 0.2f) else Color.White,
                shape = RoundedCornerShape(3.dp)
            )
            .border(
                width = 1.dp,
                color = if (isSelected) mainThemeColor else mainBackgroundColor,
                shape = RoundedCornerShape(3.dp)
            )
            .padding(
                top = 19.dp,
                bottom = 16.dp
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // A null name, price or original price renders as an empty string, so the Row keeps its
        // three texts and two spacers even when fields are missing.
        Text(
            text = item.content ?: "",
            modifier = Modifier,
            color = if (isSelected) mainThemeColor else mainTextColor,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )
        // Only the name text changes color with selection; both price texts stay darkRedColor
        // either way.
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = item.price ?: "",
            modifier = Modifier,
            color = darkRedColor,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )

        // The original price sits 2dp after the price, in a smaller 13sp font with a line through
        // it, so it reads as the price before discount.
        Spacer(modifier = Modifier.width(2.dp))
        Text(
            text = item.originPrice ?: "",
            modifier = Modifier,
            color = darkRedColor,
            fontSize = 13.sp,
            textDecoration = TextDecoration.LineThrough,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )
    }
}
