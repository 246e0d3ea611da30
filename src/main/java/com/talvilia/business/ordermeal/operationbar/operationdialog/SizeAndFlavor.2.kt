package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.LabelViewData
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo
import com.talvilia.business.base.util.AmountUtil

// ---- 规格标签 ----
@Composable
fun SizeLabelView(
    modifier: Modifier, orderDish: OrderDishDetail?, dishDetail: DishDetailBean?,
    vipFlag: Boolean = false, isWideDishDetail: Boolean = false, onSelected: (String) -> Unit = { },
) {
    // 规格数据
    val list by remember(orderDish, dishDetail, vipFlag) {
        derivedStateOf {
            var temp = if (dishDetail == null) {
                ArrayList()
            } else {
                // A null or empty sizeList gives an empty grid, and no default is chosen.
                if (dishDetail.sizeList.isNullOrEmpty()) {
                    ArrayList()
                } else {
                    val res = arrayListOf<LabelViewData>()
                    dishDetail.sizeList.forEach { size ->
                        val item = LabelViewData(size.id, size.sizeName)
                        if (vipFlag) {
                            // A negative vipPrice means there is no member price, so the normal
                            // price shows with no struck-through original. With vipPrice 0, "¥0"
                            // shows over the struck-through normal price.
                            if (size.vipPrice >= 0) {
                                // changeF2Y turns the stored amount into the yuan string shown
                                // after the currency sign.
                                item.price = "¥${AmountUtil.changeF2Y(size.vipPrice)}"
                                item.originPrice = "¥${AmountUtil.changeF2Y(size.price)}"
                            } else {
                                item.price = "¥${AmountUtil.changeF2Y(size.price)}"
                                item.originPrice = ""
                            }
                        } else {
                            item.price = "¥${AmountUtil.changeF2Y(size.price)}"
                            item.originPrice = ""
                        }
                        res.add(item)
                    }
                    res
                }
            }
            // For a set meal the size is already fixed, so the list shrinks to the one matching
            // size. If sizeId matches nothing, every size stays listed.
            if (orderDish is OrderSetInfo) {
                // 套餐
                val selectItem = temp.firstOrNull { it.id == orderDish.sizeId }
                if (selectItem != null) {
                    temp = arrayListOf(selectItem)
                }
            }
            temp
        }
    }
    // 已设置初始化默认选项（是否只有一个选型）
    val initSelectId = remember(orderDish, list, dishDetail) {
        derivedStateOf {
            val id = if (orderDish == null) {
                // With no existing order, a dish that has exactly one size selects it by default.
                // With several sizes, nothing is selected until the user picks one.
                if (list.size == 1) {
                    // The cast assumes the label id is a String and throws if it is anything else.
                    list[0].id as String
                } else {
                    ""
                }
            } else {
                // An order line that has no size yet falls back to the same single-size default.
                // Otherwise its stored size is kept, even when that size is not in the list.
                if (orderDish.sizeId.isNullOrBlank()) {
                    if (list.size == 1) {
                        list[0].id as String
                    } else {
                        ""
                    }
                } else {
                    orderDish.sizeId ?: ""
                }
            }
            // onSelected runs inside the derived computation, so it fires whenever this value is
            // recomputed on read, not only on a click; with no default it reports an empty string.
            onSelected(id)
            id
        }
    }
    // 当前选中的id
    val currentSelectId = remember(orderDish, list, dishDetail) { mutableStateOf("") }
    Column(modifier = modifier) {
        Text(
            text = "规格", color = mainTextColor, fontSize = 15.sp,
            textAlign = TextAlign.Center, lineHeight = 16.sp,
        )
        Spacer(modifier = Modifier.height(10.dp))
        // 宽屏详情每行4个，否则每行2个
        CustomLabelGridLayoutForNest(
            modifier = Modifier.padding(0.dp, vertical = 10.dp),
            columns = if (isWideDishDetail) 4 else 2,
            horizontalArrangement = 10.dp,
            verticalArrangement = 10.dp,
            dataList = list,
            isWideDishDetail = isWideDishDetail,
        ) { _, item ->
            // 选中或者初始化判断
            val isSelected = when {
                // A click takes priority over the initial default. Until the user picks a size,
                // currentSelectId stays blank and the default from initSelectId decides the
                // highlight.
                currentSelectId.value.isNotBlank() -> {
                    currentSelectId.value == item.id
                }
                else -> {
                    initSelectId.value == item.id
                }
            }
            val clipModifier = Modifier
                .clip(RoundedCornerShape(3.dp))
                .clickable {
                    // The id is stored as text so it can be compared with item.id and passed on
                    // through onSelected.
                    currentSelectId.value = item.id.toString()
                    onSelected(currentSelectId.value)
                }
                .background(
                    if (isSelected) mainThemeColor.copy(alpha = 0.2f) else Color.White,
                    RoundedCornerShape(size = 3.dp)
                )
                .border(
                    width = 1.dp,
                    color = if (isSelected) mainThemeColor else mainBackgroundColor,
                    shape = RoundedCornerShape(3.dp)
                )
            Row(
                modifier = clipModifier
                    .padding(PaddingValues(top = 19.dp, bottom = 16.dp))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // 规格名
                Text(
                    text = item.content ?: "",
                    color = if (isSelected) mainThemeColor else mainTextColor,
                    fontSize = 15.sp, textAlign = TextAlign.Center, lineHeight = 16.sp,
                )
                Spacer(modifier = Modifier.width(8.dp))
                // 价格
                Text(
                    text = item.price ?: "",
                    color = darkRedColor, fontSize = 15.sp,
                    textAlign = TextAlign.Center, lineHeight = 16.sp
                )
                Spacer(modifier = Modifier.width(2.dp))
                // 原价
                Text(
                    text = item.originPrice ?: "",
                    color = darkRedColor, fontSize = 13.sp,
                    textDecoration = TextDecoration.LineThrough,
                    textAlign = TextAlign.Center, lineHeight = 16.sp
                )
            }
        }
    }
}
