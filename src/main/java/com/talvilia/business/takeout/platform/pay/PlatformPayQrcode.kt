/*
 * Renders a membership purchase screen with three parts: a row of plan tabs, a centered price and
 * QR code block, and a bottom action row. Tab taps and button presses are forwarded to
 * PlatformViewModel, while the caller supplies the selected plan code, the trial state and the
 * price data. The QR image is taken from viewModel.vipPayQrcode rather than from the payQrcode
 * parameter, so the price text and the code refresh from separate sources.
 */
package com.talvilia.business.takeout.platform.pay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Platform
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.QrCodePainter
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme20
import com.talvilia.business.takeout.platform.PlatformViewModel

@Composable
fun PlatformPayQrcode(viewModel: PlatformViewModel, vipType: Int, state: Platform.VipState?, payQrcode: Platform.VipPayQrcode?) {
    Column {
        // vip type selection
        Row(modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 20.dp)
            .height(40.dp)
            .border(width = 1.dp, color = Color.black10, shape = RoundedCornerShape(4.dp))) {
            // Each tab has weight 1f, so the three tabs split the 40dp bordered row into equal
            // thirds. Only the first tab passes a desc, so only it shows a second text line.
            VipTypeItem(modifier = Modifier.weight(1f), title = "多平台版", desc = "(美团外卖+饿了么)", isSelected = vipType == 1) { viewModel.selectedVipPayType(1) }
            Divider(modifier = Modifier
                .width(1.dp)
                .fillMaxHeight())
            VipTypeItem(modifier = Modifier.weight(1f), title = "美团外卖版", isSelected = vipType == 2) { viewModel.selectedVipPayType(2) }
            Divider(modifier = Modifier
                .width(1.dp)
                .fillMaxHeight())
            VipTypeItem(modifier = Modifier.weight(1f), title = "饿了么版", isSelected = vipType == 3) { viewModel.selectedVipPayType(3) }
        }

        // content
        Column(modifier = Modifier
            .fillMaxWidth()
            .weight(1f)
            .padding(horizontal = 50.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // The label repeats the tab titles for codes 1 to 3. Any other code gives an empty
            // label, so the heading then shows only the fixed suffix.
            val platform = when (vipType) {
                1 -> "多平台版"
                2 -> "美团外卖版"
                3 -> "饿了么版"
                else -> ""
            }

            Text(text = "${platform}年卡", fontSize = 14.sp, color = Color.textDarkGray)

            Row(verticalAlignment = Alignment.Bottom) {
                Text(text = "¥", modifier = Modifier.padding(5.dp), color = Color.textBlack, fontSize = 18.sp)
                // Both amounts go through AmountUtil.changeF2Y, and a null payQrcode passes null
                // straight through to it.
                Text(text = AmountUtil.changeF2Y(payQrcode?.amount), color = Color.textBlack, fontSize = 25.sp, fontWeight = FontWeight.Bold)
            }

            Text(text = "原价¥" + AmountUtil.changeF2Y(payQrcode?.originAmount), color = Color.textLightGray, fontSize = 14.sp, textDecoration = TextDecoration.LineThrough)

            Spacer(modifier = Modifier.height(20.dp))

            // The box keeps its 150dp size even when no QR value exists yet, so the text below
            // does not move once the code arrives.
            Box(modifier = Modifier.size(150.dp), contentAlignment = Alignment.TopStart) {
                val qrcode = viewModel.vipPayQrcode.value
                if (qrcode != null) {
                    // A null url becomes an empty string, and the painter is asked for a 150 by
                    // 150 image that fills the box.
                    val url = qrcode.url ?: ""
                    Image(painter = QrCodePainter(url, 150, 150), contentDescription = null, modifier = Modifier.fillMaxSize())
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            Text(text = "请用微信打开进行开通，扫码支付后请点击查询按钮查询支付状态", color = Color.textBlack, fontSize = 14.sp, textAlign = TextAlign.Center)
        }

        // pay
        Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp)) {
            // The trial button appears only when state is loaded and isHiddenTryButton() returns
            // false. Otherwise the query button is the only weighted child and spans the whole
            // row.
            if (state != null && !state.isHiddenTryButton()) {
                // A missing trial period is shown as "-" inside the label text.
                val tryValidityPeriod = state.tryValidityPeriod ?: "-"
                Text(text = "免费试用${tryValidityPeriod}个月", modifier = Modifier
                    .weight(1f)
                    .height(40.dp)
                    .background(color = Color.theme20, shape = RoundedCornerShape(4.dp))
                    .clickable { viewModel.platformWaimaiProbation() }
                    .wrapContentSize(), color = Color.theme, fontSize = 14.sp, lineHeight = 14.sp)
                // The spacer is added only together with the trial button, so there is no stray
                // gap when the button is hidden.
                Spacer(modifier = Modifier.width(10.dp))
            }
            // The query button sends the plan code that is currently selected, so it checks the
            // plan shown in the tabs.
            Button(onClick = { viewModel.queryVipStateList(vipType) }, modifier = Modifier
                .weight(1f)
                .height(40.dp), colors = ButtonDefaults.buttonColors(backgroundColor = Color.theme)) {
                Text(text = "查询开通状态")
            }
        }
    }
}

@Composable
private fun VipTypeItem(modifier: Modifier, title: String, desc: String = "", isSelected: Boolean, onClick: () -> Unit) {
    Column(modifier = modifier
        .clickable(onClick = onClick)
        .fillMaxHeight()
        .background(color = if (isSelected) Color.theme20 else Color.Unspecified), verticalArrangement = Arrangement.Center) {
        Text(text = title, modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(), color = if (isSelected) Color.theme else Color.textBlack, fontSize = 14.sp, lineHeight = 14.sp)

        // With the default empty desc, the tab shows just its title line.
        if (desc.isNotEmpty()) {
            Text(text = desc, modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize(), color = if (isSelected) Color.theme else Color.textBlack, fontSize = 14.sp, lineHeight = 14.sp)
        }
    }
}
