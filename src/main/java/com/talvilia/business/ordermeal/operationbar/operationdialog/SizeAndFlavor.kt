/*
 * Builds the picker for one dish's size, flavors and side dishes. It fills a white full-screen box
 * and pins a confirm button to the bottom. SizeAndFlavorDialog composes SizeLabelView,
 * FlavorLabelView and, in wide mode, SideItemView. Each child reports its current choice through a
 * callback, and the dialog keeps the latest value of each in its own state until the button hands
 * all three to onConfirm. Starting choices come from the order dish when one is passed, otherwise
 * from single-size and default-flavor rules, and they are reported without a tap.
 * CustomLabelGridLayoutForNest lays out both size and flavor labels, four per row in wide mode and
 * two otherwise, and passes each cell's running index to the item lambda.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import unnamed.ConfirmButton
import kotlin.math.roundToInt
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.LabelViewData
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo
import com.talvilia.business.base.util.AmountUtil
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import com.talvilia.business.base.data.model.bean.orderMeal.DishFlavorGroup
import androidx.compose.ui.unit.Dp

// 规格、口味及配菜选择弹窗
@Composable
fun SizeAndFlavorDialog(
    dish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    vipFlag: Boolean = false,
    isWideDishDetail: Boolean = false,
    onConfirm: (sizeId: String, flavorList: ArrayList<String>, selectedSideList: ArrayList<DishSide>) -> Unit,
    onDismiss: () -> Unit,
) {

    // 临时保存规格、口味选择
    var sizeId by remember { mutableStateOf("") }
    // FlavorLabelView replaces this list as a whole each time any flavor group changes. It
    // therefore holds the ids of every group at once, not just those of the group tapped last.
    var flavorList by remember { mutableStateOf(ArrayList<String>()) }
    // Only SideItemView writes this, and SideItemView is composed only in wide mode with a
    // non-empty side list. confirmSelection also drops it outside wide mode.
    var selectedSideList by remember {
        mutableStateOf(ArrayList<DishSide>())
    }

    // The content column reserves 80dp at its bottom. The ConfirmButton needs 75dp there: 55dp of
    // height plus 10dp of padding above and 10dp below. So the button sits under the scrolled area
    // rather than over its last row.
    Box(
        modifier = Modifier
            .background(Color.White)
            .fillMaxSize()
    ) {
        // 内容
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)  // 相对于父容器的顶部开始对齐
                .padding(top = 10.dp, bottom = 80.dp) // 添加上下边距
                .background(Color.Transparent),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 标题
            Row(
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                DialogTitleView(
                    title = "规格做法-${dishDetail?.dishName}",onDismiss
                )
            }

            // 滚动状态
            val scrollState = rememberScrollState()
            // Drag steps are applied in coroutines from this scope because ScrollState.scrollTo is
            // a suspend function and the onVerticalDrag callback is not.
            val dragScope = rememberCoroutineScope()
            var offset by remember { mutableStateOf(0f) }
            // 规格做法内容区
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent)
                    .focusable(false)
                    .verticalScroll(scrollState)
                    .pointerInput(Unit) {
                        // The drag is handled by hand on top of verticalScroll, and each step
                        // is handed to a coroutine that applies the scroll.
                        detectVerticalDragGestures(
                            onVerticalDrag = { change, dragAmount ->
                                offset = offset + dragAmount
                                dragScope.launch { scrollByDrag(scrollState, dragAmount) }
                            }
                        )
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                // onSelected fires both for the starting id that SizeLabelView computes and for
                // taps, so sizeId holds whichever was reported last.
                SizeLabelView(
                    modifier = Modifier
                        .padding(horizontal = 10.dp),
                    orderDish = dish,
                    dishDetail = dishDetail,
                    vipFlag = vipFlag,
                    isWideDishDetail = isWideDishDetail,
                    onSelected = { sizeId = it }
                )
                // Each report already merges every flavor group, so assigning it directly keeps
                // flavorList complete.
                FlavorLabelView(
                    orderDish = dish,
                    dishDetail = dishDetail,
                    isWideDishDetail = isWideDishDetail,
                    modifier = Modifier.padding(10.dp),
                    onSelectedChange = { flavorList = it }
                )
                // The side-dish section appears only when all three conditions hold. Outside wide
                // mode, or with no side list, selectedSideList keeps whatever it last held and is
                // not shown.
                if (isWideDishDetail && dishDetail != null && dishDetail.sideList.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(10.dp))
                    SideItemView(dish, dishDetail) {
                        selectedSideList = it
                    }
                }
            }

        }

        ConfirmButton(
            text = "确定",
            fontSize = 14.sp,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(55.dp)
                .align(Alignment.BottomCenter),
            cornerRadius = 5.dp
        ) {
            // The three state values are read when the button is tapped, so onConfirm receives the
            // selections reported most recently.
            confirmSelection(
                isWideDishDetail,onConfirm,sizeId,flavorList,selectedSideList
            )
        }
    }
}

// 按拖动量反向滚动内容
private suspend fun scrollByDrag(scrollState: ScrollState, dragDelta: Float) {
    // Subtracting the drag moves the content with the finger. For example, with a value of 300 and
    // a downward drag of +20, the target is 280, so the view scrolls toward the top. ScrollState
    // keeps the result within 0..maxValue.
    val current = scrollState.value
    val target = current - dragDelta
    scrollState.scrollTo(target.roundToInt())
}

/** 确定：宽屏详情带上所选加料，否则加料为空 */
private fun confirmSelection(
    isWideDishDetail: Boolean,
    onConfirm: (sizeId: String, flavorList: ArrayList<String>, selectedSideList: ArrayList<DishSide>) -> Unit,
    sizeId: String,
    flavorList: ArrayList<String>,
    selectedSideList: ArrayList<DishSide>,
) {
    // Outside wide mode a new empty list is sent, so side dishes picked earlier never reach
    // onConfirm.
    onConfirm(sizeId, flavorList, if (isWideDishDetail) selectedSideList else arrayListOf())
}

// ---- 规格标签 ----
@Composable
fun SizeLabelView(
    modifier: Modifier, orderDish: OrderDishDetail?, dishDetail: DishDetailBean?,
    vipFlag: Boolean = false, isWideDishDetail: Boolean = false, onSelected: (String) -> Unit = { },
) {
    // 规格数据
    val list by remember(orderDish, dishDetail, vipFlag) {
        // No snapshot state is read inside this block, so the list is rebuilt only when one of the
        // remember keys (orderDish, dishDetail, vipFlag) changes.
        derivedStateOf {
            var temp = if (dishDetail == null) {
                ArrayList()
            } else {
                // A null detail or an empty size list both yield an empty label list. The grid
                // then composes no cells.
                if (dishDetail.sizeList.isNullOrEmpty()) {
                    ArrayList()
                } else {
                    val res = arrayListOf<LabelViewData>()
                    dishDetail.sizeList.forEach { size ->
                        val item = LabelViewData(size.id, size.sizeName)
                        // The member price is shown only when vipFlag is set and vipPrice is zero
                        // or more. The regular price then goes into originPrice, which the cell
                        // draws struck through. A negative vipPrice falls back to the regular
                        // price with an empty originPrice.
                        if (vipFlag) {
                            if (size.vipPrice >= 0) {
                                item.price = "¥${AmountUtil.changeF2Y(size.vipPrice)}"
                                item.originPrice = "¥${AmountUtil.changeF2Y(size.price)}"
                            } else {
                                item.price = "¥${AmountUtil.changeF2Y(size.price)}"
                                item.originPrice = ""
                            }
                        } else {
                            // Without vipFlag, every size shows only its regular price. Each
                            // amount is passed through AmountUtil.changeF2Y and prefixed with ¥.
                            item.price = "¥${AmountUtil.changeF2Y(size.price)}"
                            item.originPrice = ""
                        }
                        res.add(item)
                    }
                    res
                }
            }
            // A set item narrows the offer to the size already fixed on it. For example, with
            // sizes s1, s2 and s3 and a sizeId of s2, only s2 is shown. If no size matches, the
            // full list stays.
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
        // This block runs only when a grid cell reads initSelectId.value. With an empty size list
        // no cell exists, so this path reports no id.
        derivedStateOf {
            val id = if (orderDish == null) {
                // Without an order dish, a dish with exactly one size gets that size preselected.
                // With two or more sizes, nothing is preselected and the id is blank.
                if (list.size == 1) {
                    list[0].id as String
                } else {
                    ""
                }
            } else {
                // An order dish with a blank sizeId follows the same single-size rule. A non-blank
                // sizeId is kept even if it is not in the list.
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
            // The id is reported here so that the parent gets a preselected size without a tap.
            // Because derivedStateOf caches its value, this repeats only when list changes or the
            // remember keys change.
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
                // A non-blank tapped id takes precedence, so after the first tap the initial id no
                // longer affects the highlight.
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
                    // Writing this state recomposes the cells, which moves the highlight to the
                    // tapped size. The new id is then passed straight to the parent.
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
            // fillMaxWidth lets each label stretch over its weighted grid cell, so every cell in a
            // row is equally wide.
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

/**
 * Shows one FlavorLabelItem per flavor group of dishDetail. It merges their separate reports into
 * a single id list for onSelectedChange.
 */
@Composable
fun FlavorLabelView(
    modifier: Modifier,
    orderDish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    isWideDishDetail: Boolean = false,
    onSelectedChange: (ArrayList<String>) -> Unit
) {
    // The map is mutated in place, so writes never trigger recomposition; it only collects the
    // latest selection per flavor group across calls. Keyed on dishDetail, so a new dish starts empty.
    val selectedResultList = remember(dishDetail) {
        // The map keys are the DishFlavorGroup objects themselves. Each group's entry is found
        // through that object's equals and hashCode.
        mutableStateOf(hashMapOf<Any, Any>())
    }
    val flavorList =
        remember(key1 = dishDetail) {
            derivedStateOf {
                // A null detail gives an empty list, so only the 27dp top spacer is drawn and
                // nothing is reported.
                dishDetail?.flavorList ?: emptyList()
            }
        }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(27.dp))
        // Groups are drawn in list order, but the merged report follows HashMap iteration order.
        // For example, if group A reports [1] and group B reports [5, 6], the merged list holds 1,
        // 5 and 6, in no guaranteed group order.
        flavorList.value.forEach { flavor ->
            FlavorLabelItem(flavor, orderDish, isWideDishDetail, onSelectedChange = {
                // Keep the selection per flavor group and report the selections of all groups together
                selectedResultList.value[flavor] = it
                val selectedList = arrayListOf<String>()
                selectedResultList.value.forEach {
                    // The cast is needed because the map is typed Any to Any. Every value put into
                    // it is the ArrayList<String> that FlavorLabelItem reports.
                    selectedList.addAll(it.value as ArrayList<String>)
                }
                onSelectedChange(selectedList)
            })
        }
    }
}

// 口味项
@Composable
internal fun FlavorLabelItem(
    item: DishFlavorGroup,
    orderDish: OrderDishDetail?,
    isWideDishDetail: Boolean = false,
    onSelectedChange: (indexList: ArrayList<String>) -> Unit
){
    // isMust and isMulti give four modes. isMust 1 with isMulti 1 is multiple; isMust 1 alone is
    // single. Any other isMust value gives the optional variants, which allow an empty choice.
    // isMulti compares against 1, so any other value means single.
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
    // Only the two required modes show the 必选 tag. The optional modes leave it blank.
    val titleTip = remember(selectedType.value) {
        derivedStateOf {
            when(selectedType.value) {
                FlavorSelectedType.SELECT_TYPE_SINGLE.value -> "必选"
                FlavorSelectedType.SELECT_TYPE_MULTIPLE.value -> "必选"
                else -> ""
            }
        }
    }
    // For example, a multiple group with maxFlavor 3 shows 可选 1~3项. The optional single mode shows
    // 可选 0~1项, and the required single mode shows no count.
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
    // Each detail becomes a label whose id is the detail id as a string. A price is attached only
    // when extraPriceType is 2 and extraPrice is present and non-zero, so a free option shows no
    // price text.
    val innerLabelList by remember(item) {
        derivedStateOf {
            val labelDataList = arrayListOf<LabelViewData>()
            item.detailList.forEach {
                val labelData = LabelViewData(
                    it.id.toString(),
                    it.detailName
                )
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
        // -1 means nothing is picked in the single modes. The multiple modes use
        // innerSelectedIndexList instead.
        mutableStateOf(-1)
    }
    // Keyed on innerLabelList, so a rebuilt detail list starts with an empty selection until the
    // LaunchedEffect below fills it again.
    val innerSelectedIndexList = remember(innerLabelList) {
        mutableStateListOf<Int>()
    }

    //初始化选项
    LaunchedEffect(item, orderDish, selectedType.value) {
        //默认选项
        var defaultIndex = 0
        // The detail whose id equals defaultCheckDetailId becomes the default. If several match,
        // the last one wins; if none matches, index 0 is used.
        item.detailList.forEachIndexed { index, detailItem ->
            if (item.defaultCheckDetailId == detailItem.id) {
                defaultIndex = index
            }
        }
        val selectIndexList = arrayListOf<Int>()

        // With an order dish, the options that already appear in its flavorDetailList are
        // restored. If none matches, the list stays empty and innerSelectedIndex keeps its
        // previous value.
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
            // Without an order dish, every mode, the optional ones included, starts with exactly
            // one option: the default.
            selectIndexList.add(defaultIndex)
            innerSelectedIndex = defaultIndex
        }
        // The list is cleared before refilling, so rerunning the effect for a new group or order
        // dish replaces the old selection rather than adding to it.
        innerSelectedIndexList.clear()
        innerSelectedIndexList.addAll(selectIndexList)
        val selectedIndexCallbackList = arrayListOf<String>()
        // Positions are mapped to label ids, with a null id sent as an empty string. The starting
        // choice therefore reaches FlavorLabelView without a tap.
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
                    // The single modes compare against innerSelectedIndex, and the multiple modes
                    // check membership in the state list. Reading that list inside derivedStateOf
                    // makes the highlight follow each add and remove.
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
                        // Each mode updates its own selection holder. The branch that follows then
                        // reports the new selection as a whole.
                        when (selectedType.value) {
                            //单选
                            FlavorSelectedType.SELECT_TYPE_SINGLE.value -> {
                                innerSelectedIndex = index
                            }

                            //单选 可空
                            FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value -> {
                                // A tap toggles the option. For example, with index 2 selected,
                                // tapping 2 clears the choice to -1, and tapping 3 selects 3.
                                innerSelectedIndex = if (index == innerSelectedIndex) {
                                    -1
                                } else {
                                    index
                                }
                            }

                            //多选
                            FlavorSelectedType.SELECT_TYPE_MULTIPLE.value -> {
                                // The required multiple mode keeps between 1 and maxFlavor
                                // options. For example, with maxFlavor 2 and [0, 1] selected,
                                // tapping 3 does nothing and tapping 1 leaves [0]. Tapping 0 after
                                // that is ignored.
                                if (innerSelectedIndexList.contains(index)) {
                                    if (innerSelectedIndexList.size > 1) {
                                        // remove takes the Int as an element, so the value index
                                        // is removed, not the entry stored at that position.
                                        innerSelectedIndexList.remove(index)
                                    }
                                } else {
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
                        // The single modes report at most one id, and the multiple modes report
                        // the whole list. Every tap sends the complete current choice for this
                        // group, never a change.
                        if ((selectedType.value == FlavorSelectedType.SELECT_TYPE_SINGLE.value)
                            || (selectedType.value == FlavorSelectedType.SELECT_TYPE_SINGLE_WITH_NONE.value)) {
                            val list = arrayListOf<String>()
                            // -1 in the optional single mode sends an empty list, which empties
                            // this group's entry in FlavorLabelView's merged result.
                            if (innerSelectedIndex >= 0) list.add(innerLabelList[innerSelectedIndex].id ?: "")
                            onSelectedChange(list)
                        }else {
                            val selectedIndexCallbackList = arrayListOf<String>()
                            // Ids are reported in the order the options were selected, not in
                            // their order on screen.
                            innerSelectedIndexList.forEach { selectedIndexCallbackList.add(innerLabelList[it].id ?: "") }
                            onSelectedChange(selectedIndexCallbackList)
                        }
                    }
                    .background(
                        color = if (selectedState.value) {
                            // A selected cell gets a 20% tint of the theme color and a
                            // theme-colored border. Other cells are white with the
                            // background-colored border.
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

// Lays out labels in a grid of the given column count and places each item through itemView.
// In wide dish detail mode every row is padded with spacers up to four cells.
@Composable
internal fun CustomLabelGridLayoutForNest(
    modifier: Modifier,
    columns: Int,
    verticalArrangement: Dp,
    horizontalArrangement: Dp,
    dataList: List<LabelViewData>,
    /**宽屏样式*/
    isWideDishDetail: Boolean = false,
    itemView:  @Composable (Int,LabelViewData) -> Unit
) {
    //先将原始数据分组
    val rowList = dataList.chunked(columns)
    // rowSize is only used by the narrow layout below.
    val rowSize = rowList.size
    if (isWideDishDetail) {
        // This counter survives across rows, so cell indexes continue through the grid. With 4
        // columns, the first cell of the second row receives 4, which matches its position in
        // dataList.
        var columIndex = 0
        Column(modifier = modifier) {
            rowList.forEach { row->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    row.forEach { item ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .padding(4.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                           // The counter is read and then incremented, so each cell receives its
                           // position in dataList before the next cell is placed.
                           itemView.invoke(columIndex++,item)
                        }
                    }
                    //如果分组小于4 则使用占位
                    if(row.size<4){
                        // The padding to four cells is fixed, whatever columns is. A row of 1 item
                        // gets 3 weighted spacers, so the item takes a quarter of the width.
                        repeat(4-row.size){
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
            // In this layout the gaps come from the 4dp padding on each cell. verticalArrangement
            // adds only a single gap after the last row.
            Spacer(modifier = Modifier.height(verticalArrangement))

        }

        return
    }

    Column(modifier = modifier) {
        // Rows are built by index. The first row, the middle rows and the last row are handled
        // separately so that spacers go only between cells and short rows keep equal cell widths.
        for (rowIndex in 0 until rowSize) {
           // 行
            Row(
                modifier = Modifier
                    .padding(0.dp, 0.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                //每一行数据开始索引
                val dataStartIndex = if (rowIndex == 0) 0 else columns * rowIndex
                //第一行
                if (rowIndex == 0) {
                    // For example, with 2 columns and 1 item, column 0 holds the item followed by
                    // a spacer. Column 1 is an empty weighted Box, so the item keeps half the
                    // width.
                    for (columIndex in 0 until columns) {
                        //非该行的最后一列索引
                        if (!(columIndex == (dataStartIndex + columns - 1))) {
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                val label = dataList.getOrNull(columIndex)
                                if (label != null) itemView.invoke(columIndex,label)
                            }
                            Spacer(modifier = Modifier.width(horizontalArrangement))
                        } else {
                            //当数据少于列数
                            if (columns > dataList.size) {
                                // The empty weighted Box keeps the missing cell's share of the
                                // row.
                                Box(
                                    modifier = Modifier.weight(1f),
                                )
                            } else {
                                // This is reached only when dataList has at least columns items,
                                // so the plain index access stays in range.
                                val label = dataList[columIndex]
                                Box(
                                    modifier = Modifier.weight(1f),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    itemView.invoke(columIndex,label)
                                }
                            }
                        }

                    }
                }
                //除了第一行和最后一行
                else if (rowIndex < rowSize - 1) {
                    // Middle rows are always full, because only the last chunk can be short. Every
                    // index here is therefore in range.
                    for (columIndex in dataStartIndex until dataStartIndex + columns) {
                        val label = dataList[columIndex]
                        //非该行的最后一列索引
                        if (!(columIndex == (dataStartIndex + columns - 1))) {
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                itemView.invoke(columIndex,label)
                            }
                            Spacer(modifier = Modifier.width(horizontalArrangement))
                        } else {
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                itemView.invoke(columIndex,label)

                            }
                        }
                    }
                }
                //最后一行
                else {
                    // When rowSize is 1, this branch is never reached; the first-row branch above
                    // handles that row.
                    for (columIndex in dataStartIndex until dataStartIndex + columns) {
                        // Cells past the data become empty weighted boxes. For example, 3 items in
                        // 2 columns give a last row of item 2 and one blank cell.
                        if (columIndex <= dataList.size - 1) {
                            val label = dataList[columIndex]
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                itemView.invoke(columIndex,label)
                            }
                            // No spacer follows the final data item, so a short last row has no
                            // trailing gap before its blank cells.
                            if (columIndex != dataList.size - 1) {
                                Spacer(modifier = Modifier.width(horizontalArrangement))
                            }
                        } else {
                            Box(
                                modifier = Modifier.weight(1f),
                            )

                        }
                    }
                }
            }

            // Every row, the last one included, is followed by a verticalArrangement gap.
            Spacer(modifier = Modifier.height(verticalArrangement))
        }
    }
}

// A selectable size label showing its name, price and struck-through original price.
@Composable
fun SizeLabelItem(
    item: LabelViewData,
    currentSelectId: String,
    initSelectId: String,
    onSelected: (String) -> Unit
) {
    // A non-blank current selection takes precedence over the initial one.
    val isSelected =
        if (currentSelectId.isNotBlank()) currentSelectId == item.id else initSelectId == item.id

    // Unlike the grid cells in SizeLabelView, this row does not fill the width, so it wraps its
    // text. The caller owns the selection and must pass the tapped id back as currentSelectId for
    // the highlight to move.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .clickable { onSelected(item.id.toString()) }
            .background(
                color = if (isSelected) mainThemeColor.copy(alpha = 0.2f) else Color.White,
                shape = RoundedCornerShape(3.dp)
            )
            .border(
                width = 1.dp,
                color = if (isSelected) mainThemeColor else mainBackgroundColor,
                shape = RoundedCornerShape(3.dp)
            )
            .padding(
                top = 19.dp,
                bottom = 16.dp
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = item.content ?: "",
            modifier = Modifier,
            color = if (isSelected) mainThemeColor else mainTextColor,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = item.price ?: "",
            modifier = Modifier,
            color = darkRedColor,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )

        Spacer(modifier = Modifier.width(2.dp))
        // An empty originPrice draws nothing, so sizes shown without a member price show only the
        // regular price.
        Text(
            text = item.originPrice ?: "",
            modifier = Modifier,
            color = darkRedColor,
            fontSize = 13.sp,
            textDecoration = TextDecoration.LineThrough,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )
    }
}
