/*
 * Shows two date picker dialogs that edit the start and end of the takeaway order time interval
 * held by TakeawayViewModel. Each dialog is composed only while its flag in viewUiState is true.
 * Cancelling or confirming clears that flag. Confirming with a date writes it back through
 * toSpecifiedTimeInterval. The start dialog limits choices by the current end time, and the end
 * dialog by the start day. Both share OrderDatePickerDialog for the layout and buttons.
 */
package com.talvilia.business.order.index.takeaway.dialog

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.toSpecifiedTimeInterval
import com.talvilia.business.order.index.takeaway.TakeawayViewModel
import com.talvilia.logging.fsLogger
import java.util.Calendar

@Composable
fun TakeawayStartDatePickerDialog(
    viewModel: TakeawayViewModel,
) = with(viewModel.viewUiState) {
    // Nothing is composed while the flag is false, so the remembered picker state is dropped on
    // close and rebuilt from the current interval each time the dialog opens.
    if (startTimeDatePickerDialog.value) {
        val timeInterval = viewModel.timeInterval
        val startTime = Calendar.getInstance()
        startTime.timeInMillis = timeInterval.value.getStartTime()
        val endTime = Calendar.getInstance()
        endTime.timeInMillis = timeInterval.value.getEndTime()
        // The year range runs from 2000 to the end time's year, so an end in 2024 gives
        // 2000..2024.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = startTime.timeInMillis,
            yearRange = 2000..endTime[Calendar.YEAR],
            selectableDates = object : SelectableDates {
                override fun isSelectableYear(year: Int): Boolean = year >= 2000

                // A day stays selectable while its millis are at or before the end time's millis,
                // so a start later than the current end cannot be picked here.
                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    val pickedTime = Calendar.getInstance()
                    pickedTime.timeInMillis = utcTimeMillis
                    // Runs for each day the picker tests, so it logs often while the calendar is
                    // shown.
                    fsLogger.debug("pickedTime = $pickedTime")
                    return pickedTime.compareTo(endTime) <= 0
                }

            }
        )
        // Confirming with no date selected still closes the dialog but leaves the interval
        // unchanged.
        OrderDatePickerDialog(
            title = "选择开始时间",
            state = datePickerState,
            onDismissRequest = { startTimeDatePickerDialog.value = false },
            onConfirmRequest = {
                startTimeDatePickerDialog.value = false
                datePickerState.selectedDateMillis?.let { start ->
                    timeInterval.value = timeInterval.value.toSpecifiedTimeInterval(startTime = start)
                }
            }
        )
    }
}

@Composable
fun TakeawayEndDatePickerDialog(
    viewModel: TakeawayViewModel,
) = with(viewModel.viewUiState) {
    if (endTimeDatePickerDialog.value) {
        val timeInterval = viewModel.timeInterval
        val startTime = Calendar.getInstance()
        startTime.timeInMillis = timeInterval.value.getStartTime()
        // Start of the day, so the start date itself stays selectable
        startTime[Calendar.HOUR_OF_DAY] = 0
        startTime[Calendar.MINUTE] = 0
        startTime[Calendar.SECOND] = 0
        val endTime = Calendar.getInstance()
        endTime.timeInMillis = timeInterval.value.getEndTime()
        // The start year bounds both the year range and isSelectableYear, so a start in 2023 gives
        // 2023..2100.
        val startYear = startTime[Calendar.YEAR]
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = endTime.timeInMillis,
            yearRange = startYear..2100,
            selectableDates = object : SelectableDates {
                override fun isSelectableYear(year: Int): Boolean = year >= startYear

                // Dates are compared against the start day's midnight rather than the full start
                // time, so the start date itself still passes.
                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    val pickedTime = Calendar.getInstance()
                    pickedTime.timeInMillis = utcTimeMillis
                    fsLogger.debug("pickedTime = $pickedTime")
                    return pickedTime.compareTo(startTime) >= 0
                }

            }
        )
        // Confirming changes only the end and keeps the existing start.
        OrderDatePickerDialog(
            title = "选择结束时间",
            state = datePickerState,
            onDismissRequest = { endTimeDatePickerDialog.value = false },
            onConfirmRequest = {
                endTimeDatePickerDialog.value = false
                datePickerState.selectedDateMillis?.let { end ->
                    timeInterval.value = timeInterval.value.toSpecifiedTimeInterval(endTime = end)
                }
            }
        )
    }
}

/**
 * Cancel calls onDismissRequest, the same callback as tapping outside the dialog, so the caller's
 * flag reset runs in both cases.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
private fun OrderDatePickerDialog(
    state: DatePickerState,
    title: String,
    onDismissRequest: () -> Unit,
    onConfirmRequest: () -> Unit
) {
    DatePickerDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onConfirmRequest) { Text("确认") }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) { Text("取消") }
        }
    ) {
        // The caller's title replaces the picker's default header text.
        DatePicker(
            state = state,
            title = {
                Text(
                    text = title,
                    modifier = Modifier.padding(start = 15.dp, top = 20.dp),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        )
    }
}
