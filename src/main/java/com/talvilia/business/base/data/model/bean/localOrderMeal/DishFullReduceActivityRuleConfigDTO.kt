package com.talvilia.business.base.data.model.bean.localOrderMeal

import androidx.annotation.Size

import org.jetbrains.annotations.NotNull

/**
 * 项目：普通商户/订单/满减活动[满减活动]
 */
class DishFullReduceActivityRuleConfigDTO(
    /**
     * 满减类型：1=满多少减多少 2=每满多少减多少
     */
    @field:NotNull("满减方式不能为空")
    var fullReduceType: Int? = null,

    /**
     * 菜品规则配置
     */
    @field:NotNull("菜品规则配置不能为空")
    @field:Size(max = 5)
    var dishRuleConfigList: List<DishFullReduceActivityDishRuleConfigDTO>? = null
) : SaleActivityCommonRelDishReq() {



    /**
     * 菜品规则配置
     *
     */
    class DishFullReduceActivityDishRuleConfigDTO {

        /**
         * 满多少减多少
         */
        @NotNull("满多少元不能为空")
        var reduce: Int? = null

        /**
         * 满/每满多少元
         */
        @NotNull("满/每满多少元不能为空")
        var fullAmount: Int? = null

    }

}
