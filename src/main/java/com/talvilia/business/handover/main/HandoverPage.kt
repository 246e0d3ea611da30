/*
 * Builds the handover screen with Compose. HandoverPage creates one HandoverViewModel, provides it
 * to nested composables through LocalHandoverViewModel, and ties pageLaunch and pageDispose to the
 * page's time in composition. HandoverPageContent reads viewUiState and turnDetail to choose one
 * of three views: nothing, a closed view with a start button, or an open view. The open view shows
 * the start time, a clock-driven end time, the cashier and the settled order count. Dialogs are
 * driven by flags and counts held on the view model, and every route change goes through
 * FSNavigatorManager.navigator.
 */
package com.talvilia.business.handover.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.changeWork.CurrentTurnDetail
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.handover.HandoverDefault
import com.talvilia.business.handover.detail.HandoverClock
import com.talvilia.business.handover.main.dialog.HandoverConfirmDialog
import com.talvilia.business.handover.main.dialog.HandoverStartWorkConfirmDialog
import com.talvilia.business.handover.main.dialog.OrderSyncConfirmDialog
import com.talvilia.handover.generated.resources.Res
import com.talvilia.handover.generated.resources.handover_no_msg
import com.talvilia.handover.generated.resources.handover_warn
import org.jetbrains.compose.resources.painterResource
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reading this outside the provider in HandoverPage throws "not init", so the private content
 * composables must only be called beneath that provider.
 */
internal val LocalHandoverViewModel = compositionLocalOf<HandoverViewModel> {
    error("not init")
}

@Composable
fun HandoverPage() {
    // remember keeps the same view model across recompositions; a new one is built only when
    // HandoverPage leaves and re-enters composition.
    val viewModel = remember { HandoverViewModel() }
    CompositionLocalProvider(LocalHandoverViewModel provides viewModel) {
        // Keyed on the view model, so pageLaunch runs once per instance and is always paired with
        // one pageDispose when the page leaves composition or the key changes.
        DisposableEffect(viewModel) {
            viewModel.pageLaunch()
            onDispose { viewModel.pageDispose() }
        }
        Scaffold(
            topBar = { HandoverPageToolbar() },
            backgroundColor = Color.pageBackground
        ) {
            HandoverPageContent()
        }
        // Both dialogs are composed after the Scaffold so they layer over the content, and they
        // receive the view model directly instead of reading the composition local.
        HandoverStartWorkConfirmDialog(viewModel)
        HandoverConfirmDialog(viewModel)
        // orderUploadDialog holds a count, not a flag: any value above zero shows the sync dialog
        // with that count. Dismissing resets it to 0, which removes the dialog on the next
        // recomposition. Confirm only calls syncOfflineOrders, and this code does not reset the
        // count there.
        if (viewModel.orderUploadDialog.value > 0) {
            OrderSyncConfirmDialog(
                count = viewModel.orderUploadDialog.value,
                onDismissRequest = { viewModel.orderUploadDialog.value = 0 },
                onConfirmRequest = { viewModel.syncOfflineOrders() },
            )
        }
    }
}

@Composable
private fun HandoverPageToolbar() {
    TopBar(
        onBack = { FSNavigatorManager.navigator.goBack() }
    )
}

@Composable
private fun HandoverPageContent() {
    Box(modifier = Modifier.background(Color.pageBackground).padding(10.dp)) {
        Card(modifier = Modifier.fillMaxSize()) {
            val viewModel = LocalHandoverViewModel.current
            val uiState = viewModel.viewUiState
            val currentTurnDetail = viewModel.turnDetail.value
            // NoData draws an empty card. The Open branch also needs turnDetail to be non-null; if
            // the state is Open while turnDetail is still null, the card stays empty.
            when (uiState) {
                HandoverUiState.NoData -> {}
                HandoverUiState.Close -> {
                    HandoverPageContentInClose()
                }
                is HandoverUiState.Open -> {
                    currentTurnDetail?.let { HandoverPageContentInOpen(detail = it) }
                }
            }
        }
    }
}

@Composable
private fun HandoverPageContentInClose() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            modifier = Modifier.size(51.dp, 56.dp),
            painter = painterResource(Res.drawable.handover_no_msg),
            contentDescription = null
        )
        Spacer(Modifier.height(30.dp))
        Text("您还没有开班", color = Color.textLightGray, fontSize = 14.sp)
        Spacer(Modifier.height(80.dp))

        val viewModel = LocalHandoverViewModel.current
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The button does not start anything itself; it only sets showStartWorkConfirmDialog
            // on the current UI state object, which drives HandoverStartWorkConfirmDialog.
            Button(
                modifier = Modifier.width(300.dp).height(40.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.theme
                ),
                onClick = {
                    viewModel.viewUiState.showStartWorkConfirmDialog.value = true
                }
            ) {
                Text(text = "立即开班", fontSize = 18.sp)
            }

            Spacer(Modifier.width(10.dp))

            // The logs route is a literal string, repeated in the open view's button and link, so
            // a route change must be made in all three places.
            OutlinedButton(
                modifier = Modifier.width(300.dp).height(40.dp),
                onClick = {
                    FSNavigatorManager.navigator.navigate("handover/logs")
                }
            ) {
                Text(text = "交班日志", fontSize = 18.sp)
            }
        }
    }
}

@Composable
private fun HandoverPageContentInOpen(detail: CurrentTurnDetail) {
    val viewModel = LocalHandoverViewModel.current
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The over-day hint shows for any non-zero flag, while the handover button below passes
        // isOverDay only when the flag equals 1.
        if (detail.crossSettlementDateFlag != 0) {
            HandoverDefault.OverDayHint()
        }
        // weight(1f) lets this row take all vertical space left after the hint, buttons, banner
        // and spacers, and the horizontal padding narrows the four info columns.
        Row(
            verticalAlignment = Alignment.Top,
            modifier = Modifier.weight(1f).padding(horizontal = 90.dp),
            horizontalArrangement = Arrangement.Start
        ) {
            // 开班时间、交班时间、交班人、已结账单数
            val startTimeDate = detail.startTimeDate
            // The formatters are rebuilt on each composition of this row and shared with the clock
            // lambda. "HH" is 24-hour and zero-padded, so a start at 9:05:30 pm shows "21:05:30".
            val formatTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val formatDate = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
            val startTime = formatTime.format(startTimeDate)
            val startDate = formatDate.format(startTimeDate)

            HandoverPageContentInfoItem(
                label = "开班时间",
                text = startTime,
                subText = startDate,
                modifier = Modifier.weight(1f)
            )
            // Only the end-time column sits inside HandoverClock's content lambda. The value it
            // passes is formatted with the same two patterns as the start time, and the other
            // columns are composed outside it.
            HandoverClock(500L) {
                val endTime = formatTime.format(it)
                val endDate = formatDate.format(it)
                HandoverPageContentInfoItem(
                    label = "交班时间",
                    text = endTime,
                    subText = endDate,
                    modifier = Modifier.weight(1f)
                )
            }
            // A null userName shows as an empty main line, while the sub text stays fixed.
            HandoverPageContentInfoItem(
                label = "交班人",
                text = detail.userName ?: "",
                subText = "收银员",
                modifier = Modifier.weight(1f)
            )
            HandoverPageContentInfoItem(
                label = "已结账单数",
                text = "${detail.settledOrderCount}单",
                subText = "未结账订单不会计入本班次",
                modifier = Modifier.weight(1f)
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The click handler stops early if turnDetail is null or checkOfflineOrders returns
            // false. A notSettledOrderCount of 0 or less goes straight to the detail route, built
            // from the turn id, the login account (empty when loginInfo is null) and isOverDay.
            // For example, a count of 3 instead sets showHandoverConfirmDialog and leaves
            // navigation to that dialog.
            Button(
                modifier = Modifier.width(300.dp).height(40.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.theme
                ),
                onClick = {
                    val turnDetail = viewModel.turnDetail.value ?: return@Button
                    if (!viewModel.checkOfflineOrders()) return@Button
                    val unSettledOrdersCount = turnDetail.notSettledOrderCount
                    if (unSettledOrdersCount <= 0) {
                        val url = RouterUrls.Handover.Detail.createUrl(
                            turnId = turnDetail.id,
                            userAccount = UserManager.loginInfo?.userAccount ?: "",
                            isOverDay = turnDetail.crossSettlementDateFlag == 1
                        )
                        FSNavigatorManager.navigator.navigate(url)
                    } else {
                        viewModel.viewUiState.showHandoverConfirmDialog.value = true
                    }
                }
            ) {
                Text(text = "交班", fontSize = 18.sp)
            }

            Spacer(Modifier.width(10.dp))

            OutlinedButton(
                modifier = Modifier.width(300.dp).height(40.dp),
                onClick = {
                    FSNavigatorManager.navigator.navigate("handover/logs")
                }
            ) {
                Text(text = "交班日志", fontSize = 18.sp)
            }
        }

        Spacer(Modifier.height(30.dp))

        // The banner is always composed in the open view, even when unTurnCount is 0. Its
        // background reuses the icon tint at 30% alpha, inside a 3dp rounded shape.
        Row(
            modifier = Modifier.background(
                Color(0xffff8e12).copy(alpha = .3f),
                shape = RoundedCornerShape(3.dp)
            ).padding(horizontal = 15.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                modifier = Modifier.size(12.dp),
                painter = painterResource(Res.drawable.handover_warn),
                contentDescription = null,
                tint = Color(0xffff8e12)
            )
            Spacer(Modifier.width(10.dp))
            // The count is put into the text as is; for example, an unTurnCount of 2 gives
            // "2个班次未交班…".
            Text(
                text = "${detail.unTurnCount}个班次未交班  请登录对应收款人账号，仔细核对并完成交班！",
                fontSize = 14.sp,
                color = Color.textBlack
            )

            Spacer(Modifier.width(20.dp))

            Text(
                text = "查看未交班次",
                color = Color.theme,
                fontSize = 14.sp,
                modifier = Modifier.clickable {
                    // This link opens the same logs route as the outlined button above it, with no
                    // filter passed.
                    FSNavigatorManager.navigator.navigate("handover/logs")
                }
            )
        }

        Spacer(Modifier.height(70.dp))
    }
}

/**
 * Stacks a small grey label, a large bold main value and a semi-bold sub line, all centred.
 * fillMaxHeight makes every column as tall as the info row, and the callers pass weight(1f) so the
 * columns share the row width.
 */
@Composable
private fun HandoverPageContentInfoItem(
    label: String,
    text: String,
    subText: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = label, color = Color.textLightGray, fontSize = 14.sp)
        Spacer(Modifier.height(18.dp))
        Text(text = text, color = Color.textBlack, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        Text(text = subText, color = Color.textDarkGray, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
