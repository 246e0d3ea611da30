/*
 * Shows a modal for revoking a member recharge, reading the selected transaction and the recharge
 * info from the view model's viewUiState and handing the typed reason back through confirm.
 * Whether the transaction detail has a non-empty payMethodString decides three things together:
 * which record the refund amount comes from, which warning text appears, and the refund method
 * label. The reason lives only in this dialog's local state, is capped at 20 characters, and the
 * confirm button will not call back while it is empty. The close icon, the cancel button and a
 * dismiss request all go through cancel, and nothing in this composable writes to the view model.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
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
import com.talvilia.business.base.util.AHEX_FF72818D
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFF6F6F6
import com.talvilia.business.base.util.AHEX_FFF93838
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.member.utils.StringUtil
import com.talvilia.views.toast.ToastManager

import unnamed.MemberPageViewModel

/**
 * The labels and amounts are rebuilt from viewUiState on each recomposition, so they follow
 * whatever the view model holds at that moment. The confirm lambda receives only a non-empty
 * reason, and cancel takes no arguments.
 */
@Composable
fun RevokeRechargeDialog(
    confirm: (String) -> Unit, cancel: () -> Unit, viewModel: MemberPageViewModel
) {
    val state = viewModel.viewUiState
    // Looks up the detail for the currently selected transaction. If membershipTransDetail is
    // null, both transDetail and payMethod are null, and the dialog falls back to the values from
    // the recharge info.
    val transDetail = state.membershipTransDetail?.getVipTransDetail(state.selectMembershipTrans)
    val mRechargeInfo = state.mRechargeInfo
    val payMethod = transDetail?.payMethodString
    // With no pay method the amount comes from the recharge info; otherwise it comes from the
    // transaction detail, and the two sources are never mixed. Any null along the chosen path
    // gives 0L before AmountUtil.changeF2Y is applied. For example, a pay method "X" with a null
    // info.realAmount passes 0L even when mRechargeInfo has an amount.
    val money =
        if (payMethod.isNullOrEmpty()) AmountUtil.changeF2Y(mRechargeInfo?.realAmount?.toLong() ?: 0L) else AmountUtil.changeF2Y(
            transDetail?.info?.realAmount?.toLong() ?: 0L
        )
    // A non-empty vip name gets a trailing space so it stays apart from the phone in the combined
    // header text. An empty or null name adds nothing and leaves the phone alone. For example,
    // name "A" and phone text "P" render as "A P".
    val name = mRechargeInfo?.vipName?.let {
        if (it.isEmpty()) "" else "$it "
    } ?: ""
    // A null mobile gives an empty string; otherwise the shown phone text is whatever
    // StringUtil.getCodePhone returns for it.
    val phone = mRechargeInfo?.mobile?.let { StringUtil.getCodePhone(it) } ?: ""
    // Without a card level name the second header line is empty, rather than showing the label
    // prefix on its own.
    val type =
        mRechargeInfo?.cardLevelName?.let { "会员卡：$it" } ?: ""
    // The longer warning, which adds that the member's whole balance is revoked and cleared,
    // appears only when there is no pay method.
    val desc =
        if (payMethod.isNullOrEmpty()) "请当面退钱给用户，请谨慎操作，充值撤销用户全部余额将撤销退还清空" else "请当面退钱给用户，请谨慎操作。"
    // With no pay method the refund method reads as cash in RMB; otherwise payMethodString is
    // shown as it is.
    val payMode = if (payMethod.isNullOrEmpty()) "现金-人民币" else payMethod
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // usePlatformDefaultWidth = false lets the column below size itself as a fraction of the
        // available space instead of using the platform dialog width. A dismiss request routes to
        // the same cancel as the buttons.
        Dialog(onDismissRequest = { cancel() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            val scrollState = rememberScrollState()
            // Takes half the width and three quarters of the height. This fixed height is what
            // lets the weighted spacer near the end push the amount and buttons to the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.5F)
                    .fillMaxHeight(0.75F)
                    .background(Color.White, shape = RoundedCornerShape(13.dp))
                    .padding(20.dp)
                ) {

                // The reason is remembered inside the dialog content. It therefore resets to empty
                // each time the dialog leaves composition and is shown again.
                var reason by remember {
                    mutableStateOf("")
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "充值撤销",
                        fontSize = 18.sp,
                        modifier = Modifier.weight(1f),
                        color = Color.AHEX_FF333333,
                        fontWeight = FontWeight.Bold
                    )
                    // The close icon is loaded from the bundled resource path while composing.
                    // Clicking it calls cancel and ignores any reason typed so far.
                    Image(
                        painter = BitmapPainter(useResource("images/common_close.png") { loadImageBitmap(it) }),
                        contentDescription = "icon",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable { cancel.invoke() }
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))

                // Member header card. IntrinsicSize.Min gives the row the height of its tallest
                // child, so the text column's fillMaxHeight matches that height instead of
                // stretching to the dialog.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    Color(0xFFD8E5EF),
                                    Color(0xFFF1F9FF),
                                    Color(0xFFD8E7F3),
                                )
                            ),
                            RoundedCornerShape(7.dp)
                        )
                        .padding(
                            start = 24.dp,
                            end = 24.dp,
                            top = 18.dp,
                            bottom = 12.dp
                        ),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Image(
                        painter = BitmapPainter(useResource("images/ic_head.png") { loadImageBitmap(it) }),
                        contentDescription = "icon",
                        modifier = Modifier
                            .size(53.dp)
                    )
                    Spacer(
                        modifier = Modifier.width(20.dp)
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)

                    ) {
                        // Name and phone are joined directly; any separating space comes from
                        // name.
                        Text(
                            text = "$name$phone",
                            fontSize = 20.sp,
                            color = Color.textBlack,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 28.sp,
                        )
                        Spacer(modifier = Modifier.height(9.dp))
                        Text(
                            text = type,
                            fontSize = 13.sp,
                            color = Color.AHEX_FF72818D,
                            lineHeight = 19.sp
                        )
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                // Warning strip whose text is chosen by desc above. The 12dp icon and the text are
                // centred vertically within the strip's intrinsic height.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .background(Color.AHEX_1AF93838, RoundedCornerShape(7.dp))
                        .padding(5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = BitmapPainter(useResource("images/member_fail_tip.png") { loadImageBitmap(it) }),
                        contentDescription = "icon",
                        modifier = Modifier.size(12.dp),
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        text = desc,
                        fontSize = 10.sp,
                        color = Color.AHEX_FFF93838,
                        textAlign = TextAlign.Center,
                        lineHeight = 10.sp
                    )
                }

                Spacer(modifier = Modifier.height(20.dp))
                // Refund method row. The three texts read as "via", then payMode, then "returned
                // by the original route". The weighted label takes the remaining width, pushing
                // them to the right.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "退款方式",
                        fontSize = 13.sp,
                        color = Color.AHEX_FF999999,
                        modifier = Modifier.weight(1f),
                        fontWeight = FontWeight.Medium
                    )
                    Text(
                        text = "通过",
                        fontSize = 13.sp,
                        color = Color.Black,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(
                        text = payMode,
                        fontSize = 13.sp,
                        color = Color.Black,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(
                        text = "原路退回",
                        fontSize = 13.sp,
                        color = Color.Black,
                        fontWeight = FontWeight.Medium
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "退款金额",
                        fontSize = 13.sp,
                        color = Color.AHEX_FF999999,
                        modifier = Modifier.weight(1f),
                        fontWeight = FontWeight.Medium
                    )
                    // The amount gets a yuan suffix; the same money value appears again in the
                    // bottom total.
                    Text(
                        text = "${money}元",
                        fontSize = 13.sp,
                        color = Color.Black,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(15.dp))
                Text(
                    text = "撤销原因",
                    fontSize = 13.sp,
                    color = Color.Black,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.height(10.dp))
                // onValueChange accepts a change only if the result is at most 20 characters, and
                // a longer edit is discarded whole. For example, pasting text that would take a
                // 15-character reason to 25 keeps the original 15 characters rather than
                // truncating to 20.
                BasicTextField(
                    value = reason,
                    onValueChange = {
                        if (it.length <= 20) {
                            reason = it
                        }
                    },
                    modifier = Modifier
                        .height(35.dp)
                        .fillMaxWidth()
                        .background(Color.AHEX_FFF6F6F6),
                    decorationBox = @Composable { innerTextField ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min)
                                .padding(horizontal = 7.dp)
                                .padding(bottom = 1.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(5.dp)
                        ) {
                            Box(
                                modifier = Modifier.weight(1f)
                            ) {
                                // The placeholder is drawn under the inner field only while reason
                                // is empty. Both share the weighted Box, so the counter keeps its
                                // place at the right edge.
                                if (reason.isEmpty()) {
                                    Text(
                                        text = "输入撤销原因选填，最多输入20个字符",
                                        fontSize = 13.sp,
                                        color = Color.AHEX_FF999999
                                    )
                                }
                                innerTextField()
                            }
                            // Counter of the current length against the cap, for example "7/20"
                            // after seven characters.
                            Text(
                                text = "${reason.length}/20",
                                fontSize = 10.sp,
                                color = Color.AHEX_FF999999
                            )
                        }
                    }
                )
                // Absorbs the leftover height of the fixed-height column, pinning the total and
                // the buttons to the bottom of the dialog.
                Spacer(modifier = Modifier.weight(1f))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.End
                ) {
                    Text(
                        text = "应退",
                        fontSize = 13.sp,
                        color = Color.AHEX_FF999999,
                        fontWeight = FontWeight.Medium
                    )
                    // weight(1f) on the amount takes the free width of the row, so both buttons
                    // sit at the right edge.
                    Text(
                        text = "￥${money}",
                        modifier = Modifier.weight(1f),
                        fontSize = 19.sp,
                        color = Color.AHEX_FFF93838,
                        fontWeight = FontWeight.Bold
                    )

                    // Passes cancel directly as onClick, the same path as the close icon and a
                    // dismiss request.
                    TextButton(
                        modifier = Modifier.size(133.dp, 53.dp),
                        onClick = cancel,
                        border = BorderStroke(1.dp, Color.AHEX_FF72818D),
                        shape = RoundedCornerShape(7.dp)
                    ) {
                        Text(
                            text = "取消",
                            fontSize = 15.sp,
                            color = Color.AHEX_FF72818D,
                            fontWeight = FontWeight.Medium
                        )
                    }
                    Spacer(modifier = Modifier.width(13.dp))
                    // Confirm checks the reason at click time. An empty reason shows a toast and
                    // leaves the dialog open, while any 1 to 20 character reason goes to confirm.
                    // Nothing here closes the dialog after confirm; that depends on what the
                    // confirm lambda does.
                    TextButton(
                        modifier = Modifier.size(133.dp, 53.dp),
                        onClick = {
                            if (reason.isEmpty()) {
                                ToastManager.showToast("撤销原因必填")
                            } else {
                                confirm(reason)
                            }
                        },
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5),
                        shape = RoundedCornerShape(7.dp)
                    ) {
                        Text(
                            text = "确定",
                            fontSize = 15.sp,
                            color = Color.White,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }

    }
}
