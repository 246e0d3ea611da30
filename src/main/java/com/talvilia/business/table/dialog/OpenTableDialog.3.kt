package com.talvilia.business.table.dialog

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
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_member_avatar
import org.jetbrains.compose.resources.painterResource

// A selectable row with a member's avatar, phone number and card name.
@Composable
fun MemberInfoResultItem(
    memberInfo: MemberInfo,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // Modifier order matters: the outer 5dp vertical padding sits outside the click area, so the
    // gaps between rows are not tappable, and clip comes before clickable so the ripple stays
    // inside the rounded corners. The last 10dp padding is inner spacing within the tinted
    // background.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp).clip(RoundedCornerShape(10.dp)).clickable(onClick = {
            onClick()
        }).background(mainThemeColor.copy(0.2f), shape = RoundedCornerShape(10.dp)).padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(Res.drawable.ic_member_avatar),
            contentDescription = "avatar",
            modifier = Modifier.size(40.dp).background(Color.Transparent),
        )

        Spacer(Modifier.width(10.dp))

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = memberInfo.phone,
                fontSize = 14.sp,
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text = memberInfo.cardName + "·" + memberInfo.cardLevelName,
                color = secondTextColor,
                fontSize = 12.sp,
            )
        }

        // Takes all leftover width, pushing the selection indicator to the row's right end.
        Spacer(Modifier.weight(1f))

        // A corner radius of half the 16dp size draws a circle outline.
        Box(
            modifier = Modifier.size(16.dp).border(1.dp, secondTextColor, RoundedCornerShape(8.dp)).background(
                Color.Transparent
            ),
            contentAlignment = Alignment.Center,
        ) {
            if (selected) {
                // The 14dp fill with a 7dp radius is a circle that fits just inside the 1dp
                // border, so it reads as a filled dot.
                Box(
                    modifier = Modifier.size(14.dp).background(mainThemeColor, RoundedCornerShape(7.dp)),
                    contentAlignment = Alignment.TopStart,
                ) {

                }
            }
        }
    }
}
