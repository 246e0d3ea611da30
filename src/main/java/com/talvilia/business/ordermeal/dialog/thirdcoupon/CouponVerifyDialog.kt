package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_logo_meituan
import com.talvilia.ordermeal.generated.resources.ic_logo_tictok
import org.jetbrains.compose.resources.painterResource

@Composable
fun GroupBuyingCouponItem(couponInfo: CouponInfo, platformType: CouponPlatformType = CouponPlatformType.MEITUAN) {
    // The outer 10dp horizontal padding is applied before clip, border and background, so it acts
    // as a margin outside the rounded card, while the final 10dp padding insets the content inside
    // it. Moving either padding changes which one the border encloses.
    Column(
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 0.dp)
            .fillMaxWidth()
            .height(140.dp)
            .clip(RoundedCornerShape(7.dp))
            .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp))
            .background(Color.White, RoundedCornerShape(7.dp))
            .padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(5.dp))

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // Platform logo: Meituan, otherwise Douyin
            Image(
                painter = painterResource(if (platformType.typeInt == CouponPlatformType.MEITUAN.typeInt) Res.drawable.ic_logo_meituan else Res.drawable.ic_logo_tictok),
                contentDescription = "",
                modifier = Modifier.size(15.dp, 15.dp)
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = couponInfo.couponName,
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 15.sp,
                overflow = TextOverflow.Ellipsis
            )

            // This weighted spacer takes whatever width the logo and name leave over, so the logo
            // and name stay against the start edge.
            Spacer(modifier = Modifier.weight(1f))
            Spacer(modifier = Modifier.width(3.dp))
        }
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "类型：团购券",
            color = secondTextColor,
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.height(1.dp))
        Text(
            text = "售价：${AmountUtil.changeF2Y(couponInfo.marketPrice.toString())}",
            color = secondTextColor,
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.height(1.dp))
        Text(
            text = "有效期：${couponInfo.couponStartTime}至${couponInfo.couponEndTime}",
            color = secondTextColor,
            fontSize = 12.sp
        )
    }
}
