/*
 * Groups the MealSetResp entries of one stall together with a check count, all nullable and
 * serializable.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

data class MealSetTieInSaleSetResp(
    /**
     * 档口名称
     */
    var dishGroupName: String? = null,
    /**
     * 校验数量
     */
    var validNumber: Int? = null,
    /**
     * 校验后的套餐信息列表
     */
    var mealSetRespList: List<MealSetResp>? = null,
):Serializable {
    override fun toString(): String {
        // Each nested entry prints through MealSetResp.toString, and a null list prints as null.
        return "MealSetTieInSaleSetResp{dishGroupName='$dishGroupName', validNumber=$validNumber, " +
                "mealSetRespList=$mealSetRespList}"
    }
}
