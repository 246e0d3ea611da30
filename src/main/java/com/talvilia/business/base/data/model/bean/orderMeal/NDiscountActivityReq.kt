/*
 * Carries the same sizeId and chooseCount pair that NDiscountActivityDish holds.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class NDiscountActivityReq(

    var sizeId: String = "",

    var chooseCount: Int = 0,
) : Serializable
