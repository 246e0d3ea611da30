/*
 * Builds the two entries of the refund dropdown, full refund and partial refund, for one order.
 * Both entries take the same path. They close the dropdown through the shared
 * DetailInfoBottomBtn.Refund.expanded flag, wrap the held order and detail in an
 * InStoreOrderOption, and pass that option to the view model's requestAuthorizeOption, so no
 * refund is started here.
 */
package com.talvilia.business.order.index.instore.content.detail.info

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.order.index.instore.InStoreOrderOption
import com.talvilia.business.order.index.instore.InStoreViewModel

/**
 * @Description:功能描述 退款下拉菜单项
 */
class RefundMenuItems(
    private val order: Order,
    private val detail: OrderDetailBean,
    private val viewModel: InStoreViewModel,
) {
    /**
     * As a ColumnScope extension, this can only be called inside column-scoped content, such as a
     * DropdownMenu's content lambda. The menu is closed before the authorization request, so it is
     * already hidden when the request starts.
     */
    @Composable
    fun ColumnScope.Content() {
        //全部退款
        DropdownMenuItem(onClick = {
            DetailInfoBottomBtn.Refund.expanded.value = false
            val option = InStoreOrderOption.RefundAll(order, detail)
            viewModel.requestAuthorizeOption(option)
        }) {
            // Both labels use this same styling. weight(1f) makes the text fill the item row, so
            // centring applies across the full width of the menu.
            Text(
                text = "全部退款",
                modifier = Modifier.weight(1f),
                color = Color.textDarkGray,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp
            )
        }
        //部分退款
        DropdownMenuItem(onClick = {
            DetailInfoBottomBtn.Refund.expanded.value = false
            val option = InStoreOrderOption.Refund(order, detail)
            viewModel.requestAuthorizeOption(option)
        }) {
            Text(
                text = "部分退款",
                modifier = Modifier.weight(1f),
                color = Color.textDarkGray,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp
            )
        }
    }
}
