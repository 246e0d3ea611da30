/*
 * Builds the on-credit order screen: a top bar with a back action above a padded row that holds
 * the order list and a white rounded panel. The panel is split by a 1dp divider into dish and
 * detail columns. A view model created from the order id supplies orderDetail, and the same value
 * goes to both columns.
 */
package com.talvilia.business.order.oncredit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.view.TopBar

@Composable
fun OrderOnCreditPage(orderId: String) {
    // The lambda has no keys, so it runs only once and a later, different orderId reuses the first
    // view model.
    val viewModel = rememberSaveable { OrderCallNumberViewModel(orderId) }
    Column {
        Toolbar()
        Row(modifier = Modifier
            .fillMaxSize()
            .background(Color.pageBackground)
            .padding(10.dp)) {
            OnCreditOrderList()
            Spacer(modifier = Modifier.width(10.dp))
            // Reading value here makes this scope recompose when orderDetail changes, refreshing
            // both columns together.
            val detail = viewModel.orderDetail.value
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White, RoundedCornerShape(4.dp))
            ) {
                // Both columns use weight 1f, so they split the width left after the 1dp divider
                // equally.
                OnCreditDishList(Modifier.weight(1f), detail)
                Divider(
                    Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                )
                OnCreditDetailList(Modifier.weight(1f), detail)
            }
        }
    }
}

@Composable
private fun Toolbar() {
    // The back action pops the shared navigator rather than closing this page directly.
    TopBar(false, title = {
        Text(
            "赊账详情",
            style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.W500)
        )
    }, onBack = { FSNavigatorManager.navigator.goBack() })
}
