package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor

@Composable
fun FullShoppingCarBottomButton(
    modifier: Modifier,
    content: String,
    onClick: () -> Unit
) {
    // Modifier order matters: clip comes before clickable so the press ripple stays inside the
    // rounded 7.dp corners, and before background so the white fill is rounded too. The border
    // reuses the same shape so its outline matches the clipped edge.
    Row(
        modifier = modifier
            .clip(shape = RoundedCornerShape(7.dp))
            .clickable { onClick.invoke() }
            .background(Color.White)
            .border(1.dp, mainBackgroundColor, shape = RoundedCornerShape(7.dp))
            .height(53.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // fillMaxWidth lets TextAlign.Center center the label across the whole 53.dp-high button.
        // Arrangement.Start alone would leave it at the left edge.
        Text(
            modifier = Modifier.fillMaxWidth(1f),
            text = content,
            color = mainTextColor,
            fontSize = 19.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 19.sp
        )
    }
}
