/*
 * Renders a horizontal bar of five table-state tabs, each showing a colour swatch, a label and a
 * count, and reports the tapped tab to the caller. BottomTabStateSwitcher pairs the five counts
 * with fixed labels and colours, keeps the selected index in Compose state and draws each entry
 * with TableStateBtn. A tap first moves the highlight, then converts the tapped entry with
 * toTableSelectedState and passes the result to onStateSelected. TableStateBtn swaps white for
 * other colours so a white state stays visible.
 */
package com.talvilia.business.table

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.greenColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor

import unnamed.TableSelectedState

/**
 *  台数状态切换
 */
@Composable
fun BottomTabStateSwitcher(
    onStateSelected: (TableSelectedState) -> Unit,
    countList: ArrayList<Int>) {

    // The state is recreated only when countList is unequal to the previous key; ArrayList
    // equality compares contents, so an in-place change to the same list is not picked up here.
    val mutableCountList by remember(countList) { mutableStateOf(countList) }
    // Starts on the first tab and is not keyed to countList, so the selection survives count
    // updates.
    var selectedIndex by remember { mutableStateOf(0) }
    // Indices 0 to 4 are read below, so any other list size renders nothing at all rather than
    // failing.
    if (countList.size == 5) {
        // Keyed on mutableCountList, so the five entries are rebuilt only when the counts state is
        // replaced.
        val list by remember(mutableCountList) {
            derivedStateOf {
                arrayListOf(
                    TableStateSwitchData("全部", mainThemeColor, mutableCountList[0]),
                    TableStateSwitchData("空桌台", Color.White, mutableCountList[1]),
                    TableStateSwitchData("待下单", greenColor, mutableCountList[2]),
                    TableStateSwitchData("待结账", darkRedColor, mutableCountList[3]),
                    TableStateSwitchData("待清台", mainThemeColor, mutableCountList[4])
                )
            }
        }

        // Fixed-size white rounded bar that holds the scrolling tab row.
        Row(
            modifier = Modifier
                .padding(5.dp)
                .background(Color.White, shape = RoundedCornerShape(5.dp))
                .width(510.dp)
                .height(37.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            LazyRow {
                // All items share one content type, so Compose can reuse any tab's layout for
                // another.
                itemsIndexed(items = list, contentType = { _, _ -> "StateItem" }) { index, stateItem ->
                    TableStateBtn(
                        stateColor = stateItem.color,
                        title = stateItem.text,
                        count = stateItem.count,
                        modifier = Modifier,
                        selected = selectedIndex == index
                    ) {
                        // The highlight is updated before the callback runs; list[index] is the
                        // same entry as stateItem.
                        selectedIndex = index
                        val selectedState = list[index].toTableSelectedState()
                        onStateSelected(selectedState)
                    }
                }
            }
        }
    }
}


@Composable
fun TableStateBtn(
    stateColor: Color, title: String, count: Int,
    selected: Boolean,
    modifier: Modifier,
    onClick : () -> Unit
) {
    // A 10% tint of white would be invisible on the white bar, so a selected white state uses
    // half-transparent mainBackgroundColor instead; unselected tabs stay plain white.
    val backgroundColor = if (selected) {
        if (stateColor == Color.White) {
            mainBackgroundColor.copy(alpha = 0.5f)
        } else {
            stateColor.copy(alpha = 0.1f)
        }
    } else {
        Color.White
    }
    // The clip is applied before clickable, so the press ripple keeps the rounded corners.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(5.dp)) // 应用圆角
            .background(
                backgroundColor,
                shape = RoundedCornerShape(5.dp)
            )
            .fillMaxWidth(0.45f)
            .height(33.dp)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(7.dp))
        // 13dp swatch: an outline for the white state, a filled square for any other colour.
        Canvas(modifier = Modifier.size(13.dp).align(Alignment.CenterVertically)) {
            if (stateColor == Color.White) {
                // The stroke width of 1f is in pixels, not dp.
                drawRoundRect(
                    color = mainBackgroundColor,
                    style = Stroke(width = 1f, cap = StrokeCap.Butt),
                    cornerRadius = CornerRadius(1.dp.toPx()),
                    size = Size(13.dp.toPx(), 13.dp.toPx()),
                    alpha = 1f,
                )
            } else {
                drawRoundRect(
                    color = stateColor,
                    cornerRadius = CornerRadius(1.dp.toPx()),
                    size = Size(13.dp.toPx(), 13.dp.toPx()),
                )
            }

        }
        Spacer(modifier = Modifier.width(7.dp))
        // Shows the label with the count in brackets, for example a count of 3 appended as "(3)";
        // white states use mainTextColor so the text stays readable on white.
        Text(
            text = "$title($count)", modifier = Modifier
                .fillMaxHeight()
                .offset(x = 0.dp, y = 3.dp), color =  if (stateColor == Color.White) mainTextColor else stateColor, fontSize = 15.sp,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold,
        )
        // Matches the leading 7dp spacer so the content sits centred in the tab.
        Spacer(modifier = Modifier.width(7.dp))
    }
}
