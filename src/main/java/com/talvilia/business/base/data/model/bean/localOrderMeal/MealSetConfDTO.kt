/*
 * Groups three lists of meal-set data for serialization and logging, and each list starts out
 * empty.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

/**
 * 套餐配置类
 *
 */
class MealSetConfDTO : Serializable {

    /**
     * Because these types are non-null with empty defaults, readers never need a null check before
     * iterating.
     */
    var mealSetRespList: List<MealSetResp> = emptyList()

    var mealSetTieInSaleSetRespList: List<MealSetTieInSaleSetResp> = emptyList()

    var mealSetInfoList: List<CashierMealSetInfoDTO> = emptyList()

    override fun toString(): String {
        return "MealSetConfDTO{" +
                "mealSetRespList=" + this.mealSetRespList +
                ", mealSetTieInSaleSetRespList=" + this.mealSetTieInSaleSetRespList +
                ", mealSetInfoList=" + this.mealSetInfoList +
                '}'
    }

}
