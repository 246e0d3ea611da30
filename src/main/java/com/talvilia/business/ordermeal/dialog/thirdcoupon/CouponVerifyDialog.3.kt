package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_waring
import org.jetbrains.compose.resources.painterResource

// Warning row explaining the refund window of the selected coupon platform.
@Composable
fun PlatformCouponTipsView(
    couponPlatformType: CouponPlatformType,
) {
    // Modifier order matters: the outer 10dp horizontal padding sits outside the tinted
    // background, while the trailing padding(10.dp) insets the content inside it.
    Row(
        modifier = Modifier.padding(horizontal = 10.dp)
            .background(
                color = darkRedColor.copy(alpha = 0.2f),
                shape = RoundedCornerShape(5.dp)
            )
            .fillMaxWidth()
            .wrapContentHeight().padding(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Empty content description; the icon adds nothing beyond the text beside it.
        Image(
            painter = painterResource(Res.drawable.ic_waring),
            "",
            modifier = Modifier.size(13.dp, 13.dp)
        )
        // The 13sp line height matches the 13dp icon, so with Top alignment the icon lines up with
        // the first line of text.
        Spacer(Modifier.width(5.dp))
        // Compares typeInt rather than the enum values, so only MEITUAN's code picks the Meituan
        // text; every other platform type falls through to the Douyin text.
        Text(
            if (couponPlatformType.typeInt == CouponPlatformType.MEITUAN.typeInt)
                "根据美团券规则，码上餐厅收银机上使用美团券订单，60天内可以操作退货/反结账退券，60天后则无法退券！美团服务热线：10105557"
            else
                "根据抖音券规则，码上餐厅收银机上使用抖音券订单，1小时内可以操作退货/反结账退券，1小时后则无法退券！抖音服务热线：95152",
            color = darkRedColor,
            fontSize = 12.sp,
            lineHeight = 13.sp
        )
    }
}
