/*
 * Shows a service fee dialog that lists each fee entry with its amount and offers one text button
 * to switch the fee on or off. The caller supplies the fee list and the current on/off state, and
 * it hears of each switch through onServiceFeeOpt. The dialog keeps its own copy of that state,
 * and clicking the button flips the copy and reports the new value. Each list row is drawn by
 * DialogServiceFeeItem.
 */
package com.talvilia.business.ordermeal.operationbar.fullorder

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.ServerFeeInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.dialog.DialogTitleView

@Composable
fun ServiceFeeDialog(
    data: List<ServerFeeInfo>?,
    useFeeState: Boolean = false,
    onServiceFeeOpt: (Boolean) -> Unit,
    onDismiss: () -> Unit
) {


    // The copy is remembered with useFeeState as its key, so it resets to the caller's value
    // whenever the caller passes a different one.
    var innerUseState by remember(useFeeState) {
        mutableStateOf(useFeeState)
    }
    // A null list draws nothing at all. An empty list still draws the frame, title and button,
    // just with no rows.
    data?.let {
        Column(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally

        ) {

            Spacer(modifier = Modifier.height(10.dp))

            DialogTitleView(title = "服务费", onDismiss)

            Spacer(modifier = Modifier.height(10.dp))

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp)
                    .border(
                        width = 1.dp, color = mainBackgroundColor,
                        shape = RoundedCornerShape(10.dp)
                    )
            ) {

                // The 72dp bottom padding keeps the last rows clear of the 60dp button row, which
                // is drawn over the bottom of this list in the same Box.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = 72.dp),
                ) {
                    itemsIndexed(it) { _, item ->
                        DialogServiceFeeItem(data = item)
                    }
                }


                // This column fills the Box on top of the list, and its weighted spacer pushes the
                // button row to the bottom edge.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.Start,
                ) {

                    Spacer(modifier = Modifier.weight(1f))

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(60.dp)
                            .padding(13.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                    ) {

                        // The label and colour come from the useFeeState parameter, not from the
                        // inner copy, so they change only when the caller passes a new value.
                        Text(
                            text = if (useFeeState) {
                                "撤销"
                            } else {
                                "启用"
                            },
                            color = if (useFeeState) darkRedColor else mainThemeColor,
                            modifier = Modifier.clickable {
                                // Example: with useFeeState false, a click sends true. If the
                                // caller keeps passing false, the key is unchanged, so the copy
                                // stays true and the next click sends false.
                                innerUseState = !innerUseState
                                onServiceFeeOpt(innerUseState)
                            }
                        )

                    }

                }

            }

        }
    }

}

@Composable
fun DialogServiceFeeItem(data: ServerFeeInfo) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(13.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        Text("服务费 ${data.typeStr}")

        Spacer(modifier = Modifier.weight(1f))

        // The amount goes through AmountUtil.changeF2Y before the ¥ sign is added.
        Text("¥" + AmountUtil.changeF2Y(data.amount))

    }

}
