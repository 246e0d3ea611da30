/*
 * Shows an operation dialog as a focusable popup. The popup is centred on the screen and then
 * moved sideways by a pixel offset. For SIDE or SIZE operations with the wide-detail setting on,
 * the offset is computed once from the window width so the card lines up beside the shop cart
 * area; in every other case the offset comes from the view model's UI state. OperationContent uses
 * the same condition to choose between a 60% and a 28% wide card, then builds the body with
 * OperationContentLambda and runs it inside the card. A back press or an outside tap calls
 * onDisMiss.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.datastore.DataStoreUtils

/**
 * Callers pass the operation id and the dish data straight through. This function only adds
 * positioning; the card and its body come from OperationContent.
 */
@Composable
fun OperationMainDialog(
    operationId: String,
    dish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    onDisMiss: () -> Unit
) {
    // The view model supplies the stored horizontal offset that is used whenever the wide layout
    // is not chosen.
    val vm = LocalOrderMealViewModel.current
    // Read synchronously, with false as the default. The same flag chooses the offset branch below
    // and is passed on to set the card width.
    val isWideDishDetail = DataStoreUtils.getSyncData(
        "KEY_SHOW_WIDE_DISH_DETAIL",
        false
    )
    // Starts at 0 or a restored value. In the wide case the first frame is placed with that value
    // until the effect below writes the computed offset, which triggers a recomposition.
    var dialogOffsetPx by rememberSaveable { mutableStateOf(0) }
    // This condition must stay in step with the one choosing widthPercent in OperationContent.
    if (isWideDishDetail && (operationId == MealOptType.SIDE.id || operationId == MealOptType.SIZE.id)) {
        //修改套餐-SIDE 和 SIZE
        var dialogWidthPercent by rememberSaveable { mutableStateOf(1f) }
        val windowInfo = LocalWindowInfo.current
        val density = LocalDensity.current
        // The Unit key runs this once per entry into composition, so a later window size change
        // does not recompute the offset.
        DisposableEffect(Unit) {
            // Pixel width of the window container. The worked example below uses 1000px at density
            // 1, so 1.dp equals 1px.
            val currentWindowPx = windowInfo.containerSize.width
            //需要算上shopCar的 padding
            val dialogWidthPx = (currentWindowPx * 0.61f) - density.run { 21.dp.toPx() }
            // Fraction of the window taken by the dialog: 589 / 1000 = 0.589.
            dialogWidthPercent = dialogWidthPx / currentWindowPx
            // Window width less 26dp: 1000 − 26 = 974px.
            val shopCarWidthPx = currentWindowPx.toFloat() - density.run { (20 + 6).dp.toPx() }
            // Same example: (1000 − 26) × 0.39 + 20 = 399.86, truncated to 399px.
            val shopCarEndOffset = (shopCarWidthPx * 0.39f + density.run { 20.dp.toPx() }).toInt()
            //中心点x轴偏移量 = (左边不变的view中心点到屏幕中心点的距离 + (shop车的左侧点到左侧不变的view的右侧点的距离))
            dialogOffsetPx =
                (dialogWidthPx / 2).toInt() - (currentWindowPx / 2 - shopCarEndOffset)

            // DisposableEffect must return an onDispose result, and nothing set up here needs
            // releasing.
            onDispose {

            }
        }

    } else {
        // This is assigned on every recomposition, so the offset follows the view state rather
        // than the saved value.
        dialogOffsetPx = vm.viewUiState.operationDialogOffsetX
    }

    // A focusable popup receives back presses and outside taps, which reach onDismissRequest.
    val properties = PopupProperties(focusable = true)
    // With the example numbers the offset is 294 − (500 − 399) = 193, so the centred popup moves
    // 193px to the right; a negative offset would move it left.
    Popup(alignment = Alignment.Center, offset = IntOffset(dialogOffsetPx, 0), onDismissRequest = {
        onDisMiss.invoke()
    }, properties = properties) {
        // The data store flag is passed on as a plain Boolean, so the width choice below follows
        // the same setting as the offset choice above.
        OperationContent(
            operationId = operationId, dish = dish, isWideDishDetail = isWideDishDetail == true, dishDetail = dishDetail, onDisMiss = onDisMiss)
    }
}

/**
 * Draws the card that holds the operation body. It can also be called without the popup; then
 * isWideDishDetail defaults to false and the narrow width applies.
 */
@Composable
fun OperationContent(
    operationId: String,
    dish: OrderDishDetail?,
    isWideDishDetail: Boolean = false,
    dishDetail: DishDetailBean?, onDisMiss: () -> Unit
) {
    // The same view model instance is handed to the body builder below.
    val vm = LocalOrderMealViewModel.current
    // Share of the available width: 0.6 for a wide SIDE or SIZE dialog, otherwise 0.28. On a
    // 1000px-wide space that is 600px or 280px.
    val widthPercent =
        if (isWideDishDetail == true && (operationId == MealOptType.SIDE.id || operationId == MealOptType.SIZE.id)) 0.6f else 0.28f
    // The padding comes before fillMaxHeight, so the card fills the height that is left after 83dp
    // at the top and 13dp at the bottom.
    Card(
        modifier = Modifier
            .padding(top = 83.dp, bottom = 13.dp)
            .fillMaxHeight()
            .fillMaxWidth(widthPercent)
            .background(color = Color.White, RoundedCornerShape(10.dp)),
        elevation = 10.dp,
    ) {
        // OperationContentLambda is built from these arguments, and the value it returns is called
        // at once with no arguments. This composes the body inside the card on each recomposition.
        OperationContentLambda(
            operationId = operationId,
            dish = dish,
            dishDetail = dishDetail,
            isWideDishDetail = isWideDishDetail,
            onDisMiss = onDisMiss,
            vm = vm
        )()
    }
}

/**
 * Operation id string for the whole-order discount case; its value is the same text as its name.
 */
const val OPERATION_SPECIAL_TYPE_WHOLE_ORDER_DISCOUNT =
    "OPERATION_SPECIAL_TYPE_WHOLE_ORDER_DISCOUNT"
