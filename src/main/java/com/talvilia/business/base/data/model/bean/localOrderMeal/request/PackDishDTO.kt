/*
 * Serializable request setting a pack flag on listed dishes of one cart; all fields default to
 * null.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

data class PackDishDTO(
    // 购物车id
    var shopCarId: Long? = null,
    // 需要打包的菜品id
    var ids: List<Long>? = null,
    // 打包标记
    var packFlag: Boolean? = null
):Serializable
