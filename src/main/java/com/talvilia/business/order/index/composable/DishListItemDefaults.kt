/*
 * Supplies two small composable markers: a fixed 16dp image and a short text label drawn inside a
 * rounded outline. Both accept a caller modifier, which is applied first, so the built-in size,
 * border and padding are added after whatever the caller sets.
 */
package com.talvilia.business.order.index.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.textRed

object DishListItemDefaults {
    @Composable
    fun ImageFlag(
        modifier: Modifier = Modifier,
        painter: Painter
    ) {
        // A null contentDescription makes accessibility services treat the icon as decorative and
        // skip it.
        Image(
            modifier = modifier.size(16.dp),
            painter = painter,
            contentDescription = null
        )
    }

    @Composable
    fun TextFlag(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = Color.textRed
    ) {
        // The border comes before the padding, so the outline sits outside a 3dp by 1dp inset
        // around the text. Setting lineHeight equal to fontSize keeps the tag tight vertically.
        // The same color is used for both the outline and the text.
        Text(
            text = text,
            modifier = modifier
                .border(1.dp, color, RoundedCornerShape(size = 4.dp))
                .padding(horizontal = 3.dp, vertical = 1.dp),
            color = color,
            fontSize = 11.sp,
            textAlign = TextAlign.Start,
            lineHeight = 11.sp
        )
    }
}
