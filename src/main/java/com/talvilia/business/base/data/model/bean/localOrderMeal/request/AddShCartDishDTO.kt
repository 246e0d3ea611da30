/*
 * Serializable request for adding a dish to a shopping cart, carrying the cart, the size, the
 * flavor and set-meal selections, the count, two dish flags and a meal code.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import java.io.Serializable

/**
 * Every property has a default, so an instance can be built with no arguments: nullable properties
 * start null, both flags start false and multiple starts at 0.
 */
data class AddShCartDishDTO (
    /**
     * 购物车id
     */
    var shopCarId: Long? = null,
    /**
     * 菜品规格id
     */
    var sizeId: Long? = null,
    /**
     * 口味id集合
     */
    var flavorDetailIdList: List<Int>? = null,

    /**
     * 套餐id集合
     */
    var selectableIdList: List<SelectedMealSet>? = null,

    /**
     * 添加数量
     */
    var count: Int? = null,

    /**
     * 是否为必点菜
     */
    var isNecessityDish: Boolean = false,

    /**
     * 是否为固定菜品
     */
    var isFixedDishFlag: Boolean = false,

    /**
     * 所需的菜品类型
     */
    var needDishType: Int? = null,

    /**
     * 餐码
     */
    var qrCodeNo: String? = null,

    /**
     * 当前选择的菜品所获取的倍数
     */
    var multiple: Int = 0

): Serializable
