/*
 * Shows two date-picker dialogs that let the user change the start or the end of the view model's
 * time interval. Each dialog appears only while its boolean flag in viewUiState is true. Each one
 * limits the selectable days by the other end of the interval. On confirm, it writes the chosen
 * day back through toSpecifiedTimeInterval and leaves the other end unchanged. Both dialogs hand
 * their buttons and title layout to OrderDatePickerDialog.
 */
package com.talvilia.business.order.index.selftakeaway.dialog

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
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel
import com.talvilia.logging.fsLogger
import java.util.Calendar

/**
 * 选择起始日期 DataPickerDialog
 */
@Composable
fun SelfTakeawayStartDatePickerDialog(viewModel: SelfTakeawayViewModel) {
    val viewUiState = viewModel.viewUiState
    val datePickerDialog = viewUiState.startTimeDatePickerDialog
    if (datePickerDialog.value) {
        val timeInterval = viewModel.timeInterval
        // Both bounds are read from the current interval while the dialog is shown. Closing the
        // dialog removes the remembered picker state, so each opening starts from the latest
        // interval.
        val startTime = Calendar.getInstance().apply { timeInMillis = timeInterval.value.getStartTime() }
        val endTime = Calendar.getInstance().apply { timeInMillis = timeInterval.value.getEndTime() }
        val datePickerState = rememberDatePickerState(initialSelectedDateMillis = startTime.timeInMillis,
            yearRange = (2000..endTime.get(Calendar.YEAR)),
            selectableDates = object : SelectableDates {
                // Years before 2000 are rejected, and yearRange also stops at the end time's year.
                override fun isSelectableYear(year: Int) = (year >= 2000)
                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    val pickedTime = Calendar.getInstance().apply { timeInMillis = utcTimeMillis }
                    fsLogger.debug("pickedTime = $pickedTime")
                    // The comparison uses the full instant, including time of day, so a day is
                    // allowed only if the instant the picker passes is at or before the end
                    // instant.
                    return pickedTime <= endTime
                }
            })
        OrderDatePickerDialog(state = datePickerState, title = "选择开始时间", onDismissRequest = {
            datePickerDialog.value = false
        }) {
            // The flag is cleared first so the dialog closes even when nothing is selected. A null
            // selection leaves the interval as it was.
            datePickerDialog.value = false
            datePickerState.selectedDateMillis?.let {
                timeInterval.value = timeInterval.value.toSpecifiedTimeInterval(startTime = it)
            }
        }
    }
}

/**
 * 选择结束日期 DataPickerDialog
 */
@Composable
fun SelfTakeawayEndDatePickerDialog(viewModel: SelfTakeawayViewModel) {
    val viewUiState = viewModel.viewUiState
    val datePickerDialog = viewUiState.endTimeDatePickerDialog
    if (datePickerDialog.value) {
        val timeInterval = viewModel.timeInterval
        // Zeroing the hour, minute and second moves the lower bound to the start day's midnight.
        // For example, a start at 09:30 on the 5th becomes 00:00 on the 5th, so days are compared
        // against that midnight rather than against 09:30.
        val startTime = Calendar.getInstance().apply {
            timeInMillis = timeInterval.value.getStartTime()
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        val endTime = Calendar.getInstance().apply { timeInMillis = timeInterval.value.getEndTime() }
        val startYear = startTime.get(Calendar.YEAR)
        // The end picker opens on the current end time, with years from the start's year up to
        // 2100.
        val datePickerState = rememberDatePickerState(initialSelectedDateMillis = endTime.timeInMillis,
            yearRange = (startYear..2100),
            selectableDates = object : SelectableDates {
                override fun isSelectableYear(year: Int) = (year >= startYear)
                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    val pickedTime = Calendar.getInstance().apply { timeInMillis = utcTimeMillis }
                    fsLogger.debug("pickedTime = $pickedTime")
                    return pickedTime >= startTime
                }
            })
        OrderDatePickerDialog(state = datePickerState, title = "选择结束时间", onDismissRequest = {
            datePickerDialog.value = false
        }) {
            // This mirrors the start dialog, but the picked millis replace only the end time.
            datePickerDialog.value = false
            datePickerState.selectedDateMillis?.let {
                timeInterval.value = timeInterval.value.toSpecifiedTimeInterval(endTime = it)
            }
        }
    }
}

/**
 * The opt-in is needed because DatePickerDialog and DatePicker belong to experimental Material3
 * API.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
private fun OrderDatePickerDialog(
    state: DatePickerState,
    title: String,
    onDismissRequest: () -> Unit,
    onConfirmRequest: () -> Unit
) {
    // The cancel button and an outside dismiss share onDismissRequest, and the confirm button runs
    // onConfirmRequest. Neither closes the dialog on its own, so callers must clear their flag.
    DatePickerDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { TextButton(onConfirmRequest) { Text("确定") } },
        dismissButton = { TextButton(onDismissRequest) { Text("取消") } },
        content = {
            DatePicker(
                state = state,
                title = {
                    Text(
                        text = title,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(start = 15.dp, top = 20.dp),
                    )
                },
            )
        },
    )
}
