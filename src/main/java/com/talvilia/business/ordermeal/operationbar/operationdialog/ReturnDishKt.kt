
/*
 * Builds parts of a dish-refund dialog in Compose: a per-table count editor for union refunds, the
 * dialog title, and helpers that read, write and update the dialog's state. The caller owns that
 * state and passes it in as MutableState or State objects, and the small accessor functions only
 * unwrap or assign their value. The count editor never changes counts itself. It reports a tapped
 * row index, and increaseUnionEditingCount and decreaseUnionEditingCount take that same index,
 * copy the editing list, adjust one count and toggle a refresh flag. Reason choices are added to a
 * lazy grid through reasonGrid.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import java.util.ArrayList

/**
 * Shows each table's refund count with minus and plus icons under a total. Taps only pass the
 * row's position to onReduce or onPlus, so a count changes only when the caller updates dataList.
 */
@Composable
fun UnionRefundModifyCountView(dataList: ArrayList<DishAllocationInfo>, onPlus: (Int) -> Unit, onReduce: (Int) -> Unit) {
    // This is summed from the source items, so a count changed in place on any element changes
    // this key and rebuilds showList, even when the caller passes the same list object again.
    val totalCount = dataList.sumOf { it.count }

    // Local copy of the list, rebuilt whenever the source list or its total changes
    val showList = remember(dataList, totalCount) {
        mutableStateOf(ArrayList(dataList))
    }
    // showList is assigned only when it is remembered, so this sum equals totalCount at the time
    // showList was last rebuilt. For counts 2, 0 and 3 the header shows 5.
    val sumCount by remember(showList.value) {
        derivedStateOf {
            showList.value.sumOf { it.count }
        }
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = "合计退菜数量:${sumCount}份", modifier = Modifier
            .padding(horizontal = 10.dp))
        Spacer(modifier = Modifier
            .height(10.dp))
        LazyColumn(){
            items(showList.value) { item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                ) {
                    Text(text = item.tableNo, modifier = Modifier
                        .weight(1f),
                        fontSize = 18.sp
                    )
                    // The field is read-only and ignores edits, so the icons are the only way to
                    // change a count.
                    OutlinedTextField(value = item.count.toString(), onValueChange = {}, modifier = Modifier
                        .weight(1f)
                        .height(40.dp),
                        readOnly = true
                    )
                    Row(modifier = Modifier
                        .weight(1f), verticalAlignment = Alignment.CenterVertically){
                        Box(modifier = Modifier.weight(1f)){
                            // The minus icon is hidden at zero, so a row at zero offers only plus.
                            if (item.count > 0){
                                Icon(imageVector = Icons.Default.Remove, contentDescription = null, modifier = Modifier
                                    .size(24.dp)
                                    .clickable { onReduce.invoke(showList.value.indexOf(item)) })
                            }
                        }
                        Spacer(modifier = Modifier
                            .width(80.dp))
                        Icon(imageVector = Icons.Default.Add, contentDescription = null, modifier = Modifier
                            .weight(1f)
                            .clickable { onPlus.invoke(showList.value.indexOf(item)) })
                    }
                }
            }
        }

    }
}

/**
 * Reading a state's value through these accessors inside a composable still registers the read for
 * recomposition, just as a direct read would.
 */
private fun readInnerDishList(state: MutableState<ArrayList<OrderDishDetail>>): ArrayList<OrderDishDetail> {
    return state.value
}

/**
 * Picks a union or plain refund title. Two or more dishes give the bare title, exactly one dish
 * appends its name after a dash, and no dishes fall back to the bare title. For one non-union dish
 * named Soup, the result is the plain title, a dash, then Soup.
 */
private fun dialogTitle(unionFlag: Boolean, innerDishList: MutableState<ArrayList<OrderDishDetail>>): String {
    return if (unionFlag) {
        if (readInnerDishList(innerDishList).size > 1) "联台退菜"
        else if (readInnerDishList(innerDishList).isNotEmpty()) "联台退菜-${readInnerDishList(innerDishList)[0].dishName}"
        else "联台退菜"
    } else {
        if (readInnerDishList(innerDishList).size > 1) "批量退菜"
        else if (readInnerDishList(innerDishList).isNotEmpty()) "退菜-${readInnerDishList(innerDishList)[0].dishName}"
        else "退菜"
    }
}

private fun readTitle(state: State<String>): String {
    return state.value
}

private fun readShowReduceStockChecked(state: State<Boolean>): Boolean {
    return state.value
}

private fun readTempHelpListRefresh(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeTempHelpListRefresh(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readTableCountList(state: State<ArrayList<DishAllocationInfo>>): ArrayList<DishAllocationInfo> {
    return state.value
}

private fun readUnionEditingTableCountList(state: MutableState<ArrayList<DishAllocationInfo>>): ArrayList<DishAllocationInfo> {
    return state.value
}

private fun writeUnionEditingTableCountList(state: MutableState<ArrayList<DishAllocationInfo>>, list: ArrayList<DishAllocationInfo>) {
    state.value = list
}

private fun readIsWeighDish(state: State<Boolean>): Boolean {
    return state.value
}

private fun readOriginalInputCount(state: State<Int>): Int {
    return state.value
}

private fun readOrginalInputCountText(state: MutableState<TextFieldValue>): TextFieldValue {
    return state.value
}

private fun writeOrginalInputCountText(state: MutableState<TextFieldValue>, value: TextFieldValue) {
    state.value = value
}

private fun readInputText(state: MutableState<String>): String {
    return state.value
}

private fun writeInputText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readTextLength(state: MutableState<Int>): Int {
    return state.value
}

private fun writeTextLength(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun readReasonList(state: State<ArrayList<RemarkInfo>>): ArrayList<RemarkInfo> {
    return state.value
}

private fun readShowUnionModifyCountView(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeShowUnionModifyCountView(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readReduceStockChecked(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeReduceStockChecked(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readShowDishCountEditLayout(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeShowDishCountEditLayout(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readUseEditCount(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeUseEditCount(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readNewNormalDishCount(state: MutableState<Int?>): Int? {
    return state.value
}

private fun writeNewNormalDishCount(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

/**
 * Stores the chosen index itself as the new count, marks the edited count as the one to use, then
 * closes the count-edit layout. For index 3 the new count is 3.
 */
private fun onNewNormalDishCountSelected(
    newNormalDishCount: MutableState<Int?>,
    useEditCount: MutableState<Boolean>,
    showDishCountEditLayout: MutableState<Boolean>,
    index: Int
) {
    writeNewNormalDishCount(newNormalDishCount, index)
    writeUseEditCount(useEditCount, true)
    writeShowDishCountEditLayout(showDishCountEditLayout, false)
}

/**
 * Writing a new ArrayList gives the state a different reference, but its elements are the same
 * objects, so the increment also shows in the old list's items. For counts 2 and 0 at index 1, the
 * result is 2 and 1. An index outside the list throws IndexOutOfBoundsException.
 */
private fun increaseUnionEditingCount(
    unionEditingTableCountList: MutableState<ArrayList<DishAllocationInfo>>,
    tempHelpListRefresh: MutableState<Boolean>,
    index: Int
) {
    if (readUnionEditingTableCountList(unionEditingTableCountList) != null) {
        var tempArray = ArrayList<DishAllocationInfo>()
        tempArray.addAll(readUnionEditingTableCountList(unionEditingTableCountList)!!)
        tempArray[index].count += 1

        writeUnionEditingTableCountList(unionEditingTableCountList, tempArray)
        // Toggling the helper flag forces the count list to recompose.
        writeTempHelpListRefresh(tempHelpListRefresh, !readTempHelpListRefresh(tempHelpListRefresh))
    }
}

/**
 * Works like increaseUnionEditingCount but subtracts one. For counts 0 and 1 at index 0, the
 * result is -1 and 1, so callers rely on the view hiding minus at zero.
 */
private fun decreaseUnionEditingCount(
    unionEditingTableCountList: MutableState<ArrayList<DishAllocationInfo>>,
    tempHelpListRefresh: MutableState<Boolean>,
    index: Int
) {
    if (readUnionEditingTableCountList(unionEditingTableCountList) != null) {
        var tempArray = ArrayList<DishAllocationInfo>()
        tempArray.addAll(readUnionEditingTableCountList(unionEditingTableCountList)!!)
        tempArray[index].count -= 1

        writeUnionEditingTableCountList(unionEditingTableCountList, tempArray)
        writeTempHelpListRefresh(tempHelpListRefresh, !readTempHelpListRefresh(tempHelpListRefresh))
    }
}

private fun readSingleRefundDish(state: MutableState<OrderDishDetail>): OrderDishDetail {
    return state.value
}

private fun writeSingleRefundDish(state: MutableState<OrderDishDetail>, detail: OrderDishDetail) {
    state.value = detail
}

private fun readInputCount(state: MutableState<Double>): Double {
    return state.value
}

private fun writeInputCount(state: MutableState<Double>, value: Double) {
    state.value = value
}

private fun readMinusEnable(state: State<Boolean>): Boolean {
    return state.value
}

private fun readPlusEnable(state: State<Boolean>): Boolean {
    return state.value
}

/**
 * Each call negates the stored value whatever checked holds, so two calls in a row restore the
 * starting state.
 */
private fun onReduceStockCheckedChanged(reduceStockChecked: MutableState<Boolean>, checked: Boolean) {
    writeReduceStockChecked(reduceStockChecked, !readReduceStockChecked(reduceStockChecked))
}

/**
 * A change longer than 20 characters is dropped, and the field keeps its previous value. Accepted
 * text is trimmed before it is stored in both holders, so "  abc " becomes "abc". The length is
 * checked before trimming, so 21 characters are rejected even if trimming would shorten them.
 */
private fun inputTextChanged(
    inputTextState: MutableState<TextFieldValue>,
    inputText: MutableState<String>,
    newValue: TextFieldValue
) {
    if (newValue.text.length <= 20) {
        inputTextState.value = newValue.copy(text = newValue.text.trim())
        writeInputText(inputText, newValue.text.trim())
    }
}

/**
 * Registers one grid cell per reason. Each cell's content is built by RefundDishItemContent from
 * the whole list and the shared selected-index list, then called with the cell's scope and index.
 */
private fun reasonGrid(
    reasonList: State<ArrayList<RemarkInfo>>,
    selectedIndexList: SnapshotStateList<Int>,
    lazyVerticalGrid: LazyGridScope
) {
    // The list is read once per call, so the cell count follows the reason list's size only when
    // reasonGrid runs again.
    val items = readReasonList(reasonList)
    lazyVerticalGrid.items(
        items.size,
        itemContent = { index -> RefundDishItemContent(items, selectedIndexList)(this, index) }
    )
}
