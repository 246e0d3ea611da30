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
    // These start empty and change only through the child callbacks, so pressing confirm before
    // any selection passes an empty sizeId and empty lists.
    var flavorList by remember { mutableStateOf(ArrayList<String>()) }
    // Each callback swaps in a new list rather than changing this one in place, which is what lets
    // the state notice the change.
    var selectedSideList by remember {
        mutableStateOf(ArrayList<DishSide>())
    }

    // The content area keeps an 80dp bottom padding so the 55dp confirm button, aligned to the
    // bottom, does not cover the last items.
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
                // If dishDetail is null, the title string shows the text "null" after the dash.
                DialogTitleView(
                    title = "规格做法-${dishDetail?.dishName}",onDismiss
                )
            }

            // 滚动状态
            val scrollState = rememberScrollState()
            val dragScope = rememberCoroutineScope()
            // offset adds up every drag delta and is never reset or read here, so it grows with
            // each drag.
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
                SizeLabelView(
                    modifier = Modifier
                        .padding(horizontal = 10.dp),
                    orderDish = dish,
                    dishDetail = dishDetail,
                    vipFlag = vipFlag,
                    isWideDishDetail = isWideDishDetail,
                    onSelected = { sizeId = it }
                )
                FlavorLabelView(
                    orderDish = dish,
                    dishDetail = dishDetail,
                    isWideDishDetail = isWideDishDetail,
                    modifier = Modifier.padding(10.dp),
                    onSelectedChange = { flavorList = it }
                )
                // Side dishes show only in the wide layout and only when the dish has sides, so in
                // other cases selectedSideList stays empty.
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
            // The current selections are read when the button is pressed, so it always sends the
            // latest values from the child views.
            confirmSelection(
                isWideDishDetail,onConfirm,sizeId,flavorList,selectedSideList
            )
        }
    }
}

// 按拖动量反向滚动内容
private suspend fun scrollByDrag(scrollState: ScrollState, dragDelta: Float) {
    val current = scrollState.value
    // Dragging down gives a positive dragDelta, so subtracting it moves the content up toward the
    // top, like a finger drag. Example: value 300, delta +40 gives target 260.
    val target = current - dragDelta
    // scrollTo clamps to 0..maxValue, so a drag past either end stops at the edge instead of
    // failing.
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
    onConfirm(sizeId, flavorList, if (isWideDishDetail) selectedSideList else arrayListOf())
}
