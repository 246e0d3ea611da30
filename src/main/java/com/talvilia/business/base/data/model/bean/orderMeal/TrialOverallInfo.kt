/*
 * Pairs a maximum discount value with a list of invalid sales that may be null.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class TrialOverallInfo(
        var maxDiscountValue: Int,
        var inValidSales: ArrayList<InValidSales>?
) : Serializable
