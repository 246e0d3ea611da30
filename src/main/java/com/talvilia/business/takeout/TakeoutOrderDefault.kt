/*
 * Reusable Compose pieces for the takeout order screens: a menu tab cell, a settings button, an
 * order list row, label and value rows, dish rows, log rows, a generic dropdown selector and a
 * search bar. Almost all state comes from the caller as plain parameters, and taps go back out
 * through the onClick, onItemClick or searchRequest callbacks. DropDownText is the one piece that
 * keeps its own state, a remembered expanded flag. SearchBar writes every keystroke into a
 * MutableState that the caller owns, and it sends that value to searchRequest only when the search
 * label is tapped.
 */
package com.talvilia.business.takeout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black30
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10
import com.talvilia.business.base.util.theme20
import com.talvilia.takeout.generated.resources.Res
import com.talvilia.takeout.generated.resources.takeout_tag_qu
import com.talvilia.takeout.generated.resources.takeout_tag_yu
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * 外卖订单组建团
 */
object TakeoutOrderDefault {

    /**
     * Tab cell whose width follows its text and whose height fills the parent. Because
     * fillMaxHeight comes before background, the selected tint covers the full height.
     * wrapContentSize comes last, so the text is measured at its own size and centered inside that
     * full-height box.
     */
    @Composable
    fun MenuItem(
        text: String,
        isSelected: Boolean,
        onClick: () -> Unit,
    ) {

        Text(
            text = text,
            modifier = Modifier
                .clickable(onClick = onClick)
                .fillMaxHeight()
                .background(if (isSelected) Color.theme10 else Color.Transparent)
                .wrapContentSize(),
            color = if (isSelected) Color.theme else Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Gear icon next to a fixed label. padding comes after clickable, so the 10dp by 5dp margin
     * around both children also responds to taps.
     */
    @Composable
    fun SettingBtn(
        onClick: () -> Unit,
    ) {
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(horizontal = 10.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.Settings,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.theme
            )
            Text(
                text = "接单设置",
                color = Color.textBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 14.sp,
                textAlign = TextAlign.Center,
            )
        }
    }

    /**
     * One order row: a 45dp image, then two lines of text. The top line has optional tags, the
     * title and the state. The bottom line has desc and the paid amount. isSelected only changes
     * the background, and onClick fires for a tap anywhere on the row.
     */
    @Composable
    internal fun OrderItem(
        res: DrawableResource,
        title: String,
        desc: String,
        state: String,
        amount: Int?,
        isBooked: Boolean,
        isPick: Boolean,
        isSelected: Boolean,
        onClick: () -> Unit,
    ) {
        // background comes before padding, so the selection tint fills the padded 15dp by 10dp
        // margin as well as the content.
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .fillMaxWidth()
                .background(if (isSelected) Color.theme20 else Color.Unspecified)
                .padding(horizontal = 15.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(res),
                contentDescription = null,
                modifier = Modifier.size(45.dp),
            )
            Spacer(Modifier.width(15.dp))
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // isBooked and isPick are independent, so both tags can show at once, booked
                    // first. Each tag is 15dp with a 10dp gap on its end side before the title.
                    if (isBooked) {
                        Image(
                            painter = painterResource(Res.drawable.takeout_tag_yu),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 10.dp)
                                .size(15.dp),
                        )
                    }

                    if (isPick) {
                        Image(
                            painter = painterResource(Res.drawable.takeout_tag_qu),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 10.dp)
                                .size(15.dp),
                        )
                    }

                    // weight(1f) gives the title all width the state text does not use, which
                    // pushes state to the end of the line. The title has no maxLines, so a long
                    // title wraps inside that space.
                    Text(
                        text = title,
                        modifier = Modifier.weight(1f),
                        color = Color.textBlack,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 16.sp,
                    )
                    Text(
                        text = state,
                        color = Color.textBlack,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 16.sp,
                    )
                }
                Spacer(Modifier.height(5.dp))
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Same weight split as the title line, so the paid label and amount sit at the
                    // end of the line and desc takes what is left.
                    Text(
                        text = desc,
                        modifier = Modifier.weight(1f),
                        color = Color.textDarkGray,
                        fontSize = 14.sp,
                        lineHeight = 14.sp,
                    )
                    Text(
                        text = "用户实付 ",
                        color = Color.textDarkGray,
                        fontSize = 14.sp,
                        lineHeight = 14.sp,
                    )
                    // amount is passed to AmountUtil.changeF2Y as it is, null included, and the
                    // result gets a ¥ prefix.
                    Text(
                        text = "¥" + AmountUtil.changeF2Y(amount),
                        color = Color.theme,
                        fontSize = 14.sp,
                        lineHeight = 14.sp,
                    )
                }
            }
        }
    }

    /**
     * Horizontal label and value pair. The default styles read LocalTextStyle.current where the
     * call is made, so they follow any surrounding text style. The explicit 14sp fontSize and
     * lineHeight arguments override whatever size a caller puts in labelStyle or textStyle.
     */
    @Composable
    internal fun InfoItem(
        label: String,
        labelStyle: TextStyle = LocalTextStyle.current.copy(
            color = Color.textDarkGray,
        ),
        text: String = "",
        textStyle: TextStyle = LocalTextStyle.current.copy(
            color = Color.textBlack,
            fontWeight = FontWeight.SemiBold,
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                style = labelStyle,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
            // With weight(1f) and End alignment, the value takes the rest of the row and hugs the
            // right edge, however long the label is.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = textStyle,
                fontSize = 14.sp,
                lineHeight = 14.sp,
                textAlign = TextAlign.End
            )
        }
    }

    /**
     * Dish line with columns weighted 2:1:1: name, count and amount. For example, a 330dp-wide row
     * loses 30dp to horizontal padding, which leaves 300dp, split 150dp, 75dp and 75dp. The
     * optional desc is emitted after the Row into the caller's layout, so it appears below the row
     * only when the caller is a Column.
     */
    @Composable
    internal fun InfoDishItem(
        text: String,
        desc: String? = null,
        count: Int? = null,
        amount: Int? = null,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                modifier = Modifier.weight(2f),
                color = Color.textDarkGray,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
            // count is joined to the x prefix by string concatenation.
            Text(
                text = "x" + count,
                modifier = Modifier.weight(1f),
                color = Color.textBlack,
                fontSize = 14.sp,
                textAlign = TextAlign.End,
                lineHeight = 14.sp,
            )
            Text(
                text = "¥" + AmountUtil.changeF2Y(amount),
                modifier = Modifier.weight(1f),
                color = Color.textBlack,
                fontSize = 14.sp,
                textAlign = TextAlign.End,
                lineHeight = 14.sp,
            )
        }
        // isNullOrEmpty also smart-casts desc to String, so the Text below gets a non-null value.
        if (!desc.isNullOrEmpty()) {
            Text(
                text = desc,
                modifier = Modifier.padding(horizontal = 15.dp),
                color = Color.textLightGray,
                fontSize = 12.sp,
                lineHeight = 12.sp,
            )
        }
    }

    /**
     * Takes the same parameters and default styles as InfoItem, but stacks the label above the
     * text in a Column. The text is left-aligned instead of end-aligned.
     */
    @Composable
    internal fun LogItem(
        label: String,
        labelStyle: TextStyle = LocalTextStyle.current.copy(
            color = Color.textDarkGray,
        ),
        text: String = "",
        textStyle: TextStyle = LocalTextStyle.current.copy(
            color = Color.textBlack,
            fontWeight = FontWeight.SemiBold,
        ),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 5.dp),
        ) {
            Text(
                text = label,
                style = labelStyle,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
            Text(
                text = text,
                style = textStyle,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
        }
    }

    /**
     * Generic bordered selector that shows text with a trailing icon and opens a menu of items
     * when tapped. Each item is drawn by itemBuilder, which defaults to the item's toString.
     * onItemClick receives the chosen item. The shown text does not change by itself, so the
     * caller must pass a new text for a selection to show.
     */
    @Composable
    fun <T> DropDownText(
        modifier: Modifier = Modifier,
        text: String,
        width: Dp,
        icon: ImageVector = Icons.Default.KeyboardArrowDown,
        fontWeight: FontWeight = FontWeight.Medium,
        items: List<T> = listOf(),
        itemBuilder: @Composable RowScope.(T) -> Unit = {
            Text(text = it.toString())
        },
        onItemClick: (T) -> Unit = {},
    ) {
        // remember keeps the open or closed flag across recompositions of this call site. Tapping
        // the box sets it to true, and dismissing the menu or choosing an item sets it back to
        // false.
        val expanded = remember { mutableStateOf(false) }
        Column(){
            // The caller's modifier is applied first, then the fixed width and fillMaxHeight, so
            // the box takes the full height the parent allows. The border and click area lie
            // outside the 5dp horizontal padding.
            Box(
                modifier = modifier
                    .width(width)
                    .fillMaxHeight()
                    .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                    .clickable {
                        expanded.value = true
                    }
                    .padding(horizontal = 5.dp)
            ) {
                // fillMaxSize followed by wrapContentSize centers the single-line text in the
                // whole box. The icon at CenterEnd is drawn on top of the same box rather than
                // beside the text.
                Text(
                    text = text,
                    modifier = Modifier
                        .fillMaxSize()
                        .wrapContentSize(),
                    color = Color.textBlack,
                    fontSize = 14.sp,
                    fontWeight = fontWeight,
                    lineHeight = 14.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterEnd),
                    tint = Color.black30,
                )
            }

            // The menu is as wide as the box and is offset 10dp downward. Because it shares the
            // Column with the box, it opens anchored to this selector.
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = {
                    expanded.value = false
                },
                modifier = Modifier
                    .width(width),
                offset = DpOffset(0.dp,10.dp),
            ) {
                // The flag is cleared before onItemClick runs, so the menu closes on every
                // selection, whatever the callback does.
                items.forEach { item ->
                    DropdownMenuItem(
                        onClick = {
                            expanded.value = false
                            onItemClick(item)
                        }
                    ) {
                        itemBuilder(item)
                    }
                }
            }
        }
    }

    /**
     * Bordered search row. The caller's searchKey holds the text, so the caller can read, preset
     * or clear it. Typing only updates searchKey; searchRequest runs only when the trailing label
     * is tapped, with the value current at that moment.
     */
    @Composable
    internal fun SearchBar(
        modifier: Modifier = Modifier,
        hint: String,
        searchKey: MutableState<String>,
        searchRequest: (String) -> Unit
    ) {
        Row(
            modifier = modifier
                .border(1.dp, Color.black10, RoundedCornerShape(4.dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 8.dp),
                tint = Color.black30,
            )
            BasicTextField(
                value = searchKey.value,
                onValueChange = { searchKey.value = it },
                modifier = Modifier.weight(1f),
                decorationBox = { innerTextField ->
                    // 输入为空时显示提示文字
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The hint shows only while the text is empty. innerTextField is drawn
                        // after it in the same Box, so the cursor appears on top of the hint.
                        if (searchKey.value.isEmpty()) {
                            Text(
                                text = hint,
                                color = Color.black30,
                                fontSize = 14.sp,
                            )
                        }
                        innerTextField()
                    }
                }
            )
            // 垂直分割线
            Divider(
                Modifier
                    .width(1.dp)
                    .fillMaxHeight(),
            )
            // clickable comes before padding, so the 15dp side margins also start a search.
            // fillMaxHeight followed by wrapContentSize centers the label vertically in the row.
            Text(
                text = "搜索",
                modifier = Modifier
                    .clickable(
                        onClick = {
                            searchRequest.invoke(searchKey.value)
                        }
                    )
                    .padding(horizontal = 15.dp)
                    .fillMaxHeight()
                    .wrapContentSize(),
                color = Color.theme,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
        }

    }
}
