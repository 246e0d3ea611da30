package com.talvilia.business.order.callnum

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.order.OrderDefault

@Composable
fun CallNumOrderDishList(modifier: Modifier, detail: OrderDetailBean?) {
    // No order selected (or its detail not loaded yet): the empty layout, as in CallNumDetailList.
    if (detail == null) {
        OrderDefault.EmptyLayout(modifier)
    } else {
        OrderDefault.DishList(modifier, detail)
    }
}
