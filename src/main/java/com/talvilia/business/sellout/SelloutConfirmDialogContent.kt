/*
 * Renders the body of a two-button confirmation dialog: a centered message above a thin gray rule,
 * then a row with a negative action on the left and a positive action on the right, filled with
 * the theme color. Every color, text, shape and callback comes from the caller. The function holds
 * no state and only passes taps on to the given lambdas. The Column grows the message to fill
 * whatever height the divider and button row leave over.
 */
package com.talvilia.business.sellout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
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

/**
 * buttonRowModifier should give the row a height. Both buttons and the vertical divider use
 * fillMaxHeight, and the Column measures the row before the weighted message, so an unbounded row
 * could take the height the message relies on.
 */
@Composable
@Suppress("ktlint:standard:function-naming", "kotlin:S100", "kotlin:S107")
internal fun SelloutConfirmDialogContent(
    message: String,
    buttonRowModifier: Modifier,
    themeColor: Color,
    textBlack: Color,
    buttonCornerShape: RoundedCornerShape,
    negativeButtonText: String,
    negativeButtonOnClick: () -> Unit,
    positiveButtonText: String,
    positiveButtonOnClick: () -> Unit,
) {
    // Because the message Box has weight(1F), it is measured after the divider and button row and
    // gets only the height that remains.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Message
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1F)
                .padding(25.dp),
            contentAlignment = Alignment.Center
        ) {
            // The message is centered both ways by its Box and wraps across lines, with 25 dp of
            // padding on every side.
            Text(
                text = message,
                color = textBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }

        // Divider
        Divider(
            modifier = Modifier
                .height(1.dp),
            color = Color(0xFFE5E5E5),
        )

        // Buttons container
        Row(
            modifier = buttonRowModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Negative button (left)
            Box(
                modifier = Modifier
                    .weight(1F)
                    .fillMaxHeight()
                    .clickable(
                        onClick = negativeButtonOnClick
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The negative label uses textBlack like the message, so only the positive action
                // stands out by color.
                Text(
                    text = negativeButtonText,
                    color = textBlack,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }

            // This 1 dp vertical rule uses the same gray as the horizontal one and spans the row's
            // height between the two equally weighted buttons.
            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight(),
                color = Color(0xFFE5E5E5),
            )

            // Positive button
            Box(
                modifier = Modifier
                    .weight(1F)
                    .fillMaxHeight()
                    .background(
                        color = themeColor,
                        shape = buttonCornerShape
                    )
                    .clip(buttonCornerShape)
                    .clickable(
                        onClick = positiveButtonOnClick
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The white text sits on the themeColor fill from the Box background. The Box
                // applies clip before clickable so the press ripple stays inside
                // buttonCornerShape.
                Text(
                    text = positiveButtonText,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
