/*
 * Builds the dish refund dialog in Compose and the helpers that work on its state. The dialog lets
 * the user set how many portions to refund and pick reasons from a grid or type up to 20
 * characters. It also lets them switch receipt printing on or off and, when a base setting allows
 * it, set a loss-report flag, then passes everything to onConfirm. Counts are set per table when
 * one dish is spread over several tables, and with minus/plus buttons otherwise. Per-table rows
 * are rebuilt from the view model's selected dish and shopping car. User edits are kept in a map
 * keyed by row position and re-applied each time a boolean flag is flipped. The private functions
 * read and write the same kinds of State holders, and confirmReturnDish checks reasons and counts
 * before calling onConfirm.
 */
package com.talvilia.business.ordermeal.operationbar

import com.talvilia.business.ordermeal.operationbar.operationdialog.UnionRefundModifyCountView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_back_circle
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_plus_white
import org.jetbrains.compose.resources.painterResource
import unnamed.CommonCheckBoxWithEnable
import unnamed.ConfirmButton
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvilia.views.toast.ToastManager
import androidx.compose.foundation.border
import androidx.compose.ui.unit.Dp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor

/**
 * 退菜弹窗
 */
@Composable
fun RefundDishDialog(
    dishList: ArrayList<OrderDishDetail>? = ArrayList(),
    unionFlag : Boolean  ,//合并标记
    onConfirm: (
        refundCount: Int,
        printFlag: Boolean,
        tableList: ArrayList<DishAllocationInfo>?,
        refundDishFeeList: ArrayList<RemarkInfo>,
        refundRemark: String,
        sellOutFlag: Boolean , //是否沽清
    ) -> Unit,
    onDismiss: () -> Unit
) {
    // The view model's viewUiState is a remember key for both editedItems and tableCountList, so
    // replacing that state object resets edits and rebuilds the table rows.
    val vm = LocalOrderMealViewModel.current
    // Held in state so that the derived values below can use it as their remember key.
    var innerDishList by remember { mutableStateOf(dishList) }
    val title by remember(innerDishList,unionFlag) { derivedStateOf {
        if(unionFlag) "退菜" else "退菜"
    } }
    // True only when the base setting exists and its refundDishSellOutSetting equals 3. A null
    // setting gives false, which hides the loss-report row and forces that flag to false on
    // confirm.
    val showReduceStockChecked by remember { derivedStateOf { UserManager.getBaseSetting()?.refundDishSellOutSetting == 3 } }
    // Its value carries no meaning. Only the flip matters, because it is a remember key of
    // tableCountList and so forces the per-table rows to be rebuilt after an edit.
    var tempHelpListRefresh by remember { mutableStateOf(false) }
    // Maps a row position in tableCountList to the allocation the user edited. It is recreated
    // empty whenever innerDishList or vm.viewUiState changes, so edits do not survive a new UI
    // state.
    val editedItems = remember(innerDishList, vm.viewUiState) { mutableStateMapOf<Int, DishAllocationInfo>() }
    // For each count entry of the selected dish, finds the first shopping-car table with the same
    // qrCodeNo and copies that tableNo onto the count entry in place. It then adds a new row whose
    // originCount is the view model count and whose count comes from editedItems when that
    // position was edited. Entries with no matching table are skipped. The result is null when
    // either list is null or empty. For example, entries A=2 and B=3 with editedItems {1 → count
    // 1} give rows A(2/2) and B(1/3).
    val tableCountList by remember(
        innerDishList,vm.viewUiState , tempHelpListRefresh
    ) { derivedStateOf {
        val countList = vm.viewUiState.currentSelectDish?.countList
        val tableList = vm.viewUiState.shoppingCar?.tableList
        if(countList?.isNotEmpty() == true && tableList?.isNotEmpty() == true){
            val tempHelpList = ArrayList<DishAllocationInfo>()
            for (countItem in countList) {
                for (tableItem in tableList) {
                    if(countItem.qrCodeNo == tableItem.qrCodeNo){
                        countItem.tableNo = tableItem.tableNo
                        tempHelpList.add(DishAllocationInfo(
                            countItem.qrCodeNo,
                            countItem.tableNo,
                            count = editedItems[tempHelpList.size]?.count ?: countItem.count,
                            originCount = countItem.count
                        ))
                        // Only the first matching table is used for each count entry.
                        break
                    }
                }
            }

            tempHelpList
        }else{
            null
        }
    } }
    // True only when exactly one dish is passed and that dish is flagged as weighed. A null or
    // multi-dish list gives false.
    val isWeighDish by remember(innerDishList) {
        derivedStateOf {
            if (innerDishList?.size == 1) innerDishList!![0].weighDishFlag else false
        }
    }
    // Gives 0 for a null or empty list, the sum of all counts for several dishes, and the single
    // dish's count otherwise. For example, counts 2 and 3 give 5.
    val originalInputCount by remember(innerDishList) { derivedStateOf {
        innerDishList?.run {
            when{
                isEmpty() -> 0
                size > 1 -> sumOf { it.count }
                else ->{ get(0).count }
            }

        }?: 0
    } }
    // Keyed on the dishList parameter, not on innerDishList. The text starts as the derived count
    // with the cursor at the start. The minus and plus buttons overwrite it, and the confirm
    // button parses it for the single-dish refund count.
    var orginalInputCountText by remember(dishList) { mutableStateOf(TextFieldValue(
        "${originalInputCount}",
        selection = TextRange(0),
    )) }
    var inputText by remember { mutableStateOf("") }
    // Re-initialised to the current length whenever inputText changes. The text field's
    // onValueChange also sets it directly.
    var textLength by remember(inputText) { mutableStateOf(inputText.length) }
    // Holds indices into reasonList in the order they were tapped. An index is removed on a second
    // tap, so no index appears twice.
    val selectedIndexList = remember { mutableStateListOf<Int>() }
    // A fresh copy of the refund reasons from UserManager. It stays empty when none are available,
    // and then the grid shows nothing.
    val reasonList by remember(innerDishList) { derivedStateOf { ArrayList<RemarkInfo>().apply {
        UserManager.getRefundDishReasons()?.data?.let { addAll(it) }
        }
    }  }
    // Switches the multi-table section between the summary line and the per-table editor. The back
    // image switches it back to the summary.
    var showUnionModifyCountView by remember { mutableStateOf(false) }
    var reduceStockChecked by remember { mutableStateOf(false) }

    // The content column reserves 75dp at the bottom, which is the height of the action column
    // aligned to BottomCenter, so the two do not overlap.
    Box(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()){
        Column(
            modifier = Modifier
                .padding(bottom = 75.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .focusable(false)
            ,
            horizontalAlignment = Alignment.CenterHorizontally,
        ){
            Spacer(modifier = Modifier.height(10.dp))
            Row(modifier = Modifier.fillMaxWidth()) {
                Image(
                    painter = painterResource(Res.drawable.ic_back_circle),
                    contentDescription = "back",
                    modifier = Modifier
                        .size(25.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .clickable {
                            showUnionModifyCountView = false
                        }
                        .padding(3.dp)
                )
                DialogTitleView(title, onDismiss)
            }
            Spacer(modifier = Modifier.height(13.dp))
            // The per-table editor is used only for exactly one dish spread over more than one
            // table row. A single table row, or several dishes, fall through to the plain count
            // row.
            if (innerDishList?.size == 1 && !tableCountList.isNullOrEmpty() && tableCountList!!.size > 1) {
                if (!showUnionModifyCountView) {
                    Column {
                        Text(text = "当前退菜桌台：共${tableCountList!!.size}桌", color = getMainTextColor()
                            , fontWeight = FontWeight.Bold
                            , fontSize = 15.sp, lineHeight = 15.sp)
                        Row(modifier = Modifier
                            .height(47.dp)
                            .padding(horizontal = 10.dp),
                            verticalAlignment = Alignment.CenterVertically){
                            // The total includes counts the user has already edited in the
                            // per-table view.
                            Text(text = "退菜数量:${tableCountList!!.sumOf { it.count }}份", color = getMainTextColor()
                                , fontWeight = FontWeight.Bold
                                , fontSize = 15.sp, lineHeight = 15.sp)
                            Spacer(modifier = Modifier.weight(1.0F))
                            Text(text = "修改退菜数量",
                                modifier = Modifier.clickable {
                                    showUnionModifyCountView = true
                                },
                                color = getMainThemeColor()
                                , fontWeight = FontWeight.Bold
                                , fontSize = 15.sp, lineHeight = 15.sp)
                        }
                    }
                } else {
                    // Both callbacks change the row's count in place and store the row in
                    // editedItems. Flipping the flag then rebuilds the rows from the view model
                    // with the edits overlaid. Minus stops at 0. For example, minus twice on a row
                    // with originCount 3 leaves editedItems holding count 1 for that position.
                    UnionRefundModifyCountView(
                        tableCountList!!,
                        { pos ->
                            //增加
                            tableCountList?.getOrNull(pos)?.let { it.count++; editedItems[pos] = it }
                            // Recomputing tableCountList rebuilds the items from the view
                            // model's counts, with edited counts taken from editedItems.
                            tempHelpListRefresh = !tempHelpListRefresh
                        },
                        { pos ->
                            //减少
                            tableCountList?.getOrNull(pos)?.let { if (it.count > 0) it.count--; editedItems[pos] = it }
                            tempHelpListRefresh = !tempHelpListRefresh
                        }
                    )
                }
            } else if (!innerDishList.isNullOrEmpty()) {
                //退菜数量
                Row(modifier = Modifier
                    .height(47.dp)
                    .padding(horizontal = 10.dp),
                    verticalAlignment = Alignment.CenterVertically){
                    Text(text = "退菜数量", color = getMainTextColor()
                        , fontWeight = FontWeight.Bold
                        , fontSize = 15.sp, lineHeight = 15.sp)
                    Spacer(modifier = Modifier.weight(1.0F))
                    // Always the first dish. When several dishes are passed, this row shows only
                    // the first dish, while confirm sums the counts of all dishes.
                    var singleRefundDish by remember(innerDishList) { mutableStateOf(innerDishList!![0]) }
                    // Stored as a Double so it can hold a weighed dish's weightCount. It is
                    // remembered without keys, so it keeps its value across recompositions.
                    var inputCount by remember {
                        mutableStateOf(
                            if (singleRefundDish.weighDishFlag) singleRefundDish.weightCount
                            else singleRefundDish.count.toDouble()
                        )
                    }
                    // Both buttons are disabled for weighed dishes. Otherwise the count is kept
                    // within 0..dish count: minus needs a value above 0, and plus needs a value
                    // below the dish's count. With count 3, plus is disabled at 3.0 and one minus
                    // gives 2.0.
                    val minusEnable by remember(singleRefundDish) { derivedStateOf {
                        if (singleRefundDish.weighDishFlag) false else inputCount > 0
                    } }
                    val plusEnable by remember(singleRefundDish) { derivedStateOf {
                        if (singleRefundDish.weighDishFlag) false else inputCount < singleRefundDish.count
                    } }
                    Image(
                        painter = painterResource(Res.drawable.ic_minus_white),
                        contentDescription = "minus",
                        modifier = Modifier
                            .size(20.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .clickable(enabled = minusEnable) {
                                inputCount--
                                orginalInputCountText = TextFieldValue(inputCount.toString())
                            }
                            .background(
                                if (minusEnable) getMainThemeColor() else getMainBackgroundColor(),
                                RoundedCornerShape(3.dp)
                            )
                            .padding(3.dp)
                    )
                    Text(text = inputCount.toString(),
                        modifier = Modifier.padding(horizontal = 5.dp),
                        color = getMainTextColor()
                        , fontWeight = FontWeight.Bold
                        , fontSize = 15.sp, lineHeight = 15.sp)
                    Image(
                        painter = painterResource(Res.drawable.ic_plus_white),
                        contentDescription = "plus",
                        modifier = Modifier
                            .size(20.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .clickable(enabled = plusEnable) {
                                inputCount++
                                orginalInputCountText = TextFieldValue(inputCount.toString())
                            }
                            .background(
                                if (plusEnable) getMainThemeColor() else getMainBackgroundColor(),
                                RoundedCornerShape(3.dp)
                            )
                            .padding(3.dp)
                    )
                }
            }
            //是否报损
            if (showReduceStockChecked) {
                // Shown only when the base setting enables loss reporting. Its checkbox value is
                // ignored on confirm when the row is hidden.
                Row(
                    modifier = Modifier.fillMaxWidth().height(20.dp).padding(horizontal = 10.dp),
                    verticalAlignment = Alignment.CenterVertically){
                    Spacer(modifier = Modifier.width(3.dp))
                    Text( "是否报损：", color = getMainTextColor(), fontSize = 14.sp, textAlign = TextAlign.Center, lineHeight = 20.sp)
                    Spacer(modifier = Modifier.weight(1.0F))
                    CommonCheckBoxWithEnable(
                        Modifier.size(15.dp),
                        reduceStockChecked,
                        true,
                    ) { reduceStockChecked = it }
                }
            }
            Spacer(modifier = Modifier.height(7.dp))
            Row(modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth()) {
                Text("退菜原因", color = getSecondTextColor())
            }
            //备注
            Column (
                modifier = Modifier
                    .height(70.dp)
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth()
                    .background(getMainThemeColor().copy(alpha = 0.1F), RoundedCornerShape(10.dp))
                    .padding(10.dp),
            ) {
               // Input is cut to its first 20 characters, so pasting 25 characters keeps 20 of
               // them.
               BasicTextField(
                   value = inputText,
                   onValueChange = {
                       inputText = it.take(20)
                       textLength = inputText.length
                   },
                   modifier = Modifier
                       .background(Color.Transparent)
                   ,
                   textStyle = TextStyle(color = getMainTextColor(), fontSize = 16.sp, lineHeight = 16.sp),
                   decorationBox = { innerTextField ->
                       if (inputText.isBlank()) {
                           // The hint is drawn only while the text is blank, which includes text
                           // made only of spaces. It is drawn before the field, so the field sits
                           // on top of it.
                           Text("请输入自定义不超过20个字符", color = Color.TextLightGray, fontSize = 16.sp, lineHeight = 16.sp)
                       }
                       innerTextField()
                   }
               )
                Spacer(modifier = Modifier.weight(1.0F))
                Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.End) {
                    Spacer(modifier = Modifier.weight(1.0F))
                   // Shows the current length against the fixed limit of 20.
                   Text(text = textLength.toString(), color = getSecondTextColor())
                   Text(text = "/20", color = getMainTextColor())
                }
            }
            // Shows the reasons in two fixed columns. Each item reads its selection from
            // selectedIndexList, so a tap recomposes that item with the theme color.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2), modifier = Modifier.padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ){
                items(reasonList.size){ index ->
                    val selected = selectedIndexList.contains(index)
                    // The label is RemarkInfo's toString(), while ReasonItem below shows its
                    // content field.
                    Text(
                        text = reasonList[index].toString(),
                        modifier = Modifier.clickable {
                            if (selected) selectedIndexList.remove(index) else selectedIndexList.add(index)
                        },
                        color = if (selected) getMainThemeColor() else getSecondTextColor()
                    )
                }
            }
        }
        Column(
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(75.dp)
                .align(Alignment.BottomCenter),
        ){
            // Receipt printing starts switched on. The state is remembered inside the bottom
            // column.
            var ticketPrintChecked by remember { mutableStateOf(true) }
            Row(
                modifier = Modifier.fillMaxWidth().height(20.dp).padding(horizontal = 5.dp),
                verticalAlignment = Alignment.CenterVertically){
                CommonCheckBoxWithEnable(
                    Modifier.size(15.dp),
                    ticketPrintChecked,
                    true,
                ) { ticketPrintChecked = it }
                Spacer(modifier = Modifier.width(3.dp))
                Text( "打印退菜单", color = getMainTextColor(), fontSize = 14.sp, textAlign = TextAlign.Center, lineHeight = 20.sp)
            }
            // Reasons are collected in tap order. The table list is passed only in union mode, and
            // the loss flag is passed only when its row is shown and checked.
            ConfirmButton(
                text = "确定",
                fontSize = 14.sp,
                enabled = true,
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .height(55.dp),
                cornerRadius = 5.dp,
                onClick = {
                    val refundDishFeeList = ArrayList<RemarkInfo>()
                    selectedIndexList.forEach { refundDishFeeList.add(reasonList[it]) }
                    val refundCount = when {
                        // Weighed dishes always refund 1, several dishes refund the sum of all
                        // their counts, and a single dish uses the parsed text. An unparsable text
                        // gives 0.
                        isWeighDish -> 1
                        (innerDishList?.size ?: 0) > 1 -> innerDishList!!.sumOf { it.count }
                        else -> orginalInputCountText.text.toDoubleOrNull()?.toInt() ?: 0
                    }
                    onConfirm(refundCount, ticketPrintChecked,
                        if (unionFlag) tableCountList else null,
                        refundDishFeeList, inputText, showReduceStockChecked && reduceStockChecked
                    )
                })
        }

    }

}

/**
 * Adds one to the row's count in place and flips the flag so the rows recompose. The list must be
 * non-null and the index in range, or this throws.
 */
private fun incrementDishCount(
    tableCountList: State<ArrayList<DishAllocationInfo>?>,
    tempHelpListRefresh: androidx.compose.runtime.MutableState<Boolean>,
    index: Int,
) {
    val allocation = tableCountList.value!![index]
    allocation.count = allocation.count + 1
    // Flip the helper flag so the list recomposes after the count changed in place.
    tempHelpListRefresh.value = !tempHelpListRefresh.value
}

/**
 * Subtracts one from the row's count in place and flips the flag in the same way as the increment.
 */
private fun decrementDishCount(
    tableCountList: State<ArrayList<DishAllocationInfo>?>,
    tempHelpListRefresh: androidx.compose.runtime.MutableState<Boolean>,
    index: Int,
) {
    val allocation = tableCountList.value!![index]
    allocation.count = allocation.count - 1
    tempHelpListRefresh.value = !tempHelpListRefresh.value
}

/**
 * This and the accessors below each read or write the value of one State holder passed in, so
 * other code can work on the dialog's state without delegated properties.
 */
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

/**
 * Inverts the current reduce-stock value and stores it back.
 */
private fun toggleReduceStockChecked(
    reduceStockChecked: androidx.compose.runtime.MutableState<Boolean>,
    checked: Boolean,
) {
    setReduceStockChecked(reduceStockChecked, !reduceStockCheckedValue(reduceStockChecked))
}

/**
 * Values longer than 20 characters are dropped whole, leaving the state unchanged, instead of
 * being cut as the dialog's text field does. Accepted values are stored trimmed.
 */
private fun onInputTextChange(
    inputText: androidx.compose.runtime.MutableState<String>,
    textLength: androidx.compose.runtime.MutableState<Int>,
    value: String,
) {
    if (value.length <= 20) {
        setInputText(inputText, value.trim())
        setTextLength(textLength, value.length)
    }
}

/**
 * Adds one ReasonItem per reason, passing each item's list index for selection. A null content is
 * shown as empty text.
 */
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

/**
 * Inverts the current receipt-print value and stores it back.
 */
private fun toggleTicketPrintChecked(
    ticketPrintChecked: androidx.compose.runtime.MutableState<Boolean>,
    checked: Boolean,
) {
    setTicketPrintChecked(ticketPrintChecked, !ticketPrintCheckedValue(ticketPrintChecked))
}

/**
 * The checks run in this order: a reason is present, the count is positive outside union mode, the
 * union total is positive, and a single dish is not over-refunded. Each failure shows a toast and
 * returns without calling onConfirm. For example, union rows with counts 0, 2 and 1 pass the
 * checks with returnCount 3, and only the two non-zero rows go into the table list.
 */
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
    // Either a tapped reason or non-blank typed text is enough.
    if (selectedIndexList.isEmpty() && inputTextValue(inputText).isBlank()) {
        ToastManager.showToast("输入原因不能为空")
        return
    }
    // The result keeps reasonList order, not tap order. indexOf compares with equals, so an item
    // equal to an earlier one takes the earlier item's position.
    val list = selectedIndexList.let { indices ->
        reasonListValue(reasonList).filter { item ->
            val position = reasonListValue(reasonList).indexOf(item)
            indices.contains(position)
        }
    }
    // The weighed-dish count of 1 skips the text. Otherwise "2.0" gives 2, and unparsable text
    // gives 0.
    val returnNum = if (isWeighDishValue(isWeighDish)) {
        1
    } else {
        orginalInputCountTextValue(orginalInputCountText).text.toDoubleOrNull()?.toInt() ?: 0
    }
    // In union mode this check is skipped, because the per-table sum below is checked instead.
    if (!unionFlag && returnNum <= 0) {
        ToastManager.showToast("退菜数量需大于 0")
        return
    }
    val tableCounts = tableCountList.value
    // With no table list in union mode the sum is 0, so the check stops here before the sum below.
    if (unionFlag) {
        var sum = 0
        for (item in tableCounts.orEmpty()) {
            sum += item.count
        }
        if (sum <= 0) {
            ToastManager.showToast("退菜数量需大于 0")
            return
        }
    }
    // This cap also applies in union mode, and it compares the parsed text rather than the table
    // sum.
    if (innerDishListValue(innerDishList).size == 1 &&
        returnNum > innerDishListValue(innerDishList)[0].count
    ) {
        ToastManager.showToast("退菜数量大于菜品数量")
        return
    }
    // Rows with a count of 0 are left out of the list passed on, but they add nothing to the sum
    // below either.
    val positiveTableCounts = tableCountList.value?.filter { it.count > 0 }
    val returnCount: Int = if (unionFlag) {
        tableCountList.value!!.sumOf { it.count }
    } else {
        returnNum
    }
    val ticketChecked = ticketPrintCheckedValue(ticketPrintChecked)
    val returnTableList = positiveTableCounts as ArrayList<DishAllocationInfo>?
    val selectedReasonList = ArrayList(list)
    val inputTextStr = inputTextValue(inputText)
    // The reduce-stock choice only counts when the option is shown.
    val stockReduce = if (showReduceStockCheckedValue(showReduceStockChecked)) {
        reduceStockCheckedValue(reduceStockChecked)
    } else {
        false
    }
    onConfirm(returnCount, ticketChecked, returnTableList, selectedReasonList, inputTextStr, stockReduce)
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

/**
 * Adds one UnionModifyItem per allocation. The first row is never modifiable, and the callbacks
 * receive the row's index.
 */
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
    // Selection is by index membership, so the border and text take the theme color while the
    // index is in the list. A tap adds or removes the index.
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
    // Minus is enabled only for a modifiable row whose count is above 0. Plus is enabled for any
    // modifiable row, with no upper limit checked here.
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
