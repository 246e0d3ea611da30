/*
 * Draws a cart banner that is 30dp tall. The row has a light tint and rounded corners. Its left
 * text reports how many sale activities the caller passed in, and a solid button on the right
 * passes taps to the caller's callback. The component keeps no state and reads only the list's
 * size, never its elements.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity

/**
 * onModifyActivityClick defaults to a no-op, so the button still shows and accepts taps when a
 * caller leaves it out.
 */
@Composable
fun ShoppingCarSaleActivitiesLabel(
    activities:List<SaleActivity>,
    onModifyActivityClick:()->Unit={},
){
    Row(
        modifier = Modifier
            .background(darkRedColor.copy(alpha = 0.1f), RoundedCornerShape(3.dp))
            .height(30.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ){
        Spacer(Modifier.width(5.dp))
        // An empty list still draws the banner, with a count of 0.
        Text(
            "可参与活动${activities.size}项",
            color=darkRedColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )
        // The weighted spacer takes all the leftover width, which pushes the button to the row's
        // end.
        Spacer(Modifier.weight(1f))
        // Modifier order matters here. clip comes before clickable, so the ripple stays inside the
        // rounded corners. fillMaxHeight stretches the button to the row's 30dp. padding comes
        // after background, so the red fill covers the padded area too.
        Text(
            "修改优惠",
            modifier = Modifier
                .clip(RoundedCornerShape(3.dp))
                .clickable {
                    onModifyActivityClick()
                }
                .fillMaxHeight()
                .background(darkRedColor, RoundedCornerShape(3.dp))
                .padding(horizontal = 5.dp, vertical = 2.dp),
            color=Color.White,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )
    }
}
