/*
 * Renders the cart's selected-dish area: an empty dishList shows a centered placeholder image and
 * hint, otherwise every parameter is handed to FastShopCarDishList. Selection state belongs to the
 * caller, which supplies isBatchMode, selectedDishListInBatch and selectedIndex and receives taps
 * through onDishSelected with the dish and a Pair of indexes.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_empty_shopcar_placeholder
import org.jetbrains.compose.resources.painterResource

/**
 * 购物车，已选菜品列表
 */
@Composable
fun FastShoppingCarDishListComponent(
    modifier: Modifier = Modifier,
    isBatchMode: Boolean,
    dishList: List<OrderDishDetail> = mutableListOf(),
    selectedDishListInBatch: List<OrderDishDetail> = mutableListOf(),
    selectedIndex: Int? = null,
    onDishSelected: (dishDetail: OrderDishDetail, indexs: Pair<Int, Int>) -> Unit,
) {
    // The check is repeated on each recomposition, so the view switches between placeholder and
    // list as dishList changes; the default empty dishList shows the placeholder.
    if (dishList.isEmpty()) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(Res.drawable.ic_empty_shopcar_placeholder),
                    contentDescription = "",
                    modifier = Modifier.size(51.dp, 41.dp)
                )
                Spacer(Modifier.height(7.dp))
                // The hint tells the user to pick dishes on the right side to start ordering.
                Text(
                    text = "选择右边的菜品，开始点菜吧",
                    color = secondTextColor,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 19.sp
                )
            }
        }
    } else {
        // TopStart anchors the list at the top-left of the filled area, unlike the centered
        // placeholder.
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The caller's modifier is already applied to the outer Box, so the list gets a plain
            // Modifier; the lambda only relays the dish and its index pair.
            FastShopCarDishList(
                modifier = Modifier,
                isBatchMode = isBatchMode,
                selectedDishListInBatch = selectedDishListInBatch,
                dishList = dishList,
                selectedIndex = selectedIndex,
                onDishSelected = { dish, indexs -> onDishSelected(dish, indexs) }
            )
        }
    }
}
