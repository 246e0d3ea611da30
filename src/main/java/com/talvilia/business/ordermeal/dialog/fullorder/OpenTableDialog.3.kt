package com.talvilia.business.ordermeal.dialog.fullorder

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_member_avatar
import org.jetbrains.compose.resources.painterResource

// One selectable member row: avatar, phone and card name, and a selection marker.
@Composable
fun MemberInfoResultItem(memberInfo: MemberInfo, selected: Boolean = false, onClick: () -> Unit) {
    // Modifier order matters here: the outer vertical padding sits outside the clip and click
    // area, so the gap between rows is not tappable. Clipping before clickable keeps the ripple
    // inside the 10dp rounded corners. The inner 10dp padding comes after background, so the tint
    // also covers it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .background(color = mainThemeColor.copy(alpha = 0.2f), shape = RoundedCornerShape(10.dp))
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(Res.drawable.ic_member_avatar),
            contentDescription = "avatar",
            modifier = Modifier
                .size(40.dp)
                .background(Color.Transparent)
        )
        Spacer(Modifier.width(10.dp))
        //手机号和卡名
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = memberInfo.phone,
                fontSize = 14.sp
            )
            Spacer(Modifier.height(10.dp))
            //卡名 . 卡等级
            Text(
                text = memberInfo.cardName + "·" + memberInfo.cardLevelName,
                color = secondTextColor,
                fontSize = 12.sp
            )
        }
        // The weighted spacer takes all leftover width, pushing the selection marker to the row's
        // far end whatever the text length.
        Spacer(Modifier.weight(1f))
        //选中标示
        Box(
            modifier = Modifier
                .size(16.dp)
                .border(width = 1.dp, color = secondTextColor, shape = RoundedCornerShape(8.dp))
                .background(color = Color.Transparent),
            contentAlignment = Alignment.Center
        ) {
            if (selected) {
                // A corner radius of half the size makes both boxes circles. The 14dp dot, centred
                // in the 16dp ring, leaves 1dp on each side, exactly the border width.
                Box(
                    Modifier
                        .size(14.dp)
                        .background(mainThemeColor, RoundedCornerShape(7.dp))
                )
            }
        }
    }
}
