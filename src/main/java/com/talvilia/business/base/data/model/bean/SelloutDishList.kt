/*
 * Holds a list of sold-out dish details together with two integer counts.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail

data class SelloutDishList(
    val dishList: MutableList<SellOutDishDetail>,
    val total: Int,
    val allSellOutCount: Int
) {
    /**
     * Prints dishList's size instead of its entries; for example, three dishes print as
     * dishList=3.
     */
    override fun toString(): String {
        return "SelloutDishList(dishList=${dishList.size}, total=$total, allSellOutCount=$allSellOutCount)"
    }
}
