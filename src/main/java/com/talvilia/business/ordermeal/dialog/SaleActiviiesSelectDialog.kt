/*
 * Shows a modal dialog that lists sale activities in a two-column grid and reports the chosen
 * activity id back through a listener when the confirm button is pressed. The selection is seeded
 * from the caller's selectedId and overAllSelected flag. These become a small list of ids that
 * drives the item cells, the selected-count label and the confirm result. The
 * "ACTIVITY_ID_OVERALL" marker can sit in that list alongside a real id, but it is stripped before
 * the result is handed to the listener. The close icon, a dismiss request and confirm all end by
 * calling onDismiss.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import org.jetbrains.compose.resources.painterResource
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_order_meal_close
import unnamed.ConfirmButton

/**
 * The caller owns visibility. The dialog only closes when the caller reacts to onDismiss by
 * passing show = false.
 */
@Composable
fun SaleActivitiesSelectDialog(
    show: Boolean = false,
    selectedId: String? = null,
    overAllSelected: Boolean = false,
    activities: List<SaleActivity>,
    clickListener: OnSaleActivityPopupListener? = null,
    onDismiss: () -> Unit = {}
) {
    // The dialog and all remembered state inside it leave composition when show is false, so each
    // reopening starts again from the parameters.
    if (show) {
        Dialog(
            onDismissRequest = onDismiss
        ) {
            // Keyed on selectedId only. A new selectedId resets both values, but a change to
            // overAllSelected alone keeps the earlier flag.
            var containsOverAllActivity by remember(selectedId) { mutableStateOf(overAllSelected) }
            // A null selectedId becomes an empty string, which the list builder below treats as no
            // selection.
            var originalSelectedId by remember(selectedId) { mutableStateOf(selectedId ?: "") }
            // The list is rebuilt whenever the seed id or the overall flag changes. Example: "A"
            // with the flag set gives ["A", "ACTIVITY_ID_OVERALL"], a null id with the flag gives
            // just the marker, and a blank id without it gives an empty list.
            var currentSelectIds = remember(originalSelectedId, containsOverAllActivity) {
                derivedStateOf {
                    mutableListOf<String>().run {
                        if (originalSelectedId.isNotBlank()) {
                            add(originalSelectedId)
                        }
                        // Keeps the marker from appearing twice when the seed id is itself the
                        // overall marker.
                        if (containsOverAllActivity && originalSelectedId != "ACTIVITY_ID_OVERALL") {
                            add("ACTIVITY_ID_OVERALL")
                        }
                        this
                    }
                }
            }
            // Used only as a remember key to force the derived states to be recomputed
            var tempHelpRefresh by remember { mutableStateOf(false) }
            // The grid reads this wrapper, and the remember keys decide when a fresh wrapper is
            // created around the same activities list.
            var realData = remember(activities, tempHelpRefresh, currentSelectIds.value) {
                derivedStateOf {
                    activities
                }
            }
            // The count includes the overall marker, so "A" plus the marker reports 2 even though
            // confirm later returns only "A".
            var activityCountTip = remember(tempHelpRefresh, currentSelectIds.value) {
                derivedStateOf {
                    "已选择${currentSelectIds.value.size}个活动"
                }
            }
            Column(
                modifier = Modifier.background(
                    color = Color.White,
                    shape = RoundedCornerShape(10.dp)
                ).padding(horizontal = 20.dp, vertical = 10.dp)
                    .width(360.dp).height(573.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "选择优惠活动",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The weighted spacer pushes the close icon to the right edge of the title
                    // row.
                    Spacer(modifier = Modifier.weight(1f))
                    Image(
                        painter = painterResource(Res.drawable.ic_order_meal_close),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp).clickable {
                            onDismiss()
                        },
                    )
                }
                Spacer(modifier = Modifier.height(27.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Shows the size of the full activities list passed in, not the number
                    // selected.
                    Text(
                        text = "全部活动（共${activities.size}项）",
                    )
                }
                Spacer(modifier = Modifier.height(13.dp))
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = mainBackgroundColor,
                    thickness = 1.dp,
                )
                Spacer(modifier = Modifier.height(13.dp))
                // The grid gets no explicit height. It sits in a fixed 573 dp column, and the
                // weighted spacer below takes whatever room the grid leaves.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Each cell receives the current id list plus the listener and dismiss
                    // callback, so a cell can act on the listener and close the dialog by itself.
                    itemsIndexed(realData.value) { index, saleActivity ->
                        saleActivityItem(
                            index,
                            saleActivity,
                            currentSelectIds = currentSelectIds.value,
                            clickListener = clickListener,
                            onDismiss = onDismiss,
                            shouldRefreshData = tempHelpRefresh
                        )
                    }
                }
                // Pins the divider and the confirm row to the bottom of the fixed-height column.
                Spacer(modifier = Modifier.weight(1f))
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = mainBackgroundColor,
                    thickness = 1.dp,
                )
                Spacer(modifier = Modifier.height(13.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = activityCountTip.value, color = secondTextColor)
                    Spacer(modifier = Modifier.weight(1f))
                    // Confirm always calls onDismiss, even when no listener is set.
                    ConfirmButton(
                        text = "确定",
                        fontSize = 14.sp,
                        modifier = Modifier.size(80.dp, 40.dp),
                        cornerRadius = 5.dp,
                        onClick = {
                            clickListener?.let {
                                // An empty list is reported as an empty string.
                                it.onSaleActivityConfirm(
                                    if (currentSelectIds.value.isEmpty()) ""
                                    else {
                                        // Removes the marker from the remembered list itself, not
                                        // from a copy, before picking the result.
                                        if (currentSelectIds.value.contains("ACTIVITY_ID_OVERALL")) {
                                            currentSelectIds.value.remove("ACTIVITY_ID_OVERALL")
                                        }
                                        // After the marker is removed, the first remaining id is
                                        // reported. A list that held only the marker becomes empty
                                        // and yields "".
                                        if (currentSelectIds.value.isNotEmpty()) currentSelectIds.value[0] else ""
                                    }
                                )
                            }
                            onDismiss()
                        }
                    )
                }
            }
        }
    }
}

/**
 * Has an empty body and renders nothing.
 */
@Composable
fun SaleActivitiesDialogPreview() {
}
