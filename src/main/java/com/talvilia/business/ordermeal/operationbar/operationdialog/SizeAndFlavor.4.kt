package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.talvilia.business.base.data.model.bean.orderMeal.DishFlavorGroup
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.AmountUtil

// 口味项
@Composable
internal fun FlavorLabelItem(
    item: DishFlavorGroup,
    orderDish: OrderDishDetail?,
    isWideDishDetail: Boolean = false,
    onSelectedChange: (indexList: ArrayList<String>) -> Unit
){
    // isMust and isMulti together pick one of four modes. Only the value 1 counts as set, so any
    // other value falls into the "with none" or single branches.
    val selectedType = remember(item) {
        derivedStateOf {
            if (item.isMust == 1) {
                if (item.isMulti == 1) {
                    FlavorSelectedType.SELECT_TYPE_MULTIPLE.value
                }else{
                    FlavorSelectedType.SELECT_TYPE_SINGLE.value
                }
            }else{
                if (item.isMulti == 1) {
                    FlavorSelectedType.SELECT_TYPE_MULTIPLE_WITH_NONE.value
                }else{
                    FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value
                }
            }
        }
    }
    // Only the two required modes get the "必选" marker. The optional modes show nothing here and
    // rely on titleTipNum for their range.
    val titleTip = remember(selectedType.value) {
        derivedStateOf {
            when(selectedType.value) {
                FlavorSelectedType.SELECT_TYPE_SINGLE.value -> "必选"
                FlavorSelectedType.SELECT_TYPE_MULTIPLE.value -> "必选"
                else -> ""
            }
        }
    }
    // Shows the allowed count. With maxFlavor = 3, both multiple modes read "可选 1~3项". The
    // required single mode shows no count.
    val titleTipNum = remember(selectedType.value) {
        derivedStateOf {
            when(selectedType.value) {
                FlavorSelectedType.SELECT_TYPE_SINGLE.value -> ""
                FlavorSelectedType.SELECT_TYPE_MULTIPLE.value -> "可选 1~${item.maxFlavor}项"
                FlavorSelectedType.SELECT_TYPE_MULTIPLE_WITH_NONE.value -> "可选 1~${item.maxFlavor}项"
                FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value -> "可选 0~1项"
                else -> ""
            }
        }
    }
    // The click handler reads this cap only in the two multiple modes. Every other mode yields 1
    // here.
    val maxLength = remember(selectedType.value) {
        derivedStateOf {
            when (selectedType.value) {
                FlavorSelectedType.SELECT_TYPE_MULTIPLE.value -> item.maxFlavor
                FlavorSelectedType.SELECT_TYPE_MULTIPLE_WITH_NONE.value -> item.maxFlavor
                else -> 1
            }
        }
    }
    // This list is rebuilt only when item changes. Each label id is the detail id as a string, and
    // the callbacks map selected indices back through these ids.
    val innerLabelList by remember(item) {
        derivedStateOf {
            val labelDataList = arrayListOf<LabelViewData>()
            item.detailList.forEach {
                val labelData = LabelViewData(
                    it.id.toString(),
                    it.detailName
                )
                // A surcharge label is added only when extraPriceType is 2 and the price is
                // non-null and non-zero. It is formatted by AmountUtil.changeF2Y with a "¥"
                // prefix.
                if (it.extraPriceType == 2 && it.extraPrice != null && it.extraPrice!!.toInt() != 0) {
                    labelData.price = "¥${AmountUtil.changeF2Y(it.extraPrice ?: 0L)}"
                }
                labelDataList.add(labelData)
            }
            labelDataList
        }
    }

    //单选的index,多选的indexList
    var innerSelectedIndex by remember {
        // -1 means nothing is selected. It is used by both single modes.
        mutableStateOf(-1)
    }
    // Keyed on innerLabelList, so a rebuilt label list starts with an empty selection before the
    // effect below refills it.
    val innerSelectedIndexList = remember(innerLabelList) {
        mutableStateListOf<Int>()
    }

    //初始化选项
    LaunchedEffect(item, orderDish, selectedType.value) {
        //默认选项
        var defaultIndex = 0
        item.detailList.forEachIndexed { index, detailItem ->
            if (item.defaultCheckDetailId == detailItem.id) {
                defaultIndex = index
            }
        }
        val selectIndexList = arrayListOf<Int>()

        // A dish that is already ordered restores every option whose id appears in its
        // flavorDetailList. Otherwise only the default index is selected.
        if (orderDish != null){
            //判断提交过来的默认信息
            item.detailList.forEachIndexed { index, mFlavor ->
                val isContain = orderDish.flavorDetailList.any {
                    it.id == mFlavor.id
                }
                if (isContain) selectIndexList.add(index)
            }
            //先取第一个默认选中
            if (selectIndexList.isNotEmpty()) innerSelectedIndex = selectIndexList[0]
        }else{
            selectIndexList.add(defaultIndex)
            innerSelectedIndex = defaultIndex
        }
        // The list is replaced rather than merged, so rerunning the effect for a new item or
        // orderDish drops earlier clicks.
        innerSelectedIndexList.clear()
        innerSelectedIndexList.addAll(selectIndexList)
        val selectedIndexCallbackList = arrayListOf<String>()
        // The initial selection is reported to the caller straight away, so the caller holds ids
        // without any click. A null id is reported as "".
        innerSelectedIndexList.forEach { selectedIndexCallbackList.add(innerLabelList[it].id ?: "") }
        onSelectedChange(selectedIndexCallbackList)
    }

    Column {
        Row {
            Text(
                text = item.flavorName ?: "",
                color = mainTextColor,
                fontSize = 15.sp,
                lineHeight = 16.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = titleTip.value,
                color = darkRedColor,
                fontSize = 15.sp,
                lineHeight = 16.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.width(2.dp))
            Text(
                text = titleTipNum.value,
                color = darkRedColor,
                fontSize = 13.sp,
                lineHeight = 16.sp,
                textAlign = TextAlign.Center,
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Four columns in the wide layout and two otherwise.
        CustomLabelGridLayoutForNest(
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 10.dp),
            columns = if (isWideDishDetail) 4 else 2,
            horizontalArrangement = 10.dp,
            verticalArrangement = 10.dp,
            dataList = innerLabelList,
            isWideDishDetail = isWideDishDetail,
            itemView = { index, label ->
                val selectedState = remember(selectedType.value, innerSelectedIndex, innerSelectedIndexList) {
                    derivedStateOf {
                        when (selectedType.value) {
                            FlavorSelectedType.SELECT_TYPE_SINGLE.value -> innerSelectedIndex == index
                            FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value -> innerSelectedIndex == index
                            else -> innerSelectedIndexList.contains(index)
                        }
                    }
                }
                Row( modifier = Modifier
                    .clip(shape = RoundedCornerShape(3.dp))
                    .clickable {
                        // Each mode updates only its own state. Single modes touch
                        // innerSelectedIndex, and multiple modes touch innerSelectedIndexList.
                        when (selectedType.value) {
                            //单选
                            FlavorSelectedType.SELECT_TYPE_SINGLE.value -> {
                                innerSelectedIndex = index
                            }

                            //单选 可空
                            FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value -> {
                                // Clicking the option that is already selected clears it back to
                                // -1, which is allowed only in this optional mode.
                                innerSelectedIndex = if (index == innerSelectedIndex) {
                                    -1
                                } else {
                                    index
                                }
                            }

                            //多选
                            FlavorSelectedType.SELECT_TYPE_MULTIPLE.value -> {
                                if (innerSelectedIndexList.contains(index)) {
                                    // A required multiple group cannot drop below one selection,
                                    // so removing the last option is ignored.
                                    if (innerSelectedIndexList.size > 1) {
                                        innerSelectedIndexList.remove(index)
                                    }
                                } else {
                                    // Once maxLength options are selected, further additions are
                                    // ignored. With maxFlavor = 2 and two chosen, a third click
                                    // does nothing.
                                    if (innerSelectedIndexList.size < maxLength.value) {
                                        innerSelectedIndexList.add(index)
                                    }
                                }
                            }

                            //多选 可空
                            FlavorSelectedType.SELECT_TYPE_MULTIPLE_WITH_NONE.value -> {
                                // The optional multiple mode toggles with no lower bound, and
                                // additions stop once maxLength options are selected.
                                if (innerSelectedIndexList.contains(index)) {
                                    innerSelectedIndexList.remove(index)
                                } else {
                                    if (innerSelectedIndexList.size < maxLength.value) {
                                        innerSelectedIndexList.add(index)
                                    }
                                }
                            }

                            else -> {}
                        }
                        // Every click reports the full current selection as ids, not as a change.
                        if ((selectedType.value == FlavorSelectedType.SELECT_TYPE_SINGLE.value)
                            || (selectedType.value == FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value)) {
                            val list = arrayListOf<String>()
                            // An index of -1 produces an empty list, which tells the caller that
                            // nothing is chosen.
                            if (innerSelectedIndex >= 0) list.add(innerLabelList[innerSelectedIndex].id ?: "")
                            onSelectedChange(list)
                        }else {
                            val selectedIndexCallbackList = arrayListOf<String>()
                            // The ids are reported in the order the options were selected, not in
                            // label order.
                            innerSelectedIndexList.forEach { selectedIndexCallbackList.add(innerLabelList[it].id ?: "") }
                            onSelectedChange(selectedIndexCallbackList)
                        }
                    }
                    .background(
                        color = if (selectedState.value) {
                            // Selected options get a 20%-alpha tint of the theme color.
                            mainThemeColor.copy(0.2f)
                        } else {
                            Color.White
                        },
                        shape = RoundedCornerShape(3.dp)
                    )
                    .border(
                        1.dp,
                        color = if (selectedState.value) {
                            mainThemeColor
                        } else {
                            mainBackgroundColor
                        },
                        shape = RoundedCornerShape(3.dp)
                    )
                    .padding(top = 19.dp, bottom = 16.dp)
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = label.content ?: "",
                        color = if (selectedState.value) {
                            mainThemeColor
                        } else {
                            mainTextColor
                        },
                        fontSize = 15.sp,
                        lineHeight = 16.sp,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = label.price ?: "",
                        color = darkRedColor,
                        fontSize = 15.sp,
                        lineHeight = 16.sp,
                        textAlign = TextAlign.Center,
                    )
                    // originPrice is drawn struck through next to price. It is never set in this
                    // file, so it shows only if LabelViewData supplies it.
                    Spacer(modifier = Modifier.width(2.dp))
                    Text(
                        text = label.originPrice ?: "",
                        color = darkRedColor,
                        fontSize = 13.sp,
                        lineHeight = 16.sp,
                        textDecoration = TextDecoration.LineThrough,
                        textAlign = TextAlign.Center,
                    )
                }
            },
        )
    }
}
