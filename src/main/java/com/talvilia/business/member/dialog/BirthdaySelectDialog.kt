/*
 * Lets the user pick a birthday on three wheel pickers, in either the solar or the lunar calendar.
 * Year, month and day are stored as zero-based indices into the option lists and are turned into
 * numbers only on confirm. Solar days are clamped to the length of the chosen month; lunar dates
 * are passed on unchanged as month and day numbers.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.member.compose.WheelPicker
import unnamed.MemberPageViewModel
import java.time.LocalDate

/**
 * Years run from 1930 to the current year and are computed once, when the file's top-level values
 * are first used.
 */
internal val birthdayYears = (1930..LocalDate.now().year).toList()
/**
 * Twelve lunar month names, so index 0 is the first month and index 11 the twelfth.
 */
internal val lunarMonths = listOf("正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月")
/**
 * Builds 30 lunar day names, one per day number, so the list index is the day number minus one.
 */
internal val lunarDays = (1..30).map {
    // Days 1 to 10 use the first prefix, 11 to 19 the ten prefix, 20 and 30 are whole words, and
    // 21 to 29 use the twenty prefix; for example 15 gives 十五 and 23 gives 廿三.
    when {
        it <= 10 -> "初" + "一二三四五六七八九十"[it - 1]
        it < 20 -> "十" + "一二三四五六七八九"[it - 11]
        it == 20 -> "二十"
        it < 30 -> "廿" + "一二三四五六七八九"[it - 21]
        else -> "三十"
    }
}

/** 阳历的生日写成 yyyy-MM-dd，阴历写成 yyyy-MM-dd 的农历月日序号 */
internal fun birthdayText(year: Int, month: Int, day: Int): String = "%04d-%02d-%02d".format(year, month, day)

/** 选择生日：阳历 / 阴历，年月日滚轮 */
@Composable
fun BirthdaySelectDialog(onConfirm: (calendarType: Int, birthday: String) -> Unit, onDismiss: () -> Unit, viewModel: MemberPageViewModel) {
    // 0 is solar and 1 is lunar, matching the tab order below and the calendarType passed to
    // onConfirm.
    val calendarType = remember { mutableStateOf(0) }
    // Opens on 1990, which is index 60 because the year list starts at 1930.
    val year = remember { mutableStateOf(birthdayYears.indexOf(1990)) }
    // Month and day are zero-based indices, so 0 means month 1 and day 1.
    val month = remember { mutableStateOf(0) }
    val day = remember { mutableStateOf(0) }
    MemberDialogFrame("选择生日", onDismiss) {
        Row {
            listOf("阳历", "阴历").forEachIndexed { index, s ->
                Text(s, color = if (calendarType.value == index) Color.AHEX_FF20AEE5 else Color.AHEX_FF999999,
                    modifier = Modifier.clickable { calendarType.value = index }.padding(10.dp))
            }
        }
        Row(Modifier.fillMaxWidth().height(200.dp)) {
            val m = Modifier.weight(1f).height(200.dp)
            // Switching calendars keeps the same three indices, so the wheels stay on the same
            // positions in the other calendar.
            if (calendarType.value == 0) {
                // Each wheel's callback stores only the picked index; the value is looked up from
                // the list on confirm.
                WheelPicker(birthdayYears, year.value, 5, m, { i, _ -> year.value = i }, YangYearItem(year))
                WheelPicker((1..12).toList(), month.value, 5, m, { i, _ -> month.value = i }, YangMonthItem(month))
                WheelPicker((1..31).toList(), day.value, 5, m, { i, _ -> day.value = i }, YangDayItem(day))
            } else {
                WheelPicker(birthdayYears, year.value, 5, m, { i, _ -> year.value = i }, YinYearItem(year))
                WheelPicker(lunarMonths, month.value, 5, m, { i, _ -> month.value = i }, YinMonthItem(month))
                // Lunar days go up to 30 and are never clamped, whatever the month.
                WheelPicker(lunarDays, day.value, 5, m, { i, _ -> day.value = i }, YinDayItem(day))
            }
            Spacer(Modifier.width(1.dp))
        }
        // Index to value example for solar: year index 70, month index 1 and day index 30 give
        // 2000, month 2 and day 31, which is clamped to 29 because February 2000 has 29 days, so
        // the result is 2000-02-29.
        MemberDialogButtons(onCancel = onDismiss, onConfirm = {
            val y = birthdayYears[year.value]
            val mm = month.value + 1
            // 阳历按当月天数截断（如 2 月 30 日记为 2 月最后一天）
            val d = if (calendarType.value == 0) minOf(day.value + 1, LocalDate.of(y, mm, 1).lengthOfMonth()) else day.value + 1
            onConfirm(calendarType.value, birthdayText(y, mm, d))
        })
    }
}
