package com.talvilia.business.ordermeal.operationbar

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
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import unnamed.ConfirmButton

/**********************************************//**
 * This function is the main composable for the size and flavor selection dialog.
 * It displays the size and flavor options and handles the selection.
 * @param   dish    The dish to be customized. It contains the dish details.
 * @param   dishDetail  The detailed information of the dish.
 * @param   vipFlag  Indicates whether the user is a VIP user.
 * @param   onConfirm   The callback to be executed when the confirm button is clicked.
 * @param   onDismiss   The callback to be executed when the dialog is dismissed.
 **************************************************/
@Composable
fun SizeAndFlavorDialog(
    dish: OrderDishDetail?,                 // 当前操作的dish
    dishDetail: DishDetailBean?,            // 当前操作的菜品信息
    vipFlag: Boolean = false,               // 是否是VIP用户
    onConfirm: (String, ArrayList<String>) -> Unit,  // 当前选中的规格id和当前选中的口味列表
    onDismiss: () -> Unit ) {   // 对话框消失
    // 本地的规格ID
    var sizeId by remember { mutableStateOf("") }

    // 口味列表
    var flavorList by remember { mutableStateOf(ArrayList<String>()) }

    // The Box layers the confirm button over the column. The column's 80dp bottom padding keeps
    // content clear of the button, which takes 55dp of height plus 10dp of padding on each side,
    // 75dp in all.
    Box(
        modifier = Modifier
            .background(Color.White)
            .fillMaxSize()
    ) {
        // 1) Title bar and content at top
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(0.dp, 10.dp, 0.dp,80.dp)
                .background(Color.Transparent),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title
            Row(
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A null dishDetail puts the literal text null after the dash, because the string
                // template prints the null value.
                DialogTitleView(title = "规格做法-${dishDetail?.dishName}",onDismiss)
            }

            // Scrolling starts at the top each time the dialog is first composed, and the position
            // survives recomposition.
            val scrollState = rememberScrollState(0)
            var offset = remember { mutableStateOf(0f) }
            // 2) Main content: scrollable column
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent)
                    .focusable(false)
                    .verticalScroll(scrollState)
                    .pointerInput(Unit) {
                        // Each vertical drag step passes its raw dragAmount, negated, straight to
                        // the scroll state, with no scaling.
                        detectVerticalDragGestures { change, dragAmount ->
                            // 累积偏移量
                            offset.value += dragAmount

                            // 手动控制滚动
                            // dispatchRawDelta applies each step directly without a coroutine;
                            // the sign is flipped so content follows the finger.
                            scrollState.dispatchRawDelta(-dragAmount)

                        }
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // sizeId starts as an empty string and flavorList as an empty list. Until the
                // child views call back, confirming passes those initial values. Each callback
                // replaces the stored value outright, so the last reported size and flavor list
                // win.
                Spacer(modifier = Modifier.height(10.dp))

                // Size label
                SizeLabelView(
                    modifier = Modifier.padding(10.dp,0.dp),
                    orderDish = dish,
                    dishDetail = dishDetail,
                    vipFlag = vipFlag,
                    onSelected = { sizeId = it }
                )

                // Flavor label
                FlavorLabelView(
                    modifier = Modifier.padding(10.dp, 10.dp),
                    orderDish = dish,
                    dishDetail = dishDetail,
                    onSelectedChange = { flavorList = it }
                )
            }
        }

        // 3) Confirm button fixed at bottom
        ConfirmButton(
            text = "确定",  // 确定按钮
            fontSize = 14.sp,
            enabled = true,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(55.dp)
                .align  (Alignment.BottomCenter),
            cornerRadius = 5.dp,
            onClick = {
                // 返回当前选中的规格id和口味列表
                onConfirm(sizeId,flavorList)
            }

        )
    }
}
