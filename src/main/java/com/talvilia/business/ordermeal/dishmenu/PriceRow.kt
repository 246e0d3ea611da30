/*
 * Lays out the currency sign, the current price, an optional struck-through original price and an
 * optional multi-size marker in one bottom-aligned row, taking every text ready-made from the
 * caller. Colors come from getMainTextColor and getSecondTextColor at composition. Nothing is
 * remembered, so the row follows its arguments on every recomposition.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getSecondTextColor

// Price row of a dish: currency sign, current price, the struck-through original
// price when present, and the multi-size marker when the dish has several sizes.
@Composable
fun PriceRow(priceText: String, originPriceText: String, multiSizeFlag: Boolean) {
    // Bottom alignment lines the 9sp and 13sp texts up along their lower edge. The fixed 15dp
    // height holds the tallest text, whose 13sp line height fits inside it.
    Row(
        modifier = Modifier.height(15.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        // Each text sets its line height equal to its font size, so no extra leading pushes the
        // smaller glyphs up off the shared bottom edge.
        Text(
            text = "\u00a5",
            modifier = Modifier.padding(end = 2.dp),
            color = getMainTextColor(),
            fontSize = 9.sp,
            lineHeight = 9.sp
        )
        // priceText is shown as given, even when empty, so the sign and this text's 3dp end
        // padding are always present.
        Text(
            text = priceText,
            modifier = Modifier.padding(end = 3.dp),
            color = getMainTextColor(),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 13.sp
        )
        // A blank original price (empty or only whitespace) drops the struck-through text and its
        // 3dp padding entirely.
        if (originPriceText.isNotBlank()) {
            // Only this text uses the second text color, which together with the strike-through
            // sets it apart from the current price.
            Text(
                text = originPriceText,
                modifier = Modifier.padding(end = 3.dp),
                color = getSecondTextColor(),
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.LineThrough,
                lineHeight = 9.sp
            )
        }
        // The marker comes last, so it carries no end padding.
        if (multiSizeFlag) {
            // Shown only for multi-size dishes, in the same 9sp main color as the sign.
            Text(
                text = "\u8d77",
                color = getMainTextColor(),
                fontSize = 9.sp,
                lineHeight = 9.sp
            )
        }
    }
}
