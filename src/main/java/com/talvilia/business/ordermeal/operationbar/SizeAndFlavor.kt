/*
 * Renders a dish's flavor groups as tappable labels and reports the chosen flavor detail ids
 * upward. FlavorLabelView gives each group of the dish a FlavorLabelItem and merges the id lists
 * they report into one flat list for its caller. FlavorLabelItem picks a selection mode from
 * isMust/isMulti. It seeds its selection in a LaunchedEffect, either from an existing order dish
 * or from the group's default detail. It reports ids once after seeding and again after every tap.
 * CustomLabelGridLayoutForNest splits labels into fixed-width rows and passes each cell its flat
 * index, while SizeLabelItem draws one label whose selected look comes only from the ids passed
 * in.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishFlavorGroup
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.LabelViewData
import com.talvilia.business.base.util.AmountUtil

// Flavor label view: lays out a spacer and one flavor item per group and keeps the selected flavors.
@Composable
fun FlavorLabelView(
    modifier: Modifier, orderDish: OrderDishDetail?, dishDetail: DishDetailBean?,
    onSelectedChange: (ArrayList<String>) -> Unit,
) {
    // Per-group id lists live here across recompositions and are rebuilt empty whenever dishDetail
    // changes. Writes go into the map in place rather than replacing the state value.
    val selectedResultList = remember(dishDetail) {
        mutableStateOf(HashMap<DishFlavorGroup, ArrayList<String>>())
    }
    // A null dishDetail or null flavorList gives an empty list, so only the top spacer is drawn.
    val flavorList by remember(dishDetail) {
        derivedStateOf {
            dishDetail?.flavorList ?: emptyList()
        }
    }
    Column(modifier = modifier) {
        Spacer(modifier = Modifier.height(27.dp))
        flavorList.forEach { flavor ->
            FlavorLabelItem(item = flavor, orderDish = orderDish) {
                // Keying by group means a group's newer report replaces its older one rather than
                // adding to it. Groups that have not reported yet contribute nothing.
                selectedResultList.value[flavor] = it
                val list = ArrayList<String>()
                // Flattening walks the HashMap, so ids come out in the map's iteration order, not
                // in the on-screen group order.
                selectedResultList.value.entries.forEach { pair ->
                    pair.value.forEach {
                        // 口味明细 id：加菜/改规格做法的接口按 id 提交
                        list.add(it)
                    }
                }
                // The callback always gets the ids of all reported groups together, not just the
                // group that changed.
                onSelectedChange(list)
            }
        }
    }
}

/**
 * 描述: 规格和口味弹窗
 */

@Composable
fun FlavorLabelItem(item: DishFlavorGroup, orderDish: OrderDishDetail?, onSelectedChange: (selectList: ArrayList<String>) -> Unit) {

    // isMust=1 with isMulti=1 gives MULTIPLE, and isMust=1 alone gives SINGLE. isMulti=1 alone
    // gives MULTIPLE_WITH_NONE, and neither flag gives SINGLE_WITH_NONE. Any value other than 1
    // counts as unset.
    val selectedType = remember(item) {
        derivedStateOf {
            if (item.isMust == 1) {
                if (item.isMulti == 1) FlavorSelectedType.SELECT_TYPE_MULTIPLE.value else FlavorSelectedType.SELECT_TYPE_SINGLE.value
            } else {
                if (item.isMulti == 1) FlavorSelectedType.SELECT_TYPE_MULTIPLE_WITH_NONE.value else FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value
            }
        }
    }

    // Only the two required modes show a tip; optional modes show an empty string.
    val titleTip = remember(selectedType.value) {
        derivedStateOf {
            when (selectedType.value) {
                FlavorSelectedType.SELECT_TYPE_MULTIPLE.value -> "必选"
                FlavorSelectedType.SELECT_TYPE_MULTIPLE_WITH_NONE.value -> ""
                FlavorSelectedType.SELECT_TYPE_SINGLE.value -> "必选"
                FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value -> ""
                else -> ""
            }
        }
    }

    // With maxFlavor = 3, both multiple modes show "可选 1~3项". Required single shows nothing and
    // optional single shows the fixed 0~1 range.
    val titleTipNum = remember(selectedType.value) {
        derivedStateOf {
            when (selectedType.value) {
                FlavorSelectedType.SELECT_TYPE_MULTIPLE.value -> "可选 1~" + item.maxFlavor + "项"
                FlavorSelectedType.SELECT_TYPE_MULTIPLE_WITH_NONE.value -> "可选 1~" + item.maxFlavor + "项"
                FlavorSelectedType.SELECT_TYPE_SINGLE.value -> ""
                FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value -> "可选 0~1项"
                else -> ""
            }
        }
    }

    // Both multiple modes are capped at item.maxFlavor. Every other mode gets 1.
    val maxLength = remember(selectedType.value) {
        derivedStateOf {
            when (selectedType.value) {
                FlavorSelectedType.SELECT_TYPE_MULTIPLE.value -> item.maxFlavor
                FlavorSelectedType.SELECT_TYPE_MULTIPLE_WITH_NONE.value -> item.maxFlavor
                FlavorSelectedType.SELECT_TYPE_SINGLE.value -> 1
                else -> 1
            }
        }

    }

    //每一项的名称规格可能是[name,price]
    val innerLabelList: State<ArrayList<LabelViewData>> = remember(item) {
        // Labels are built in detailList order, so a label's index equals its detail's index,
        // which the selection indices rely on. A price text, prefixed with ¥ and formatted by
        // AmountUtil.changeF2Y, is only set for extraPriceType 2 with a non-null extra price that
        // is not zero after toInt.
        derivedStateOf {
            val labelDataList = ArrayList<LabelViewData>()
            for (dishFlavor in item.detailList) {
                val labelData = LabelViewData(dishFlavor.id.toString(), dishFlavor.detailName)
                val extraPrice = dishFlavor.extraPrice
                //只拿加价规格
                if (dishFlavor.extraPriceType == 2 && (extraPrice != null) && extraPrice.toInt() != 0) {
                    labelData.price = "¥" + AmountUtil.changeF2Y(extraPrice)
                }
                labelDataList.add(labelData)
            }
            labelDataList
        }
    }

    //单选选中的索引
    val innerSelectedIndex = remember { mutableStateOf(-1) }
    //多选所有索引
    val innerSelectedIndexList = remember(innerLabelList.value) { mutableStateListOf<Int>() }

    // The effect reruns when the group, the order dish or the mode changes. Each run overwrites
    // both the single and the multiple selection and reports once, so the parent has initial ids
    // before any tap.
    LaunchedEffect(item, orderDish, selectedType.value) {
        // Starting at 0 makes the first option the default when no detail matches
        // defaultCheckDetailId. When several match, the last one wins.
        var defaultCheckIndex = 0
        item.detailList.forEachIndexed { index, flavor ->
            if (item.defaultCheckDetailId == flavor.id) {
                defaultCheckIndex = index
            }
        }
        val savedSelectIndexList: ArrayList<Int> =
            if (orderDish != null) {
                //回显
                val selectIndexList = ArrayList<Int>()

                // Echo mode selects every detail whose id appears in the order dish's flavor
                // details; the single-mode index takes the first of them.
                item.detailList.forEachIndexed { index, mFlavor ->
                    if (orderDish.flavorDetailList.any { it.id == mFlavor.id }) {
                        selectIndexList.add(index)
                    }
                }

                //单选情况
                if (selectIndexList.isNotEmpty())
                    // With no matching detail this is skipped, so the single index keeps whatever
                    // value it held before.
                    setInnerSelectedIndex(innerSelectedIndex,selectIndexList[0])

                selectIndexList
            } else {
                //默认选择选项
                val selectIndexList = arrayListOf(defaultCheckIndex)
                //单选情况
                setInnerSelectedIndex(innerSelectedIndex,defaultCheckIndex)
                selectIndexList
            }

        // Clearing and refilling keeps the same list instance, so remember blocks keyed on
        // innerSelectedIndexList below are not invalidated by the reseed.
        innerSelectedIndexList.clear()

        innerSelectedIndexList.addAll(savedSelectIndexList)

        val selectedIndexCallbackList = ArrayList<String>()
        // The initial report is built from the multiple-selection list in every mode. In single
        // modes that list holds the seeded indices.
        for (index in innerSelectedIndexList) {
            val flavorValue = innerLabelList.value[index].id ?: ""
            selectedIndexCallbackList.add(flavorValue)
        }
        onSelectedChange(selectedIndexCallbackList)

    }

    // The header shows the group name, then the required tip, then the allowed-count hint. The
    // option grid sits below it.
    Column {
        Row(verticalAlignment = Alignment.Top) {
            Text(
                text = item.flavorName ?: "",
                color = mainTextColor,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = titleTip.value,
                color = darkRedColor,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
            )
            Spacer(modifier = Modifier.width(2.dp))
            Text(
                text = titleTipNum.value,
                color = darkRedColor,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Options are laid out two per row with 10dp gaps. The index passed in is the label's
        // position in innerLabelList.
        CustomLabelGridLayoutForNest(modifier = Modifier.padding(0.dp, 10.dp), 2, 10.dp, 10.dp, list = innerLabelList.value) { index, label ->
            val selectedState = remember(selectedType.value, innerSelectedIndex.value, innerSelectedIndexList) {
                derivedStateOf {
                    if (selectedType.value != FlavorSelectedType.SELECT_TYPE_SINGLE.value && selectedType.value != FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value) {
                        innerSelectedIndexList.contains(index)
                    } else {
                        innerSelectedIndex.value == index
                    }

                }
            }

            val onClick = remember(selectedType, index,innerSelectedIndexList , maxLength, onSelectedChange, innerLabelList) {
                {
                    when (selectedType.value) {
                        // Required single always selects the tapped option, so once something is
                        // chosen it can't be cleared by tapping.
                        FlavorSelectedType.SELECT_TYPE_SINGLE.value -> {
                            setInnerSelectedIndex(innerSelectedIndex,index)
                        }

                        FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value -> {
                            // Tapping the already selected option sets -1, which clears the
                            // optional single choice.
                            setInnerSelectedIndex(innerSelectedIndex,if (index == innerSelectedIndex.value) -1 else index)
                        }

                        // Required multiple keeps at least one selection and at most maxLength.
                        // For example, with maxFlavor 2 and [0,1] selected, tapping 2 does
                        // nothing. Tapping 1 then leaves [0], and tapping 0 after that does
                        // nothing.
                        FlavorSelectedType.SELECT_TYPE_MULTIPLE.value -> {
                            if (innerSelectedIndexList.contains(index)) {
                                if (innerSelectedIndexList.size > 1) {
                                    innerSelectedIndexList.remove(index)
                                }
                            } else {
                                if (innerSelectedIndexList.size < maxLength.value) {
                                    innerSelectedIndexList.add(index)
                                }
                            }
                        }

                        // Optional multi-select toggles with no lower bound; additions stop
                        // once maxLength options are selected.
                        FlavorSelectedType.SELECT_TYPE_MULTIPLE_WITH_NONE.value -> {
                            if (innerSelectedIndexList.contains(index)) {
                                innerSelectedIndexList.remove(index)
                            } else if (innerSelectedIndexList.size < maxLength.value) {
                                innerSelectedIndexList.add(index)
                            }
                        }
                    }


                    // After any tap the full current selection is reported, not a delta. Multiple
                    // modes list ids in the order they were added.
                    if (selectedType.value != FlavorSelectedType.SELECT_TYPE_SINGLE.value && selectedType.value != FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value) {
                        val selectedIndexCallbackList = ArrayList<String>()

                        for (index in innerSelectedIndexList) {
                            val flavorValue = innerLabelList.value[index].id ?: ""
                            selectedIndexCallbackList.add(flavorValue)
                        }

                        onSelectedChange(selectedIndexCallbackList)
                    } else {
                        // An empty list is sent when the index is -1, so the parent's entry for
                        // this group becomes empty.
                        var selectedIndexCallbackList = ArrayList<String>()

                        if (innerSelectedIndex.value >= 0) {
                            val flavorValue = innerLabelList.value[innerSelectedIndex.value].id ?: ""
                            selectedIndexCallbackList = arrayListOf(flavorValue)
                        }
                        onSelectedChange(selectedIndexCallbackList)
                    }

                }
            }
            // A selected option gets a 20% alpha theme fill, a theme border and theme-colored name
            // text.
            val backgroundColor = if (selectedState.value) mainThemeColor.copy(alpha = 0.2f) else Color.White
            val borderColor = if (selectedState.value) mainThemeColor else mainBackgroundColor
            val modifier = Modifier
                .clip(RoundedCornerShape(3.dp))
                .clickable {
                    onClick()
                }
                .background(backgroundColor, RoundedCornerShape(3.dp))
                .border(1.dp, borderColor, RoundedCornerShape(3.dp))
                .padding(PaddingValues(top = 19.dp, bottom = 16.dp))
                .fillMaxWidth()

            Row(modifier = modifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                Text(
                    text = label.content ?: "",
                    color = if (selectedState.value) mainThemeColor else mainTextColor,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = label.price ?: "",
                    color = darkRedColor,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp,
                )
                Spacer(modifier = Modifier.width(2.dp))
                Text(
                    text = label.originPrice ?: "",
                    color = darkRedColor,
                    fontSize = 13.sp,
                    textDecoration = TextDecoration.LineThrough,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp,
                )
            }
        }
    }
}

@Composable
fun CustomLabelGridLayoutForNest(modifier: Modifier = Modifier, columns: Int, horizontalSpacing: Dp, verticalSpacing: Dp, list: List<LabelViewData>, content: @Composable (index: Int, label: LabelViewData) -> Unit) {
    // Labels are chunked into rows of columns items each. With 5 labels and 2 columns the rows are
    // [0,1], [2,3] and [4]. Rows are subList views of list. columns must be positive, otherwise i
    // never advances.
    val scr = remember(list) {
        derivedStateOf {
            val groupedList = ArrayList<List<LabelViewData>>()
            var i = 0
            while (i < list.size) {
                val rowItems = list.subList(i, if (i + columns > list.size) list.size else i + columns)
                groupedList.add(rowItems)
                i += columns
            }
            groupedList
        }
    }

    Column(modifier) {
        // The rows are read once per composition, so every row in this pass comes from the same
        // grouping.
        val scrCopy = scr.value
        for (index in 0 until scrCopy.size) {
            Row(horizontalArrangement = Arrangement.spacedBy(horizontalSpacing)) {
                // Short rows are filled with empty weighted boxes, so a lone last item keeps the
                // same column width as the rows above.
                for (subIndex in 0 until columns) {
                    // Every cell takes an equal weight, so all columns share the row width evenly
                    // whatever each label holds.
                    val weightModifier = Modifier.weight(1f)
                    Box(
                        modifier = weightModifier,
                    ) {
                        // The flat index is row × columns + column. For example, row 2, column 0
                        // with 2 columns gives 4, the label's position in list. Missing cells in a
                        // short last row render an empty box.
                        scrCopy[index].getOrNull(subIndex)?.let { content(index * columns + subIndex, it) }
                    }
                }
            }
            // The vertical gap follows every row, including the last one.
            Spacer(modifier = Modifier.height(verticalSpacing))
        }
    }

}

/**
 * Writes the given index into the shared single-selection state. Callers pass -1 to mean no
 * selection.
 */
private fun setInnerSelectedIndex(selectedCategoryIndex: MutableState<Int>,index:Int){
    selectedCategoryIndex.value = index
}

@Composable
fun SizeLabelItem(
    item: LabelViewData,

    currentSelectId: String,

    initSelectId: String,

    onSelected: (String) -> Unit,
) {

    // A non-blank current selection takes precedence over the initial one
    val selected = if (currentSelectId.isNotBlank()) {
        // isNotBlank treats a whitespace-only current id as blank, so the initial id decides then.
        // For example, with current "" and initial equal to item.id, the label shows as selected.
        currentSelectId == item.id
    } else {
        initSelectId == item.id
    }

    // A tap only reports the id; the label looks selected only once the caller passes that id back
    // as currentSelectId.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .clickable { onSelected(item.id.toString()) }
            .background(
                color = if (selected) mainThemeColor.copy(alpha = 0.2f) else Color.White,
                shape = RoundedCornerShape(3.dp),
            )
            .border(
                width = 1.dp,
                color = if (selected) mainThemeColor else mainBackgroundColor,
                shape = RoundedCornerShape(3.dp),
            )
            .padding(PaddingValues(top = 19.dp, bottom = 16.dp)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // The content is shown first, then the price, then the original price struck through. A
        // null value shows as empty text.
        Text(
            text = item.content ?: "",
            modifier = Modifier,
            color = if (selected) mainThemeColor else mainTextColor,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )

        Spacer(modifier = Modifier.width(8.dp))

        Text(
            text = item.price ?: "",
            modifier = Modifier,
            color = darkRedColor,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )

        Spacer(modifier = Modifier.width(2.dp))

        Text(
            text = item.originPrice ?: "",
            modifier = Modifier,
            color = darkRedColor,
            fontSize = 13.sp,
            textDecoration = TextDecoration.LineThrough,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
    }
}
