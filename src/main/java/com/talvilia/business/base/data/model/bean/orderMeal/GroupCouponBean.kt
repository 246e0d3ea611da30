/*
 * Serializable coupon record: a type name and an integer sale amount.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class GroupCouponBean(
    val groupCouponTypeName: String? = "",
    val saleAmount: Int = 0) : Serializable
