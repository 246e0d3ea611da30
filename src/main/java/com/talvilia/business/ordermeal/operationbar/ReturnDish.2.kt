package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.views.toast.ToastManager
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor

private fun incrementDishCount(
    tableCountList: State<ArrayList<DishAllocationInfo>?>,
    tempHelpListRefresh: androidx.compose.runtime.MutableState<Boolean>,
    index: Int,
) {
    // Changes the shared DishAllocationInfo in place, so the list reference itself stays the same.
    // No upper bound is checked here.
    val p = tableCountList.value!![index]
    p.count = p.count + 1
    // Flip the helper flag so the list recomposes after the count changed in place.
    tempHelpListRefresh.value = !tempHelpListRefresh.value
}

private fun decrementDishCount(
    tableCountList: State<ArrayList<DishAllocationInfo>?>,
    tempHelpListRefresh: androidx.compose.runtime.MutableState<Boolean>,
    index: Int,
) {
    // No lower bound is checked here, so callers must keep the count from going below zero, for
    // example through the minus-enabled state.
    val p = tableCountList.value!![index]
    p.count = p.count - 1
    // Flipping the helper flag makes the list recompose after the in-place count change.
    tempHelpListRefresh.value = !tempHelpListRefresh.value
}

private fun singleRefundDishValue(singleRefundDish: MutableState<OrderDishDetail?>): OrderDishDetail? {
    return singleRefundDish.value
}

private fun setSingleRefundDish(
    singleRefundDish: androidx.compose.runtime.MutableState<OrderDishDetail?>,
    value: OrderDishDetail?,
) {
    singleRefundDish.value = value
}

private fun inputCountValue(inputCount: MutableState<Double>): Double {
    return inputCount.value
}

private fun setInputCount(
    inputCount: androidx.compose.runtime.MutableState<Double>,
    value: Double,
) {
    inputCount.value = value
}

private fun dialogMinusEnabled(minusEnable: State<Boolean>): Boolean {
    return minusEnable.value
}

private fun dialogPlusEnabled(plusEnable: State<Boolean>): Boolean {
    return plusEnable.value
}

private fun toggleReduceStockChecked(
    reduceStockChecked: androidx.compose.runtime.MutableState<Boolean>,
    checked: Boolean,
) {
    // The checked argument is ignored, and the stored value is inverted, so two calls in a row
    // restore the first state.
    setReduceStockChecked(reduceStockChecked, !reduceStockCheckedValue(reduceStockChecked))
}

private fun onInputTextChange(
    inputText: androidx.compose.runtime.MutableState<String>,
    textLength: androidx.compose.runtime.MutableState<Int>,
    value: String,
) {
    // Input longer than 20 characters is rejected whole, not cut down. The stored text is trimmed,
    // but the length counts the untrimmed value, so "ab " is stored as "ab" with length 3.
    if (value.length <= 20) {
        setInputText(inputText, value.trim())
        setTextLength(textLength, value.length)
    }
}

private fun LazyGridScope.reasonGridContent(
    reasonList: State<ArrayList<RemarkInfo>>,
    selectedIndexList: SnapshotStateList<Int>,
) {
    val list = reasonListValue(reasonList)
    itemsIndexed(list) { index, item ->
        ReasonItem(
            index = index,
            selectedIndexList = selectedIndexList,
            remark = item.content ?: "",
        )
    }
}

private fun ticketPrintCheckedValue(ticketPrintChecked: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return ticketPrintChecked.value
}

private fun setTicketPrintChecked(
    ticketPrintChecked: androidx.compose.runtime.MutableState<Boolean>,
    value: Boolean,
) {
    ticketPrintChecked.value = value
}

private fun toggleTicketPrintChecked(
    ticketPrintChecked: androidx.compose.runtime.MutableState<Boolean>,
    checked: Boolean,
) {
    // As with reduce stock, this inverts the stored value and ignores the checked argument.
    setTicketPrintChecked(ticketPrintChecked, !ticketPrintCheckedValue(ticketPrintChecked))
}

private fun confirmReturnDish(
    selectedIndexList: SnapshotStateList<Int>,
    unionFlag: Boolean,
    onConfirm: (
        returnCount: Int,
        ticketSplitChecked: Boolean,
        tableList: ArrayList<DishAllocationInfo>?,
        reasonList: ArrayList<RemarkInfo>?,
        inputTextStr: String,
        reduceStockChecked: Boolean,
    ) -> Unit,
    inputText: androidx.compose.runtime.MutableState<String>,
    reasonList: State<ArrayList<RemarkInfo>>,
    isWeighDish: State<Boolean>,
    orginalInputCountText: androidx.compose.runtime.MutableState<TextFieldValue>,
    tableCountList: State<ArrayList<DishAllocationInfo>?>,
    innerDishList: androidx.compose.runtime.MutableState<ArrayList<OrderDishDetail>>,
    ticketPrintChecked: androidx.compose.runtime.MutableState<Boolean>,
    showReduceStockChecked: State<Boolean>,
    reduceStockChecked: androidx.compose.runtime.MutableState<Boolean>,
) {
    if (selectedIndexList.isEmpty() && inputTextValue(inputText).isBlank()) {
        ToastManager.showToast("输入原因不能为空")
        return
    }
    // Keeps each reason whose position in the reason list is among the selected indices, in list
    // order. indexOf returns the first match, so a repeated RemarkInfo is kept or dropped together
    // with its first copy.
    val list = selectedIndexList.let { indices ->
        reasonListValue(reasonList).filter { item ->
            val it = reasonListValue(reasonList).indexOf(item)
            indices.contains(it)
        }
    }
    val returnNum = if (isWeighDishValue(isWeighDish)) {
        1
    } else {
        // Typed text such as "2.7" becomes 2 by truncation; text that is empty or not a number
        // gives 0. Weighed dishes always return a count of 1.
        orginalInputCountTextValue(orginalInputCountText).text.toDoubleOrNull()?.toInt() ?: 0
    }
    // In union mode the typed count is not used, so the positive check moves to the summed table
    // counts below.
    if (!unionFlag && returnNum <= 0) {
        ToastManager.showToast("退菜数量需大于 0")
        return
    }
    val list2 = tableCountList.value
    // With no table list in union mode the sum is 0, so the check stops here before the sum below.
    if (unionFlag) {
        var sum = 0
        for (item in list2.orEmpty()) {
            sum += item.count
        }
        if (sum <= 0) {
            ToastManager.showToast("退菜数量需大于 0")
            return
        }
    }
    // The count is only compared with the dish count when exactly one inner dish exists. With
    // several dishes no upper bound is checked here.
    if (innerDishListValue(innerDishList).size == 1 &&
        returnNum > innerDishListValue(innerDishList)[0].count
    ) {
        ToastManager.showToast("退菜数量大于菜品数量")
        return
    }
    // Only tables with a positive count are passed on, so a table left at zero is not sent with
    // the confirmation.
    val list3 = tableCountList.value?.filter { it.count > 0 }
    // Union mode sends the sum of table counts, for example 2 + 0 + 1 = 3; otherwise it sends the
    // typed count.
    val itNum: Int = if (unionFlag) {
        tableCountList.value!!.sumOf { it.count }
    } else {
        returnNum
    }
    val itTrue = ticketPrintCheckedValue(ticketPrintChecked)
    val list4 = list3 as ArrayList<DishAllocationInfo>?
    val list5 = ArrayList(list)
    val inputTextStr = inputTextValue(inputText)
    // The reduce-stock choice only counts when the option is shown.
    val stockReduce = if (showReduceStockCheckedValue(showReduceStockChecked)) {
        reduceStockCheckedValue(reduceStockChecked)
    } else {
        false
    }
    onConfirm(itNum, itTrue, list4, list5, inputTextStr, stockReduce)
}

private fun showListValue(showList: MutableState<ArrayList<DishAllocationInfo>>): ArrayList<DishAllocationInfo> {
    return showList.value
}

private fun totalCountValue(totalCount: State<Int>): Int {
    return totalCount.value
}

internal fun unionMinusEnabled(minusEnable: State<Boolean>): Boolean {
    return minusEnable.value
}

internal fun unionPlusEnabled(plusEnable: State<Boolean>): Boolean {
    return plusEnable.value
}

private fun LazyListScope.unionModifyItems(
    showList: MutableState<ArrayList<DishAllocationInfo>>,
    onReduce: (Int) -> Unit,
    onPlus: (Int) -> Unit,
) {
    val list = showListValue(showList)
    itemsIndexed(list) { index, item ->
        UnionModifyItem(
            dish = item,
            itemCanModify = index != 0,
            onReduce = { onReduce(index) },
            onPlus = { onPlus(index) },
            corner = 8.dp,
            spacing = 12.dp,
        )
    }
}

private fun setReduceStockChecked(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun reduceStockCheckedValue(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

private fun setInputText(state: androidx.compose.runtime.MutableState<String>, value: String) {
    state.value = value
}

private fun setTextLength(state: androidx.compose.runtime.MutableState<Int>, value: Int) {
    state.value = value
}

private fun reasonListValue(state: State<ArrayList<RemarkInfo>>): ArrayList<RemarkInfo> = state.value

private fun inputTextValue(state: androidx.compose.runtime.MutableState<String>): String = state.value

private fun isWeighDishValue(state: State<Boolean>): Boolean = state.value

private fun orginalInputCountTextValue(state: androidx.compose.runtime.MutableState<TextFieldValue>): TextFieldValue = state.value

private fun innerDishListValue(state: androidx.compose.runtime.MutableState<ArrayList<OrderDishDetail>>): ArrayList<OrderDishDetail> = state.value

private fun showReduceStockCheckedValue(state: State<Boolean>): Boolean = state.value

/** 退菜原因：点选切换选中 */
@androidx.compose.runtime.Composable
private fun ReasonItem(index: Int, selectedIndexList: SnapshotStateList<Int>, remark: String) {
    val selected = selectedIndexList.contains(index)
    androidx.compose.material.Text(
        text = remark,
        modifier = androidx.compose.ui.Modifier
            .border(1.dp, if (selected) mainThemeColor else mainBackgroundColor, RoundedCornerShape(5.dp))
            .clickable { if (selected) selectedIndexList.remove(index) else selectedIndexList.add(index) }
            .padding(vertical = 10.dp, horizontal = 8.dp),
        color = if (selected) mainThemeColor else mainTextColor,
        fontSize = 14.sp,
    )
}

/** 合并退菜时每桌的退菜数量行：桌名、数量、减/加（首行不可改） */
@androidx.compose.runtime.Composable
private fun UnionModifyItem(
    dish: DishAllocationInfo,
    itemCanModify: Boolean,
    onReduce: () -> Unit,
    onPlus: () -> Unit,
    corner: Dp,
    spacing: Dp,
) {
    androidx.compose.foundation.layout.Row(
        modifier = androidx.compose.ui.Modifier.padding(vertical = spacing / 2),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        androidx.compose.material.Text(dish.tableNo, color = mainTextColor, fontSize = 14.sp)
        androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(spacing))
        androidx.compose.material.Text(
            "－", modifier = androidx.compose.ui.Modifier.border(1.dp, mainBackgroundColor, RoundedCornerShape(corner))
                .clickable(enabled = itemCanModify && dish.count > 0) { onReduce() }.padding(horizontal = 8.dp),
            color = mainTextColor,
        )
        androidx.compose.material.Text("${dish.count}", modifier = androidx.compose.ui.Modifier.padding(horizontal = spacing), color = mainTextColor)
        androidx.compose.material.Text(
            "＋", modifier = androidx.compose.ui.Modifier.border(1.dp, mainBackgroundColor, RoundedCornerShape(corner))
                .clickable(enabled = itemCanModify) { onPlus() }.padding(horizontal = 8.dp),
            color = mainTextColor,
        )
    }
}
