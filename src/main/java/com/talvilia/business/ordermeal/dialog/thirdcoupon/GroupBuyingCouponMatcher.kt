/*
 * Looks up the set-meal dish that a group-buying coupon refers to, either in the shopping cart (a
 * flat list of OrderDishDetail) or across the categories of the menu (OrderMenu.cateDishList).
 * Each lookup scans in list order and returns the first hit, or null when the list is null or
 * empty or nothing matches. The lookups match in one of three ways: a combined dish-plus-size id,
 * the coupon's related dish id with a fallback to its name, or a bare set-meal name. All name
 * matching shares one rule, and the object holds no state between calls.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu

object GroupBuyingCouponMatcher {
    /**
     * Returns the first cart dish whose dishId followed by its sizeId equals dishId, so the caller
     * must pass the two joined; for example, dish "A1" with size "S2" matches only "A1S2", and
     * with no sizeId it matches "A1" alone.
     */
    fun checkSetMealInShopCarById(
        dishId: String?,
        shopCarDishes: List<OrderDishDetail>? = mutableListOf()
    ): OrderDishDetail? {
        // A null or empty dishId never matches, even when some dish would produce an empty key.
        if (shopCarDishes.isNullOrEmpty() || dishId.isNullOrEmpty()) {
            return null
        }
        shopCarDishes.forEach { dish ->
            if (dishId == dish.dishId + (dish.sizeId ?: "")) {
                return dish
            }
        }
        return null
    }

    /**
     * Uses the same combined id key as the cart lookup, over every menu category in order; unlike
     * the name lookups, this one does not check type.
     */
    fun checkSetMealInDishListById(
        dishId: String?,
        dishMenuList: List<OrderMenu>? = mutableListOf()
    ): MenuDish? {
        if (dishMenuList.isNullOrEmpty() || dishId.isNullOrEmpty()) {
            return null
        }
        dishMenuList.forEach { menu ->
            menu.cateDishList.forEach { dish ->
                if (dishId == dish.dishId + (dish.sizeId ?: "")) {
                    return dish
                }
            }
        }
        return null
    }

    /**
     * Tries the coupon's relateDishId first and then its name, dish by dish, so an earlier dish
     * that matches by name wins over a later dish whose id matches.
     */
    fun checkSetMealInShopCarByName(
        couponInfo: CouponInfo,
        shopCarDishes: List<OrderDishDetail>?
    ): OrderDishDetail? {

        if (shopCarDishes.isNullOrEmpty()) {
            return null
        }

        val relateDishId = couponInfo.relateDishId
        val setMealName = couponInfo.couponName
        // If relateDishId is null or empty, only the name rule below can match.
        shopCarDishes.forEach { dish ->
            // 先按id匹配，没有id再按名字匹配
            if (!relateDishId.isNullOrEmpty() && dish.type != 0 && dish.dishId == relateDishId) {
                return dish
            }
            // 套餐名长度超过10，只取前10位作为关键字进行筛选
            // 名字相等，或者前10位相等，都认为符合条件
            val matchResult = if (setMealName.length > 10) {
                if (dish.dishName.length > 10) {
                    // For example, coupon "Family Combo Deluxe" and dish "Family Combo" both begin
                    // with "Family Com", so they match.
                    dish.dishName.slice(0..9) == setMealName.slice(0..9)
                } else {
                    // Any dish name under 10 chars fails here, since the length check requires
                    // exactly 10.
                    dish.dishName == setMealName.slice(0..dish.dishName.length - 1) &&
                            dish.dishName.length == 10
                }
            } else {
                // Names of 10 characters or fewer must be equal in full, with case and spacing
                // counted.
                dish.dishName == setMealName
            }
            // Type 0 dishes are never returned, whatever the name.
            if (dish.type != 0 && matchResult) {
                return dish
            }
        }
        return null
    }

    /**
     * Same rules as the cart lookup, applied across every menu category; the first hit in menu
     * order wins.
     */
    fun checkSetMealInDishListByName(
        couponInfo: CouponInfo,
        dishMenuList: List<OrderMenu>? = mutableListOf()
    ): MenuDish? {
        if (dishMenuList.isNullOrEmpty()) {
            return null
        }

        val relateDishId = couponInfo.relateDishId
        val setMealName = couponInfo.couponName
        // Categories are scanned in menu order, so a dish listed in two categories is returned
        // from the first one.
        dishMenuList.forEach { menu ->
            menu.cateDishList.forEach { dish ->
                // 先按id匹配，没有id再按名字匹配
                if (!relateDishId.isNullOrEmpty() && dish.type != 0 && dish.dishId == relateDishId) {
                    return dish
                }

                // 名字相等，或者前10位相等，都认为符合条件
                val matchResult = if (setMealName.length > 10) {
                    // The name rule is kept in step with the cart version; a change to the prefix
                    // length must be made in all four name checks.
                    if (dish.dishName.length > 10) {
                        dish.dishName.slice(0..9) == setMealName.slice(0..9)
                    } else {
                        dish.dishName == setMealName.slice(0..dish.dishName.length - 1) &&
                                dish.dishName.length == 10
                    }
                } else {
                    dish.dishName == setMealName
                }
                if (dish.type != 0 && matchResult) {
                    return dish
                }
            }
        }

        return null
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

        // This overload takes a plain name and has no id step, so the first non-type-0 dish whose
        // name fits the rule is returned.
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
            // Dishes with type 0 never match, even when the name is equal.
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

        // Returns the first name match across categories in menu order.
        for (menu in dishMenuList) {
            // The return inside forEach exits the whole function, not just the category loop.
            val menuDishList = menu.cateDishList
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
                // Type 0 dishes are skipped here as well, so a plain dish sharing the set meal's
                // name is never returned.
                if (dish.type != 0 && dishNameEqual) {
                    return dish
                }
            }
        }
        return null
    }
}
