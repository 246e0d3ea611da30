/*
 * Shows a modal confirmation for cancelling an order and returns the user's two choices to the
 * caller. Two local booleans record whether to print a return-dish ticket and whether to report
 * the dishes as a loss. The confirm button passes both to onCancelOrder. The loss row appears only
 * when the base setting refundDishSellOutSetting equals 3. The title close, the cancel button and
 * the dialog's own dismiss request all call onDismiss, and the dialog keeps no visibility state of
 * its own, so it stays on screen as long as the caller composes it.
 */
package com.talvilia.business.ordermeal.dialog.fullorder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.ordermeal.dialog.DialogTitleView

import unnamed.CommonCheckBoxWithEnable
import unnamed.ConfirmButton

/**
 * The first Boolean given to onCancelOrder is the print-ticket choice and the second is the loss
 * choice, so callers must keep that order.
 */
@Composable
fun CancelOrderDialog(onCancelOrder: (Boolean, Boolean) -> Unit, onDismiss: () -> Unit) {
    //是否打印退菜单
    var printReturnDishTicket by remember {
        // Held with remember, so the value survives recomposition but starts again at false each
        // time the dialog enters composition.
        mutableStateOf(false)
    }
    val showReduceStockChecked = remember {
        derivedStateOf {
            // A null baseSetting gives false, and any setting value other than 3 (for example 2)
            // also gives false, which hides the loss row.
            UserManager.baseSetting?.let { it.refundDishSellOutSetting == 3 } ?: false
        }
    }
    //是否报损
    val reduceStock = remember {
        // Starts false and can only change through the checkbox in the loss row, so when that row
        // is hidden the callback always receives false here.
        mutableStateOf(false)
    }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties()) {
        Column(
            modifier = Modifier
                .background(
                    Color.White,
                    RoundedCornerShape(10.dp)
                )
                .padding(top = 13.dp)
                .width(400.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            DialogTitleView(
                title = "请确认是否需要撤销此订单?",
                onDismissClick = onDismiss
            )
            // The loss row and its trailing 10dp spacer are both left out when hidden, so the
            // dialog gets shorter by their height.
            if (showReduceStockChecked.value) {
                Row(
                    horizontalArrangement = Arrangement.Start, modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp)
                        .padding(horizontal = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(
                        text = "是否报损：",
                        color = mainTextColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp
                    )
                    // The weighted spacer pushes the checkbox to the right edge of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    CommonCheckBoxWithEnable(
                        modifier = Modifier.size(15.dp),
                        checked = reduceStock.value,
                        isEnable = true
                    ) {
                        // Flips the stored value itself instead of reading the callback's
                        // argument, which the print-ticket checkbox below does use.
                        reduceStock.value = !reduceStock.value
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
            }
            // Fixed gap between the title or loss row and the bottom action bar.
            Spacer(modifier = Modifier.height(50.dp))
            Row(
                horizontalArrangement = Arrangement.Start, modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CommonCheckBoxWithEnable(
                        modifier = Modifier.size(15.dp),
                        checked = printReturnDishTicket,
                        isEnable = true
                    ) {
                        // Stores the new checked value supplied by the checkbox callback.
                        printReturnDishTicket = it
                    }

                    Spacer(modifier = Modifier.width(3.dp))//开关与文本留出一点距离
                    Text(
                        text = "打印退菜单",
                        color = mainTextColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(modifier = Modifier.width(20.dp))
                // fillMaxWidth here takes whatever width is left after the checkbox group, and the
                // two buttons split it equally through weight 1f each.
                Row(
                    horizontalArrangement = Arrangement.Start, modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    ConfirmButton(
                        text = "取消",
                        textColor = mainTextColor,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        backgroundColor = Color.White,
                        cornerRadius = 7.dp
                    ) {
                        // Cancelling only dismisses and never calls onCancelOrder, so neither
                        // choice is reported.
                        onDismiss()
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    ConfirmButton(
                        text = "确定",
                        fontSize = 14.sp,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        cornerRadius = 5.dp
                    ) {
                        // Reads both values at click time and does not call onDismiss, so closing
                        // the dialog after confirming is left to the caller.
                        onCancelOrder(printReturnDishTicket,reduceStock.value)
                    }
                }
            }
        }
    }
}
