/*
 * Shows Material 3 date pickers for choosing the start or end of the in-store order time filter.
 * Each public composable reads its own boolean flag and the shared time interval state from
 * InStoreViewModel. It builds a DatePickerState whose selectable dates are bounded by the other
 * end of the interval, then hands that state, a title and two callbacks to the private
 * OrderDatePickerDialog. Dismissing or confirming sets the flag to false, which removes the dialog
 * on the next composition. Confirming also replaces the interval through toSpecifiedTimeInterval.
 */
package com.talvilia.business.order.index.instore.dialog

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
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
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.logging.getFsLogger
import java.util.Calendar

@Composable
fun OrderStartDatePickerDialog(viewModel: InStoreViewModel) {
    // The dialog renders only while this flag is true.
    val dialogState = viewModel.viewUiState.startTimeDatePickerDialog
    if (dialogState.value) {
        // Holds the state object rather than its value, so the confirm lambda can write the new
        // interval back into the view model.
        var timeIntervalState = viewModel.timeInterval
        val startTimeCal = Calendar.getInstance().apply {
            timeInMillis = timeIntervalState.value.getStartTime()
        }
        val endTimeCal = Calendar.getInstance().apply {
            timeInMillis = timeIntervalState.value.getEndTime()
        }

        // The year list runs from 2000 up to the year of the current end time, so the start can
        // never be placed in a year after the end.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = startTimeCal.timeInMillis,
            yearRange = (2000..endTimeCal.get(Calendar.YEAR)),
            selectableDates = object : SelectableDates {
                // Only the lower bound is checked here, because yearRange already leaves out the
                // years after the end.
                override fun isSelectableYear(year: Int): Boolean {
                    return year >= 2000
                }

                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    val pickedTime = Calendar.getInstance().apply { timeInMillis = utcTimeMillis }
                    getFsLogger().debug("pickedTime = $pickedTime")
                    // Upper bound is the exact stored end instant, not end of day; a candidate
                    // millis later in the same day as the end is rejected.
                    return pickedTime.compareTo(endTimeCal) <= 0
                }
            }
        )
        val title = "选择开始时间"

        // Keyed on the flag holder, so the same lambda instance is reused across recompositions
        // while that holder stays the same.
        val onDismissRequest = remember(dialogState) {
            { dialogState.value = false }
        }
        // Keyed on the state holders, so the lambda reads the current interval value at click time
        // rather than the value captured on first composition.
        val onConfirmRequest: () -> Unit = remember(dialogState, datePickerState, timeIntervalState) {
            {
                dialogState.value = false
                // A null selection (nothing picked) only closes the dialog and leaves the interval
                // unchanged.
                datePickerState.selectedDateMillis?.let { utcMillis ->
                    timeIntervalState.value = timeIntervalState.value.toSpecifiedTimeInterval(utcMillis)
                }
            }
        }
        OrderDatePickerDialog(datePickerState, title, onDismissRequest, onConfirmRequest)
    }
}

@Composable
fun OrderEndDatePickerDialog(viewModel: InStoreViewModel) {
    val dialogState = viewModel.viewUiState.endTimeDatePickerDialog
    if (dialogState.value) {
        var timeIntervalState = viewModel.timeInterval
        val startTimeCal = Calendar.getInstance().apply {
            timeInMillis = timeIntervalState.value.getStartTime()
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        val endTimeCal = Calendar.getInstance().apply {
            timeInMillis = timeIntervalState.value.getEndTime()
        }

        // Used as the floor for both the year range and isSelectableYear, so the end can never be
        // placed in a year before the start.
        val startYear = startTimeCal.get(Calendar.YEAR)

        // The picker opens on the current end time, and its years run from the start year up to
        // 2100.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = endTimeCal.timeInMillis,
            yearRange = (startYear..2100),
            selectableDates = object : SelectableDates {
                override fun isSelectableYear(year: Int): Boolean {
                    return year >= startYear
                }

                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    val pickedTime = Calendar.getInstance().apply { timeInMillis = utcTimeMillis }
                    getFsLogger().debug("pickedTime = $pickedTime")
                    // Compares against local midnight of the start day, so any time on the start
                    // day itself stays selectable even when the stored start has a later hour.
                    return pickedTime.compareTo(startTimeCal) >= 0
                }
            }
        )
        val title = "选择结束时间"
        val onDismissRequest = remember(dialogState) {
            { dialogState.value = false }
        }
        val onConfirmRequest: () -> Unit = remember(dialogState, datePickerState, timeIntervalState) {
            {
                dialogState.value = false
                // The picked millis is passed as the named endTime, so only the end of the
                // interval changes. The start dialog passes its value positionally instead, to set
                // the start.
                datePickerState.selectedDateMillis?.let { utcMillis ->
                    timeIntervalState.value = timeIntervalState.value.toSpecifiedTimeInterval(endTime = utcMillis)
                }
            }
        }

        OrderDatePickerDialog(datePickerState, title, onDismissRequest, onConfirmRequest)
    }
}

/**
 * Shared by both dialogs. The cancel button and a dismiss request, such as a tap outside the
 * dialog, both run onDismissRequest. The confirm button runs onConfirmRequest, and each caller's
 * callbacks close the dialog by clearing its flag.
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
        confirmButton = { TextButton(content = { Text(text = "确定") }, onClick = onConfirmRequest) },
        dismissButton = { TextButton(content = { Text(text = "取消") }, onClick = onDismissRequest) },
    ) {
        // The title slot shows the caller's text at 20sp in semibold, with padding on the start
        // and top edges.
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
