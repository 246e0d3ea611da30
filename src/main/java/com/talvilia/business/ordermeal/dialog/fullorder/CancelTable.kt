/*
 * Shows a confirmation dialog whose body is a fixed-size card with a title on the left and the
 * current time on the right. The cancel and confirm buttons come from CommonConfirmDialog. The
 * visibility state and both button callbacks are passed straight through, so the caller decides
 * what each button does and this composable keeps no state of its own. The card is built from
 * nested boxes: an outer tinted box, an inner white rounded box with a border, and a 56 dp header
 * row centred inside it.
 */
package com.talvilia.business.ordermeal.dialog.fullorder

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.CommonConfirmDialog

@Composable
 fun CancelTableDialog(
    showDialog: MutableState<Boolean> = mutableStateOf(false),
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // onCancel and onConfirm are wrapped in new lambdas that only call the caller's callbacks, so
    // each button runs exactly the action the caller supplied.
    CommonConfirmDialog(
        showDialog = showDialog,
        content = {
            // 这里是弹窗的内容
            Column(horizontalAlignment = Alignment.CenterHorizontally,modifier = Modifier){
                // The fixed width and height stop the card from stretching with the dialog. The
                // inner box fills it minus 5 dp on each side, which leaves 395 − 10 = 385 dp by
                // 209 − 10 = 199 dp.
                Box(
                    modifier = Modifier
                        .width(395.dp)
                        .height(209.dp)
                        .background(Uis.clrCard, Uis.dialog),
                    contentAlignment = Alignment.Center
                ){
                    // Padding comes before background and border in the modifier chain, so both
                    // are drawn inside the 5 dp inset and the outer card colour shows around them.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .padding(5.dp)
                            .background(color = Uis.clrWhite, shape = RoundedCornerShape(10.dp))
                            .border(
                                width = 1.dp,
                                color = Uis.clrMain,
                                shape = Uis.universal2
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Both child boxes share the Row width equally through weights, with the
                        // title on the left and the time on the right.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(56.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // fillMaxSize after weight makes the box take the full 56 dp row
                            // height, so CenterStart centres the title vertically across the whole
                            // header.
                            Box(
                                modifier = Modifier.weight(1f).fillMaxSize(),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // The start padding keeps the title 24 dp from the left edge of
                                // the inner card.
                                Text(
                                    text = "取消",
                                    style = Uis.labH4Bold,
                                    color = Uis.clrBlack,
                                    modifier = Modifier.padding(start = 24.dp)
                                )
                            }

                            // This box adds no end padding, so with CenterEnd the time sits flush
                            // against the right edge of the row.
                            Box(
                                modifier = Modifier.weight(1f).fillMaxSize(),
                                contentAlignment = Alignment.CenterEnd,

                                ) {
                                CurrentTime()
                            }
                        }
                    }
                }
            }
        },
        cancelButtonText = "取消",
        confirmButtonText = "确定",
        onCancel = { onCancel() },
        onConfirm = { onConfirm() },

    )
}
