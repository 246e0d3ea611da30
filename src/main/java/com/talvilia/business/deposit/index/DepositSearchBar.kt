/*
 * Draws the search row of the deposit index screen: a free-text search field, a time filter, a
 * deposit-status filter, and reset and query buttons. DepositSearchBar holds no filter state of
 * its own. Every value comes in as a parameter and every change goes out through a callback, so
 * the caller has to feed the new values back before the row shows them. The only local state is UI
 * state: whether the time dialog is open and whether each dropdown is expanded. Each of these is
 * kept with remember in the private helper that owns it.
 */
package com.talvilia.business.deposit.index

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.DropdownMenu
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.util.black20
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import java.text.SimpleDateFormat

/**
 * Lays the four sections out side by side with weights 3, 3, 3 and 2. After the three 10dp gaps
 * are taken out, the text field, the time filter and the status filter each get 3/11 of the
 * remaining width, and the button group gets 2/11. The text field and the buttons use
 * fillMaxHeight, so the row's height comes from the modifier the caller passes.
 */
@Composable
fun DepositSearchBar(
    modifier: Modifier,
    searchKey: String,
    onSearchKeyChange: (String) -> Unit,
    timeType: DepositTimeTypeFilter,
    timeTypes: List<DepositTimeTypeFilter>,
    onTimeTypeChange: (DepositTimeTypeFilter) -> Unit,
    startTimeMillis: Long,
    endTimeMillis: Long,
    onTimeMillisChange: (startTime: Long, endTime: Long) -> Unit,
    statusType: DepositStatusFilter,
    statusTypes: List<DepositStatusFilter>,
    onStatusChange: (statusType: DepositStatusFilter) -> Unit,
    onClickReset: () -> Unit,
    onClickSearch: () -> Unit
) {

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {

        // Controlled field. Typed text goes only to onSearchKeyChange. If the caller does not pass
        // the new value back as searchKey, the field keeps showing the old text.
        BasicTextField(
            value = searchKey,
            onValueChange = onSearchKeyChange,
            modifier = Modifier
                .weight(3f)
                .fillMaxHeight()
                .roundedBorder()
                .padding(horizontal = 10.dp)
                .wrapContentHeight(),
            textStyle = TextStyle(fontSize = 16.sp, lineHeight = 16.sp),
            decorationBox = { innerTextField ->
                if (searchKey.isEmpty()) {
                    // Placeholder, drawn only while searchKey is empty, so the first typed
                    // character hides it.
                    Text(
                        text = "输入手机号后四位/寄存人",
                        color = Color.textLightGray,
                        fontSize = 16.sp,
                        lineHeight = 16.sp
                    )
                }
                innerTextField()
            }
        )

        // Start and end times are forwarded unchanged. TimeFilter only formats them and hands
        // edits back through onTimeMillisChange.
        TimeFilter(
            modifier = Modifier.weight(3f),
            timeType = timeType,
            timeTypes = timeTypes,
            onTimeTypeChange = onTimeTypeChange,
            startTimeMillis = startTimeMillis,
            endTimeMillis = endTimeMillis,
            onTimeMillisChange = onTimeMillisChange
        )

        StatusFilter(
            modifier = Modifier.weight(3f),
            type = statusType,
            types = statusTypes,
            onStatusChange = onStatusChange
        )

        // Inner row with Alignment.End, so the two buttons sit at the right edge of their 2/11
        // share.
        Row(
            modifier = Modifier.weight(2f),
            horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End),
            verticalAlignment = Alignment.Top
        ) {

            // Because clickable comes before roundedBorder and padding, the whole padded, bordered
            // area reacts to taps, not just the glyphs. This button only calls onClickReset.
            // Clearing the fields is up to the caller.
            Text(
                text = "重置",
                modifier = Modifier
                    .clickable { onClickReset() }
                    .fillMaxHeight()
                    .roundedBorder()
                    .padding(horizontal = 20.dp)
                    .wrapContentSize(),
                fontSize = 16.sp,
            )

            // Same modifier order as the reset button. The theme-coloured rounded background is
            // drawn behind the 20dp horizontal padding, so the tappable area and the coloured pill
            // are the same size.
            Text(
                text = "查询",
                modifier = Modifier
                    .clickable { onClickSearch() }
                    .fillMaxHeight()
                    .background(Color.theme, RoundedCornerShape(4.dp))
                    .padding(horizontal = 20.dp)
                    .wrapContentSize(),
                color = Color.White,
                fontSize = 16.sp,
            )

        }

    }

}

/**
 * A time-type dropdown followed by a date-range label inside one bordered row. Tapping the label
 * opens DepositTimeFilterDialog, which is seeded with the current start and end millis. A
 * confirmed range is passed up through onTimeMillisChange.
 */
@Composable
private fun TimeFilter(
    modifier: Modifier,
    timeType: DepositTimeTypeFilter,
    timeTypes: List<DepositTimeTypeFilter>,
    onTimeTypeChange: (DepositTimeTypeFilter) -> Unit,
    startTimeMillis: Long,
    endTimeMillis: Long,
    onTimeMillisChange: (startTime: Long, endTime: Long) -> Unit
) {

    // Visibility of the date dialog. It is kept with remember so it survives recomposition, and it
    // is local, so the caller never sees whether the dialog is open.
    val timeFilterDialog = remember { mutableStateOf(false) }

    if (timeFilterDialog.value) {
        // Dismissing only hides the dialog, and the range stays as it was. Confirming hides it
        // first and then forwards the chosen start and end to the caller.
        DepositTimeFilterDialog(
            onDismissRequest = { timeFilterDialog.value = false },
            onConfirmRequest = { startTime, endTime ->
                timeFilterDialog.value = false
                onTimeMillisChange(startTime, endTime)
            },
            initStartTimeMillis = startTimeMillis,
            initEndTimeMillis = endTimeMillis
        )
    }

    Row(
        modifier = modifier
            .roundedBorder(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        TimeTypeSpinner(
            type = timeType,
            timeTypes = timeTypes,
            onClickItem = onTimeTypeChange
        )

        // Uses the JVM's default locale and time zone. With a UTC default zone, startTimeMillis =
        // 0 formats as 1970/01/01.
        val dateFormat = SimpleDateFormat("yyyy/MM/dd")

        // Shows both bounds joined by a hyphen, for example 2020/01/01-2020/01/31. The label fills
        // the rest of the row and is right-aligned, so the whole remaining area opens the dialog.
        Text(
            text = dateFormat.format(startTimeMillis) + "-" + dateFormat.format(endTimeMillis),
            modifier = Modifier
                .clickable { timeFilterDialog.value = true }
                .fillMaxSize()
                .padding(horizontal = 10.dp)
                .wrapContentHeight(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            lineHeight = 16.sp
        )

    }

}

/**
 * Shows the current time type with a down arrow. Tapping it expands a DropdownMenu that lists
 * every entry of timeTypes by its title.
 */
@Composable
private fun TimeTypeSpinner(
    type: DepositTimeTypeFilter,
    timeTypes: List<DepositTimeTypeFilter>,
    onClickItem: (type: DepositTimeTypeFilter) -> Unit
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Local expanded flag. It is set true by a tap on the header and set false by a selection
        // or an outside dismiss.
        val expanded = remember { mutableStateOf(false) }

        Row(
            modifier = Modifier
                .clickable { expanded.value = true }
                .fillMaxHeight()
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = type.title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp
            )

            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.black20
            )

        }

        // The menu is anchored to this Column, so it opens below the header row.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false }
        ) {

            timeTypes.forEach { timeType ->
                Text(
                    text = timeType.title,
                    modifier = Modifier.clickable {
                        // Reports the pick and then collapses the menu. The header keeps showing
                        // the old title until the caller passes the new type back.
                        onClickItem(timeType)
                        expanded.value = false
                    }.padding(10.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 16.sp
                )
            }

        }

    }

}

/**
 * A fixed label on the left takes the free width with weight 1. The status spinner on the right
 * has a fixed width of 100dp, so long status titles do not push the label out.
 */
@Composable
private fun StatusFilter(
    modifier: Modifier,
    type: DepositStatusFilter,
    types: List<DepositStatusFilter>,
    onStatusChange: (type: DepositStatusFilter) -> Unit
) {

    Row(
        modifier = modifier.roundedBorder(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        Text(
            text = "寄存状态",
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp
        )

        // The lambda forwards the selected status unchanged to onStatusChange.
        StatusTypeSpinner(
            modifier = Modifier.width(100.dp),
            type = type,
            types = types,
            onClickItem = { onStatusChange(it) }
        )

    }

}

/**
 * Works like TimeTypeSpinner, but the header fills the given size and is right-aligned, and each
 * menu item is 100dp wide to match the 100dp width StatusFilter gives the spinner.
 */
@Composable
private fun StatusTypeSpinner(
    modifier: Modifier,
    type: DepositStatusFilter,
    types: List<DepositStatusFilter>,
    onClickItem: (type: DepositStatusFilter) -> Unit
) {

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Expanded state is local to each spinner instance, so the two dropdowns open and close
        // independently.
        val expanded = remember { mutableStateOf(false) }

        Row(
            modifier = Modifier
                .clickable { expanded.value = true }
                .fillMaxSize()
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = type.title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp
            )

            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.black20
            )

        }

        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false }
        ) {

            // Lists every status in the order given. The current status is not marked and is not
            // skipped.
            types.forEach { statusType ->
                Text(
                    text = statusType.title,
                    modifier = Modifier.clickable {
                        // Reports the pick before collapsing, the same as the time-type menu. The
                        // title shown changes only after the caller updates type.
                        onClickItem(statusType)
                        expanded.value = false
                    }.width(100.dp)
                        .padding(10.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 16.sp
                )
            }

        }

    }

}
