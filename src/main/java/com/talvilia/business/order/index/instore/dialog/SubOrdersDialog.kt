package com.talvilia.business.order.index.instore.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.data.model.bean.DetailTableInfo
import com.talvilia.business.base.data.model.bean.SubOrder
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.order.index.instore.InStoreViewModel

// 联台其他订单
@Composable
fun SubOrdersDialog(viewModel: InStoreViewModel) {
    val subOrdersDialog = viewModel.viewUiState.subOrdersDialog
    subOrdersDialog.value?.let { subOrders ->
        Dialog(onDismissRequest = { subOrdersDialog.value = null }) {
            Column(Modifier.width(500.dp).background(Color.White, RoundedCornerShape(4.dp))) {
                SubOrdersDialogColumnContent(subOrdersDialog, subOrders)
            }
        }
    }
}

// 合台桌号
@Composable
fun TablesDialog(viewModel: InStoreViewModel) {
    val tablesDialog = viewModel.viewUiState.tablesDialog
    tablesDialog.value?.let { tables ->
        Dialog(onDismissRequest = { tablesDialog.value = null }) {
            Column(Modifier.width(500.dp).background(Color.White, RoundedCornerShape(4.dp))) {
                TablesDialogContent(tablesDialog, tables)
            }
        }
    }
}

/** One row per sub order: its number and order id, as the headers of SubOrdersDialogColumnContent. */
fun subOrdersItemContent(subOrders: List<SubOrder>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    Row(Modifier.padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("${index + 1}", color = Color.textBlack, fontSize = 14.sp, lineHeight = 14.sp)
        Text(subOrders[index].orderId, Modifier.weight(1f), color = Color.textBlack, fontSize = 14.sp,
            textAlign = TextAlign.End, lineHeight = 14.sp)
    }
}

/** One row per table: number, table and region, in the three columns of TablesDialogContent. */
fun TablesItemContent(tables: List<DetailTableInfo>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val table = tables[index]
    Row(Modifier.padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("${index + 1}", Modifier.weight(1f), color = Color.textBlack, fontSize = 14.sp, lineHeight = 14.sp)
        Text(table.tableNo, Modifier.weight(1f), color = Color.textBlack, fontSize = 14.sp,
            textAlign = TextAlign.Center, lineHeight = 14.sp)
        Text(table.region, Modifier.weight(1f), color = Color.textBlack, fontSize = 14.sp,
            textAlign = TextAlign.End, lineHeight = 14.sp)
    }
}
