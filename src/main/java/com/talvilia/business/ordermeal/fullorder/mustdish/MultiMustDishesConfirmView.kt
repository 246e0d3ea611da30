/*
 * Renders the must-order dish confirmation for several tables at once and tracks whether every
 * table has picked enough. The top composable copies the must-dish lists once per table, adds up
 * cart quantities per table by QR code number, and hands each table's copy to
 * MustDishListOuterItem. Each table item decides whether its own requirement is met and reports
 * changes upward. The top composable keeps those flags by table index and dispatches one combined
 * enabled state to the view model. Tapping a dish in any table's grid dispatches an add-dish
 * intent tagged with that table's QR code number.
 */
package com.talvilia.business.ordermeal.fullorder.mustdish

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.MustDishListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShopCarTable
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishSize
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_tick_white

import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

// 按桌子拆分必点菜，并根据购物车中已加的菜统计各桌已选数量
@Composable
fun MultiMustDishedConfirmView(data: MustDishListRsp?, tableList: ArrayList<ShopCarTable>?,
    addedDishListInShopCar: ArrayList<OrderDishDetail>? = ArrayList(), vipFlag: Boolean = false,
    onMustDishClick: (MenuDish, String) -> Unit
) {
    val viewModelT = LocalOrderMealViewModel.current
    // Holds the last enabled flag reported by each table, keyed by its position in
    // mustDishTableList. It is remembered without keys, so entries outlive changes to the table
    // list, and a position with no entry counts as not enabled.
    val enabledByTable = remember { mutableMapOf<Int, Boolean>() }

    // Rebuilt whenever the view model's UI state, the must-dish data, the table list or the cart
    // list changes as a remember key. Each rebuild starts from new per-table copies, so increments
    // from an earlier pass are not carried over.
    val mustDishTableList by remember(viewModelT.viewUiState, data, tableList, addedDishListInShopCar) {
        derivedStateOf {
            // No data, no must dishes in either list, or no tables all yield an empty list, which
            // hides the whole view below.
            if (data == null) return@derivedStateOf ArrayList()
            if (data.cashierDishsByEveryOne.isNullOrEmpty()
                && data.cashierDishsByTableOnlyOne.isNullOrEmpty()
            ) return@derivedStateOf ArrayList()

            if (tableList.isNullOrEmpty()) return@derivedStateOf ArrayList()

            // 数据转化
            val multiTableList = ArrayList<MustDishListRsp>()
            // One MustDishListRsp is built per table in the caller's order, and that order
            // supplies the index used by enabledByTable.
            val localTableList = ArrayList(tableList)
            localTableList.forEach { table ->
                val mustTableData = MustDishListRsp()
                // Each dish is copied per table with its size replaced, so every table gets its
                // own dish objects. The pointNumber added below for one table then does not appear
                // on another table or on the incoming data.
                data.cashierDishsByEveryOne.forEach { obj ->
                    val mustDish = obj.copy(
                        size = SellOutDishSize("", "", false, 0)
                    )
                    mustTableData.cashierDishsByEveryOne.add(mustDish)
                }

                data.cashierDishsByTableOnlyOne.forEach { obj ->
                    val mustDish = obj.copy(
                        size = SellOutDishSize("", "", false, 0)
                    )
                    mustTableData.cashierDishsByTableOnlyOne.add(mustDish)
                }

                // The QR code number is what cart counts are matched on and what clicks report
                // back. tableNo and actualHumanCount feed the header texts.
                mustTableData.qrCodeNo = table.qrCodeNo
                mustTableData.tableNo = table.tableNo
                mustTableData.actualHumanCount = table.actualHumanCount
                multiTableList.add(mustTableData)
            }

            // Adds cart quantities onto the copies. For example, a cart dish with sizeId S and
            // countList [{qrCodeNo Q1, count 2}] adds 2 to the pointNumber of dish S in table Q1's
            // per-person list and 2 to that table's selectPersonNum. Cart dishes without a
            // countList are skipped.
            addedDishListInShopCar?.forEach { dish ->
                val countList = dish.countList ?: return@forEach
                countList.forEach { tableCount ->
                    for (table in multiTableList) {
                        // Only the first table with a matching QR code number is updated, because
                        // the break at the end of the loop body stops the search once it is found.
                        if (tableCount.qrCodeNo != table.qrCodeNo) continue

                        // In each list only the first dish with the same sizeId is counted. A
                        // sizeId present in both lists is counted in both, raising selectPersonNum
                        // and selectTableNum.
                        for (dishItem in table.cashierDishsByEveryOne) {
                            if (dishItem.sizeId == dish.sizeId) {
                                dishItem.pointNumber += tableCount.count
                                table.selectPersonNum += tableCount.count
                                break
                            }
                        }

                        for (dishItem in table.cashierDishsByTableOnlyOne) {
                            if (dishItem.sizeId == dish.sizeId) {
                                dishItem.pointNumber += tableCount.count
                                table.selectTableNum += tableCount.count
                                break
                            }
                        }

                        break
                    }
                }
            }

            multiTableList
        }
    }

    // With an empty list nothing is drawn and no enabled state is dispatched.
    if (mustDishTableList.isNotEmpty()) {
        // 必点
        Column(modifier = Modifier.fillMaxSize()) {
            // Each table reports its own met-or-not flag, which is stored under that table's
            // index. The combined value is true only when every current index holds true. For
            // example, if tables 0 and 2 reported true and table 1 never reported, false is
            // dispatched.
            mustDishTableList.forEachIndexed { index, item ->
                MustDishListOuterItem(
                    item,
                    onMustDishClick = { menu, tableQrCodeNo ->
                        menu.sizeId?.let {
                            // A tap adds the dish by its sizeId for the tapped table's QR code
                            // number. A dish with a null sizeId is ignored.
                            viewModelT.dispatch(OrderMealViewIntent.AddDish(it,
                                ArrayList<String>(), tableQrCodeNo, true, dishMenuVM = viewModelT.dishListVM))
                        }
                    },
                    onConfirmEnabledChange = {
                        enabledByTable[index] = it
                        viewModelT.dispatch(OrderMealViewIntent.ToggleMustDishConfirmEnabledState(
                            mustDishTableList.indices.all { i -> enabledByTable[i] == true }))
                    }
                )
            }
        }
    }
}

// 单独的其中一台桌子内部展示的数据，单独的桌子格式如下：
// 桌名： 需要选择X份
// 菜
@Composable
fun MustDishListOuterItem(
    data: MustDishListRsp,
    onMustDishClick: (MenuDish, String) -> Unit,
    onConfirmEnabledChange: (Boolean) -> Unit
) {
    // A table with no must dishes in either list draws nothing and never reports, so its index
    // stays without an entry in the caller's map.
    if (data.cashierDishsByEveryOne.isNullOrEmpty()
        && data.cashierDishsByTableOnlyOne.isNullOrEmpty()
    ) return

    // Holds the last value passed to onConfirmEnabledChange. Because it starts at false, a table
    // is reported only once its requirement is met, and again if it later becomes unmet.
    var confirmButtonEnabled by remember { mutableStateOf(false) }

    val personDishList by remember(data) { derivedStateOf { data.cashierDishsByEveryOne } }
    val tableDishList by remember(data) { derivedStateOf { data.cashierDishsByTableOnlyOne } }
    // Per-person dishes need one portion per seated customer, so actualHumanCount serves as both
    // the customer count and the required number of portions.
    val personDishCustomerNumText by remember(data) { derivedStateOf {
        data.tableNo + ": " + data.actualHumanCount + " 位顾客需选择 " + data.actualHumanCount + " 份"
    } }
    val tableNumText by remember(data) { derivedStateOf { data.tableNo + ": 需选择1份" } }
    // For example, with actualHumanCount 5 and selectPersonNum 3, the text shows 3 selected and 2
    // still missing. At 5 or more, only the selected count is shown.
    val personSelectNum by remember(data) { derivedStateOf {
        if (data.selectPersonNum >= data.actualHumanCount) {
            "已选择 " + data.selectPersonNum + " 份"
        } else {
            "已选择 " + data.selectPersonNum + " 份，还差 " + (data.actualHumanCount - data.selectPersonNum) + " 份"
        }
    } }
    val showPersonFinished by remember(data) { derivedStateOf { data.selectPersonNum >= data.actualHumanCount } }
    // Table dishes need one portion per table, and any count of one or more counts as done.
    val tableSelectNum by remember(data) { derivedStateOf {
        if (data.selectTableNum >= 1) {
            "已选择 " + data.selectTableNum + " 份"
        } else {
            "已选择 0 份，还差 1 份"
        }
    } }
    val showTableFinished by remember(data) { derivedStateOf { data.selectTableNum >= 1 } }

    LaunchedEffect(showPersonFinished, showTableFinished, data) {
        // If only table dishes exist, the table requirement decides; if only per-person dishes
        // exist, the per-person requirement decides; with both, both must be met. The early return
        // rules out both lists being empty here.
        val confirmMustButtonEnabled = if (personDishList.isEmpty()) {
            showTableFinished // 桌菜
        } else if (tableDishList.isEmpty()) {
            showPersonFinished // 人均
        } else {
            showPersonFinished && showTableFinished // 人均和桌菜
        }

        // Only actual changes are reported. Each table reports for itself; the caller combines
        // the tables before dispatching the intent.
        if (confirmMustButtonEnabled != confirmButtonEnabled) {
            confirmButtonEnabled = confirmMustButtonEnabled
            onConfirmEnabledChange(confirmButtonEnabled)
        }
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        if (personDishList.isNotEmpty()) {
            Row {
                Text(text = personDishCustomerNumText)
                Spacer(modifier = Modifier.width(17.dp))
                Text(text = personSelectNum)
                Spacer(modifier = Modifier.width(7.dp))
                // The badge appears only once selectPersonNum reaches actualHumanCount.
                if (showPersonFinished) {
                    Row(
                        modifier = Modifier
                            .background(
                                color = mainThemeColor,
                                shape = RoundedCornerShape(5.dp)
                            )
                            .padding(horizontal = 5.dp, vertical = 3.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("选好了", color = Color.White)
                        Image(
                            painter = painterResource(Res.drawable.ic_tick_white),
                            contentDescription = "",
                            modifier = Modifier.size(10.dp)
                        )
                    }
                }
            }
            // 每行 5 个菜，行数向上取整
            val personDishRows by remember(personDishList) { derivedStateOf { if (personDishList.size <= 5) 1 else (personDishList.size + 4) / 5 } }
            // The grid sits inside a Column, so it gets a fixed height of 122dp per row. For
            // example, 7 dishes give (7 + 4) / 5 = 2 rows and a 244dp tall grid.
            LazyVerticalGrid(
                columns = GridCells.Fixed(5),
                modifier = Modifier.height((122 * personDishRows).dp)
            ) {
                // 人均
                itemsIndexed(personDishList) { _, dish ->
                    MustDishGridItem(dish, data, onMustDishClick)
                }
            }

            Spacer(modifier = Modifier.height(10.dp))
        }

        if (tableDishList.isNotEmpty()) {
            Row {
                Text(text = tableNumText)
                Spacer(modifier = Modifier.width(17.dp))
                Text(text = tableSelectNum)
                Spacer(modifier = Modifier.width(7.dp))
                // The badge appears once selectTableNum is at least 1.
                if (showTableFinished) {
                    Row(
                        modifier = Modifier
                            .background(
                                color = mainThemeColor,
                                shape = RoundedCornerShape(5.dp)
                            )
                            .padding(horizontal = 5.dp, vertical = 3.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("选好了", color = Color.White)
                        Image(
                            painter = painterResource(Res.drawable.ic_tick_white),
                            contentDescription = "",
                            modifier = Modifier.size(10.dp)
                        )
                    }
                }
            }
            // 桌菜
            val tableDishRows by remember(tableDishList) { derivedStateOf { if (tableDishList.size <= 5) 1 else (tableDishList.size + 4) / 5 } }
            // Uses the same fixed-height grid as the per-person section, sized from the table dish
            // count.
            LazyVerticalGrid(
                columns = GridCells.Fixed(5),
                modifier = Modifier.height((122 * tableDishRows).dp)
            ) {
                itemsIndexed(tableDishList) { _, dish ->
                    MustDishGridItem(dish, data, onMustDishClick)
                }
            }
        }
    }
}

/**
 * 必点菜网格中的一个菜：沿用点菜菜单的卡片，点击时带上该桌的二维码号回传
 */
@Composable
fun MustDishGridItem(dish: MenuDish, data: MustDishListRsp, onMustDishClick: (MenuDish, String) -> Unit) {
    // data is read only inside the click handler, so the QR code number passed back is the one
    // this table's MustDishListRsp holds when the card is tapped.
    com.talvilia.business.ordermeal.dishmenu.MenuDishItem(
        dish = dish,
        modifier = Modifier.fillMaxWidth(),
        onClick = { onMustDishClick(dish, data.qrCodeNo) },
    )
}
