/*
 * Draws a one-line order filter bar: dropdowns for state and source, a date range block with a
 * selector for the interval type, four quick-range buttons and a search box. All selections go out
 * through callbacks, and the bar shows what the caller passes back in. Each dropdown gets its
 * label, item list, item text and selection handler from an OrderMenuDropDownCfg. Each dropdown
 * keeps its own local open/closed flag. The search box keeps the typed text in local state and
 * sends it only when the search action is tapped.
 */
package com.talvilia.business.order.index.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black30
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The caller owns all selection state. A dropdown's label is menuFormat(curr) and a button's
 * highlight comes from comparing timeInterval. So picking an item or a button changes what is
 * shown only after the caller updates curr or timeInterval and recomposes this function.
 */
@Composable
fun <State, Source, TimeIntervalType> OrderMenu(
    stateCfg: OrderMenuDropDownCfg<State>,
    sourceCfg: OrderMenuDropDownCfg<Source>,
    timeIntervalTypeCfg: OrderMenuDropDownCfg<TimeIntervalType>,
    timeInterval: TimeInterval,
    timeIntervalSelected: (TimeInterval) -> Unit,
    clickedStartTime: () -> Unit,
    clickedEndTime: () -> Unit,
    searchRequest: (String) -> Unit
) {
    // The row has a fixed 50dp height. Children that use fillMaxHeight (dropdowns, dividers,
    // buttons) stretch to the 34dp left after the 8dp top and bottom padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the items list is offered in the menu, and onItemClick passes the chosen value
        // unchanged to stateCfg.onSelected. An empty items list opens an empty menu.
        OrderMenuOutlineDropDownText(
            text = stateCfg.menuFormat(stateCfg.curr),
            items = stateCfg.items,
            itemBuilder = {
                OrderMenuStateItem(it, stateCfg.itemFormat)
            },
            onItemClick = {
                stateCfg.onSelected(it)
            }
        )
        Spacer(Modifier.width(10.dp))

        OrderMenuOutlineDropDownText(
            text = sourceCfg.menuFormat(sourceCfg.curr),
            items = sourceCfg.items,
            itemBuilder = {
                OrderMenuSourceItem(it, sourceCfg.itemFormat)
            },
            onItemClick = {
                sourceCfg.onSelected(it)
            }
        )
        Spacer(Modifier.width(10.dp))

        // The interval-type selector and the two date fields are grouped in one bordered box, so
        // it does not use the outlined dropdown variant. That variant would draw a second border.
        OrderMenuDatePickerLayout(
            timeIntervalTypeCfg,
            timeInterval,
            clickedStartTime,
            clickedEndTime
        )
        Spacer(Modifier.width(10.dp))

        // The selected flag is an equality check against a fixed TimeInterval value. If the caller
        // passes any other interval, none of the four buttons is highlighted.
        OrderMenuBtn(
            "今天",
            { timeIntervalSelected(TimeInterval.Today) },
            isSelected = timeInterval == TimeInterval.Today
        )
        Spacer(Modifier.width(10.dp))

        OrderMenuBtn(
            "昨天",
            { timeIntervalSelected(TimeInterval.Yesterday) },
            isSelected = timeInterval == TimeInterval.Yesterday
        )
        Spacer(Modifier.width(10.dp))

        OrderMenuBtn(
            "近7天",
            { timeIntervalSelected(TimeInterval.Last7Day) },
            isSelected = timeInterval == TimeInterval.Last7Day
        )
        Spacer(Modifier.width(10.dp))

        OrderMenuBtn(
            "近30天",
            { timeIntervalSelected(TimeInterval.Last30Day) },
            isSelected = timeInterval == TimeInterval.Last30Day
        )
        Spacer(Modifier.width(10.dp))

        // The callback gets the text as it is when the search action is tapped. It may be an empty
        // string if nothing was typed.
        OrderMenuSearchBar("订单号/手机号") {
            searchRequest(it)
        }
    }
}


/**
 * The start and end fields only report taps through clickedStartTime and clickedEndTime. Opening a
 * picker and building a new TimeInterval is left to the caller.
 */
@Composable
private fun <TimeIntervalType> OrderMenuDatePickerLayout(
    timeIntervalTypeCfg: OrderMenuDropDownCfg<TimeIntervalType>,
    timeInterval: TimeInterval,
    clickedStartTime: () -> Unit,
    clickedEndTime: () -> Unit
) {
    Row(
        modifier = Modifier.border(1.dp, Color.black10, RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        OrderMenuBaseDropDownText(
            text = timeIntervalTypeCfg.menuFormat(timeIntervalTypeCfg.curr),
            items = timeIntervalTypeCfg.items,
            itemBuilder = {
                OrderMenuTimeTypeItem(it, timeIntervalTypeCfg.itemFormat)
            },
            onItemClick = {
                timeIntervalTypeCfg.onSelected(it)
            },
            modifier = Modifier.width(110.dp),
        )
        Divider(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight(),
        )
        // The dates are formatted as zero-padded year-month-day in the device's default locale. A
        // new formatter is made on each recomposition, so no formatter is shared between calls.
        OrderMenuTimeText(
            text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timeInterval.getStartTime()),
            clickedStartTime,
            modifier = Modifier.width(130.dp)
        )
        Divider(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight(),
        )
        OrderMenuTimeText(
            text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timeInterval.getEndTime()),
            clickedEndTime,
            modifier = Modifier.width(130.dp)
        )
    }
}


/**
 * The border is appended after the caller's modifier. A caller that passes its own modifier
 * replaces the default 110dp width, but still gets the border.
 */
@Composable
private fun <T> OrderMenuOutlineDropDownText(
    text: String,
    icon: ImageVector = Icons.Default.KeyboardArrowDown,
    fontWeight: FontWeight = FontWeight.Medium,
    items: List<T> = emptyList(),
    itemBuilder: @Composable (RowScope.(T) -> Unit) = {},
    onItemClick: (T) -> Unit = {},
    modifier: Modifier = Modifier.width(110.dp)
) {
    OrderMenuBaseDropDownText(
        text,
        icon,
        fontWeight,
        items,
        itemBuilder,
        onItemClick,
        modifier.border(1.dp, Color.black10, RoundedCornerShape(4.dp))
    )
}


/**
 * Shared by both dropdown styles. The Column wraps the trigger row and the DropdownMenu, so the
 * menu is anchored to this trigger and opens below it.
 */
@Composable
private fun <T> OrderMenuBaseDropDownText(
    text: String,
    icon: ImageVector = Icons.Default.KeyboardArrowDown,
    fontWeight: FontWeight = FontWeight.Medium,
    items: List<T> = emptyList(),
    itemBuilder: @Composable (RowScope.(T) -> Unit) = {},
    onItemClick: (T) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Open/closed state is remembered per dropdown instance. Opening one menu does not affect the
    // others.
    var expanded by remember { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding comes after clickable, so the tap area includes the padding. fillMaxHeight makes
        // the whole row height tappable.
        Row(
            modifier = modifier
                .fillMaxHeight()
                .clickable {
                    expanded = true
                }
                .padding(start = 15.dp, top = 0.dp, end = 5.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text,
                color = Color.textBlack,
                fontSize = 14.sp,
                fontWeight = fontWeight,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp,
                maxLines = 1
            )
            // The weighted spacer takes the width left over in the fixed-width trigger, which
            // pushes the arrow icon to the right edge.
            Spacer(Modifier.weight(1f))

            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = Color.black30
            )
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            items.forEach {
                // The menu is closed before onItemClick runs, so it closes even if the handler
                // triggers other state changes.
                DropdownMenuItem(
                    onClick = {
                        expanded = false
                        onItemClick(it)
                    }
                ) {
                    itemBuilder(it)
                }
            }
        }
    }
}


/**
 * The menu row text is whatever the supplied formatter returns for the item. The source and
 * time-type item helpers below draw the same way.
 */
@Composable
private fun <State> OrderMenuStateItem(state: State, stateStr: (state: State) -> String) {
    Text(
        stateStr(state),
        color = Color.textBlack,
        fontSize = 14.sp,
        lineHeight = 14.sp
    )
}


@Composable
private fun <Source> OrderMenuSourceItem(source: Source, sourceStr: (source: Source) -> String) {
    Text(
        sourceStr(source),
        color = Color.textBlack,
        fontSize = 14.sp,
        lineHeight = 14.sp
    )
}


@Composable
private fun <TimeIntervalType> OrderMenuTimeTypeItem(
    timeIntervalType: TimeIntervalType,
    timeIntervalTypeStr: (timeIntervalType: TimeIntervalType) -> String
) {
    Text(
        timeIntervalTypeStr(timeIntervalType),
        color = Color.textBlack,
        fontSize = 14.sp,
        lineHeight = 14.sp
    )
}


/**
 * Looks like a dropdown trigger with an arrow, but it has no menu of its own. A tap only calls
 * onClick.
 */
@Composable
private fun OrderMenuTimeText(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxHeight()
            .clickable(onClick = onClick)
            .padding(start = 15.dp, top = 0.dp, end = 5.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text,
            color = Color.textBlack, fontSize = 14.sp, fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp,
            maxLines = 1
        )
        Spacer(Modifier.weight(1f))
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            tint = Color.black30
        )
    }
}


/**
 * Selected buttons get the theme10 fill and theme text color. Unselected ones are transparent with
 * black text. The border stays the same in both states.
 */
@Composable
private fun OrderMenuBtn(
    text: String,
    onClick: () -> Unit,
    isSelected: Boolean = false,
    fontWeight: FontWeight? = FontWeight.Medium,
    modifier: Modifier = Modifier
) {
    // Order matters here. clickable comes first, so the full-height bordered box is tappable.
    // Border comes before background, so the border is drawn over the fill. wrapContentSize
    // centers the padded text vertically within the stretched height.
    Text(
        text,
        modifier = modifier
            .clickable(onClick = onClick)
            .fillMaxHeight()
            .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
            .background(if (isSelected) Color.theme10 else Color.Transparent)
            .wrapContentSize()
            .padding(horizontal = 15.dp),
        color = if (isSelected) Color.theme else Color.textBlack,
        fontSize = 14.sp,
        fontWeight = fontWeight,
        textAlign = TextAlign.Center,
        lineHeight = 14.sp,
    )
}


@Composable
private fun OrderMenuSearchBar(hint: String, searchRequest: (String) -> Unit) {

    // The row has no fixed width. The text field's weight(1f) takes whatever width the parent row
    // leaves after the preceding items.
    Row(
        modifier = Modifier.border(1.dp, Color.black10, RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 8.dp),
            tint = Color.black30
        )

        // The typed text lives here, not with the caller. Typing never triggers a search, and the
        // text persists only while this composable stays in the composition.
        var searchKey by remember { mutableStateOf("") }
        BasicTextField(
            value = searchKey,
            onValueChange = { searchKey = it },
            modifier = Modifier.weight(1f),
            decorationBox = {
                if (searchKey.isEmpty()) {
                    Text(hint, color = Color.textLightGray, fontSize = 14.sp, lineHeight = 14.sp)
                }
                it()
            }
        )
        Divider(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight()
        )
        // This is the only place searchRequest fires. It sends the current searchKey without
        // trimming or checking for an empty value.
        Text(
            "搜索",
            modifier = Modifier
                .clickable { searchRequest(searchKey) }
                .padding(horizontal = 15.dp)
                .fillMaxHeight()
                .wrapContentSize(),
            color = Color.theme,
            fontSize = 14.sp,
            lineHeight = 14.sp
        )
    }
}
