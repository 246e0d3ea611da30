/*
 * Runs a two-step coupon check from a single platform state. While no platform is chosen, a picker
 * dialog is shown. Once a button sets the platform, the picker is replaced by CouponVerifyDialog
 * for that platform; it sends each code to listener with the platform's typeInt and passes
 * confirmation straight to couponConfirmClickListener. The state has no key and nothing resets it,
 * so the picker does not come back while this composable stays in composition. Both steps close
 * through onDismissRequest.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.CouponListBean
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import unnamed.ConfirmButton

/**
 * 下单前先验券：先选美团或抖音，再按所选平台验证券码（listener 收到平台类型和券码），
 * 验券结果 allPlatformCouponList 在同一弹窗里匹配确认
 */
@Composable
fun CouponPreVerifyDialog(
    allPlatformCouponList: CouponListBean?,
    listener: (Int, String) -> Unit,
    couponConfirmClickListener: (List<CouponInfo>, Int) -> Unit,
    onDismissRequest: () -> Unit,
) {
    var platform by remember { mutableStateOf<CouponPlatformType?>(null) }
    // Copied to a local val because a delegated property cannot be smart cast, so the null check
    // below can type chosen as non-null.
    val chosen = platform
    if (chosen == null) {
        Dialog(onDismissRequest = onDismissRequest) {
            Column(Modifier.width(360.dp).background(Color.White, RoundedCornerShape(10.dp)).padding(vertical = 13.dp)) {
                DialogTitleView("选择验券平台", onDismissRequest)
                Spacer(Modifier.height(20.dp))
                Row(Modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                    // Setting platform recomposes this function and switches to the verify step
                    // without dismissing the dialog.
                    ConfirmButton("美团券", cornerRadius = 5.dp, modifier = Modifier.weight(1f).height(50.dp)) { platform = CouponPlatformType.MEITUAN }
                    ConfirmButton("抖音券", cornerRadius = 5.dp, modifier = Modifier.weight(1f).height(50.dp)) { platform = CouponPlatformType.TIKTOK }
                }
                Spacer(Modifier.height(20.dp))
            }
        }
    } else {
        // allPlatformCouponList is passed unchanged, null included, as the list to match against.
        CouponVerifyDialog(
            platformType = chosen,
            couponListBean = allPlatformCouponList,
            onVerifyClick = { code -> listener(chosen.typeInt, code) },
            onCouponConfirmClick = couponConfirmClickListener,
            onDismiss = onDismissRequest,
        )
    }
}
