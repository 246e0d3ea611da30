/*
 * Wraps the dish list for a stock report together with a total quantity.
 */
package com.talvilia.business.base.data.model.bean.inventory

/**
 * 估清菜品列表
 * dishList: 估清菜品列表
 * total: 总估清量
 */
data class InventoryDishList(
    val dishList: List<InventoryDishDetail>,
    val total: Int
) {
    /**
     * Prints only the size of the list, not its items, under the name SelloutDishList.
     */
    override fun toString(): String {
        return "SelloutDishList(dishList=${dishList.size}, total=${total})"
    }
}
