package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.greenColor

// Small white-on-green attribute tag shown on a dish image.
@Composable
private fun ImageAttrTag(text: String, fontSize: TextUnit) {
    // Modifier order matters. The first end padding sits outside the green background and spaces
    // neighbouring tags, while the second padding sits inside it. Setting lineHeight equal to
    // fontSize keeps the tag no taller than its text.
    Text(text = text, color = Color.White, modifier = Modifier
        .padding(end = 5.dp)
        .background(greenColor, RoundedCornerShape(3.dp))
        .padding(horizontal = 4.dp, vertical = 2.dp), fontSize = fontSize, lineHeight = fontSize)
}

// Price row overlaid on a dish image: price, optional struck-through original price
// and an optional marker for dishes with several sizes.
@Composable
private fun ImagePriceRow(priceText: String, originPriceText: String, multiSizeFlag: Boolean) {
    // Background comes before padding, so the dark translucent fill covers the 5dp and 3dp insets.
    // Only the top-start corner is rounded. Height is fixed at 30dp whatever the font.
    Row(modifier = Modifier
        .height(30.dp)
        .wrapContentWidth()
        .background(Color.Black.copy(0.6f), RoundedCornerShape(topStart = 3.dp))
        .padding(5.dp, 3.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Text(text = "¥", color = Color.White, modifier = Modifier.padding(end = 2.dp),
            fontSize = 9.sp, lineHeight = 13.sp)
        Text(text = priceText, color = Color.White, modifier = Modifier.padding(end = 3.dp),
            fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 13.sp)
        // A blank or whitespace-only original price is dropped entirely, spacer included.
        if (originPriceText.isNotBlank()) {
            Spacer(modifier = Modifier.width(3.dp))
            Text(text = originPriceText, color = Color.White, modifier = Modifier.padding(end = 3.dp),
                fontSize = 9.sp, fontWeight = FontWeight.Bold, textDecoration = TextDecoration.LineThrough,
                lineHeight = 13.sp)
        }
        // The 起 suffix is shown only for dishes with several sizes, after the prices.
        if (multiSizeFlag) {
            Spacer(modifier = Modifier.width(3.dp))
            Text(text = "起", color = Color.White, fontSize = 10.sp, lineHeight = 13.sp)
        }
    }
}
