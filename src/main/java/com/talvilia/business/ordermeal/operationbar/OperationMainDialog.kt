/*
 * Shows an operation dialog as a focusable popup centred on screen and shifted sideways by an
 * offset from the order-meal view model's UI state. OperationMainDialog forwards the operation id,
 * dish, dish detail and dismiss callback unchanged to OperationContent. OperationContent wraps
 * them in an elevated card and hands them, with the view model, to OperationDialogByType. The same
 * onDisMiss runs on outside dismissal and from inside the content.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.ordermeal.LocalOrderMealViewModel

const val OPERATION_SPECIAL_TYPE_WHOLE_ORDER_DISCOUNT = "OPERATION_SPECIAL_TYPE_WHOLE_ORDER_DISCOUNT"

@Composable
fun OperationMainDialog(
    operationId: String,//操作id
    dish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    onDisMiss: () -> Unit
) {
    val viewModel = LocalOrderMealViewModel.current
    // Focusable lets the popup take input and dismiss on back press or outside click, which
    // reaches onDismissRequest.
    val popupProperty = PopupProperties(focusable = true)
    // Only the horizontal offset comes from state, and a vertical offset of 0 keeps the popup
    // vertically centred.
    Popup(
        alignment = Alignment.Center,
        offset = IntOffset(viewModel.viewUiState.operationDialogOffsetX, 0),
        onDismissRequest = {
            onDisMiss()
        },
        properties = popupProperty
    ) {
        OperationContent(
            operationId, dish, dishDetail, onDisMiss
        )
    }
}

@Composable
fun OperationContent(
    operationId: String,
    dish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    onDisMiss: () -> Unit
) {
    var viewModel = LocalOrderMealViewModel.current
    // Card width is 28% of the available width, so 280px on a 1000px window. Its height fills what
    // remains after 83dp top and 13dp bottom padding.
    Card(
        modifier = Modifier
            .padding(top = 83.dp, bottom = 13.dp)
            .fillMaxHeight()
            .fillMaxWidth(0.28f)
            .background(Color.White, RoundedCornerShape(10.dp)),
        elevation = 10.dp
    ) {
        // The view model is passed inside an ObjectRef holder whose element is set to the current
        // view model.
        OperationDialogByType(operationId, dish, dishDetail, onDisMiss, kotlin.jvm.internal.Ref.ObjectRef<unnamed.OrderMealViewModel>().apply { element = viewModel })
    }
}
