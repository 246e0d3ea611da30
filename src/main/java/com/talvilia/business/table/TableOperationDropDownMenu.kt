/*
 * Shows a white, rounded header row with a fixed label and an arrow, and a dropdown menu of the
 * given strings that opens below it. Tapping the header flips the shared expanded flag, which both
 * the arrow image and the menu read. The header's measured width is stored in textFieldSize and
 * reused as the menu's width. Picking an item reports its index through the callback, then closes
 * the menu.
 */
package com.talvilia.business.table

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize

/**
 * callback receives the item's position in dropDownList, not its text; for example, tapping the
 * third entry calls callback(2), and this happens before the menu closes.
 */
@Composable
fun TableOperationDropDownMenu(
    dropDownList: List<String>,
    defaultText: String,
    callback: (index: Int) -> Unit,
){
    //记录展开关闭状态
    var expanded by remember { mutableStateOf(false)  }
    //当前选择的值
    var selectedText by remember(defaultText){ mutableStateOf(defaultText)  }
    //下拉列表的尺寸
    var textFieldSize by remember { mutableStateOf(Size.Zero)  }

    // The arrow image follows the expanded state, pointing up while the menu is open and down
    // while it is closed.
    val icon = if (expanded)
        "global/ic_arrow_up.png"
    else
        "global/ic_arrow_down.png"

    Column () {
            // padding(end = 20.dp) comes before background, so the white area stops 20 dp short of
            // the right edge. Because onGloballyPositioned sits after that padding, the size it
            // reports leaves the 20 dp out, so the menu matches the white area. clip comes after
            // background and before clickable, which keeps the click ripple inside the rounded
            // corners.
            Row(
                modifier = Modifier
                    .padding(end = 20.dp)
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(10.dp)
                    )
                    .fillMaxWidth()
                    .height(47.dp)
                    .onGloballyPositioned {
                        // Stores the measured row width in pixels, so the menu below can match it.
                        // A 300 px row at density 2.0 gives a 150 dp menu.
                        textFieldSize = it.size.toSize()
                    }
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { expanded = !expanded },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The outer row aligns its content to the top, so this full-width inner row is
                // what centres the label and arrow inside the 47 dp height.
                Row (
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The header label is fixed text and does not show selectedText, so picking an
                    // item does not change it.
                    Text(
                        "桌台操作",
                        modifier = Modifier
                            .padding(horizontal = 0.dp, vertical = 8.dp)
                            .wrapContentSize(Alignment.Center),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                    // Sets a 5 dp gap between the label and the arrow.
                    Spacer(modifier = Modifier.width(5.dp))
                    // The resource path changes with expanded, so each toggle recomposes this line
                    // and loads the other bitmap from the classpath.
                    Image(
                        painter = BitmapPainter(useResource(icon) { loadImageBitmap(it) }),
                        contentDescription = "",
                        modifier = Modifier.size(13.dp)
                    )
                }
            }

        // Density is read here so the pixel width stored by the header can be turned into dp for
        // the menu.
        val density = LocalDensity.current
            // Until the header has been laid out, textFieldSize is Size.Zero, so the menu width is
            // 0 dp. A tap outside the menu calls onDismissRequest, which only clears expanded.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = {
                    expanded = false
                },
                modifier = Modifier.width(with(density){textFieldSize.width.toDp()})
            ) {
                // If the list is empty, the menu opens with no items.
                dropDownList.forEachIndexed { index, s ->
                    DropdownMenuItem(onClick = {
                        callback(index)
                        selectedText = s
                        expanded = false
                    }) {
                        // Each item draws its label through the helper below.
                        dropDownMenuItemContent(s)
                    }
                }
            }

    }

}

/** One row of the table-operation menu: its label. */
@Composable
private fun dropDownMenuItemContent(text: String) {
    // Uses the header's 14 sp size, but in normal weight rather than bold.
    Text(text = text, fontSize = 14.sp)
}
