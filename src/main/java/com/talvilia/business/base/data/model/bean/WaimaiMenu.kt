/*
 * Groups one menu category's id and name with its dishes.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class WaimaiMenu(
    val categoryId: String,
    var categoryName: String,
    var cateDishList: ArrayList<WaimaiMenuDish>
):Serializable
