package com.talvilia.business.order.oncredit

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.order.OrderDefault

@Composable
fun OnCreditDishList(modifier: Modifier, detail: OrderDetailBean?) {
    // Like OnCreditDetailList: the empty layout until the order has loaded.
    if (detail == null) {
        OrderDefault.EmptyLayout(modifier)
    } else {
        OrderDefault.DishList(modifier, detail)
    }
}
