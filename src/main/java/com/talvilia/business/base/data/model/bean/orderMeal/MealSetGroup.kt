/*
 * Holds a named dish group with its MealSetInfo list and two counts; the data-class copy() reuses
 * the same detailList instance, so edits show in both copies.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class MealSetGroup(
    var dishGroupName: String = "",
    var validNumber: Int = 0,
    var selectedCount: Int = 0,
    var repeatChoose: Boolean = false,
    var fixedDishGroupFlag: Boolean = false,
    var detailList: MutableList<MealSetInfo> = arrayListOf(),
) : Serializable
