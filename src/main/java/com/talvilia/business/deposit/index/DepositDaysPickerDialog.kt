/*
 * Shows a modal dialog for picking a deposit duration, either from a grid of DayCount presets or
 * by typing a custom number of days. DepositDaysPickerDialog holds the only selection state. The
 * grid and the custom field each report changes through callbacks that overwrite that state, and
 * recomposition then feeds it back into both. The confirm button passes the current selection,
 * which may be null, to onConfirmRequest. The close icon and the dialog's own dismissal both call
 * onDismissRequest.
 */
package com.talvilia.business.deposit.index

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme
import com.talvilia.business.view.FsButton
import com.talvilia.business.view.FsButtonDefault

/**
 * dayCounts defaults to six presets, which fill exactly two rows of the three-column grid.
 * initSelected may be null, and then no preset is highlighted and the custom field starts empty.
 */
@Composable
fun DepositDaysPickerDialog(
  onDismissRequest: () -> Unit,
  onConfirmRequest: (DayCount?) -> Unit,
  dayCounts: List<DayCount> = listOf(
    DayCount.Day15,
    DayCount.Day30,
    DayCount.Month2,
    DayCount.Month3,
    DayCount.YearHalf,
    DayCount.Infinite
  ),
  initSelected: DayCount? = DayCount.Day30
) {

  Dialog(
    onDismissRequest = onDismissRequest,
  ) {
    Column(
      modifier = Modifier
        .padding(50.dp)
        .width(400.dp)
        .background(
          color = Color.White,
          shape = MaterialTheme.shapes.small
        ),

      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,

      ) {
      // remember has no keys, so initSelected is read only on first composition; a later change to
      // initSelected does not reset a selection already in place.
      var selectedDayCount by remember { mutableStateOf(initSelected) }
      Title(onDismissRequest = onDismissRequest)
      // Binding the value once means the grid, the custom field and the confirm lambda all see the
      // same selection in a given recomposition.
      selectedDayCount.let { dayCount ->
        DayCountGrid(dayCounts, dayCount, onClickItem = { selectedDayCount = it })
        // Only a Custom selection puts its count into the field. Tapping a preset passes null and
        // empties the field, while typing 45 replaces any preset with Custom(45).
        CustomDays(dayCount?.let { if (it is DayCount.Custom) it.count else null }) {
          // Clearing the field clears the whole selection, so confirming right after reports null.
          selectedDayCount = if (it == null) null else DayCount.Custom(it)
        }
        Spacer(Modifier.height(30.dp))
        // The button reports whatever dayCount holds, with no check for null, zero or negative
        // values.
        FsButton(
          "\u786e\u8ba4", FsButtonDefault.largeTextStyle,
          onClick = { onConfirmRequest(dayCount) },
          modifier = Modifier
            .padding(15.dp)
            .fillMaxWidth()
        )
      }


    }
  }
}

@Composable
private fun Title(onDismissRequest: () -> Unit) {
  Row(
    modifier = Modifier
      .padding(15.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
      text = "\u9009\u62e9\u5bc4\u5b58\u5929\u6570",
      modifier = Modifier.weight(1f),
      fontWeight = FontWeight.Bold,
      maxLines = 1,
      style = MaterialTheme.typography.titleMedium,
    )
    // clickable comes before padding, so the whole 30dp box, padding included, responds to taps.
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = null,
      modifier = Modifier
        .size(30.dp)
        .clickable { onDismissRequest() }
        .padding(5.dp),
      tint = Color.black50
    )
  }
}

@Composable
private fun DayCountGrid(
  dayCounts: List<DayCount>,
  selectedDayCount: DayCount?,
  onClickItem: (DayCount) -> Unit
) {
  LazyVerticalGrid(
    columns = GridCells.Fixed(3),
    modifier = Modifier.padding(15.dp),
    verticalArrangement = Arrangement.spacedBy(15.dp),
    horizontalArrangement = Arrangement.spacedBy(15.dp),
  ) {
    items(dayCounts) { item ->
      DayCountItem(item, selected = item == selectedDayCount) {
        onClickItem(item)
      }
    }
  }
}

@Composable
internal fun DayCountItem(item: DayCount, selected: Boolean, onClick: () -> Unit) {
  // Modifier order matters here: the border and background are drawn outside the 10dp padding, so
  // the fill covers the padded area and the whole cell is clickable.
  Text(
    text = item.display,
    modifier = Modifier
      .clickable { onClick() }
      .border(1.dp, color = Color.black10, shape = MaterialTheme.shapes.small)
      .background(
        color = if (selected) Color.theme else Color.White,
        shape = MaterialTheme.shapes.small
      )
      .padding(10.dp)
      .wrapContentSize(),
    color = if (selected) Color.White else Color.textBlack,
    fontSize = 16.sp,
    textAlign = TextAlign.Center,
    lineHeight = 16.sp,
  )
}

@Composable
private fun CustomDays(
  dayCount: Int?,
  textStyle: TextStyle = TextStyle(fontSize = 16.sp, lineHeight = 16.sp),
  onDayCountChange: (Int?) -> Unit,
) {
  Row(
    modifier = Modifier
      .padding(15.dp)
      .roundedBorder()
      .padding(15.dp),
    horizontalArrangement = Arrangement.spacedBy(10.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(text = "\u81ea\u5b9a\u4e49\u65f6\u95f4", color = Color.textBlack, fontSize = 16.sp, lineHeight = 16.sp)
    // The field text is derived from dayCount, so an edit that is not reported upward is undone on
    // the next recomposition.
    val value: String = dayCount?.toString() ?: ""
    val baseTextStyle = textStyle.copy(fontWeight = FontWeight.Bold)
    BasicTextField(
      value = value, onValueChange = {
        when {
          // An empty field reports null rather than 0.
          it.isEmpty() -> onDayCountChange(null)
          else -> try {
            // toInt throws on non-digits, on a lone "-" or on values beyond Int range such as
            // "3000000000", and the catch drops that edit so the old number stays shown. "007" is
            // accepted as 7 and redisplayed as "7", and "-5" is accepted as -5.
            onDayCountChange(it.toInt())
          } catch (_: Exception) {
          }
        }
      },
      modifier = Modifier.weight(1f),
      textStyle = baseTextStyle.copy(textAlign = TextAlign.End),
      decorationBox = {
        // Right-to-left layout while no day count is entered
        if (dayCount == null)
          CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // While no number is entered, the inner field is wrapped by CustomDayRtlTextField
            // under right-to-left layout, with the plain, non-bold textStyle. Once a number
            // exists, the inner field is drawn directly with the bold, end-aligned style.
            CustomDayRtlTextField(textStyle, it)
          }
        else
          it()
      })
    // Because the field takes weight(1f), this trailing label stays pinned at the row's end
    // whatever the field's content.
    Text(
      text = "\u5929",
      color = Color.textBlack,
      fontSize = 16.sp,
      fontWeight = FontWeight.Bold,
      lineHeight = 16.sp
    )
  }

}
