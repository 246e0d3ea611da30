/*
 * Builds a 360dp white card that asks the user to confirm rejecting a refund, with a reason picker
 * above two side-by-side buttons. Two remembered states tie the parts together: menuExpanded opens
 * and closes the dropdown, and selectIndex holds a position in reasonData, where -1 means nothing
 * is chosen. The picker button and the dropdown pass these same state holders to
 * RejectReasonButtonContent and RejectReasonMenuContent. The reject button reads selectIndex and
 * calls WaimaiNotificationManager.orderRefund only when the index passes its range check. After
 * that call, and on the cancel button, showRejectRefundDialog is set to false and
 * selectWaimaiNotificationBean is cleared.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FFF6F6F6
import com.talvilia.business.base.util.theme
import com.talvilia.views.toast.ToastManager

@Composable
fun TopBarRejectRefundContent() {
    Column(
        modifier = Modifier
            .width(360.dp)
            .background(Color.White, RoundedCornerShape(5.dp)),
        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Remembered so the open flag survives recomposition; the picker button sets it to true
        // and the menu's dismiss request sets it back to false.
        val menuExpanded = remember { mutableStateOf(false) }
        // -1 is the no-selection marker that the reject button checks for.
        val selectIndex = remember { mutableStateOf(-1) }
        // Not remembered, so this list is rebuilt on each recomposition. selectIndex is a position
        // in it, so this order decides which reason string goes out with the refund.
        val reasonData = mutableListOf<String>("菜品已出餐", "菜品已送出", "餐品马上到达", "骑手正赶来取餐")
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp), verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        )
        {
            Text(
                "确认拒绝退款吗？",
                color = Color.Black,
                fontSize = 19.sp
            )
            Spacer(modifier = Modifier.height(5.dp))
            Text(
                "请选择拒绝退款原因",
                color = Color.AHEX_FF333333,
                fontSize = 17.sp
            )
            Spacer(modifier = Modifier.height(5.dp))
            // Tapping the button only opens the menu; the label inside it receives selectIndex and
            // reasonData.
            TextButton(
                onClick = { menuExpanded.value = true },
                modifier = Modifier
                    .width(340.dp)
                    .background(
                        Color.AHEX_FFF6F6F6,
                        RoundedCornerShape(7.dp)
                    )
            ) {
                RejectReasonButtonContent(selectIndex = selectIndex, reasonData = reasonData)
            }
            DropdownMenu(
                expanded = menuExpanded.value,
                onDismissRequest = { menuExpanded.value = false }) {
                // Receives the same state holders as the button, so a choice made here can change
                // both what the button shows and what the reject button sends.
                RejectReasonMenuContent(
                    reasonData = reasonData,
                    selectIndex = selectIndex,
                    menuExpanded = menuExpanded
                )
            }
        }
        Divider()
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            Text(
                "拒绝退款",
                modifier = Modifier
                    .height(60.dp)
                    .weight(1f)
                    .background(Color.White, RoundedCornerShape(5.dp))
                    .clickable {
                        // A negative index means nothing was picked. The click then resets the
                        // index to -1, shows a toast prompt and leaves the dialog flag and bean as
                        // they were.
                        if (selectIndex.value < 0 || selectIndex.value > reasonData.size) {
                            selectIndex.value = -1
                            ToastManager.showToast("请选择拒绝退款原因")
                        } else {
                            showRejectRefundDialog = false
                            // run executes only when a notification bean is set, passing false and
                            // the reason string at selectIndex.
                            selectWaimaiNotificationBean?.run {
                                WaimaiNotificationManager.orderRefund(
                                    this,
                                    false,
                                    reasonData[selectIndex.value]
                                )
                            }
                            // Cleared whether or not a bean was present, so no notification is
                            // kept once the reject has been confirmed.
                            selectWaimaiNotificationBean = null
                        }
                    },
                color = Color.AHEX_FF333333,
                fontSize = 19.sp,
                textAlign = TextAlign.Center,
                lineHeight = 40.sp
            )
            Text(
                "再想想", modifier = Modifier
                    .height(60.dp)
                    .weight(1f)
                    .background(Color.theme, RoundedCornerShape(5.dp))
                    .clickable {
                        // Cancels without calling orderRefund or touching selectIndex, and resets
                        // the same two fields as a confirmed reject does.
                        showRejectRefundDialog = false
                        selectWaimaiNotificationBean = null
                    },
                color = Color.White, fontSize = 19.sp, textAlign = TextAlign.Center,
                lineHeight = 40.sp
            )
        }

    }
}
