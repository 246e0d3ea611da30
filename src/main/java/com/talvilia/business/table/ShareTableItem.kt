/*
 * Draws the card for a table shared by several parties: the table number, a row of up to four
 * colored dots with a "拼N桌" count, and the people count along the bottom. The dot states live in a
 * remembered MutableState list. A LaunchedEffect builds them from table.carList and writes them
 * back, and HorizontalCircleView turns them into circles. Because the effect runs after
 * composition, the first frame holds an empty list and shows no dots.
 */
package com.talvilia.business.table

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_user_grey
import org.jetbrains.compose.resources.painterResource

@Composable
fun ShareTableItem(table: Table) {
    // Keyed on table, so a new table starts from an empty list and the dots are rebuilt for it.
    val shareCarsColors = remember(table) {
        // mutableStateOf compares values structurally by default, so writing a list with the same
        // contents is not seen as a change.
        mutableStateOf(arrayListOf<ShareTableColorState>())
    }
    // The 167:120 aspect ratio fixes the card height from its width. The white rounded background
    // is drawn before the 13dp padding, so the padding sits inside the white area.
    Column(
        modifier = Modifier
            .aspectRatio(167f / 120f)
            .background(Color.White, RoundedCornerShape(7.dp))
            .padding(13.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            table.tableNo,
            color = Color.Black,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
        Spacer(Modifier.height(9.dp))

        // Writing a new list changes this key and relaunches the effect once. The rerun builds an
        // equal list, so the key and the state settle.
        LaunchedEffect(shareCarsColors.value) {
            // A fresh list is built on each run, so the list already held by the state is never
            // mutated.
            val originShare = arrayListOf<ShareTableColorState>()
            // Cars are read in carList order, so the dot order follows carList order.
            val waitF = table.carList

            // Map each car's state to a color, keeping at most four entries
            for (carInfo in waitF) {
                // Any state other than 1, 2 or 3 shows the same red as state 2.
                val shareTableColorState = when (carInfo.tableState) {
                    // State 1 becomes Green, which convertShareTableColor draws as greenColor.
                    1 ->
                        ShareTableColorState.Green
                    2 ->
                        ShareTableColorState.Red
                    // State 3 becomes Blue, which is drawn in the main theme color.
                    3 ->
                        ShareTableColorState.Blue
                    else ->
                        ShareTableColorState.Red
                }
                originShare.add(shareTableColorState)
                // The check comes after the add, so the list stops at four entries. With six cars,
                // four dots show while the label still counts six.
                if (originShare.size > 3) {
                    break
                }
            }
            // Only this single assignment updates the state; changing the list in place would not
            // trigger recomposition.
            shareCarsColors.value = originShare
        }

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With an 8dp radius each dot is 8dp across and the canvas is 8dp tall; four dots span
            // a 48dp wide canvas.
            HorizontalCircleView(8.dp, shareCarsColors.value)
            Spacer(Modifier.width(5.dp))
            // The positional arguments are the modifier, then the color. The 2.5dp downward offset
            // moves only the drawn text, not the row's measured height.
            Text(
                buildString {
                    append("拼")
                    // Counts every car, not only the dots shown, so the label can be larger than
                    // the number of circles.
                    append(table.carList.size)
                    append("桌")
                },
                Modifier.offset(y = 2.5.dp),
                Color.Black, fontSize = 15.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center
            )
        }
        // Takes the remaining height of the fixed 167:120 card, which keeps the people row at the
        // bottom.
        Spacer(Modifier.weight(1f))
        // Bottom row, holding the people icon and the count from table.getTableHumanCount().
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The empty content description leaves the icon unannounced, so accessibility services
            // read only the count beside it.
            Icon(
                painterResource(Res.drawable.ic_table_user_grey),
                "",
                Modifier.size(13.dp)
            )
            Spacer(Modifier.width(3.dp))
            // An empty or very long count stays on one line and ends with an ellipsis instead of
            // wrapping.
            Text(
                table.getTableHumanCount(),
                Modifier.offset(y = (-2).dp),
                Color.Black,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            Spacer(Modifier.weight(1f))
        }
    }
}
