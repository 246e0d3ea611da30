/*
 * Shows a modal date-range filter for deposits, with a title row, four preset ranges, tappable
 * start and end timestamps and a confirm button. The dialog keeps its own state: the chosen
 * preset, the start and end millis, and two flags that each open a Material3 date picker on top.
 * Tapping a preset overwrites both millis, while a picker overwrites only its own side and leaves
 * the preset highlight as it was. Confirm passes the current pair to onConfirmRequest and does not
 * close the dialog itself.
 */
package com.talvilia.business.deposit.index

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.theme
import com.talvilia.business.view.FsButton
import com.talvilia.business.view.FsButtonDefault
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 时间筛选弹窗
 * */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DepositTimeFilterDialog(
    onDismissRequest: () -> Unit,
    onConfirmRequest: (startTime: Long, endTime: Long) -> Unit,
    initStartTimeMillis: Long,
    initEndTimeMillis: Long,
) {

    // Starts as null, so no preset is highlighted at first even if the initial millis match one.
    // Only a preset tap sets it, and a picker never clears it.
    val filter = remember { mutableStateOf<DepositTimeFilter?>(null) }

    // These remember calls have no keys, so the init values are read only on first composition.
    // Later changes to the parameters are ignored while the dialog stays composed.
    val startTimeMillis = remember { mutableStateOf(initStartTimeMillis) }
    val endTimeMills = remember { mutableStateOf(initEndTimeMillis) }

    // Each flag shows one picker while true. The picker's dismiss and confirm both set it back to
    // false.
    val startTimePickerShow = remember { mutableStateOf(false) }
    val endTimePickerShow = remember { mutableStateOf(false) }

    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .padding(50.dp)
                .width(400.dp)
                .background(Color.White, shape = MaterialTheme.shapes.small),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            TimeFilterTitle(onDismissRequest)
            // A preset tap stores the preset for highlighting and copies its startTime and endTime
            // into the shown range.
            TimeFilterInternalRow(filter.value) {
                filter.value = it
                startTimeMillis.value = it.startTime
                endTimeMills.value = it.endTime
            }
            TimeFilterStartAndEndTime(
                startTimeMillis.value,
                endTimeMills.value,
                { startTimePickerShow.value = true },
                { endTimePickerShow.value = true }
            )

            FsButton(
                "确认",
                FsButtonDefault.largeTextStyle,
                onClick = {
                    onConfirmRequest(startTimeMillis.value, endTimeMills.value)
                },
                modifier = Modifier
                    .padding(15.dp)
                    .fillMaxWidth()
            )
        }

        // The remember calls in this branch leave composition when the flag goes false, so the
        // picker state is rebuilt from the current millis each time it opens.
        if (startTimePickerShow.value) {
            // The initial selection is the start millis with only the local hour forced to 8,
            // keeping the day, minutes and seconds. For example, a start of 00:00 is offered as
            // 08:00 on the same local day.
            val startTime = Calendar.getInstance().apply {
                timeInMillis = startTimeMillis.value
                set(Calendar.HOUR_OF_DAY, 8)
            }
            // The end bounds the picker: a day is selectable only if its millis are at most the
            // end millis, and years run from 2000 to the end's local year.
            val endTime = Calendar.getInstance().apply {
                timeInMillis = endTimeMills.value
            }
            val state = rememberDatePickerState(
                initialSelectedDateMillis = startTime.timeInMillis,
                yearRange = 2000..endTime.get(Calendar.YEAR),
                selectableDates = object : SelectableDates {
                    // the start date may not be after the end date
                    override fun isSelectableDate(utcTimeMillis: Long): Boolean =
                        utcTimeMillis <= endTime.timeInMillis

                    override fun isSelectableYear(year: Int): Boolean =
                        year <= endTime.get(Calendar.YEAR)
                }
            )
            // Confirm hides the picker first. If no date is selected, the early return keeps the
            // old start.
            DepositDatePickerDialog(
                state = state,
                title = "选择开始日期",
                onDismissRequest = { startTimePickerShow.value = false },
                onConfirmRequest = {
                    startTimePickerShow.value = false
                    val millis = state.selectedDateMillis ?: return@DepositDatePickerDialog
                    val newStartTime = Calendar.getInstance().apply {
                        // The start becomes 00:00:00 local time on the day holding the picked
                        // millis. MILLISECOND is not reset, so any sub-second part of the picked
                        // value stays.
                        timeInMillis = millis
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                    }
                    startTimeMillis.value = newStartTime.timeInMillis
                }
            )
        }

        // This mirrors the start picker. Days at or after the start millis are selectable, and
        // years run from the start's local year to 2100.
        if (endTimePickerShow.value) {
            val startTime = Calendar.getInstance().apply {
                timeInMillis = startTimeMillis.value
            }
            val startYear = startTime.get(Calendar.YEAR)
            // Unlike the start picker, the raw end millis are used without changing the hour.
            val state = rememberDatePickerState(
                initialSelectedDateMillis = endTimeMills.value,
                yearRange = startYear..2100,
                selectableDates = object : SelectableDates {
                    // the end date may not be before the start date
                    override fun isSelectableDate(utcTimeMillis: Long): Boolean =
                        utcTimeMillis >= startTime.timeInMillis

                    override fun isSelectableYear(year: Int): Boolean =
                        year >= startYear
                }
            )
            DepositDatePickerDialog(
                state = state,
                title = "选择结束日期",
                onDismissRequest = { endTimePickerShow.value = false },
                onConfirmRequest = {
                    endTimePickerShow.value = false
                    val millis = state.selectedDateMillis ?: return@DepositDatePickerDialog
                    val newEndTime = Calendar.getInstance().apply {
                        // The end becomes 23:59:59 local time on the picked day, so a one-day
                        // range covers that whole day down to the second.
                        timeInMillis = millis
                        set(Calendar.HOUR_OF_DAY, 23)
                        set(Calendar.MINUTE, 59)
                        set(Calendar.SECOND, 59)
                    }
                    endTimeMills.value = newEndTime.timeInMillis
                }
            )
        }
    }
}

/**
 * Shows a title row whose close icon calls the same onDismissRequest that the Dialog gets for an
 * outside tap.
 */
@Composable
private fun TimeFilterTitle(onDismissRequest: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(15.dp)
    ) {
        Text(
            "日期筛选",
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.weight(1f)
        )
        // Size comes before clickable and padding after it, so the whole 30dp square is tappable
        // while the icon is drawn in the inner 20dp.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            tint = Color.black50,
            modifier = Modifier
                .size(30.dp)
                .clickable { onDismissRequest() }
                .padding(5.dp)
        )
    }
}

/**
 * Shows four preset chips of equal width. A chip is checked when it equals the passed filter, so a
 * null filter leaves every chip unchecked.
 */
@Composable
private fun TimeFilterInternalRow(
    filter: DepositTimeFilter?,
    onClickItem: (DepositTimeFilter) -> Unit
) {

    val optionList = listOf(
        DepositTimeFilter.Month1,
        DepositTimeFilter.Month3,
        DepositTimeFilter.YearHalf,
        DepositTimeFilter.Year1
    )

    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
        modifier = Modifier.padding(horizontal = 15.dp)
    ) {
        optionList.forEach {

            val checked = filter == it
            // Unspecified draws no fill, so only the checked chip gets the theme background and
            // white text.
            val checkedModifier = if (checked) Color.theme else Color.Unspecified
            val textColor = if (checked) Color.White else Color.Unspecified

            // Clickable comes first, so the full 45dp cell takes taps. The final wrapContentSize
            // then centres the text inside the border and background.
            Text(
                it.title,
                color = textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                modifier = Modifier
                    .clickable { onClickItem(it) }
                    .weight(1f)
                    .height(45.dp)
                    .roundedBorder()
                    .background(checkedModifier, RoundedCornerShape(4.dp))
                    .wrapContentSize()
            )
        }
    }
}

/**
 * Shows the range as two tappable boxes; each tap only calls its handler, which opens the matching
 * picker.
 */
@Composable
private fun TimeFilterStartAndEndTime(
    startTimeMillis: Long,
    endTimeMills: Long,
    onClickStartTime: () -> Unit,
    onClickEndTime: () -> Unit
) {

    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 30.dp)
    ) {
        // SimpleDateFormat uses the default locale and time zone and is created on each
        // recomposition. Minutes are shown, so the 00:00 and 23:59 times the pickers set are
        // visible.
        Text(
            SimpleDateFormat("yyyy-MM-dd HH:mm").format(startTimeMillis),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            modifier = Modifier
                .clickable { onClickStartTime() }
                .weight(1f)
                .height(45.dp)
                .roundedBorder()
                .wrapContentSize()
        )
        Text("-", fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        Text(
            SimpleDateFormat("yyyy-MM-dd HH:mm").format(endTimeMills),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            modifier = Modifier
                .clickable { onClickEndTime() }
                .weight(1f)
                .height(45.dp)
                .roundedBorder()
                .wrapContentSize()
        )
    }
}

/**
 * Wraps the Material3 date picker dialog for one side of the range. The caller owns the state and
 * reads state.selectedDateMillis when confirm is pressed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DepositDatePickerDialog(
    state: DatePickerState,
    title: String,
    onDismissRequest: () -> Unit,
    onConfirmRequest: () -> Unit
) {
    // An outside tap and the dismiss button both call onDismissRequest. Only the confirm button
    // calls onConfirmRequest, which is where the callers apply the selection.
    DatePickerDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onConfirmRequest) {
                ConfirmButtonLabel()
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) {
                DismissButtonLabel()
            }
        }
    ) {
        // The same state object the caller built, with its bounds, drives this picker, so what the
        // user selects here is what the caller reads.
        DatePicker(state = state, title = { DepositDatePickerTitle(title) })
    }
}
