/*
 * Shows Material 3 date picker dialogs for choosing the start or the end of the handover-log time
 * interval held by HandoverLogsViewModel. Each public composable renders only while its flag in
 * the view model's UI state is true. It builds a DatePickerState bounded by the other end of the
 * current interval and hands it to the shared private dialog. Confirming clears the flag and
 * writes the picked day back into timeInterval through toSpecifiedTimeInterval, while dismissing
 * only clears the flag.
 */
package com.talvilia.business.handover.log.dialog

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.toSpecifiedTimeInterval
import com.talvilia.business.handover.log.HandoverLogsViewModel
import com.talvilia.logging.fsLogger

import java.util.Calendar

/**
 * Start picker: it opens on the current start time and accepts only days up to the current end
 * time, so the chosen start cannot fall after the end.
 */
@Composable
fun HandoverLogsStartDatePickerDialog(
    viewModel: HandoverLogsViewModel,
) {
    val uiState = viewModel.viewUiState
    val pickStartDateDialog = uiState.startTimeDatePickerDialog
    if (pickStartDateDialog.value) {
        val timeInterval = viewModel.timeInterval
        val startTimeLimit = Calendar.getInstance().apply {
            timeInMillis = timeInterval.value.getStartTime()
        }
        val endTimeLimit = Calendar.getInstance().apply {
            timeInMillis = timeInterval.value.getEndTime()
        }
        // Because this call sits inside the if, the state and the limits captured below are
        // rebuilt each time the dialog opens, so they pick up the latest interval. Years run from
        // 2000 to the end time's year, so later years are not offered.
        val datePickerState = rememberDatePickerState(
            startTimeLimit.timeInMillis,
            yearRange = IntRange(2000, endTimeLimit.get(Calendar.YEAR)),
            selectableDates = object : SelectableDates {
                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    val pickedTime = Calendar.getInstance().apply {
                        timeInMillis = utcTimeMillis
                    }
                    fsLogger.debug("pickedTime = $pickedTime")
                    // Calendar.compareTo compares instants, so a day passes when its millis are at
                    // or before the end instant. For example, with an end at 18:00, that day's
                    // midnight value is selectable and the next day's is not.
                    return pickedTime.compareTo(endTimeLimit) <= 0
                }

                override fun isSelectableYear(year: Int): Boolean {
                    return year >= 2000
                }

            },
        )
        // Keyed on the flag object, so recompositions reuse the same lambda instance.
        val onDismiss = remember(pickStartDateDialog) {
            {
                pickStartDateDialog.value = false
            }
        }
        // The dialog closes before the selection is applied. When nothing is selected,
        // selectedDateMillis is null and the interval is left untouched.
        val onConfirm: () -> Unit = remember(pickStartDateDialog, datePickerState, timeInterval) {
            {
                pickStartDateDialog.value = false
                datePickerState.selectedDateMillis?.let {
                    timeInterval.value = timeInterval.value.toSpecifiedTimeInterval(startTime = it)
                }
            }
        }
        HandoverLogsDatePickerDialog(datePickerState, "选择开班时间", onDismiss, onConfirm)
    }
}

/**
 * End picker, mirroring the start picker: it opens on the current end time and accepts days from
 * the start day onward, with years from the start's year up to 2100.
 */
@Composable
fun HandoverLogsEndDatePickerDialog(
    viewModel: HandoverLogsViewModel,
) {
    val uiState = viewModel.viewUiState
    val pickEndDateDialog = uiState.endTimeDatePickerDialog
    if (pickEndDateDialog.value) {
        val timeInterval = viewModel.timeInterval
        // Truncated to the start of the day so the start day itself stays selectable
        val startTimeLimit = Calendar.getInstance().apply {
            timeInMillis = timeInterval.value.getStartTime()
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        val endTimeLimit = Calendar.getInstance().apply {
            timeInMillis = timeInterval.value.getEndTime()
        }
        val startYear = startTimeLimit.get(Calendar.YEAR)
        val datePickerState = rememberDatePickerState(
            endTimeLimit.timeInMillis,
            yearRange = IntRange(startYear, 2100),
            selectableDates = object : SelectableDates {
                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    val pickedTime = Calendar.getInstance().apply {
                        timeInMillis = utcTimeMillis
                    }
                    fsLogger.debug("pickedTime = $pickedTime")
                    // For example, a start at 09:30 becomes 00:00 that day, so that day's millis
                    // compare as equal or later and pass, while the previous day's are earlier and
                    // fail.
                    return pickedTime.compareTo(startTimeLimit) >= 0
                }

                // Matches the lower bound of yearRange, so years before the start's year are
                // neither listed nor selectable.
                override fun isSelectableYear(year: Int): Boolean {
                    return year >= startYear
                }

            },
        )
        val onDismiss = remember(pickEndDateDialog) {
            {
                pickEndDateDialog.value = false
            }
        }
        val onConfirm: () -> Unit = remember(pickEndDateDialog, datePickerState, timeInterval) {
            {
                // The dialog is closed first, and only a non-null selection is passed on as the
                // new endTime.
                pickEndDateDialog.value = false
                datePickerState.selectedDateMillis?.let {
                    timeInterval.value = timeInterval.value.toSpecifiedTimeInterval(endTime = it)
                }
            }
        }
        HandoverLogsDatePickerDialog(datePickerState, "选择交班时间", onDismiss, onConfirm)
    }
}

/**
 * Shared dialog for both pickers. The DatePicker reads and writes the caller's state, so the
 * selectedDateMillis the caller's confirm callback reads is the day last tapped here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HandoverLogsDatePickerDialog(
    state: DatePickerState,
    title: String,
    onDismissRequest: () -> Unit,
    onConfirmRequest: () -> Unit,
) {
    DatePickerDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            val onConfirm = remember(onConfirmRequest) {
                {
                    onConfirmRequest()
                }
            }
            TextButton(
                onClick = onConfirm,
            ) {
                Text(text = "确认")
            }
        },
        dismissButton = {
            val onDismiss = remember(onDismissRequest) {
                {
                    onDismissRequest()
                }
            }
            TextButton(
                onClick = onDismiss,
            ) {
                Text(text = "取消")
            }
        },
    ) {
        DatePicker(
            state,
            title = {
                Text(
                    text = title,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .padding(
                            start = 15.dp,
                            top = 20.dp,
                        ),
                )
            },
        )
    }
}
