/*
 * Renders a full-screen dialog for picking one size and a set of flavors for a dish. A confirm
 * button returns both choices through onConfirm. SizeAndFlavorDialog keeps the chosen size id and
 * flavor list in remembered state, and the two pickers replace that state through their callbacks.
 * SizeLabelView builds its labels from dishDetail.sizeList, uses the VIP price when it applies,
 * and narrows a set meal to the size it was ordered with. Its default selection is sent to the
 * parent from inside a derived state, and any later tap overrides that default.
 */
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

    // The top column has 80dp of bottom padding, so its content stops above the 55dp confirm
    // button, which sits with 10dp padding at the bottom of the same Box.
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
                // If dishDetail is null, the Kotlin template writes the text null after the dash.
                DialogTitleView(title = "规格做法-${dishDetail?.dishName}",onDismiss)
            }

            // This one scroll state is used by verticalScroll and by the drag handler below, so
            // both move the same position.
            val scrollState = rememberScrollState(0)
            // Remembered so the running total of drag amounts survives recomposition.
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

// Size picker: a title, then a grid of selectable size labels with their prices.
@Composable
fun SizeLabelView(
    modifier: Modifier,
    orderDish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    vipFlag: Boolean = false,
    onSelected: (id: String) -> Unit = {},
) {
    // Rebuilt when orderDish, dishDetail or vipFlag changes.
    val resultList by
        remember(orderDish, dishDetail, vipFlag) {
            // Nothing read here is Compose state, so the list is computed again only when one of
            // the remember keys changes.
            derivedStateOf {
                // The list is a var because the set-meal branch below may replace it. A null
                // dishDetail or an empty sizeList gives an empty list.
                var result =
                    (dishDetail?.takeIf { it.sizeList.isNotEmpty() }?.sizeList?.run {
                        // Sized to the source list, since each size adds exactly one label.
                        val ls = ArrayList<LabelViewData>(this.size)

                        this.forEach {
                            val labelViewData =
                                LabelViewData(
                                    it.id,
                                    it.sizeName,
                                )

                            // Example with vipFlag true, vipPrice 1200 and price 1500: price shows
                            // the converted 1200 and the struck-through originPrice shows 1500. A
                            // vipPrice of 0 still counts as a VIP price, because the test is
                            // greater than or equal to zero.
                            if (vipFlag) {
                                if (it.vipPrice >= 0L) {
                                    labelViewData.price = "¥${AmountUtil.changeF2Y(it.vipPrice)}"
                                    labelViewData.originPrice =
                                        "¥${AmountUtil.changeF2Y(it.price)}"
                                } else {
                                    // A negative vipPrice falls back to the regular price, and no
                                    // struck-through price is shown.
                                    labelViewData.price = "¥${AmountUtil.changeF2Y(it.price)}"
                                    labelViewData.originPrice = ""
                                }
                            } else {
                                // Without the VIP flag, vipPrice is never read.
                                labelViewData.price = "¥${AmountUtil.changeF2Y(it.price)}"
                                labelViewData.originPrice = ""
                            }

                            ls.add(labelViewData)
                        }

                        ls
                    } ?: run { arrayListOf() })

                // A set meal only offers the size it was ordered with
                if (orderDish is OrderSetInfo) {
                    // Only the first label whose id equals the ordered sizeId is kept. If nothing
                    // matches, the full list is left as it is.
                    for (it in result) {
                        if (it.id == orderDish.sizeId) {
                            result = arrayListOf(it)
                            break
                        }
                    }
                }
                result
            }
        }
    // This same list instance is used as a remember key below, so a rebuilt size list resets both
    // the default and the tapped selection.
    var list = resultList
    // For a set meal the default is the ordered sizeId, or an empty string. For any other dish it
    // is the first label's id, or an empty string when there are no labels.
    val initSelectId by remember(orderDish, list, dishDetail) {
        derivedStateOf {
            val selectId = if (orderDish is OrderSetInfo) {
                orderDish.sizeId ?: ""
            } else {
                resultList.firstOrNull()?.id ?: ""
            }
            // derivedStateOf computes lazily. This callback runs only when initSelectId is read,
            // which happens in the item block below while no tap is stored. So with an empty list,
            // the parent's size id stays at its empty starting value.
            onSelected(selectId)
            selectId
        }
    }
    // Keyed like the default, so a tap survives recomposition but resets with a new dish or size
    // list. An empty value means no tap yet, and then the derived default decides the highlight.
    var currentSelectId by remember(orderDish, list, dishDetail) {
        // An empty value means no tap has been made yet.
        mutableStateOf<String>("")
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "规格",
            color = mainTextColor,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )
        Spacer(modifier = Modifier.height(10.dp))
        // Two columns, with 10dp between labels in each direction.
        CustomLabelGridLayoutForNest(
            Modifier.padding(horizontal = 0.dp, vertical = 10.dp),
            columns = 2,
            horizontalSpacing = 10.dp,
            verticalSpacing = 10.dp,
            list = resultList,
        ) { index, item ->
            val selectedState = if (!currentSelectId.isBlank()) {
                currentSelectId == item.id
            } else {
                // Reading the default here is what triggers its first computation, and with it the
                // onSelected call.
                val selectId: String = initSelectId
               selectId == item.id
            }
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(3.dp))
                    .clickable {
                        // Storing the tap makes every item recompute selectedState, so the
                        // highlight moves to this label.
                        currentSelectId = item.id.toString()
                        // Reports the tap so the dialog's sizeId, and so what onConfirm receives,
                        // follows the user's choice.
                        onSelected(currentSelectId)
                    }
                    .background(
                        if (selectedState) mainThemeColor.copy(alpha = .2f) else Color.White,
                        RoundedCornerShape(size = 3.dp)
                    )
                    .border(
                        1.dp,
                        if (selectedState) mainThemeColor else mainBackgroundColor,
                        RoundedCornerShape(size = 3.dp)
                    )
                    .padding(paddingValues = PaddingValues(top = 19.dp, bottom = 16.dp))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // A null content or price shows as empty text instead of failing.
                Text(
                    item.content ?: "",
                    modifier = Modifier,
                    color = if (selectedState) mainThemeColor else mainTextColor,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    item.price ?: "",
                    modifier = Modifier,
                    color = darkRedColor,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp
                )
                Spacer(modifier = Modifier.width(2.dp))
                // originPrice is empty except when a VIP price is shown, so the struck-through
                // second price appears only for VIP discounts.
                Text(
                    item.originPrice ?: "",
                    modifier = Modifier,
                    color = darkRedColor,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    textDecoration = TextDecoration.LineThrough,
                    lineHeight = 16.sp
                )
            }
        }
    }
}
