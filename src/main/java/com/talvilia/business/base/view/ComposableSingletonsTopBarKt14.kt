/*
 * Draws the body of a reject-order dialog: a title, a prompt, a button that opens a dropdown of
 * eight fixed rejection reasons, and a row with confirm and cancel actions. The chosen reason is
 * kept as an index in remembered state, which the button label, the menu and the confirm handler
 * all share. Confirming with a chosen index closes the dialog through showRejectOrderReasonDialog.
 * It then passes selectWaimaiNotificationBean and the reason text to
 * WaimaiNotificationManager.cancelOrder and clears the bean, while cancelling only closes the
 * dialog and clears the bean.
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

/**
 * Calling the object itself through the invoke operator renders the dialog content, and the only
 * state it keeps is what remember holds in the composition.
 */
internal object ComposableSingletonsTopBarKt14 {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .width(360.dp)
                .background(Color.White, RoundedCornerShape(5.dp)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tracks whether the reason dropdown is open: the reason button sets it to true and a
            // dismiss request sets it to false. It is also handed to RejectReasonMenuContent.
            val expanded = remember { mutableStateOf(false) }
            // Holds the index into reasonData of the chosen reason, where -1 means nothing is
            // chosen yet.
            val select = remember { mutableStateOf(-1) }
            // This list is not remembered, so it is rebuilt on every recomposition, but always in
            // the same fixed order, so an index stored in select keeps naming the same reason
            // text.
            val reasonData = mutableListOf<String>(
                "顾客要求取消",
                "超时接单",
                "配送延迟",
                "售后投诉",
                "非顾客要求取消",
                "店铺太忙",
                "商品已售完",
                "地址无法配送"
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "确认拒绝接单吗？",
                    color = Color.Black,
                    fontSize = 19.sp
                )
                Spacer(Modifier.height(5.dp))
                Text(
                    text = "请选择拒绝接单原因",
                    color = Color.AHEX_FF333333,
                    fontSize = 17.sp
                )
                Spacer(modifier = Modifier.height(5.dp))
                // Tapping opens the dropdown, and the button label is built from select and
                // reasonData.
                TextButton(
                    onClick = { expanded.value = true },
                    modifier = Modifier
                        .width(340.dp)
                        .background(Color.AHEX_FFF6F6F6, RoundedCornerShape(7.dp))
                ) {
                    RejectReasonButtonContent(select, reasonData)
                }
                // Shown only while expanded is true, and a dismiss request, such as a tap outside,
                // closes it.
                androidx.compose.material.DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false }
                ) {
                    RejectReasonMenuContent(
                        reasonData,
                        select,
                        expanded
                    )
                }
            }
            Divider()
            Row(modifier = Modifier.fillMaxWidth()) {

                Text(
                    text = "确定",
                    modifier = Modifier
                        .height(60.dp)
                        .weight(1f)
                        .background(
                            Color.White,
                            RoundedCornerShape(5.dp)
                        )
                        .clickable {
                            // An index below zero, such as the initial -1, resets select to -1 and
                            // shows a toast asking for a reason. It then returns early, so the
                            // dialog stays open and no order is cancelled.
                            if (select.value <0 || select.value >reasonData.size) {
                                select.value = -1
                                ToastManager.showToast("请选择拒绝接单原因")
                                return@clickable
                            }
                            // The dialog closes before the cancel call, so if the bean is null it
                            // still closes and nothing is sent.
                            showRejectOrderReasonDialog = false
                            selectWaimaiNotificationBean?.let {
                                WaimaiNotificationManager.cancelOrder(it,reasonData[select.value])
                            }
                            // Clears the selected bean once it has been used, so no order stays
                            // selected after the dialog is gone.
                            selectWaimaiNotificationBean = null
                        },
                    color = Color.AHEX_FF333333,
                    fontSize = 19.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 40.sp,
                )

                // The "think again" action closes the dialog and clears the bean without
                // cancelling anything, and it leaves select unchanged.
                Text(
                    text = "再想想",
                    modifier = Modifier
                        .height(60.dp)
                        .weight(1f)
                        .background(Color.theme, RoundedCornerShape(5.dp))
                        .clickable {
                            showRejectOrderReasonDialog = false
                            selectWaimaiNotificationBean = null
                        },
                    color = Color.White,
                    fontSize = 19.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 40.sp,
                )
            }
        }
    }
}
