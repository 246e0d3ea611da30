/*
 * Draws a fixed-width notification card whose contents come from a shared nullable Notification
 * state, with the card's height taken from a separate State. Clicking anywhere on the card runs
 * that notification's clickToDo. When there is no notification, the card still renders, showing a
 * default icon and empty texts.
 */
package com.talvilia.business.base.push

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.AHEX_FF333333

/**
 * Both states are read during composition, so a new notification or a new height value makes the
 * card recompose.
 */
class NotificationDialogContent(
    val notificationState: MutableState<Notification?>,
    private val heightState: State<Dp>
) {

    @Composable
    operator fun invoke() {
        // Keyed on the state holder, not its value, so the lambda survives notification changes.
        // It reads the value only at click time, so it acts on whatever notification is current. A
        // null notification or a null clickToDo makes the click do nothing.
        val onClick: () -> Unit = remember(notificationState) {
            {
                notificationState.value?.clickToDo?.invoke()
            }
        }
        // Height follows heightState on every recomposition while width stays 540.dp. Padding
        // comes after background, so the white fill covers the padded area and the content is
        // inset by 20.dp horizontally and 8.dp vertically.
        Box(
            modifier = Modifier
                .clickable(
                    onClick = onClick
                )
                .clip(RoundedCornerShape(6.dp))
                .height(heightState.value)
                .width(540.dp)
                .background(Color.White, RoundedCornerShape(6.dp))
                .padding(horizontal = 20.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Falls back to a bundled image path when there is no notification or its icon
                    // is null, because painterResource needs a non-null path.
                    val icon = notificationState.value?.icon ?: "image/topbar/icon-all.png"
                    Image(
                        painter = painterResource(icon),
                        contentDescription = "icon",
                        modifier = Modifier.size(15.dp).background(Color.White, RoundedCornerShape(3.dp)),
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    val title = notificationState.value?.title ?: ""
                    // weight(1f) gives the title all row width left after the 15.dp icon and the
                    // 5.dp spacer.
                    Text(
                        text = title,
                        modifier = Modifier.weight(1f),
                        color = Color.AHEX_FF333333,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
                // Missing text becomes an empty string, so the two Text lines keep their place
                // even when empty.
                val contentTitle = notificationState.value?.contentTitle ?: ""
                Text(
                    text = contentTitle,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.AHEX_FF333333,
                    fontSize = 13.sp,

                    )
                val contentText = notificationState.value?.contentText ?: ""
                Text(
                    text = contentText,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.AHEX_FF333333,
                    fontSize = 13.sp,

                    )
            }
        }
    }
}
