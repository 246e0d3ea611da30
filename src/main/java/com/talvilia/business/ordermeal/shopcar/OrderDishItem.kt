/*
 * Renders the cart's dish rows and the fast and full cart lists. `OrderDishItem` draws one dish
 * with its set items and a notes line, built from the text helpers `dishLineTitle`,
 * `dishLineCount` and `dishLineNotes`. Both list composables split `dishList` by
 * `alreadyOrderFlag` into not-ordered and ordered groups, add section headers, and hand each row
 * the full `dishList`. The click classes at the end turn a tapped dish into its index in
 * `dishList` for the selection callback, and one of them ignores taps while the view is in the
 * add-dish state.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import unnamed.CommonCheckBoxWithEnable

/**
 * 购物车中的一行菜品：名称(规格)、数量/重量、小计，下方是套餐子项、做法、加料、备注。
 * 选中行(isSelected)用主题色底；批量模式下左侧显示勾选框。
 */
@Composable
fun OrderDishItem(
    isBatchMode: Boolean,
    dish: OrderDishDetail,
    index: Int,
    isBatchModeItemSelected: Boolean,
    onOrderDishItemClick: (OrderDishDetail) -> Unit,
    onOrderDishItemChildClick: (OrderDishDetail, OrderSetInfo?) -> Unit,
) {
    // The highlight is suppressed in batch mode, where the checkbox shows selection instead; for
    // example, a dish with isSelected true in batch mode draws on white.
    val selected = dish.isSelected && !isBatchMode
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (selected) mainThemeColor.copy(alpha = 0.1f) else Color.White)
            .clickable { onOrderDishItemClick(dish) }
            .padding(horizontal = 13.dp, vertical = 8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (isBatchMode) {
                // Ticking the checkbox calls the same callback as tapping the row, so in batch
                // mode both paths go through `onOrderDishItemClick`.
                CommonCheckBoxWithEnable(checked = isBatchModeItemSelected) { onOrderDishItemClick(dish) }
                Spacer(Modifier.width(6.dp))
            }
            Text(
                text = dishLineTitle(dish),
                modifier = Modifier.weight(1f),
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
            )
            Text(dishLineCount(dish), color = mainTextColor, fontSize = 13.sp)
            Spacer(Modifier.width(10.dp))
            Column(horizontalAlignment = Alignment.End) {
                Text("¥" + AmountUtil.changeF2Y(dish.totalPrice), color = mainTextColor, fontSize = 14.sp)
                // The original total is shown under the current one only when the price was cut
                // and the two amounts differ; both go through `AmountUtil.changeF2Y`.
                if (dish.cutPriceFlag && dish.originalTotalPrice != dish.totalPrice) {
                    Text("¥" + AmountUtil.changeF2Y(dish.originalTotalPrice), color = secondTextColor, fontSize = 11.sp)
                }
            }
        }
        // Set-item rows take their highlight from `child.isSelected`, independent of batch mode,
        // and report the parent dish together with the tapped child.
        dish.mealSetInfoList.forEach { child ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(if (child.isSelected) mainThemeColor.copy(alpha = 0.1f) else Color.Transparent)
                    .clickable { onOrderDishItemChildClick(dish, child) }
                    .padding(start = 12.dp, top = 3.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The set item's name follows the same size-suffix rule as the main dish line.
                Text(dishLineTitle(child), color = secondTextColor, fontSize = 12.sp)
                Text("x${child.count}", color = secondTextColor, fontSize = 12.sp)
            }
        }
        // When there are no annotations, the notes line is left out entirely rather than drawn
        // empty.
        dishLineNotes(dish).takeIf { it.isNotEmpty() }?.let {
            Text(it, modifier = Modifier.padding(top = 3.dp), color = secondTextColor, fontSize = 12.sp)
        }
    }
}

/** 菜名，规格不是"标准"时带上规格，如 "可乐(大杯)" */
internal fun dishLineTitle(dish: OrderDishDetail): String =
    if (dish.sizeName.isNullOrBlank() || dish.sizeName == "标准") dish.dishName else "${dish.dishName}(${dish.sizeName})"

/** 称重菜显示重量+单位，其余显示份数，如 "x2"、"x0.5kg" */
internal fun dishLineCount(dish: OrderDishDetail): String =
    if (dish.weighDishFlag) "x${dish.weightCount}${dish.unitName ?: ""}" else "x${dish.count}"

/** 做法、加料、备注、打包、赠送等标注，以"，"连接 */
internal fun dishLineNotes(dish: OrderDishDetail): String = buildList {
    // Notes appear in a fixed order: flavor details, sides, remarks, then the pack, gift and
    // return flags. For example, flavor 微辣, side 加蛋 with count 2 and packFlag give "微辣，加蛋x2，打包".
    dish.flavorDetailList.forEach { add(it.detailName) }
    // `sideList` and `remarkInfoList` may be null and are then skipped, while `flavorDetailList`
    // is iterated directly.
    dish.sideList?.forEach { add("${it.sideName}x${it.count}") }
    // Null or blank remark contents are dropped, so they never leave an empty entry between
    // separators.
    dish.remarkInfoList?.forEach { r -> r.content?.takeIf { it.isNotBlank() }?.let { add(it) } }
    if (dish.packFlag) add("打包")
    if (dish.saleFlag) add("赠送")
    if (dish.exitFlag) add("退菜")
}.joinToString("，")

/**
 * 快速点餐购物车的菜品列表：先列未下单菜品，再列已下单菜品（已下单的在快速点餐里置灰）。
 * dishList 已按"未下单在前"排好，Pair 的 first 是菜在 dishList 中的下标，second 是套餐子项下标。
 */
@Composable
fun FastShopCarDishList(
    modifier: Modifier = Modifier,
    isBatchMode: Boolean,
    selectedDishListInBatch: List<OrderDishDetail>,
    dishList: List<OrderDishDetail>,
    selectedIndex: Int?,
    onDishSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
) {
    // The view model comes from the composition local and is handed to every row.
    val vm = LocalOrderMealViewModel.current
    // Both groups are recomputed whenever a new `dishList` instance arrives, because `remember` is
    // keyed on it.
    val notOrderDishList: State<List<OrderDishDetail>> = remember(dishList) {
        derivedStateOf { dishList.filter { !it.alreadyOrderFlag } }
    }
    val orderedDishList = remember(dishList) { dishList.filter { it.alreadyOrderFlag } }
    val listState = rememberLazyListState()
    LazyColumn(modifier = modifier, state = listState) {
        // The not-ordered header appears only when both groups are non-empty; the ordered header
        // appears whenever any ordered dish exists.
        if (notOrderDishList.value.isNotEmpty() && orderedDishList.isNotEmpty()) {
            item(content = `ComposableSingletons$ShopCarDishListKt`.fastNotOrderedHeader)
        }
        val notOrdered = notOrderDishList.value
        // The index passed to the row is its position within the not-ordered group, not within
        // `dishList`; the full list travels with it.
        items(notOrdered.size, contentType = FastShopCarDishListContentType(notOrdered)) { index ->
            FastShopCarDishListItem(notOrdered, isBatchMode, selectedDishListInBatch, selectedIndex, vm, onDishSelected, dishList)(this, index)
        }
        if (orderedDishList.isNotEmpty()) {
            item(content = `ComposableSingletons$ShopCarDishListKt`.fastOrderedHeader)
        }
        // Ordered rows also receive the not-ordered state.
        items(orderedDishList.size, contentType = FastShopCarDishListContentType2(orderedDishList)) { index ->
            FastShopCarDishItemContent(
                orderedDishList, notOrderDishList, selectedDishListInBatch, isBatchMode, vm, selectedIndex, onDishSelected, dishList
            )(this, index)
        }
    }
}

/**
 * 整桌点餐购物车的菜品列表：未下单菜品在前，已下单菜品在后；加菜状态下已下单菜品置灰且不可选。
 */
@Composable
fun FullShopCarDishList(
    modifier: Modifier = Modifier,
    isBatchMode: Boolean,
    selectedDishListInBatch: List<OrderDishDetail>,
    dishList: List<OrderDishDetail>,
    selectedIndex: Int?,
    dishSelectedCallback: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
) {
    val vm = LocalOrderMealViewModel.current
    val notOrderDishList: State<List<OrderDishDetail>> = remember(dishList) {
        derivedStateOf { dishList.filter { !it.alreadyOrderFlag } }
    }
    val orderedDishList = remember(dishList) { dishList.filter { it.alreadyOrderFlag } }
    // Re-keyed on the right view state, so `addDishState` is true only while that state is
    // `AddDish`; only the ordered rows receive it.
    val addDishState = remember(vm.viewUiState.rightViewState) {
        derivedStateOf { vm.viewUiState.rightViewState == unnamed.OrderMealRightViewState.AddDish }
    }
    // This list always reports null as the second index of the pair, so it does not report which
    // set item was tapped.
    val onItemSelected: (OrderDishDetail, Int?) -> Unit = { dish, index -> dishSelectedCallback(dish, Pair(index, null)) }
    LazyColumn(modifier = modifier, state = rememberLazyListState()) {
        if (notOrderDishList.value.isNotEmpty() && orderedDishList.isNotEmpty()) {
            item(content = `ComposableSingletons$ShopCarDishListKt`.fullNotOrderedHeader)
        }
        val notOrdered = notOrderDishList.value
        items(notOrdered.size) { index ->
            FullShopCarDishListItemContent(notOrdered, isBatchMode, selectedDishListInBatch, selectedIndex, vm, onItemSelected, dishList)(this, index)
        }
        if (orderedDishList.isNotEmpty()) {
            item(content = `ComposableSingletons$ShopCarDishListKt`.fullOrderedHeader)
        }
        // Ordered rows get `addDishState`, which is what lets them ignore taps while dishes are
        // being added.
        items(orderedDishList.size) { index ->
            FullShopCarDishListItemBoxContent(
                orderedDishList, notOrderDishList, selectedDishListInBatch, isBatchMode, selectedIndex, vm, onItemSelected, dishList, addDishState
            )(this, index)
        }
    }
}

/** 全单购物车行的点击：回传菜和它在 dishList 中的下标 */
class ShopCarDishOnItemClick(
    private val onItemSelected: (dish: OrderDishDetail, index: Int?) -> Unit,
    private val dishList: List<OrderDishDetail>,
) : (OrderDishDetail) -> Unit {
    /**
     * `indexOf` matches by `equals`, so it gives the first equal entry, or -1 when the dish is not
     * in `dishList`.
     */
    override fun invoke(dish: OrderDishDetail) = onItemSelected(dish, dishList.indexOf(dish))
}

/** 套餐子项的点击也选中所在的菜 */
class ShopCarDishOnItemLongClick(
    private val onItemSelected: (dish: OrderDishDetail, index: Int?) -> Unit,
    private val dishList: List<OrderDishDetail>,
) : (OrderDishDetail, OrderSetInfo?) -> Unit {
    /**
     * The tapped set item is ignored; only the parent dish and its index are reported.
     */
    override fun invoke(dish: OrderDishDetail, child: OrderSetInfo?) = onItemSelected(dish, dishList.indexOf(dish))
}

/** 同上，但加菜状态下不响应 */
class ShopCarDishOnItemLongClickWithAddState(
    private val onItemSelected: (dish: OrderDishDetail, index: Int?) -> Unit,
    private val dishList: List<OrderDishDetail>,
    private val addDishState: State<Boolean>,
) : (OrderDishDetail, OrderSetInfo?) -> Unit {
    override fun invoke(dish: OrderDishDetail, child: OrderSetInfo?) {
        // The state is read when the tap happens, so taps are suppressed only while the add-dish
        // state is currently on.
        if (!addDishState.value) onItemSelected(dish, dishList.indexOf(dish))
    }
}
