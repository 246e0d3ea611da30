/*
 * Builds the keypad from a fixed four-row label table, turns each label into a click event once
 * per key, and hands that event to the shared KeyboardKey composable. The two sizing modes exclude
 * each other. Without keyBtnSize, each row takes weight 1 of the column and each key weight 1 of
 * its row, so the column's modifier must give it a bounded size. With keyBtnSize, every key has
 * exactly that size and rows wrap their content.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.views.keyboard.KeyboardKey

/**
 * A digits-only keypad in three columns (1-9, then clear, 0, delete) for counts and codes; every
 * press reaches [onKeyClick]. Keys share the width given by [modifier], or are [keyBtnSize] each.
 */
@Composable
fun NumKeyBoard(
    modifier: Modifier = Modifier,
    keyBtnSize: DpSize? = null,
    onKeyClick: (NumKeyBoardClickEvent) -> Unit,
) {
    val rows = listOf(
        listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("清空", "0", "删除")
    )
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        rows.forEach { row ->
            Row(
                if (keyBtnSize == null) Modifier.weight(1f).fillMaxWidth() else Modifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The two action labels must match the table strings exactly; any other label,
                // such as "7", becomes Num("7").
                row.forEach { key ->
                    val event = when (key) {
                        "清空" -> NumKeyBoardClickEvent.Clear
                        "删除" -> NumKeyBoardClickEvent.Delete
                        else -> NumKeyBoardClickEvent.Num(key)
                    }
                    // Digit keys use 22 sp and the two action keys 18 sp, chosen by the event type
                    // rather than by the label.
                    KeyboardKey(
                        text = key,
                        modifier = if (keyBtnSize == null) Modifier.weight(1f) else Modifier.size(keyBtnSize),
                        fontSize = if (event is NumKeyBoardClickEvent.Num) 22.sp else 18.sp
                    ) { onKeyClick(event) }
                }
            }
        }
    }
}
