/*
 * Renders a dialog body for picking one pending order and then deleting or confirming it. The left
 * column numbers the orders by position; tapping one stores its index in remembered state, and the
 * right column then lists that order's dishes. Both buttons read that same index and pass the
 * chosen TempOrder to the caller's delete or confirm callback. They do nothing while no order is
 * picked or while the list is null or empty. The class is itself a composable lambda, so a caller
 * can use an instance directly as dialog content.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrder
import com.talvilia.business.ordermeal.dialog.DialogTitleView

import unnamed.ConfirmButton

/**
 * The caller supplies the orders and the three callbacks; this class only reads the list and never
 * changes it.
 */
class TakeOrderDialogContent(
    private val onDisMiss: () -> Unit,
    private val list: ArrayList<TempOrder>?,
    private val onDeleteOrderClick: (TempOrder) -> Unit,
    private val onConfirmOrderClick: (TempOrder) -> Unit
) : @Composable () -> Unit {

    //整个处理显示
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(color = Color.White, shape = RoundedCornerShape(10.dp))
                .padding(horizontal = 20.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            DialogTitleView(title = "取单", onDismissClick = onDisMiss)
            Spacer(modifier = Modifier.height(13.dp))
            //选中的index
            var selectedIndex by remember(list) { mutableStateOf(-1) }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(fraction = 0.85f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // With a null list this row stays empty, so only the title and the two buttons
                // show.
                list?.let {
                    //订单
                    LazyColumn(
                        Modifier
                            .fillMaxWidth(0.3f)
                            .fillMaxHeight()
                    ) {
                        // The label is 1-based while the stored index is 0-based; for example, the
                        // third order shows 3 and, when tapped, stores 2.
                        itemsIndexed(list) { index, _ ->
                            ItemOrder(number = index + 1, isSelected = selectedIndex == index, onClick = { selectedIndex = index })
                        }
                    }
                    //选中订单的菜
                    if (selectedIndex >= 0) {
                        // The dish panel appears only after an order is tapped and fills the width
                        // left beside the 30% order column.
                        LazyColumn(
                            Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                        ) {
                            // This reads the dishes of the currently picked order, so it
                            // recomposes with the new order each time selectedIndex changes.
                            val dishList = list[selectedIndex].dishList
                            itemsIndexed(dishList) { index, dish ->
                                ItemDish(number = index + 1, dishName = dish.dishName)
                            }
                        }
                    }
                }
            }
            // This weighted spacer takes up the leftover height, which pushes the button row to
            // the bottom of the dialog.
            Spacer(Modifier.weight(1f))
            //删除按钮
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Bottom
            ) {
                // Each recomposition creates a new lambda that captures the current selectedIndex,
                // so a tap always acts on the latest pick.
                ConfirmButton(
                    text = "删除此单",
                    textColor = mainTextColor,
                    fontSize = 16.sp,
                    modifier = Modifier
                        .width(165.dp)
                        .height(55.dp)
                        .border(
                            width = 1.dp,
                            color = mainBackgroundColor,
                            shape = RoundedCornerShape(7.dp)
                        ),
                    backgroundColor = Color.White,
                    cornerRadius = 7.dp,
                    onClick = { onDeleteClicked(selectedIndex) }
                )
                Spacer(modifier = Modifier.width(10.dp))
                //确认按钮
                ConfirmButton(
                    text = "确认此单",
                    fontSize = 16.sp,
                    modifier = Modifier
                        .width(165.dp)
                        .height(55.dp),
                    cornerRadius = 7.dp,
                    onClick = { onConfirmClicked(selectedIndex) }
                )
            }
        }
    }

    //删除点击
    private fun onDeleteClicked(selectedIndex: Int) {
        // This ignores taps when nothing is picked (-1) or there are no orders; for example, with
        // two orders and index 1 it passes the second order.
        if (!list.isNullOrEmpty() && selectedIndex >= 0) {
            onDeleteOrderClick(list[selectedIndex])
        }
    }

    //确认点击
    private fun onConfirmClicked(selectedIndex: Int) {
        // This applies the same guard as delete, so confirm fires only for a picked order in a
        // non-empty list.
        if (!list.isNullOrEmpty() && selectedIndex >= 0) {
            onConfirmOrderClick(list[selectedIndex])
        }
    }

}
