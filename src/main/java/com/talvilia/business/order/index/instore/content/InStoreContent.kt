/*
 * Lays out the in-store order screen: a header menu above a row that holds the order list and the
 * selected order's detail, inside a column with the page background and 10dp padding. It installs
 * the given InStoreViewModel as LocalOrderViewModel so composables below can read it, yet also
 * passes it directly to the menu, the list and each dialog. The dialogs are composed in the same
 * Box after the column, so they stack above the main layout.
 */
package com.talvilia.business.order.index.instore.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.order.index.instore.content.detail.OrderContentDetail
import com.talvilia.business.order.index.instore.content.list.OrderContentList
import com.talvilia.business.order.index.instore.dialog.OrderStartDatePickerDialog
import com.talvilia.business.order.index.instore.dialog.OrderEndDatePickerDialog
import com.talvilia.business.order.index.instore.dialog.DishPickerDialog
import com.talvilia.business.order.index.instore.dialog.InStoreAntiSettlementConfirmDialog
import com.talvilia.business.order.index.instore.dialog.InStoreRefundAllConfirmDialog
import com.talvilia.business.order.index.instore.dialog.OptionLoginAuthorDialog
import com.talvilia.business.order.index.instore.dialog.OrderSyncConfirmDialog
import com.talvilia.business.order.index.instore.dialog.SubOrdersDialog
import com.talvilia.business.order.index.instore.dialog.TablesDialog

/**
 * The default factory throws, so reading LocalOrderViewModel anywhere outside the provider in
 * InStoreContent fails with IllegalStateException instead of yielding a default view model.
 */
val LocalOrderViewModel = compositionLocalOf<InStoreViewModel> {
    throw IllegalStateException("not init")
}

@Composable
fun InStoreContent(
    viewModel: InStoreViewModel,
) {
    // Everything inside this block, dialogs included, resolves LocalOrderViewModel to this
    // viewModel.
    CompositionLocalProvider(
        LocalOrderViewModel provides viewModel
    ) {
        // Box overlays its children in order, which places the dialogs declared after the Column
        // on top of it.
        Box {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.pageBackground)
                    .padding(10.dp)
            ) {
                //顶部 标题
                InStoreMenu(viewModel)

                Spacer(modifier = Modifier.height(10.dp))

                //中间 内容
                Row {
                    //订单列表
                    OrderContentList(
                        viewModel,
                        viewModel.onlineOrderList.value,
                        viewModel.offlineOrderList.value
                    )

                    Spacer(modifier = Modifier.width(10.dp))

                    //订单详情
                    OrderContentDetail(
                        viewModel.selectedOrder.value,
                        viewModel.orderDetail.value
                    )

                }
            }

            //DatePicker Dialog
            OrderStartDatePickerDialog(viewModel = viewModel)
            OrderEndDatePickerDialog(viewModel = viewModel)

            SubOrdersDialog(viewModel)
            TablesDialog(viewModel)
            DishPickerDialog(viewModel)

            OptionLoginAuthorDialog(viewModel)

            InStoreAntiSettlementConfirmDialog(viewModel)

            InStoreRefundAllConfirmDialog(viewModel)

            OrderSyncConfirmDialog(viewModel)
        }

    }

}
