package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishFlavorGroup
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

// Flavor label view: lays out a spacer and one flavor item per group and keeps the selected flavors.
@Composable
fun FlavorLabelView(
    modifier: Modifier, orderDish: OrderDishDetail?, dishDetail: DishDetailBean?,
    onSelectedChange: (ArrayList<String>) -> Unit,
) {
    val selectedResultList = remember(dishDetail) {
        mutableStateOf(HashMap<DishFlavorGroup, ArrayList<String>>())
    }
    val flavorList by remember(dishDetail) {
        derivedStateOf {
            // A null dish or null flavor list yields no items, only the spacer.
            dishDetail?.flavorList ?: emptyList()
        }
    }
    Column(modifier = modifier) {
        Spacer(modifier = Modifier.height(27.dp))
        flavorList.forEach { flavor ->
            FlavorLabelItem(item = flavor, orderDish = orderDish) {
                // The map is mutated in place, not reassigned, so this state never triggers
                // recomposition; it only accumulates selections. Replacing a group's entry
                // overwrites its earlier choice.
                selectedResultList.value[flavor] = it
                val list = ArrayList<String>()
                // The whole list is rebuilt from every group on each change, so the callback
                // always receives all selections, as "groupName:label" strings, e.g. "Spice:Mild".
                // HashMap order means group order in the list is not fixed.
                selectedResultList.value.entries.forEach { pair ->
                    pair.value.forEach {
                        // 口味明细 id：加菜/改规格做法的接口按 id 提交
                        list.add(it)
                    }
                }
                onSelectedChange(list)
            }
        }
    }
}
