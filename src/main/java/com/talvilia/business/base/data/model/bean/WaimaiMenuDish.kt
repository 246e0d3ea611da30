/*
 * Describes one dish in a menu category, with optional attribute text.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class WaimaiMenuDish(
    var dishId: String,
    var dishName: String,
    // 菜品属性（规格等），菜品选择弹窗里显示为标签；无属性时为空
    var dishAttr: String? = null
):Serializable
