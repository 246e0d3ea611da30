/*
 * Displays a list of service fees with Jetpack Compose. FullOrderServiceFeeList puts one
 * ShopCarServiceFeeItem row per ServerFeeInfo in a LazyColumn. Each row shows the fee type, a
 * fixed "x1" quantity and the amount after AmountUtil.changeF2Y, with a ¥ prefix.
 */
package com.talvilia.business.ordermeal.shopcar.fullorder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.ServerFeeInfo
import com.talvilia.business.base.util.AmountUtil

/**
 * 服务费列表
 */
@Composable
fun FullOrderServiceFeeList(list:List<ServerFeeInfo> = arrayListOf()) {
    // An empty list emits nothing at all, not even an empty LazyColumn.
    if(list.isNotEmpty()) {

        //列表
        LazyColumn() {
            // The index is ignored and no key is given, so rows are tracked by their position in
            // the list.
            itemsIndexed(list) { _, item ->
                ShopCarServiceFeeItem(item)
            }
        }

    }
}

/**
 * 服务费项
 */
@Composable
fun ShopCarServiceFeeItem(data:ServerFeeInfo) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(13.dp), horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.Top) {

        // The left group takes 70% of the row width, and its weighted Spacer pushes "x1" to that
        // group's right edge.
        Row(Modifier.fillMaxWidth(0.7f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
            Text("服务费 ${data.typeStr}", fontSize = 15.sp, color = secondTextColor)
            Spacer(Modifier.weight(1f, true))
            Text("x1", fontSize = 15.sp, color = secondTextColor)
        }

        // This weighted spacer takes all the leftover width, pushing the amount to the far right,
        // so SpaceAround has no free space left to spread.
        Spacer(Modifier.weight(1f, true))

        Row(Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text("¥${AmountUtil.changeF2Y(data.amount)}", fontSize = 15.sp, color = secondTextColor)
        }
    }
}
