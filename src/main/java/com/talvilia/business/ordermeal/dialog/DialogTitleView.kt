/*
 * Draws a dialog header row with a bold title on the left that takes all leftover width, and a
 * 20dp close icon on the right whose tap runs the dismiss callback.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_order_meal_close
import org.jetbrains.compose.resources.painterResource

/**
 * The default onDismissClick does nothing, so the icon only closes anything when a caller passes a
 * callback.
 */
@Composable
fun DialogTitleView(
    title: String,
    onDismissClick: () -> Unit = {},
) {
    // The 10dp horizontal padding applies at both ends, and the title and icon are centred
    // vertically against each other.
    Row(
        modifier = Modifier
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically  // 关键：使整个Row垂直居中
    ) {
        // 标题区域 - 高度自适应并顶部对齐
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f),  // 占剩余空间
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top  // 文本在自己的区域内顶部对齐
        ) {
            // No maxLines is set, so a long title wraps to more lines inside the weighted width
            // rather than being cut short.
            Text(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis
            )
        }

        // The weighted title gets only the width left after this 20dp gap and the 20dp icon.
        Spacer(modifier = Modifier.width(20.dp))

        Image(
            painter = painterResource(Res.drawable.ic_order_meal_close),
            contentDescription = "",
            modifier = Modifier
                .size(20.dp)
                .clickable {
                    // Runs on every tap, so quick repeated taps call the callback more than once.
                    onDismissClick.invoke()
                })
    }
}
