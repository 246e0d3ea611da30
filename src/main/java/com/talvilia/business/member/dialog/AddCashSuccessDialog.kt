/*
 * Shows the result of a finished recharge, reading the paid amount, the bonus amount and the
 * pay-type label from the view model's state. Both the dismiss action of the frame and the cancel
 * button call onReset, so closing the dialog and tapping the close button behave the same.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AmountUtil
import unnamed.MemberPageViewModel

/** 充值成功：支付方式、实付与赠送金额；“完成”与关闭都去看该会员的交易明细 */
@Composable
fun AddCashSuccessDialog(onConfirm: () -> Unit, onReset: () -> Unit, viewModel: MemberPageViewModel) {
    // The amounts are read from viewUiState at composition, so they must be set before the dialog
    // opens.
    val state = viewModel.viewUiState
    // onReset is passed as the frame's dismiss action and again as the cancel action below, so
    // every way out except confirm runs the same code.
    MemberDialogFrame("充值成功", onReset, 0.3f) {
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // The success icon is read from the bundled resources through useResource and decoded
            // into a bitmap for the painter.
            Image(BitmapPainter(useResource("images/member_op_success.png") { loadImageBitmap(it) }), "icon", Modifier.size(60.dp))
            // realAmount is converted with AmountUtil.changeF2Y before the yuan unit is appended.
            Text("${AmountUtil.changeF2Y(state.realAmount)}元", color = Color.AHEX_FF333333, fontSize = 24.sp, modifier = Modifier.padding(10.dp))
            // The bonus line shows the converted givingAmount followed by the pay-type text held
            // in state.
            Text("赠送${AmountUtil.changeF2Y(state.givingAmount)}元  ${state.showPayType}", color = Color.AHEX_FF999999)
        }
        // Only the confirm button calls onConfirm.
        MemberDialogButtons(confirmText = "完成", cancelText = "关闭", onCancel = onReset, onConfirm = onConfirm)
    }
}
