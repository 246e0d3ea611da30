package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

internal class FullShopCarDishItemClick(
    private val onItemSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
    private val dishList: List<OrderDishDetail>,
): (OrderDishDetail) -> Unit {
    override fun invoke(it: OrderDishDetail) {
        // indexOf uses equals and gives -1 when the dish is absent. A null second part means the
        // whole dish is selected, not a child item.
        onItemSelected(it, dishList.indexOf(it) to null)
    }
}
