/*
 * Shows a dialog for choosing how many portions of each side a dish gets, and returns the chosen
 * sides through onConfirm. SideDialog takes its starting list from DishSideState. SideItem rows or
 * SideItemGrid then change each DishSide.count in place. After every change SideDialog flips
 * tempHelpRefresh so the screen redraws, because the counts themselves are not Compose state. A
 * plus tap at a side's limit shows a toast instead of adding, and on confirm only sides with a
 * count above zero are passed back.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.logging.fsLogger
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_plus_white
import com.talvilia.views.toast.ToastManager

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource

import unnamed.ConfirmButton

/**
 * isWideDishDetail picks between a scrolling grid and a lazy list. Both read sideList and apply
 * the same limit rule, but only the list branch floors counts at zero and can send edits to
 * defaultSideList.
 */
@Composable
fun SideDialog(
    dish: OrderDishDetail?,

    //后端 DishDetailBean 里的套餐
    dishDetail: DishDetailBean?,

    isWideDishDetail: Boolean = false,
    onConfirm: (ArrayList<DishSide>) -> Unit,
    onDismiss: () -> Unit
) {
    //切换该值以触发 sideList 重新计算
    var tempHelpRefresh by remember { mutableStateOf(false) }
    //sideList为空时，还原默认套餐
    var defaultSideList: ArrayList<DishSide>? by remember(dish) {
        // Keyed on dish, so a new dish starts with a fresh empty list, and an index lookup into it
        // then finds nothing.
        mutableStateOf(ArrayList())
    }
    //第一次给原订单添加套餐的时候,用后端套餐做修改
    var isFirstAddSide: Boolean  by remember{
        // Remembered without keys, so it keeps its value across dish changes for as long as the
        // dialog stays in composition.
        mutableStateOf(false)
    }

    // Rebuilt only when dish or dishDetail changes; its finalSideList is the list that every
    // branch below reads and mutates.
    val dishSideState by remember(dish,dishDetail) { mutableStateOf(DishSideState(dish, dishDetail)) }//记录起始的套餐数据

    // Keyed on dish, so it runs once when the dialog appears and again whenever a different dish
    // is passed in.
    LaunchedEffect(dish) {
        if (dish?.sideList.isNullOrEmpty()) {//sideList为空时，还原默认套餐
            dishSideState.finalSideList.forEach { side ->//先重置
                side.count = 0
            }
            // The counts were changed in place, so only this flip makes the dialog recompose and
            // show the zeros.
            tempHelpRefresh = !tempHelpRefresh
        }
    }

    // Reading tempHelpRefresh as a remember key subscribes SideDialog to it. Each flip rebuilds
    // this block and recomposes the dialog, even though finalSideList is still the same list
    // object.
    val sideList by remember(dishSideState, tempHelpRefresh) {
        derivedStateOf { dishSideState.finalSideList }
    }

    Box(modifier = Modifier.fillMaxWidth().fillMaxHeight()) {
        Column(
            modifier = Modifier.padding(bottom = 75.dp)//下面留空给确定按钮
            .background(Color.White, RoundedCornerShape(10.dp)).padding(top = 13.dp)
                .focusable(false),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DialogTitleView(
                title = "加料-${dishDetail?.dishName}",
                onDismissClick = onDismiss
            )
            Spacer(modifier = Modifier.height(13.dp))
            // The wide layout shows a grid inside a scrolling Column; the other layout shows one
            // row per side in a LazyColumn.
            if (isWideDishDetail) {
                // 滚动状态与顶部偏移量
                val scrollState = rememberScrollState()
                val dragScope = rememberCoroutineScope()
                var offset by remember { mutableStateOf(0f) }
                Column(
                    modifier = Modifier
                        .verticalScroll(scrollState)
                        .pointerInput(Unit) {
                            // Drags are caught by hand and forwarded to sideDialogScrollTo with
                            // the step size, while offset sums the steps.
                            detectVerticalDragGestures { _, dragAmount ->
                                offset += dragAmount
                                // Each drag step is handed to a coroutine that applies the scroll.
                                dragScope.launch { sideDialogScrollTo(scrollState, dragAmount) }
                            }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The grid callbacks edit the DishSide they receive directly, not an entry
                    // looked up by index.
                    SideItemGrid(
                        sideList,
                        onPlusClick = { clickedItem ->
                            if (clickedItem.limitCountFlag && clickedItem.count >= clickedItem.limitCount) {
                                // Example: with limitCountFlag true, limitCount 2 and count 2,
                                // this toast appears and the count stays 2. With the flag false
                                // there is no ceiling.
                                ToastManager.showToast("超出最大可点份数")
                            } else {
                                clickedItem.count++
                                tempHelpRefresh = !tempHelpRefresh
                            }
                        },
                        onReduceClick = { clickedItem ->
                            clickedItem.count--
                            tempHelpRefresh = !tempHelpRefresh
                        }
                    )
                }
            } else {
                val scope = rememberCoroutineScope()
                val listState = rememberLazyListState()
                LazyColumn(modifier = Modifier.padding(horizontal = 10.dp)
                    .pointerInput(Unit) {
                        // Each vertical drag step is passed to sideDialogListScrollBy with the
                        // list's state; the change value is not used.
                        detectVerticalDragGestures { change, dragAmount ->
                            scope.launch {
                                sideDialogListScrollBy(listState, dragAmount)
                            }
                        }
                    },
                ) {
                    // The key combines id and count, so changing a count gives the row a new key
                    // and Compose rebuilds it; the row's remembered enable states depend on this.
                    // A separator keeps distinct id and count pairs apart, since LazyColumn
                    // rejects duplicate keys.
                    itemsIndexed(sideList, key = { index, item -> "${item.id}_${item.count}" }) { i, item ->
                        SideItem(
                            side = item,
                            onPlusClick = {
                                // 加料：受单项份数上限限制；首次给原订单加料时改默认加料列表
                                if (item.limitCountFlag && item.count >= item.limitCount) {
                                    ToastManager.showToast("超出最大可点份数")
                                } else {
                                    // Index i picks the entry, taken from defaultSideList when
                                    // isFirstAddSide is set. getOrNull turns an index past the
                                    // end, such as any index into an empty defaultSideList, into a
                                    // skipped update.
                                    val target = if (isFirstAddSide) defaultSideList?.getOrNull(i) else sideList.getOrNull(i)
                                    target?.let { it.count++ }
                                    // Flipped even when no target was found, which only costs a
                                    // recomposition.
                                    tempHelpRefresh = !tempHelpRefresh
                                }
                            },
                            onReduceClick = {
                                val target = if (isFirstAddSide) defaultSideList?.getOrNull(i) else sideList.getOrNull(i)
                                target?.let { if (it.count > 0) it.count-- }
                                tempHelpRefresh = !tempHelpRefresh
                            },
                        )
                    }
                }
            }
        }

        // Its 55dp height plus 10dp padding on each side fills the 75dp left free under the Column
        // above. On click, sides with count 0 are dropped, so if nothing was chosen onConfirm
        // receives an empty list.
        ConfirmButton(
            text = "确定",
            fontSize = 14.sp,
            modifier = Modifier.padding(10.dp).fillMaxWidth().height(55.dp)
                .align(Alignment.BottomCenter),
            cornerRadius = 5.dp,
            enabled = true,
            onClick = {
                //只返回数量大于0的加料
                val filterSideList = sideList.filter { it.count > 0 }
                onConfirm(filterSideList as ArrayList<DishSide>)
            }
        )
    }
}


/**
 * Draws one side as a 47dp row: the name, the price, then a minus button, the count and a plus
 * button. It only reports taps; the caller changes the count.
 */
@Composable
fun SideItem(side: DishSide, onPlusClick: () -> Unit, onReduceClick: () -> Unit) {
    Row(
        modifier = Modifier.height(47.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Takes 60% of the row's width. With softWrap off, the name stays on one line and is cut
        // with an ellipsis despite maxLines 2.
        Text(
            text = side.sideName,
            modifier = Modifier.fillMaxWidth(0.6f),
            color = mainTextColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 2
        )
        Spacer(modifier = Modifier.width(3.dp))
        // The price is formatted by AmountUtil.changeF2Y and shown after the ¥ sign.
        Text(
            text = "¥ ${AmountUtil.changeF2Y(side.price)}",
            color = darkRedColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 15.sp,
        )
        // Takes all leftover width, pushing the buttons and count to the right end of the row.
        Spacer(modifier = Modifier.weight(1f))
        // Keyed on the side object, which stays the same while its count changes in place, so
        // these flags keep the values from when the row was composed. SideDialog's LazyColumn
        // gives the row a new key on each count change, so they are recomputed there.
        val minusEnable by remember(side) { mutableStateOf(side.count > 0) }
        // Example: with limitCountFlag true and limitCount 3, count 2 enables plus and count 3
        // disables it. With the flag false, plus is always enabled.
        val plusEnable by remember(side) { mutableStateOf(!side.limitCountFlag || side.count < side.limitCount) }
        // A disabled button ignores taps and is drawn in mainBackgroundColor instead of
        // mainThemeColor.
        Image(
            painter = painterResource(Res.drawable.ic_minus_white),
            contentDescription = "minus",
            modifier = Modifier
                .size(20.dp)
                .clip(RoundedCornerShape(3.dp))
                .clickable(enabled = minusEnable) {
                    // Logs each minus tap before passing it on.
                    fsLogger.debug("click-")
                    onReduceClick()
                }
                .background(
                    if (minusEnable) mainThemeColor else mainBackgroundColor,
                    RoundedCornerShape(3.dp)
                )
                .padding(3.dp)
        )
        // Shows the count as it was read in this composition.
        Text(
            text = side.count.toString(),
            modifier = Modifier.padding(horizontal = 5.dp),
            color = mainTextColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp,
        )
        Image(
            painter = painterResource(Res.drawable.ic_plus_white),
            contentDescription = "plus",
            modifier = Modifier
                .size(20.dp)
                .clip(RoundedCornerShape(3.dp))
                .clickable(enabled = plusEnable) { onPlusClick() }
                .background(
                    if (plusEnable) mainThemeColor else mainBackgroundColor,
                    RoundedCornerShape(3.dp)
                )
                .padding(3.dp)
        )
    }
}
