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
    val vm = LocalOrderMealViewModel.current
    var innerDishList by remember { mutableStateOf(dishList) }
    val title by remember(innerDishList,unionFlag) { derivedStateOf {
        if(unionFlag) "退菜" else "退菜"
    } }
    // Setting value 3 turns on the loss-report checkbox; the sell-out flag sent on confirm is true
    // only when this is shown and checked.
    val showReduceStockChecked by remember { derivedStateOf { UserManager.getBaseSetting()?.refundDishSellOutSetting == 3 } }
    var tempHelpListRefresh by remember { mutableStateOf(false) }
    val editedItems = remember(innerDishList, vm.viewUiState) { mutableStateMapOf<Int, DishAllocationInfo>() }
    // Rebuilt whenever tempHelpListRefresh flips, which is how in-place count changes to the list
    // items become visible.
    val tableCountList by remember(
        innerDishList,vm.viewUiState , tempHelpListRefresh
    ) { derivedStateOf {
        val countList = vm.viewUiState.currentSelectDish?.countList
        val tableList = vm.viewUiState.shoppingCar?.tableList
        if(countList?.isNotEmpty() == true && tableList?.isNotEmpty() == true){
            val tempHelpList = ArrayList<DishAllocationInfo>()
            for (countItem in countList) {
                for (tableItem in tableList) {
                    // Pairs each count entry with the first table sharing its qrCodeNo; entries
                    // with no matching table are dropped. The matched tableNo is written back onto
                    // the view model's count item as a side effect.
                    if(countItem.qrCodeNo == tableItem.qrCodeNo){
                        countItem.tableNo = tableItem.tableNo
                        tempHelpList.add(DishAllocationInfo(
                            countItem.qrCodeNo,
                            countItem.tableNo,
                            count = editedItems[tempHelpList.size]?.count ?: countItem.count,
                            originCount = countItem.count
                        ))
                        break
                    }
                }
            }

            tempHelpList
        }else{
            // Null when either list is missing or empty, which falls back to the single counter
            // view.
            null
        }
    } }
    val isWeighDish by remember(innerDishList) {
        derivedStateOf {
            // Weighed handling applies only when exactly one dish is being refunded.
            if (innerDishList?.size == 1) innerDishList!![0].weighDishFlag else false
        }
    }
    val originalInputCount by remember(innerDishList) { derivedStateOf {
        innerDishList?.run {
            when{
                isEmpty() -> 0
                // Several dishes sum their counts; one dish uses its own count; empty or null
                // gives 0.
                size > 1 -> sumOf { it.count }
                else ->{ get(0).count }
            }

        }?: 0
    } }
    // Keyed on dishList, not innerDishList; it starts from originalInputCount at first
    // composition, e.g. dishes with counts 2 and 3 give "5".
    var orginalInputCountText by remember(dishList) { mutableStateOf(TextFieldValue(
        "${originalInputCount}",
        selection = TextRange(0),
    )) }
    var inputText by remember { mutableStateOf("") }
    // Keyed on inputText, so it resets to the text length whenever the text changes; onValueChange
    // also sets it.
    var textLength by remember(inputText) { mutableStateOf(inputText.length) }
    val selectedIndexList = remember { mutableStateListOf<Int>() }
    // Reasons come from UserManager each time innerDishList changes; selections are kept as
    // indexes into this list.
    val reasonList by remember(innerDishList) { derivedStateOf { ArrayList<RemarkInfo>().apply {
        UserManager.getRefundDishReasons()?.data?.let { addAll(it) }
        }
    }  }
    var showUnionModifyCountView by remember { mutableStateOf(false) }
    var reduceStockChecked by remember { mutableStateOf(false) }

    Box(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()){
        // Bottom padding of 75.dp leaves room for the print checkbox and confirm button that are
        // aligned to the bottom of the Box.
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
                            // Only closes the per-table editor; it does not dismiss the dialog.
                            showUnionModifyCountView = false
                        }
                        .padding(3.dp)
                )
                DialogTitleView(title, onDismiss)
            }
            Spacer(modifier = Modifier.height(13.dp))
            // The per-table view appears only for one dish split across more than one table.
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
                    // Only reached when the list has exactly one dish or no multi-table split
                    // applies; innerDishList must be non-empty here, or the !! index throws.
                    var singleRefundDish by remember(innerDishList) { mutableStateOf(innerDishList!![0]) }
                    // Keyed on nothing, so inputCount keeps its value even if singleRefundDish
                    // changes on a later recomposition.
                    var inputCount by remember {
                        mutableStateOf(
                            if (singleRefundDish.weighDishFlag) singleRefundDish.weightCount
                            else singleRefundDish.count.toDouble()
                        )
                    }
                    // minusEnable and plusEnable are keyed on singleRefundDish but read inputCount
                    // inside derivedStateOf, so they still update as inputCount changes.
                    val minusEnable by remember(singleRefundDish) { derivedStateOf {
                        if (singleRefundDish.weighDishFlag) false else inputCount > 0
                    } }
                    val plusEnable by remember(singleRefundDish) { derivedStateOf {
                        // The counter is capped at the dish's ordered count; with count 3 it stops
                        // at 3.0.
                        if (singleRefundDish.weighDishFlag) false else inputCount < singleRefundDish.count
                    } }
                    Image(
                        painter = painterResource(Res.drawable.ic_minus_white),
                        contentDescription = "minus",
                        modifier = Modifier
                            .size(20.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .clickable(enabled = minusEnable) {
                                // Each step rewrites orginalInputCountText, which is what the
                                // confirm handler reads, not the displayed inputCount.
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
                           Text("请输入自定义不超过20个字符", color = Color.TextLightGray, fontSize = 16.sp, lineHeight = 16.sp)
                       }
                       innerTextField()
                   }
               )
                Spacer(modifier = Modifier.weight(1.0F))
                Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.End) {
                    Spacer(modifier = Modifier.weight(1.0F))
                   Text(text = textLength.toString(), color = getSecondTextColor())
                   Text(text = "/20", color = getMainTextColor())
                }
            }
            LazyVerticalGrid(
                columns = GridCells.Fixed(2), modifier = Modifier.padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ){
                items(reasonList.size){ index ->
                    val selected = selectedIndexList.contains(index)
                    Text(
                        text = reasonList[index].toString(),
                        modifier = Modifier.clickable {
                            // A reason toggles on each tap; selection order is the order reasons
                            // are reported in.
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
                        // A weighed dish always reports a refund count of 1, whatever weight is
                        // shown, because the counter for weighed dishes never changes.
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
