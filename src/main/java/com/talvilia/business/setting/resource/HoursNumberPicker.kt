/*
 * Hours is a time of day and FullHours a concrete one with seconds. HoursNumberPicker shows the
 * given time as hh:mm and steps only its hour. The new value goes out through onCheckedChange and
 * is not kept, so the caller must pass it back in to see the change.
 */
package com.talvilia.business.setting.resource

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.Theme

/** A time of day picked in the settings; only the hour is set by the picker. */
interface Hours {
    val hours: Int
    val minutes: Int
}

data class FullHours(override val hours: Int, override val minutes: Int, val seconds: Int) : Hours

/** Picks an hour of the day (0 to 23): the arrows step it round the clock. */
@Composable
fun HoursNumberPicker(pickerValue: Hours, modifier: Modifier = Modifier, onCheckedChange: (Hours) -> Unit) {
    // Adding 24 before the remainder keeps the result non-negative, since Kotlin's % takes the
    // sign of the dividend: hour 0 stepped by -1 gives (0 - 1 + 24) % 24 = 23, and 23 stepped by 1
    // gives 0. Minutes are kept and seconds set to 0.
    fun step(by: Int) = onCheckedChange(FullHours((pickerValue.hours + by + 24) % 24, pickerValue.minutes, 0))
    Row(modifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        Text("◀", Modifier.clickable { step(-1) }.padding(16.dp), color = Color.Theme, fontSize = 24.sp)
        // Both parts are zero-padded to two digits, so 7 hours and 5 minutes show as 07:05.
        Text("%02d:%02d".format(pickerValue.hours, pickerValue.minutes), color = Color.TextBlack, fontSize = 32.sp)
        Text("▶", Modifier.clickable { step(1) }.padding(16.dp), color = Color.Theme, fontSize = 24.sp)
    }
}
