package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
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

@Composable
fun SizeLabelItem(
    item: LabelViewData,

    currentSelectId: String,

    initSelectId: String,

    onSelected: (String) -> Unit,
) {

    // A non-blank current selection takes precedence over the initial one
    val selected = if (currentSelectId.isNotBlank()) {
        // With a non-blank current selection, initSelectId is ignored entirely. A label matching
        // only the initial id therefore shows as unselected once the user picks another.
        currentSelectId == item.id
    } else {
        // Reached when currentSelectId is empty or whitespace, so the initial id marks the default
        // choice until something is picked.
        initSelectId == item.id
    }

    // The clip and both backgrounds share the same 3.dp rounded shape, keeping the click ripple,
    // fill and border inside the same corners.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .clickable { onSelected(item.id.toString()) }
            .background(
                color = if (selected) mainThemeColor.copy(alpha = 0.2f) else Color.White,
                shape = RoundedCornerShape(3.dp),
            )
            .border(
                width = 1.dp,
                color = if (selected) mainThemeColor else mainBackgroundColor,
                shape = RoundedCornerShape(3.dp),
            )
            .padding(PaddingValues(top = 19.dp, bottom = 16.dp)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = item.content ?: "",
            modifier = Modifier,
            color = if (selected) mainThemeColor else mainTextColor,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )

        Spacer(modifier = Modifier.width(8.dp))

        Text(
            text = item.price ?: "",
            modifier = Modifier,
            color = darkRedColor,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )

        Spacer(modifier = Modifier.width(2.dp))

        // Drawn struck through as the pre-discount price, in the same colour as the current price
        // but smaller. A null originPrice yields an empty Text, and the 2.dp spacer before it
        // still takes up room.
        Text(
            text = item.originPrice ?: "",
            modifier = Modifier,
            color = darkRedColor,
            fontSize = 13.sp,
            textDecoration = TextDecoration.LineThrough,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
    }
}
