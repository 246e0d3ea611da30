/*
 * Shows a placeholder screen for when takeout platform accounts are not yet authorized. The screen
 * has three parts side by side: a left column with the tip bar and two platform tiles, a 1dp
 * vertical divider, and a fixed-width right panel saying no order details are available until
 * authorization is done. No state is held. Each composable only lays out fixed text and images,
 * and the shown code has no click handlers.
 */
package com.talvilia.business.takeout.platform.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.takeout.platform.PlatformTipBar
import com.talvilia.takeout.generated.resources.Res
import com.talvilia.takeout.generated.resources.takeout_ele
import com.talvilia.takeout.generated.resources.takeout_mt

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * The right panel's 420dp width and the divider's 1dp are measured first because they have no
 * weight. The weight(1f) column then gets whatever width remains, so only the left side shrinks on
 * narrow screens.
 */
@Composable
fun PlatformAuthContent() {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White, RoundedCornerShape(4.dp))
    ) {

        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(10.dp),
        ) {
            PlatformTipBar()

            PlatformAuthGrids()
        }
        Divider(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight(),
        )
        // wrapContentSize applied after the fixed width and full height centers the message inside
        // that 420dp-by-full-height box, because its default alignment is Center.
        Text(
            text = "暂无订单详情，请完成授权设置",
            modifier = Modifier.width(420.dp).fillMaxHeight().wrapContentSize(),
            color = Color.textLightGray,
            fontSize = 16.sp,
        )
    }
}


/**
 * Arrangement.Center centers the whole block vertically, including the trailing 90dp spacer. That
 * shifts the visible text and tiles 45dp above the true middle.
 */
@Composable
private fun PlatformAuthGrids() {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 30.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            "请授权外卖平台账户",
            color = Color.textBlack,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            "请打开智掌柜APP【工作台】-【平台外卖管理】完成授权",
            color = Color.textLightGray,
            fontSize = 14.sp,
            modifier = Modifier.padding(top = 10.dp)
        )
        Spacer(modifier = Modifier.height(60.dp))
        Row() {
            // Both tiles use weight(1f), so they split the row's width equally after the 60dp
            // spacer. For a 600dp row, each tile gets 270dp.
            PlatformAuthGridItem(
                Modifier.weight(1f),
                Res.drawable.takeout_ele,
                "饿了么餐饮",
            )
            Spacer(modifier = Modifier.width(60.dp))
            PlatformAuthGridItem(
                Modifier.weight(1f),
                Res.drawable.takeout_mt,
                "美团餐饮",
            )
        }
        Spacer(modifier = Modifier.height(90.dp))
    }
}

/**
 * The caller's modifier comes first in the chain, so a weight passed in still applies, and the
 * tile then fixes its height at 90dp and adds the border. contentDescription is null, so the icon
 * is treated as decorative and the label carries the name.
 */
@Composable
private fun PlatformAuthGridItem(modifier: Modifier, res: DrawableResource, text: String) {
    Row(
        modifier = modifier.height(90.dp)
            .border(1.5.dp, Color.black10, RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(res),
            contentDescription = null,
            modifier = Modifier.size(50.dp)
        )
        // Setting lineHeight equal to fontSize keeps the label from adding extra line spacing
        // beside the 50dp icon.
        Text(
            text,
            color = Color.textBlack,
            fontSize = 20.sp,
            modifier = Modifier.padding(start = 10.dp),
            lineHeight = 20.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
