/*
 * Shows the confirmation step before handover while the current page state's
 * showHandoverConfirmDialog flag is true. It states how many unsettled orders will be left out of
 * this shift, and links to the order list filtered to unsettled orders from the last 90 days.
 * Confirming opens the handover detail page for the current turn, passing the login account and
 * whether the turn crosses a settlement date. Nothing is opened on confirm when the turn detail is
 * null. The same MutableState flag is handed to CommonConfirmDialog as showDialog.
 */
package com.talvilia.business.handover.main.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme
import com.talvilia.business.handover.main.HandoverViewModel

import java.util.Calendar

import unnamed.CommonConfirmDialog

@Composable
fun HandoverConfirmDialog(viewModel: HandoverViewModel) {
    // Each state instance owns its own flag, so when the view model swaps in a new Open(), this
    // flag starts at false again.
    val showHandoverConfirmDialog = viewModel.viewUiState.showHandoverConfirmDialog
    if (!showHandoverConfirmDialog.value) {
        return
    }
    // Read on each composition, so the confirm lambda uses the detail seen at the dialog's last
    // recomposition.
    val turnDetail = viewModel.turnDetail.value
    CommonConfirmDialog(
        showDialog = showHandoverConfirmDialog,
        content = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = "有${turnDetail?.notSettledOrderCount}个未结账订单，" +
                            "将不计入本班次，确认继续交班吗？",
                    color = Color.textBlack,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = "前往订单 >",
                    modifier = Modifier.clickable {
                        // The window runs from 90 days before the click up to the moment of the
                        // click. For a click on day D, orders from D-90 through now are listed.
                        val start = Calendar.getInstance().apply {
                            add(Calendar.DATE, -90)
                        }
                        val end = Calendar.getInstance()
                        FSNavigatorManager.navigator.navigate(
                            RouterUrls.Order.Index.createUrl(
                                Order.State.UNSETTLED,
                                TimeInterval.Specified(start.timeInMillis, end.timeInMillis)
                            )
                        )
                    },
                    color = Color.theme,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        },
        cancelButtonText = "稍后交班",
        confirmButtonText = "继续交班",
        onDismiss = {
        },
        onConfirm = {
            if (turnDetail != null) {
                // The third argument is true only when crossSettlementDateFlag equals 1. A missing
                // account is passed as an empty string.
                FSNavigatorManager.navigator.navigate(
                    RouterUrls.Handover.Detail.createUrl(
                        turnDetail.id,
                        UserManager.loginInfo?.userAccount ?: "",
                        turnDetail.crossSettlementDateFlag == 1
                    )
                )
            }
        }
    )
}
