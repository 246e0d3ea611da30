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
 * 菜品列表
 */
@Composable
fun FastShoppingCarDishListComponent(
    modifier: Modifier = Modifier,
    isBatchMode: Boolean = false,
    dishList: List<OrderDishDetail> = arrayListOf(),
    selectedDishListInBatch: List<OrderDishDetail> = arrayListOf(),
    selectedIndex: Int? = null,
    onDishSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
) {
    // An empty list shows a centred placeholder instead of the list, so FastShopCarDishList is
    // only composed when there is at least one dish.
    if (dishList.isEmpty()) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The empty contentDescription marks the image as decorative, since the text below
                // carries the message.
                Image(
                    painter = painterResource(Res.drawable.ic_empty_shopcar_placeholder),
                    contentDescription = "",
                    modifier = Modifier.size(51.dp, 41.dp)
                )
                Spacer(modifier = Modifier.height(7.dp))
                Text(
                    color = secondTextColor,
                    fontSize = 13.sp,
                    text = "选择右边的菜品，开始点菜吧",
                    textAlign = TextAlign.Center,
                    lineHeight = 19.sp,
                )
            }
        }
    } else {
        // TopStart anchors the list at the top so a short list does not float in the middle.
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The caller's modifier is applied to the outer Box, so the inner list gets a bare
            // Modifier and fills whatever the Box allows; selection callbacks are passed through
            // unchanged with the dish and its index pair.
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
