/*
 * Renders a fixed-column grid of payment methods and a select-all bar for batch mode.
 * PayMethodList copies the caller's list, sets each method's icon from its numeric type, and hands
 * the result as State to payMethodListGrid together with the order-meal view model from the
 * composition local. TopBatchModeLabel draws a checkbox, a label and the selected count, and
 * routes checkbox changes through topBatchCheckChanged.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.PayMethodType
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_book_pay
import com.talvilia.ordermeal.generated.resources.ic_cash_pay
import com.talvilia.ordermeal.generated.resources.ic_deposit_pay
import com.talvilia.ordermeal.generated.resources.ic_meituan_logo
import com.talvilia.ordermeal.generated.resources.ic_member_pay
import com.talvilia.ordermeal.generated.resources.ic_on_account_pay
import com.talvilia.ordermeal.generated.resources.ic_scan_pay
import com.talvilia.ordermeal.generated.resources.ic_tiktok_logo_trasparent
import unnamed.CommonCheckBoxWithEnable

/**
 * Icons are set once per new list instance, and the grid gets cellCount columns, 4 by default.
 */
@Composable
fun PayMethodList(list: List<PayMethodType>, cellCount: Int = 4, isQuickPay: Boolean = true) {
    // Read from the composition local here and passed unchanged to payMethodListGrid.
    val orderMealVM = LocalOrderMealViewModel.current
    // Keyed on `list`, so a new `list` from the caller replaces the remembered one.
    val tempList = remember(list) { mutableStateOf(list) }
    // 按支付类型为每个支付方式设置对应图标
    val result = remember(tempList.value) {
        // A new ArrayList, so the grid gets a different list object from the caller's, although it
        // holds the same items.
        val newList = ArrayList<PayMethodType>().apply { addAll(tempList.value) }
        // derivedStateOf reads no state here, so the block runs once per remembered list and the
        // result never updates on its own.
        derivedStateOf {
            newList.forEach {
                // The copy is shallow, so this sets `drawableResource` on the same PayMethodType
                // objects the caller holds. Types outside 1..8 get null.
                it.drawableResource = when (it.type) {
                    // For example, a method of type 3 gets ic_cash_pay, and type 9 falls to the
                    // else branch and gets null.
                    1 -> Res.drawable.ic_scan_pay
                    2 -> Res.drawable.ic_member_pay
                    3 -> Res.drawable.ic_cash_pay
                    4 -> Res.drawable.ic_book_pay
                    5 -> Res.drawable.ic_meituan_logo
                    6 -> Res.drawable.ic_tiktok_logo_trasparent
                    7 -> Res.drawable.ic_on_account_pay
                    8 -> Res.drawable.ic_deposit_pay
                    else -> null
                }
            }
            newList
        }
    }
    // The gap between cells is 7 dp both across and down.
    LazyVerticalGrid(
        columns = GridCells.Fixed(cellCount),
        verticalArrangement = Arrangement.spacedBy(7.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        // Passes the State wrapper, not the list, so the grid reads `result.value` itself.
        payMethodListGrid(result, orderMealVM, isQuickPay, this)
    }
}


// 批量模式下的顶部操作栏（全选、已选数量）
@Composable
fun TopBatchModeLabel(checked: Boolean, selectedCount: Int = 0, onCheck: () -> Unit) {
    Row(
        Modifier.padding(horizontal = 13.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 15-dp checkbox that is always enabled; its checked state comes only from the caller's
        // checked.
        CommonCheckBoxWithEnable(
            modifier = Modifier.size(15.dp),
            checked = checked,
            enable = true
        ) {
            // The checkbox's new value is passed through with `onCheck`; this call decides how the
            // two are combined.
            topBatchCheckChanged(onCheck, it)
        }
        Spacer(Modifier.width(3.dp))
        Text(
            text = "全选",
            color = mainTextColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )

        // The weighted spacer takes all free width, pushing the selected count to the right edge
        // of the row.
        Spacer(Modifier.weight(1f))

        // For example, a selectedCount of 3 shows 已选3项, and the default 0 shows 已选0项.
        Text(
            text = "已选${selectedCount}项",
            color = secondTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )
    }
}
