/*
 * Draws a row of small filled circles, one per ShareTableColorState, and maps each state to a
 * theme color; a preview stacks the four table card kinds on the main background.
 * HorizontalCircleView sizes a Canvas from the entry count and radius. It draws every entry but
 * the last in a loop, then the last one on its own, and asks convertShareTableColor for each fill.
 * Nothing is remembered between compositions, so the circles always reflect the list passed in.
 */
package com.talvilia.business.table

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.greenColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainThemeColor

/**
 * Takes the list in display order and draws one circle per entry, whatever its length.
 * ShareTableItem, the caller here, passes circleRadius 8dp and caps the list at four entries.
 */
@Composable
fun HorizontalCircleView(
    circleRadius: Dp,
    shareTableColor: List<ShareTableColorState>,
) {
    // The row only wraps the canvas, so all of its width comes from the width chosen below.
    Row(
        modifier = Modifier
            .wrapContentSize(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Guards the canvas because the last-circle draw reads index size - 1, which would throw
        // on an empty list.
        if (shareTableColor.isNotEmpty()) {
            // Wider canvas for more than two circles, otherwise a fixed width of three radii
            val width = if (shareTableColor.size > 2) {
                // Worked example: four circles at circleRadius 10dp give a 60dp wide canvas, while
                // one or two circles always get 30dp.
                circleRadius * (shareTableColor.size - 1) * 2
            } else {
                // For the 8dp radius that ShareTableItem uses, one or two dots get a 24dp canvas,
                // while four dots take the other branch and get 8 * 3 * 2 = 48dp.
                circleRadius * 3
            }
            // Height equals circleRadius and each circle is drawn with radius circleRadius / 2, so
            // every circle's diameter fills the canvas height.
            Canvas(modifier = Modifier.size(width, circleRadius),
                onDraw = {
                    if (shareTableColor.size > 1) {
                        // Draws every entry except the last, which is drawn separately below so a
                        // single-entry list still shows one circle.
                        for (index in 0 until shareTableColor.size -1) {
                            // With r = circleRadius in px, centers sit at 2r + index * 1.5r; for r
                            // = 10 that is 20, 35, 50.
                            drawCircle(
                                color =
                                convertShareTableColor(shareTableColor[index]),
                                radius = circleRadius.toPx()/2,
                                center = Offset(
                                    x = index * (circleRadius.toPx() * 3/2) + (4 * circleRadius.toPx()/2),
                                    y = circleRadius.toPx() /2,
                                )
                            )
                        }
                    }
                    //draw the last circle
                    drawCircle(
                        color =
                        shareTableColor[shareTableColor.size -1]
                            .let(::convertShareTableColor),
                        radius = circleRadius.toPx()/2,
                        center = Offset(
                            x = (circleRadius.toPx()/2 + (shareTableColor.size - 1) * circleRadius.toPx()) *1.5f,
                            y = circleRadius.toPx()/2,
                        )
                    )
                })
        }
    }
}

/**
 * The when is exhaustive over ShareTableColorState, so any new state must be given a color here
 * before this compiles.
 */
internal fun convertShareTableColor(state: ShareTableColorState) : Color{
    // Each state picks a shared color from the base config, so changing those values restyles the
    // dots along with the cards that import the same colors.
    return when (state) {
        ShareTableColorState.Red -> darkRedColor
        ShareTableColorState.Green -> greenColor
        // Blue is drawn in the main theme color, not a separate blue value.
        ShareTableColorState.Blue -> mainThemeColor
    }
}

/**
 * Shows one instance of each table item state on the main background, each separated by a 10dp
 * spacer.
 */
@Preview
@Composable
fun TableItemPreview(){
    // The background comes before fillMaxSize and padding, so the color covers the whole area and
    // the 30dp padding only insets the cards.
    Column(
        modifier = Modifier
            .background(color = mainBackgroundColor)
            .fillMaxSize()
            .padding(30.dp),
    ) {

        // Each card takes plain strings, so the preview needs no Table data.
        EmptyTableItem(
            tableNo = "007",
            customerCount = "00",
        )
        Spacer(Modifier.height(10.dp))
        // The ten-character table number and eight-digit count show how this card lays out text
        // much longer than usual.
        ClearTableItem(
            tableNo = "0000000007", customerCount = "10000000",
            time = "3分钟"
        )
        Spacer(Modifier.height(10.dp))
        WaitingOrderTableItem(
            tableNo = "008",
            customerCount = "12",
            time = "3分钟"
        )
        Spacer(Modifier.height(10.dp))
        // The amount is raw text that ToSettleTableItem runs through AmountUtil.changeF2Y and
        // prefixes with a currency sign.
        ToSettleTableItem(
            tableNo = "009",
            customerCount = "12",
            amount = "\$100.00",
            time = "3分钟"
        )
        // This last spacer also leaves 10dp below the final card.
        Spacer(Modifier.height(10.dp))

    }
}
