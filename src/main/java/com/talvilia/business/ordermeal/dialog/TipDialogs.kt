/*
 * Shows two stateless modal tips. The first is a fixed notice whose only exit is the caller's
 * dismiss callback. The second reads UserManager.payAuthState once per composition and builds one
 * PayAuthItem column per wallet, plus a warning line when leshuaState is not the PASS value.
 * Neither dialog hides itself: the button and an outside or back dismissal both call
 * onDismissRequest, so the caller decides when the dialog leaves the screen.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.AuthPassState
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_alipay
import com.talvilia.ordermeal.generated.resources.ic_wechat_pay
import com.talvilia.views.image.CommonImage
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import unnamed.ConfirmButton

/**
 * 快餐订单已有支付记录时不能清空购物车的提示，只有一个"知道了"按钮
 */
@Composable
fun ClearShopCarTipsDialog(onDismissRequest: () -> Unit) {
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            Modifier.width(360.dp).background(Color.White, RoundedCornerShape(10.dp)).padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("温馨提示", color = mainTextColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(20.dp))
            Text(
                "当前订单已有支付记录，不能清空购物车，\n请先撤销已支付的款项",
                color = mainTextColor, fontSize = 15.sp, textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(24.dp))
            ConfirmButton("知道了", modifier = Modifier.fillMaxWidth().height(48.dp), cornerRadius = 5.dp, onClick = onDismissRequest)
        }
    }
}

/**
 * 聚合支付认证状态：微信、支付宝各自是否已认证；未认证的显示认证二维码（扫码完成认证）和失败原因
 */
@Composable
fun PayAuthDialog(onDismissRequest: () -> Unit) {
    // A null state shows both columns as unauthenticated with no QR code or error text, and it
    // also hides the merchant warning below.
    val state = UserManager.payAuthState
    Dialog(onDismissRequest = onDismissRequest) {
        Column(Modifier.width(560.dp).background(Color.White, RoundedCornerShape(10.dp)).padding(vertical = 13.dp)) {
            DialogTitleView("支付认证", onDismissRequest)
            Spacer(Modifier.height(20.dp))
            Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                // Comparing with == true turns a null state into not passed. The QR URL and error
                // message come from the wx fields here and from the alipay fields in the next
                // item.
                PayAuthItem(
                    "微信支付", Res.drawable.ic_wechat_pay,
                    passed = state?.isWechatAuthPass() == true,
                    qrCodeUrl = state?.wxQrCodeUrl, errorMsg = state?.wxErrorMsg
                )
                PayAuthItem(
                    "支付宝支付", Res.drawable.ic_alipay,
                    passed = state?.isAlipayAuthPass() == true,
                    qrCodeUrl = state?.alipayQrCodeUrl, errorMsg = state?.alipayErrorMsg
                )
            }
            // This is checked only when a state exists: leshuaState is compared with
            // AuthPassState.PASS.value, and any other value shows the line.
            if (state != null && state.leshuaState != AuthPassState.PASS.value) {
                Text("商户进件未通过，请联系服务商", color = darkRedColor, fontSize = 12.sp, modifier = Modifier.padding(20.dp, 10.dp))
            }
            Spacer(Modifier.height(10.dp))
            ConfirmButton("知道了", modifier = Modifier.padding(horizontal = 20.dp).fillMaxWidth().height(48.dp), cornerRadius = 5.dp, onClick = onDismissRequest)
        }
    }
}

/**
 * One wallet column, 240dp wide, with the icon and label on top. Below them it shows either the
 * authenticated text or, when not passed, the QR image, the scan instruction and the error
 * message, stacked in that order.
 */
@Composable
private fun PayAuthItem(name: String, icon: DrawableResource, passed: Boolean, qrCodeUrl: String?, errorMsg: String?) {
    Column(Modifier.width(240.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(icon), "", Modifier.size(24.dp))
            Spacer(Modifier.width(6.dp))
            Text(name, color = mainTextColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }
        Spacer(Modifier.height(10.dp))
        if (passed) {
            Text("已认证", color = secondTextColor, fontSize = 14.sp)
        } else {
            // A blank or null URL shows no image, so the column keeps only its texts.
            if (!qrCodeUrl.isNullOrBlank()) CommonImage(Modifier.size(160.dp), url = qrCodeUrl)
            // This drops the last two characters of the label, so a four-character label leaves
            // only its first two inside the instruction. The label needs at least two characters,
            // because take throws on a negative count.
            Text("未认证，请用${name.take(name.length - 2)}扫码完成认证", color = darkRedColor, fontSize = 12.sp, textAlign = TextAlign.Center)
            if (!errorMsg.isNullOrBlank()) Text(errorMsg, color = secondTextColor, fontSize = 12.sp, textAlign = TextAlign.Center)
        }
    }
}
