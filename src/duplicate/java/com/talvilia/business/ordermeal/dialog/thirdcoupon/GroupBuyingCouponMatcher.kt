/*
 * Finds a set-meal entry either among cart lines or across the dish lists of menu categories. Two
 * lookups match an id formed by joining dishId and sizeId. The other two match by name under a
 * ten-character prefix rule and also require a type other than 0. Each returns the first hit in
 * list order, or null when the list is null or empty or nothing matches.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu

/**
 * 券匹配套餐辅助类
 */
object GroupBuyingCouponMatcher {

    /**
     * 在购物车中根据商品id查询套餐
     * 匹配条件：商品id与规格id拼接后等于dishId
     */
    fun checkSetMealInShopCarById(
        dishId: String?,
        shopCarDishes: List<OrderDishDetail>? = arrayListOf()
    ): OrderDishDetail? {
        val targetDishId = dishId
        // A null or empty dishId returns null before any search, and so does the default empty
        // list.
        if (shopCarDishes.isNullOrEmpty() || targetDishId.isNullOrEmpty()) {
            return null
        }
        // A null sizeId adds nothing: dishId "12" with sizeId "3" matches target "123", while
        // dishId "12" with a null sizeId matches "12".
        val result = shopCarDishes.find { shopCarDish ->
            targetDishId == "${shopCarDish.dishId}${shopCarDish.sizeId ?: ""}"
        }
        return result
    }

    /**
     * 在菜品列表中根据商品id查询套餐
     * 匹配条件：商品id与规格id拼接后等于dishId
     */
    fun checkSetMealInDishListById(
        dishId: String?,
        dishMenuList: List<OrderMenu>? = arrayListOf(),
    ): MenuDish? {
        val targetDishId = dishId
        if (dishMenuList.isNullOrEmpty() || targetDishId.isNullOrEmpty()) {
            return null
        }
        var targetSetMeal: MenuDish? = null
        // Categories are scanned in order, and the break stops at the first one containing a
        // match, so earlier categories win.
        for (menu in dishMenuList) {
            val menuDishList = menu.cateDishList
            val resultDish = menuDishList.find { shopCardDish ->
                targetDishId == "${shopCardDish.dishId}${shopCardDish.sizeId ?: ""}"
            }
            if (resultDish != null) {
                targetSetMeal = resultDish
                break
            }
        }
        return targetSetMeal
    }

    /**
     * 在购物车中根据套餐名称查询，如果名称相同则此套餐为目标套餐
     * 名称超过10个字符时只比较前10个字符
     */
    fun checkSetMealInShopCarByName(
        setMealName: String,
        shopCarDishes: List<OrderDishDetail>?
    ): OrderDishDetail? {
        if (shopCarDishes.isNullOrEmpty()) {
            return null
        }

        // Because forEach is inline, the return inside it leaves the whole function, so the first
        // matching cart line ends the search.
        shopCarDishes.forEach { shopCarDish ->
            val dishNameEqual = if (setMealName.length > 10) {
                if (shopCarDish.dishName.length > 10) {
                    shopCarDish.dishName.slice(0..9) == setMealName.slice(0..9)
                } else {
                    shopCarDish.dishName == setMealName.slice(0..shopCarDish.dishName.length - 1) &&
                            shopCarDish.dishName.length == 10
                }
            } else {
                shopCarDish.dishName == setMealName
            }
            if (shopCarDish.type != 0 && dishNameEqual) {
                return shopCarDish
            }
        }
        return null
    }

    /**
     * 在菜品列表中根据套餐名称查询，如果名称相同则此套餐为目标套餐
     * 名称超过10个字符时只比较前10个字符
     */
    fun checkSetMealInDishListByName(setMealName: String, dishMenuList: List<OrderMenu>? = arrayListOf()): MenuDish? {
        if (dishMenuList.isNullOrEmpty()) {
            return null
        }

        for (menu in dishMenuList) {
            val menuDishList = menu.cateDishList
            // Same name rule and type check as the cart lookup; returning from the lambda ends
            // both loops at once.
            menuDishList.forEach { dish ->
                val dishNameEqual = if (setMealName.length > 10) {
                    if (dish.dishName.length > 10) {
                        dish.dishName.slice(0..9) == setMealName.slice(0..9)
                    } else {
                        dish.dishName == setMealName.slice(0..dish.dishName.length - 1) &&
                                dish.dishName.length == 10
                    }
                } else {
                    dish.dishName == setMealName
                }
                if (dish.type != 0 && dishNameEqual) {
                    return dish
                }
            }
        }
        return null
    }

}
