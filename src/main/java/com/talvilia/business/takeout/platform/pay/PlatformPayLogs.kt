/*
 * Shows the VIP purchase history that the caller passes in as payList. This screen only asks
 * PlatformViewModel to fetch it again, so fresh data arrives through the caller recomposing with a
 * new list. Each entry shows the type and amount on one row, then the payment time and validity
 * period, with a divider after it. vipTypeName turns the numeric type into a label.
 */
package com.talvilia.business.takeout.platform.pay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.Platform
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.takeout.platform.PlatformViewModel

/**
 * 购买记录：每条显示会员类型、金额、支付时间和有效期；打开时重新查询一次
 */
@Composable
fun PlatformPayLogs(viewModel: PlatformViewModel, payList: List<Platform.PayLog>) {
    // Keyed on Unit, so the fetch fires once when this enters the composition, not on
    // recomposition or when payList changes.
    LaunchedEffect(Unit) { viewModel.getVipPayList() }
    // An empty list shows the centred placeholder instead of the list. This includes the moment
    // before the fetch has answered, if the caller starts with no entries.
    if (payList.isEmpty()) {
        Text("暂无购买记录", Modifier.fillMaxSize().wrapContentSize(), color = Color.textLightGray, fontSize = 14.sp)
        return
    }
    LazyColumn(Modifier.fillMaxSize()) {
        items(payList) { log ->
            Column(Modifier.fillMaxWidth().padding(15.dp, 10.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                Row {
                    Text(vipTypeName(log.vipType), Modifier.weight(1f), color = Color.textBlack, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Text("¥" + AmountUtil.changeF2Y(log.amount), color = Color.theme, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
                // Missing values print as a dash. For example, a null expireDate gives
                // "有效期：<effectiveDate> 至 -".
                Text("支付时间：${log.payTime ?: "-"}", color = Color.textDarkGray, fontSize = 12.sp)
                Text("有效期：${log.effectiveDate ?: "-"} 至 ${log.expireDate ?: "-"}", color = Color.textDarkGray, fontSize = 12.sp)
            }
            Divider()
        }
    }
}

/**
 * Any vipType other than the three platform constants, unknown codes included, is labelled as the
 * all-platform membership.
 */
private fun vipTypeName(vipType: Int) = when (vipType) {
    Platform.VIP_TYPE_MEITUAN -> "美团会员"
    Platform.VIP_TYPE_EATME -> "饿了么会员"
    Platform.VIP_TYPE_JD -> "京东会员"
    else -> "全平台会员"
}
