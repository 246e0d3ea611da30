/*
 * Shows a modal dialog that lays out every entry of table.carList in a grid, rendering each
 * through ShareTableCarItem with the table, the view model from LocalTableViewModel and both
 * callbacks. The size of carList sets both the grid's column count and the dialog's width, so the
 * layout widens as more entries are shown. Dismissal leaves through onDismiss, from either the
 * close icon or the dialog's own dismiss request, while onOrderMealBackEvent is only passed down
 * to the items.
 */
package com.talvilia.business.table.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.table.LocalTableViewModel
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_close
import org.jetbrains.compose.resources.painterResource
import kotlin.math.sqrt

@Composable
fun ShareTableDialog(
    table: Table,
    onDismiss: () -> Unit = {},
    onOrderMealBackEvent: () -> Unit = {},
) {
    // Read once here so that every grid item receives the same view model instance.
    val tableViewModel = LocalTableViewModel.current
    // Keyed on the table, so the count is recomputed only when a different Table instance arrives;
    // changes to the same table's carList are not picked up here.
    val carSize by remember(table) { mutableStateOf(table.carList.size) }
    // More tables get more grid columns: up to 4 -> 2, up to 9 -> 3, otherwise 4
    val gridCellCount by remember(carSize) {
        // For example, 5 entries give 3 columns and 10 entries give 4.
        derivedStateOf {
            when {
                carSize <= 4 -> 2
                carSize <= 9 -> 3
                else -> 4
            }
        }
    }
    // A back press or an outside tap raises onDismissRequest, which goes to the same onDismiss
    // that the close icon calls.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = true)
    ) {
        // Worked width: 4 entries give 180 * (2 + 1) = 540 dp, and 0 entries still give 180 dp.
        Column(
            // Dialog width grows with the square root of the table count
            modifier = Modifier.background(color = Color.White, shape = RoundedCornerShape(10.dp))
                .padding(horizontal = 20.dp, vertical = 10.dp)
                .width((180 * (sqrt(carSize.toDouble()) + 1)).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = "拼桌",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Taking all the leftover row width pushes the close icon to the right edge,
                // opposite the title.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(Res.drawable.ic_table_close),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp).clickable {
                        // Closing only reports back to the caller; the dialog stays shown until
                        // the caller stops composing it.
                        onDismiss.invoke()
                    }
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            LazyVerticalGrid(
                columns = GridCells.Fixed(gridCellCount),
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The position index and the dismiss callback are handed to each item, so an item
                // can close the dialog itself.
                itemsIndexed(table.carList) { index, car ->
                    ShareTableCarItem(
                        index = index,
                        car = car,
                        tableViewModel = tableViewModel,
                        table = table,
                        onDismiss = onDismiss,
                        onOrderMealBackEvent = onOrderMealBackEvent,
                    )
                }
            }
        }
    }
}
