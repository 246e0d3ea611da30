/*
 * Shows the fields of the coupon in showCouponDetail as labelled rows and closes through either
 * button.
 */
package com.talvilia.business.member.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.util.AHEX_FF333333
import unnamed.MemberPageViewModel

/** 优惠券详情 */
@Composable
fun CouponDetailDialog(onDismiss: () -> Unit, viewModel: MemberPageViewModel) {
    // Draws nothing when no coupon is set, so the caller must set showCouponDetail before showing
    // this dialog.
    val detail = viewModel.viewUiState.showCouponDetail ?: return
    MemberDialogFrame(detail.couponName, onDismiss, 0.35f) {
        // The rows always come in this fixed order; only the description may be null and it then
        // shows as an empty row.
        listOf(
            "面额" to detail.faceValueStr,
            "使用门槛" to detail.getCouponThresholdFlag(),
            "适用商品" to detail.getApplyDishRange(),
            "有效期" to detail.validPeriod,
            "使用渠道" to detail.channelListStr,
            "单笔限用" to detail.getSingleOrderUseCountLimit(),
            "每日限用" to detail.getDayUseCountLimit(),
            "可与活动同享" to detail.getShareActivityFlag(),
            "说明" to (detail.couponDescription ?: ""),
        ).forEach { (k, v) -> MemberFormRow(k) { Text(v, color = Color.AHEX_FF333333) } }
        // Both buttons call onDismiss, so back and close do the same.
        MemberDialogButtons(confirmText = "关闭", cancelText = "返回", onCancel = onDismiss, onConfirm = onDismiss)
    }
}
