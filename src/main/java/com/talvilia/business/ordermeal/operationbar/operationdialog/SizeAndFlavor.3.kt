package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

@Composable
fun FlavorLabelView(
    modifier: Modifier,
    orderDish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    isWideDishDetail: Boolean = false,
    onSelectedChange: (ArrayList<String>) -> Unit
) {
    // The map is mutated in place, so writes never trigger recomposition; it only collects the
    // latest selection per flavor group across calls. Keyed on dishDetail, so a new dish starts empty.
    val selectedResultList = remember(dishDetail) {
        mutableStateOf(hashMapOf<Any, Any>())
    }
    // Recomputed only when dishDetail changes; a null detail or null list yields no groups.
    val flavorList =
        remember(key1 = dishDetail) {
            derivedStateOf {
                dishDetail?.flavorList ?: emptyList()
            }
        }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(27.dp))
        flavorList.value.forEach { flavor ->
            FlavorLabelItem(flavor, orderDish, isWideDishDetail, onSelectedChange = {
                // Keep the selection per flavor group and report the selections of all groups together
                selectedResultList.value[flavor] = it
                val selectedList = arrayListOf<String>()
                selectedResultList.value.forEach {
                    // The cast holds because each map value is the list passed to onSelected; the
                    // result is the union of every group's picks, in HashMap order rather than
                    // list order.
                    selectedList.addAll(it.value as ArrayList<String>)
                }
                onSelectedChange(selectedList)
            })
        }
    }
}
