/*
 * Lays out the detail panel for a selected in-store order as a white row with 4 dp rounded
 * corners. The dish list is on the left and the order information on the right, separated by a 1
 * dp divider that fills the height. Both halves receive the same orderSelected, which may be null,
 * and the same detail bean.
 */
package com.talvilia.business.order.index.instore.content.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.order.index.instore.OrderSelected
import com.talvilia.business.order.index.instore.content.detail.dish.InStoreDetailDish
import com.talvilia.business.order.index.instore.content.detail.info.OrderContentDetailInfo

@Composable
fun OrderContentDetail(orderSelected: OrderSelected?, detail: OrderDetailBean) {

    // 输出都有订单被选中时的订单详情
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White, RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {

        // -- 菜品输出 --
        InStoreDetailDish(orderSelected, detail, Modifier.weight(1F))

        // 中间分割线
        Divider(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight()
        )


        // -- 右边信息输出 --
        OrderContentDetailInfo(orderSelected, detail, Modifier.weight(1F))
    }
}
