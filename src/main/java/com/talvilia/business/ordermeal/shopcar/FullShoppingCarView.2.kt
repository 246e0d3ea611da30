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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ServerFeeInfo
import com.talvilia.business.ordermeal.shopcar.fullorder.FullOrderServiceFeeList
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_empty_shopcar_placeholder
import org.jetbrains.compose.resources.painterResource

/*
 * Dish list component of the full shopping cart.
 * It picks between an empty-state placeholder and the live dish list, and it
 * forwards dish selections to the caller through a remembered callback.
 */

// -----------------------------------------------分割线---------------------------------------------------
@Composable
fun FullShoppingCarDishListComponent(
    modifier: Modifier = Modifier,
    isBatchMode: Boolean,
    dishList: List<OrderDishDetail> = mutableListOf<OrderDishDetail>(),
    serviceFeeSaleList: List<ServerFeeInfo> = mutableListOf<ServerFeeInfo>(),
    useServiceFee: Boolean = false,
    selectedDishListInBatch: List<OrderDishDetail> = mutableListOf<OrderDishDetail>(),
    selectedIndex: Int? = null,
    onDishSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
) {
    // An empty dish list shows the placeholder and never composes FullShopCarDishList, so
    // selection arguments are unused in this branch.
    if (dishList.isEmpty()) {
        Column(
            modifier = modifier.fillMaxSize()
        ) {
            // With no dishes, the fee list still shows whenever it is non-empty, even if
            // useServiceFee is false.
            if (serviceFeeSaleList.isNotEmpty()) {
                FullOrderServiceFeeList(list = serviceFeeSaleList)
            }
            // The caller's modifier is applied again here, on top of its use on the outer Column.
            Box(
                modifier = modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Empty contentDescription marks the image as decorative; the text below
                    // carries the meaning.
                    Image(
                        painter = painterResource(Res.drawable.ic_empty_shopcar_placeholder),
                        contentDescription = "",
                        modifier = Modifier.size(width = 51.dp, height = 41.dp)
                    )
                    Spacer(modifier = Modifier.height(7.dp))
                    Text(
                        text = "选择右边的菜品，开始点菜吧",
                        color = secondTextColor,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 19.sp,
                    )
                }
            }
        }
    } else {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(modifier = modifier.fillMaxSize()) {
                // Keyed on onDishSelected, so the wrapper lambda is rebuilt only when the caller
                // passes a new callback, and the list receives the same instance across
                // recompositions.
                val dataSelectedCallback = remember(onDishSelected) {
                    { dish: OrderDishDetail, indexs: Pair<Int?, Int?> ->
                        onDishSelected(dish, indexs)
                    }
                }
                // weight(1f) lets the dish list take the height left over after the fee list, so
                // the fee rows stay visible at the bottom.
                FullShopCarDishList(
                    modifier = Modifier.weight(1f),
                    isBatchMode = isBatchMode,
                    selectedDishListInBatch = selectedDishListInBatch,
                    dishList = dishList,
                    selectedIndex = selectedIndex,
                    dishSelectedCallback = dataSelectedCallback
                )
                // Fee rows below a non-empty list need both a non-empty fee list and
                // useServiceFee; the empty-cart branch above checks only the list.
                if (serviceFeeSaleList.isNotEmpty() && useServiceFee) {
                    FullOrderServiceFeeList(list = serviceFeeSaleList)
                }
            }
        }
    }
}
