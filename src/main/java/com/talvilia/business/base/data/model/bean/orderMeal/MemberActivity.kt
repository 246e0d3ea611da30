/*
 * Serializable record of one member discount, with a name, a type and two required flags.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class MemberActivity(
    var discountName: String,
    var type: String,
    var selected: Boolean,
    var enjoyVipFlag: Boolean
):Serializable
