package com.talvilia.business.ordermeal.orderdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.ServerFeeInfo
import com.talvilia.business.base.util.AmountUtil

@Composable
fun ServiceFeeItem(modifier: Modifier, item: ServerFeeInfo) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "服务费 ${item.typeStr}",
            color = getSecondTextColor(),
            fontSize = 13.sp,
            lineHeight = 15.sp
        )
        // The weighted spacer takes all leftover row width, pushing the amount to the right edge;
        // without it the amount would sit right after the label.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = "¥${
                AmountUtil.changeF2Y(item.amount)
            }",
            color = getMainTextColor(),
            fontSize = 13.sp,
            lineHeight = 15.sp
        )
        // Fixed 20dp gap keeps the amount off the row's end edge.
        Spacer(modifier = Modifier.width(20.dp))
    }
}

@Composable
fun OrderDetailViewPreview() {
    // Column with no children: this preview renders nothing but its padding.
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
    }
}
