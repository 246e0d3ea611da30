/*
 * Serializable request for giving or cancelling the gift of listed dishes by count; every field is
 * nullable and defaults to null.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

data class GiveDishDTO(
    // 需要赠送的菜品id
    var idList: List<Long>? = null,
    // true赠送  false:取消赠送
    var giveFlag: Boolean? = null,
    // 赠送菜品的个数
    var count: Int? = null,
    //是否允许综合赠送的数量
    var coverFlag: Boolean? = null,
    var shopCarId: Long? = null,
): Serializable
