package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.TempDishBasicInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.logging.fsLogger

import kotlin.math.roundToInt

import unnamed.ConfirmButton

/**
 * Dialog for adding a temporary dish; when [orderDish] is given, its fields are prefilled from it.
 */
@Composable
fun AddTempDishDialog(
    orderDish: OrderDishDetail? = null,
    dishRowId: String? = null,
    onConfirm: (String?, String, Int, Int, Int, List<Int>, Int) -> Unit,
    onDismiss: () -> Unit = {}
) {

    var tempDishBasicInfo by remember { mutableStateOf<TempDishBasicInfo?>(null) }
    var titleInput by remember { mutableStateOf<String?>("") }
    var categoryId by remember { mutableStateOf<Int?>(null) }
    var priceInput by remember { mutableStateOf("") }
    // 价格（分）
    val price by remember(priceInput) {
        derivedStateOf {
            if (priceInput.isNotEmpty() && priceInput.all { char -> char.isDigit() || char == '.' }) {
                val result = ((priceInput.toDoubleOrNull() ?: 0.0) * 100).roundToInt()
                fsLogger.debug("result = $result")
                result
            } else 0
        }
    }
    var count by remember { mutableStateOf<Int?>(null) }
    var stallIdList by remember { mutableStateOf(ArrayList<Int>()) }
    var unitId by remember { mutableStateOf<Int?>(null) }
    var tempHelpRefresh by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        tempDishBasicInfo = UserManager.tempDishData
        // Prefill only happens once cached basic info exists; if UserManager.tempDishData is null,
        // the dialog is never shown and the fields stay empty.
        if (orderDish != null && tempDishBasicInfo != null) {
            titleInput = orderDish.dishName
            categoryId = orderDish.categoryId
            // Unit price is recovered by integer division of the total by the count, so a
            // remainder is dropped: 1001 cents over 2 items prefills 500 cents. A count of 0
            // throws ArithmeticException here.
            priceInput = AmountUtil.changeF2Y(orderDish.originalTotalPrice / orderDish.count)
            count = orderDish.count
            // A new list instance is built so the remember key on stallIdList changes and
            // stallSelected is recomputed.
            stallIdList = ArrayList<Int>().apply { orderDish.stallIdList?.let { addAll(it) } }
            // The unit is matched by name, not id; if no unit carries the dish's unit name, unitId
            // stays null and the confirm button stays disabled.
            unitId = tempDishBasicInfo!!.unitList.find { it -> it.unitName == orderDish.unitName }?.id
        }
    }

    // 出品档口至少选中一个
    val stallSelected by remember(stallIdList) {
        derivedStateOf { stallIdList.isNotEmpty() }
    }

    // The dialog is composed only while basic info is loaded; categoryList, stallList and unitList
    // below come from this receiver.
    tempDishBasicInfo?.apply {
        Dialog(
            onDismissRequest = { onDismiss() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // 当前获得焦点的item的索引
            var focusIndex by remember { mutableStateOf(-1) }
            // The price term multiplies the cent value by 100 again, so the enable range
            // 1..100000000 applies to cents×100: 0.01 yuan gives 100, and anything over 1,000,000
            // cents (10000 yuan) overflows the range and disables the button.
            val confirmButtonEnable by remember(titleInput, categoryId, price, count, stallIdList, unitId, tempHelpRefresh) {
                derivedStateOf {
                    (!titleInput.isNullOrBlank()) &&
                            categoryId != null &&
                            (price.toString().toDouble() * 100).toInt() in 1..100000000 &&
                            count != null &&
                            stallSelected &&
                            stallIdList.isNotEmpty() &&
                            unitId != null
                }
            }
            Column(
                modifier = Modifier
                    .size(
                        width = 800.dp,
                        height = 500.dp
                    )
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(10.dp)
                    )
                    .padding(
                        start = 20.dp,
                        top = 20.dp,
                        end = 20.dp,
                        bottom = 10.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DialogTitleView("添加临时菜", onDismiss)
                Spacer(modifier = Modifier.height(20.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    AddTempDishItem(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "菜品名称",
                        hasFocus = focusIndex == 0,
                        onReceiveFocus = {
                            focusIndex = 0
                        },
                        text = titleInput ?: "",
                        onTextInput = {
                            titleInput = it
                        },
                        hint = "请输入菜品名称",
                        showErrorJudge = { false },
                        errorText = "请输入1-10个字符"
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    AddTempDishItemWithDropDownMenu(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "菜品分类",
                        dropDownData = ArrayList(categoryList.map { it -> it.categoryName }),
                        selectedIndex = if (categoryId != null) categoryList.indexOfFirst { it -> it.id == categoryId } else null,
                        hasFocus = focusIndex == 1,
                        onReceiveFocus = {
                            focusIndex = 1
                        },
                        onDropDownItemSelected = { index, label ->
                            categoryId = categoryList[index].id
                        },
                        hint = "请选择"
                    )
                }

                val showDishNameError by remember(titleInput) {
                    // Keyed on titleInput, so the flag is rebuilt on every edit; names over 10
                    // characters show the error but do not disable confirm, since only blank names
                    // do.
                    mutableStateOf(if (titleInput == null) false else titleInput!!.length > 10)
                }
                if (showDishNameError) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .padding(top = 5.dp, end = 10.dp),
                        horizontalArrangement = Arrangement.End
                    ) {
                        Spacer(modifier = Modifier.weight(1f))

                        Text(
                            text = "请输入1-10个字符",
                            color = darkRedColor,
                            fontSize = 14.sp
                        )
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    AddTempDishItemWithSuffix(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "菜品价格",
                        suffixText = "元",
                        hasFocus = focusIndex == 2,
                        onReceiveFocus = {
                            focusIndex = 2
                        },
                        text = priceInput,
                        onTextInput = {
                            priceInput = it
                        },
                        hint = "请输入菜品价格",
                        showErrorJudge = { false },
                        errorText = "请输入在0.01-10000的价格"
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    AddTempDishItem(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "菜品数量",
                        hasFocus = focusIndex == 3,
                        onReceiveFocus = {
                            focusIndex = 3
                        },
                        text = count?.let { if (it > 0) it.toString() else "" } ?: "",
                        onTextInput = {
                            count = if (it.isBlank() || !it.all { it -> it.isDigit() } || it == "." || it.length > 5) {
                                null
                            } else it.toInt()
                        },
                        hint = "请输入菜品数量"
                    )
                }

                val showPriceError by remember(price) {
                    // Price is in cents, so 1..100000000 accepts 0.01 yuan up to 1,000,000 yuan;
                    // an empty or non-numeric input yields 0 and shows this error at once, before
                    // the user has typed anything.
                    derivedStateOf { price < 1 || price > 100000000 }
                }
                if (showPriceError) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .padding(top = 5.dp, end = 10.dp),
                        horizontalArrangement = Arrangement.End
                    ) {
                        Spacer(modifier = Modifier.weight(1f))

                        Text(
                            text = "请输入在0.01-10000的价格",
                            color = darkRedColor,
                            fontSize = 14.sp
                        )
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    AddTempDishItemWithDropDownMenuMultiple(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "出品档口",
                        dropDownData = ArrayList(stallList.map { it -> it.stallName }),
                        hasFocus = focusIndex == 4,
                        selectIndexList = if (stallIdList.isNotEmpty()) ArrayList(stallList.indices.filter { stallIdList.contains(stallList[it].id) }) else null,
                        onReceiveFocus = {
                            focusIndex = 4
                        },
                        onDropDownItemsSelected = { selects ->
                            stallIdList.clear()
                            val list = arrayListOf<Int>()
                            stallList.forEachIndexed { index, tempStall ->
                                if (selects.contains(index)) {
                                    list.add(tempStall.id)
                                }
                            }
                            stallIdList = list
                            tempHelpRefresh = !tempHelpRefresh
                            fsLogger.debug(stallIdList.size.toString())
                        },
                        hint = "请选择"
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    AddTempDishItemWithDropDownMenu(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "单位",
                        dropDownData = ArrayList(unitList.map { it -> it.unitName }),
                        selectedIndex = if (unitId != null) unitList.indexOfFirst { it -> it.id == unitId } else null,
                        hasFocus = focusIndex == 5,
                        onReceiveFocus = {
                            focusIndex = 5
                        },
                        onDropDownItemSelected = { index, label ->
                            unitId = unitList[index].id
                        },
                        hint = "请选择"
                    )
                }

                Spacer(modifier = Modifier.weight(1f))

                Row(
                    modifier = Modifier
                        .height(70.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    ConfirmButton(
                        "加入购物车",
                        fontSize = 14.sp,
                        modifier = Modifier.height(60.dp),
                        cornerRadius = 5.dp,
                        enabled = confirmButtonEnable,
                        onClick = {
                            onConfirm.invoke(
                                dishRowId,
                                titleInput ?: "",
                                categoryId ?: 0,
                                price,
                                count ?: 0,
                                stallIdList,
                                unitId ?: 0
                            )
                        }
                    )
                }
            }
        }
    }
}
