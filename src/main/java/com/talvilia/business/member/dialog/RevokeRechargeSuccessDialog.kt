/*
 * Shows a modal dialog that reports a completed revoke of a recharge, reading the amount and
 * refund method from the view model's viewUiState. The content is a fixed column: a red-tinted
 * warning banner, a success icon with title, the amount, a label, the refund method line, and a
 * button pinned to the bottom. Dismissing the dialog calls cancel and pressing the button calls
 * confirm. The dialog never hides itself, so it stays on screen for as long as the caller keeps
 * composing it.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.util.AHEX_1AF93838
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFF93838
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.theme

import unnamed.MemberPageViewModel

/**
 * The dialog shows whenever this is composed, so the caller must stop composing it from confirm or
 * cancel. Besides those two callbacks, viewModel is only read, for the selected transaction detail
 * and the recharge info.
 */
@Composable
fun RevokeRechargeSuccessDialog(confirm: () -> Unit, cancel: () -> Unit, viewModel: MemberPageViewModel) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // With usePlatformDefaultWidth = false, the platform's default dialog width is not
        // applied, so the 0.3 width fraction of the column below takes effect. Every dismiss
        // request from the dialog is sent to cancel.
        Dialog(
            onDismissRequest = { cancel() },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            val scrollableState = rememberScrollState()
            // transDetail may be null, and then vipTransDetail is also null, which sends both the
            // amount and the method text below to their fallbacks.
            val transDetail = viewModel.viewUiState.membershipTransDetail
            val vipTransDetail = transDetail?.getVipTransDetail(viewModel.viewUiState.selectMembershipTrans)
            // The white rounded background comes before padding, so the 20dp inset is painted
            // inside the card. The 0.5 height fraction bounds the column, which the weighted
            // spacer at the bottom depends on.
            Column(
                modifier = Modifier.fillMaxWidth(0.3f)
                    .fillMaxHeight(0.5f)
                    .background(Color.White, RoundedCornerShape(13.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // IntrinsicSize.Min makes the banner only as tall as its tallest child, here the
                // 12dp icon or the single text line.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .background(Color.AHEX_1AF93838, RoundedCornerShape(7.dp))
                        .padding(5.dp)
                ) {
                    // The icon is loaded by path from the application resources and decoded into a
                    // bitmap for the painter.
                    val failTip = BitmapPainter(useResource("images/member_fail_tip.png") { loadImageBitmap(it) })
                    Image(
                        painter = failTip,
                        contentDescription = "icon",
                        modifier = Modifier
                            .size(12.dp, 12.dp)
                    )
                    Spacer(
                        Modifier
                            .width(5.dp)
                    )
                    // Setting lineHeight equal to fontSize (10sp) keeps the banner text to a
                    // single tight line height.
                    Text(
                        text = "\u8bf7\u5f53\u9762\u9000\u94b1\u7ed9\u7528\u6237",
                        color = Color.AHEX_FFF93838,
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 10.sp
                    )
                }

                Spacer(modifier = Modifier.height(13.dp))

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .padding(5.dp)
                ) {
                    // The success icon is 30dp, larger than the banner icon, and sits beside the
                    // title in the theme color.
                    val memberOpSuccess = BitmapPainter(useResource("images/member_op_success.png") { loadImageBitmap(it) })
                    Image(
                        painter = memberOpSuccess,
                        contentDescription = "icon",
                        modifier = Modifier
                            .size(30.dp, 30.dp)
                    )
                    Spacer(
                        Modifier
                            .width(5.dp)
                    )
                    Text(
                        text = "\u64a4\u9500\u6210\u529f",
                        color = Color.theme,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 13.sp
                    )
                }

                Spacer(modifier = Modifier.height(13.dp))

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .padding(5.dp),
                ) {
                    // The amount source follows the pay method. If vipTransDetail is null, or its
                    // payMethodString is null or empty, the amount is mRechargeInfo.realAmount.
                    // Otherwise it is vipTransDetail.info.realAmount. A null at any step becomes
                    // 0L. For example, if the transaction detail is missing and mRechargeInfo is
                    // null, changeF2Y(0L) is shown. The amount is always followed by the same
                    // fixed suffix.
                    Text(
                        text = if (vipTransDetail?.payMethodString.isNullOrEmpty())
                            "${AmountUtil.changeF2Y(viewModel.viewUiState.mRechargeInfo?.realAmount?.toLong() ?: 0L)}\u5143"
                        else
                            "${
                                AmountUtil.changeF2Y(
                                    vipTransDetail?.info?.realAmount?.toLong() ?: 0L
                                )
                            }\u5143",
                        color = Color.AHEX_FF333333,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                Spacer(modifier = Modifier.height(13.dp))

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .padding(5.dp),
                ) {
                    // This is a fixed label shown directly under the amount.
                    Text(
                        text = "\u9000\u6b3e\u91d1\u989d",
                        color = Color.AHEX_FF333333,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                Spacer(modifier = Modifier.height(13.dp))

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .fillMaxWidth(),
                ) {
                    // The non-empty check matches the one used for the amount. A real
                    // payMethodString therefore always comes with the transaction's own amount,
                    // and the fixed fallback method always comes with the mRechargeInfo amount.
                    Text(
                        text = "\u9000\u6b3e\u65b9\u5f0f\uff1a${vipTransDetail?.payMethodString?.takeIf { it.isNotEmpty() } ?: "\u73b0\u91d1-\u4eba\u6c11\u5e01"}",
                        color = Color.AHEX_FF999999,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

                // Weight 1 takes all the column height that is left over, which pushes the button
                // to the bottom of the card. This works because the column's height is bounded by
                // fillMaxHeight(0.5f).
                Spacer(modifier = Modifier.weight(1f))

                // The button is a full-width 53dp bar colored AHEX_FF20AEE5. A click calls only
                // confirm and never cancel.
                TextButton(
                    onClick = { confirm() },
                    shape = RoundedCornerShape(7.dp),
                    modifier = Modifier.height(53.dp)
                        .fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.AHEX_FF20AEE5
                    )
                ) {

                }
            }
        }
    }
}
