/*
 * Lists every side configured in the dish detail with the count the order picked for it, or zero;
 * a null bean gives an empty list.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

class DishSideState(val dish: OrderDishDetail?, val dishDetail: DishDetailBean?) {
    val originalSideList: List<DishSide> = dishDetail?.sideList ?: emptyList()
    val selectedSideList: List<DishSide> = dish?.sideList ?: emptyList()
    val finalSideList: List<DishSide> = if (selectedSideList.isEmpty()) {
        originalSideList.map { it.copy(count = 0) }.toMutableList()
    } else {
        // The first id match wins; for example, config A, B with selected A at 2 gives A=2 and
        // B=0.
        originalSideList.map { configSide ->
            configSide.copy(
                count = selectedSideList.firstOrNull { it.id == configSide.id }?.count ?: 0
            )
        }.toMutableList()
    }
}
