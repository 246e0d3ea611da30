/*
 * Shows an order's detail list when a detail exists, and the shared empty layout otherwise.
 */
package com.talvilia.business.order.oncredit

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.order.OrderDefault

@Composable
fun OnCreditDetailList(modifier: Modifier, detail: OrderDetailBean?) {
    // Null is the only case that shows the empty layout; both branches get the same modifier, so
    // their sizing matches.
    if (detail == null) {
        OrderDefault.EmptyLayout(modifier)
    } else {
        OrderDefault.DetailList(modifier, detail)
    }
}
