/*
 * Lays out the body of a confirmation dialog as a column: a centred message block that takes the
 * leftover height, a 1dp divider, then a 45dp row of two equal-width tappable labels split by a
 * vertical divider. Callers supply the strings and the two click callbacks, and the function keeps
 * no state of its own. It only forwards taps to those callbacks, so closing the dialog is up to
 * the caller.
 */
package com.talvilia.business.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.getTextBlack
import com.talvilia.business.base.util.getTextLightGray
import com.talvilia.business.base.util.getTheme

/**
 * ConfirmDialog 弹窗内容
 */
@Composable
fun ConfirmDialogContent(
    message: String,
    desc: String,
    negativeButtonText: String,
    negativeButtonOnClick: () -> Unit,
    positiveButtonText: String,
    positiveButtonOnClick: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this block whatever height remains after the divider and the fixed 45dp
        // button row, so the buttons sit at the bottom and the text centres in the rest.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = true)
                .padding(25.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = message,
                color = Color.getTextBlack(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            // An empty desc skips this Text and its 10dp top padding, leaving the message alone in
            // the vertical centre.
            if (desc.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .padding(top = 10.dp),
                    text = desc,
                    color = Color.getTextLightGray(),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
        Divider(
            modifier = Modifier
                .height(1.dp),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(45.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // clickable comes before wrapContentSize, so the tap target is the whole half-row at
            // full 45dp height while only the text is centred. For example, in a 301dp-wide dialog
            // each label gets (301 − 1) / 2 = 150dp after the 1dp divider.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable(onClick = negativeButtonOnClick)
                    .wrapContentSize(Alignment.Center),
                text = negativeButtonText,
                color = Color.getTextBlack(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
            )
            // background is applied before wrapContentSize, so the theme colour fills the entire
            // right half rather than just the text bounds, and white text is used on it.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .background(Color.getTheme())
                    .clickable(onClick = positiveButtonOnClick)
                    .wrapContentSize(Alignment.Center),
                text = positiveButtonText,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }
}
