/*
 * Draws a single-line row of small dish attribute tags: weighing, market price, minimum quantity
 * and an activity label. DishAttributeRow decides from its flags and counts which tags appear. The
 * private AttributeTag gives the first three the same outlined gray style, while the activity
 * label gets a filled background. The caller supplies the minimum-weight text through
 * getWeightMinNumCount.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.greenColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor

/**
 * Tags appear left to right in a fixed order: weighing, market price, minimum quantity, then the
 * label. activityCount only picks the label color, with more than one activity using
 * mainThemeColor and otherwise greenColor.
 */
@Composable
fun DishAttributeRow(
    weighDishFlag: Boolean,
    currentPriceFlag: Boolean,
    minNum: Int,
    labelText: String,
    activityCount: Int,
    getWeightMinNumCount: () -> String
) {
    // The fixed 16dp height fits 11sp text plus 1dp top and bottom padding.
    Row(
        modifier = Modifier
            .height(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (weighDishFlag) {
            AttributeTag("称重")
            // Each optional tag brings its own trailing gap, so hidden tags leave no empty space.
            Spacer(modifier = Modifier.width(5.dp))
        }
        if (currentPriceFlag) {
            AttributeTag("时价")
            Spacer(modifier = Modifier.width(5.dp))
        }
        // A minimum of 0 or 1 shows no tag, so only a real minimum above one unit appears.
        if (minNum > 1) {
            // Weighed dishes show the minimum as a weight, others as a count
            val minNumText = remember(weighDishFlag, minNum) {
                // getWeightMinNumCount runs only inside this remember, which is keyed on the flag
                // and minNum, so a different lambda result alone does not refresh the text. For a
                // non-weighed dish with minNum 3, the text is 起售3.
                if (weighDishFlag) {
                    "起售${getWeightMinNumCount()}"
                } else {
                    "起售$minNum"
                }
            }
            AttributeTag(minNumText)
        }
        if (labelText.isNotBlank()) {
            // The label adds its own leading 5dp gap because the min-quantity tag has no trailing
            // spacer. This gap is added even when no tag comes before the label.
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                modifier = Modifier
                    .background(
                        color = if (activityCount > 1) mainThemeColor else greenColor,
                        shape = RoundedCornerShape(3.dp)
                    )
                    .padding(start = 4.dp, end = 4.dp, top = 1.dp, bottom = 1.dp),
                text = labelText,
                color = Color.White,
                fontSize = 11.sp,
                lineHeight = 11.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * An outlined tag with no trailing spacer of its own, so the caller decides the gap after each
 * tag.
 */
@Composable
private fun AttributeTag(text: String) {
    Text(
        modifier = Modifier
            .border(
                width = 1.dp,
                color = mainBackgroundColor,
                shape = RoundedCornerShape(3.dp)
            )
            .padding(start = 4.dp, end = 4.dp, top = 1.dp, bottom = 1.dp),
        text = text,
        color = secondTextColor,
        fontSize = 11.sp,
        lineHeight = 11.sp,
    )
}
