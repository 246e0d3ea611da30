/*
 * Collects everything needed to return dishes from an order and hands it to the caller in one
 * onConfirm call. RefundDishDialog works in three modes: a merged dish edits a copied per-table
 * count list through UnionRefundModifyCountView, a normal dish takes a count from a text field or
 * from ReturnDishCountModifyDialog, and a weighed dish has no count input. Reasons, free text, the
 * print flag and, for non-merged dishes, the stock flag are gathered alongside. Confirm checks the
 * reason, count, table total and upper bound in that order and stops at the first failure with a
 * toast. After the checks, zero-count tables are dropped from the copied list, which is sent even
 * for non-merged dishes that have tables.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.views.toast.ToastManager
import kotlin.text.Regex
import unnamed.NumKeyBoardClickEvent

//退菜封装的弹窗
@Composable
fun RefundDishDialog(
    //退菜的菜品列表
    dishList: ArrayList<OrderDishDetail>?,
    //是否为合并菜品
    unionFlag: Boolean = false,
    //确定：退菜数量、是否打印小票、桌台数量、退菜原因、输入的原因、是否减库存
    onConfirm: (Int?, Boolean, ArrayList<DishAllocationInfo>?, ArrayList<RemarkInfo>, String, Boolean) -> Unit,
    //关闭弹窗
    onDismiss: () -> Unit
) {
    //拆分的菜品列表
    val innerDishList by remember { mutableStateOf(dishList ?: arrayListOf()) }
    //是否显示减库存选项
    val showReduceStockChecked by remember { derivedStateOf { !unionFlag } }
    //菜品分配的桌台数量
    val tableCountList by remember { derivedStateOf { innerDishList.firstOrNull()?.tables } }
    //合并编辑的桌台数量
    var unionEditingTableCountList by remember {
        // Each entry is copied so the +/- edits never alter the dish's own table allocations until
        // confirmed.
        mutableStateOf(tableCountList?.let { list -> ArrayList(list.map { it.copy() }) })
    }
    //是否为称重菜品
    val isWeighDish by remember { derivedStateOf { innerDishList.firstOrNull()?.weighFlag == true } }

    //退菜数量
    var orginalInputCountText by remember {
        // Seeded from the first dish's full count, so by default the whole quantity is returned.
        mutableStateOf(TextFieldValue((innerDishList.firstOrNull()?.count ?: 0).toString()))
    }
    //输入的退菜原因
    var inputText by remember { mutableStateOf("") }
    //退菜原因列表
    val reasonList by remember { mutableStateOf(arrayListOf<RemarkInfo>()) }
    //选中的退菜原因下标
    val selectedIndexList = remember { mutableStateListOf<Int>() }
    //是否减库存
    var reduceStockChecked by remember { mutableStateOf(false) }
    //是否使用编辑后的数量
    var useEditCount by remember { mutableStateOf(false) }
    //编辑后的普通菜数量
    var newNormalDishCount by remember { mutableStateOf<Int?>(null) }
    //是否显示修改数量弹窗
    var showCountModifyDialog by remember { mutableStateOf(false) }

    // Shown on top of the main dialog; confirming switches the return count to the edited value
    // for good, since useEditCount is never reset.
    if (showCountModifyDialog) {
        // Its upper limit is the first dish's count, so an edited count confirmed here never
        // exceeds it.
        ReturnDishCountModifyDialog(
            title = innerDishList.firstOrNull()?.name ?: "",
            dishCount = innerDishList.firstOrNull()?.count ?: 0,
            onConfirm = {
                newNormalDishCount = it
                useEditCount = true
                showCountModifyDialog = false
            },
            onDismiss = { showCountModifyDialog = false }
        )
    }

    // Dismissing from outside or with back calls onDismiss, but confirming does not, so the caller
    // decides whether to hide the dialog after onConfirm.
    Dialog(onDismissRequest = onDismiss) {
        Column {
            //是否打印退菜小票
            var ticketPrintChecked by remember { mutableStateOf(false) }

            // Merged dishes show only the per-table editor, and weighed non-merged dishes get no
            // count input and return a count of 1. Each plus or minus builds a new list with a
            // copied entry, so the state change is seen and the editor, keyed on that list,
            // refreshes.
            if (unionFlag) {
                //合并退菜列表
                unionEditingTableCountList?.let { list ->
                    UnionRefundModifyCountView(
                        dataList = list,
                        onPlus = { index ->
                            val newList = ArrayList(list)
                            newList[index] = newList[index].copy(count = newList[index].count + 1)
                            unionEditingTableCountList = newList
                        },
                        onReduce = { index ->
                            val newList = ArrayList(list)
                            newList[index] = newList[index].copy(count = newList[index].count - 1)
                            unionEditingTableCountList = newList
                        }
                    )
                }
            } else if (!isWeighDish) {
                // Nothing here limits the text to digits; the confirm button parses it later and
                // truncates any decimals.
                BasicTextField(
                    value = orginalInputCountText,
                    onValueChange = { orginalInputCountText = it }
                )
                // The field above stays editable after this, but its text is ignored once an
                // edited count has been confirmed.
                TextButton(onClick = { showCountModifyDialog = true }) {
                    Text(text = "修改数量")
                }
            }

            //退菜原因
            reasonList.forEachIndexed { index, remark ->
                Text(
                    text = remark.name,
                    modifier = Modifier.clickable {
                        // Selection is kept as indexes into reasonList, and a click toggles
                        // membership, so each index is stored at most once.
                        if (selectedIndexList.contains(index)) {
                            selectedIndexList.remove(index)
                        } else {
                            selectedIndexList.add(index)
                        }
                    }
                )
            }
            BasicTextField(
                value = inputText,
                onValueChange = { inputText = it }
            )

            Row {
                // The toggle flips the current value instead of using the argument passed in; the
                // result is the same.
                Checkbox(
                    checked = ticketPrintChecked,
                    onCheckedChange = { ticketPrintChecked = !ticketPrintChecked }
                )
                Text(text = "打印退菜小票")
            }
            // Hidden for merged dishes. While hidden, confirm always sends false, whatever
            // reduceStockChecked holds.
            if (showReduceStockChecked) {
                Row {
                    Checkbox(
                        checked = reduceStockChecked,
                        onCheckedChange = { reduceStockChecked = it }
                    )
                    Text(text = "减少库存")
                }
            }

            Button(onClick = {
                if (selectedIndexList.isEmpty() && inputText.isBlank()) {
                    // A reason is required: at least one selected reason or some non-blank free
                    // text.
                    ToastManager.showToast("输入原因不能为空")
                    return@Button
                }
                //选中的退菜原因
                val remarkResultList = reasonList.filter { selectedIndexList.contains(reasonList.indexOf(it)) }
                //编辑过数量时以编辑后的数量为准，称重菜按 1 计
                val returnCount = if (useEditCount && newNormalDishCount != null) {
                    // The !! is needed because a delegated state property cannot be smart-cast;
                    // the null check just above makes it succeed.
                    newNormalDishCount!!
                } else {
                    // For example, "3" gives 3, "2.7" gives 2 because toInt truncates, and "abc"
                    // gives 0, which the check below rejects for non-merged dishes.
                    if (isWeighDish) 1 else (orginalInputCountText.text.toDoubleOrNull()?.toInt() ?: 0)
                }
                if (!unionFlag && returnCount <= 0) {
                    // Merged dishes skip this check because their count is sent as null and their
                    // table totals are checked instead.
                    ToastManager.showToast("退菜数量需大于 0")
                    return@Button
                }
                tableCountList?.let {
                    if (unionFlag) {
                        // The union list is seeded from tableCountList, so inside this non-null
                        // block it is non-null unless the union view has replaced it; the check
                        // runs only when the dish has tables.
                        if (unionEditingTableCountList!!.sumOf { it.count } <= 0) {
                            ToastManager.showToast("退菜数量需大于 0")
                            return@Button
                        }
                    }
                }
                if (innerDishList.size == 1 && returnCount > innerDishList[0].count) {
                    // Applies only when exactly one dish was passed; with several dishes, no upper
                    // bound is checked here.
                    ToastManager.showToast("退菜数量大于菜品数量")
                    return@Button
                }
                val filterList = unionEditingTableCountList?.filter { it.count > 0 }
                onConfirm(
                    if (unionFlag) null else returnCount,
                    ticketPrintChecked,
                    filterList as ArrayList<DishAllocationInfo>?,
                    ArrayList<RemarkInfo>().apply { addAll(remarkResultList) },
                    inputText,
                    if (showReduceStockChecked) reduceStockChecked else false
                )
            }) {
                Text(text = "确定")
            }
        }
    }
}

//合并退菜各桌台数量修改
@Composable
fun UnionRefundModifyCountView(
    dataList: ArrayList<DishAllocationInfo>,
    onPlus: (Int) -> Unit,
    onReduce: (Int) -> Unit
) {
    // Keyed on dataList, so each new list from onPlus or onReduce resets the shown list.
    val showList by remember(dataList) { mutableStateOf(dataList) }
    //合并退菜总数量
    val totalCount by remember(dataList) { derivedStateOf { showList.sumOf { it.count } } }

    Column {
        // The sum of all table counts in the current list, recomputed whenever a new list arrives.
        Text(text = totalCount.toString())
        LazyColumn {
            // index is the position in dataList, since showList is that same list, and onPlus and
            // onReduce depend on it.
            itemsIndexed(showList) { index, item ->
                val itemCount by remember(item) { derivedStateOf { item.count } }
                // Minus is disabled at 0, which keeps every table count non-negative; plus is
                // allowed unless plusEnable is explicitly false, so null counts as enabled.
                val minusEnable by remember(item) { derivedStateOf { itemCount > 0 } }
                val plusEnable by remember(item) { derivedStateOf { item.plusEnable != false } }
                Row {
                    Text(text = item.tableShowName)
                    TextButton(onClick = { onReduce.invoke(index) }, enabled = minusEnable) {
                        Text(text = "-")
                    }
                    // itemCount is keyed on item, and each plus or minus replaces the item with a
                    // copy, so a fresh value is read.
                    Text(text = itemCount.toString())
                    TextButton(onClick = { onPlus.invoke(index) }, enabled = plusEnable) {
                        Text(text = "+")
                    }
                }
            }
        }
    }
}

//退菜数量输入弹窗
@Composable
fun ReturnDishCountModifyDialog(
    title: String,
    dishCount: Int,
    onConfirm: (Int) -> Unit,
    onDismiss: (() -> Unit)? = null
) {
    // Dismissing calls onDismiss only when one is given. With null, the request is ignored and the
    // dialog stays open.
    Dialog(onDismissRequest = { onDismiss?.invoke() }) {
        // Starts empty rather than at dishCount, so confirming without input goes to the catch and
        // shows the format toast.
        var customerCountInput by remember { mutableStateOf("") }
        var customerCountInputFocused by remember { mutableStateOf(false) }
        //只允许输入数字
        val pattern = remember { Regex("^\\d+\$") }

        Column {
            Text(text = title)
            // Typed input is accepted only if the whole new text is digits. Because the pattern
            // needs at least one digit, deleting the last character in the field is refused, so
            // the keypad's Delete or Clear is the way to empty it.
            BasicTextField(
                value = customerCountInput,
                onValueChange = {
                    if (pattern.matches(it)) {
                        customerCountInput = it
                    }
                },
                modifier = Modifier.onFocusChanged { customerCountInputFocused = it.isFocused }
            )
            // Keypad input bypasses the pattern: numText is appended as given, and any other event
            // type is ignored.
            NumGridKeyboard(
                onClick = {
                    when (val event = it) {
                        is NumKeyBoardClickEvent.Num -> customerCountInput += event.numText
                        is NumKeyBoardClickEvent.Delete -> customerCountInput = customerCountInput.dropLast(1)
                        is NumKeyBoardClickEvent.Clear -> customerCountInput = ""
                        else -> {}
                    }
                }
            )
            // For example, "007" becomes 7 and "0" is refused. "99999999999" is beyond Int range,
            // so toInt throws and the format toast shows.
            Button(onClick = {
                try {
                    // The pattern allows only digits, but an empty input or a value beyond Int
                    // range throws and ends up in the catch below.
                    val count = customerCountInput.toInt()
                    // Zero is rejected here, so a confirmed count is always between 1 and
                    // dishCount.
                    if (count == 0) {
                        ToastManager.showToast("退菜数量不能为0")
                        return@Button
                    }
                    if (count > dishCount) {
                        ToastManager.showToast("退菜数量不能超过点菜数量")
                        return@Button
                    }
                    // The caller's onConfirm is responsible for closing this dialog;
                    // RefundDishDialog does so by clearing showCountModifyDialog.
                    onConfirm.invoke(count)
                } catch (e: Exception) {
                    ToastManager.showToast("输入格式有误")
                }
            }) {
                Text(text = "确定")
            }
        }
    }
}
