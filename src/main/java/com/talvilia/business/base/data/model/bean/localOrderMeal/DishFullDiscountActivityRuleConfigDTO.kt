package com.talvilia.business.base.data.model.bean.localOrderMeal

import androidx.annotation.Size

import java.io.Serializable

import org.jetbrains.annotations.NotNull

/**
 * 项目：普通商户/订单/满折[满折活动]
 */
class DishFullDiscountActivityRuleConfigDTO : SaleActivityCommonRelDishReq(), Serializable {


    /**
     * 菜品规则配置
     */
    @NotNull("菜品规则配置不能为空")
    @Size(max = 5)
    var dishRuleConfigList: List<DishFullDiscountActivityDishRuleConfigDTO>? = null



    /**
     * 项目：普通商户/订单/满折[满折活动]
     */
    class DishFullDiscountActivityDishRuleConfigDTO : Serializable {

        /**
         * 折扣值：95 = 95折 ，为空或0=0折
         */
        @NotNull("折扣不能为空")
        var discount: Int? = null

        /**
         * 满多少元
         */
        @NotNull("满多少元不能为空")
        var fullAmount: Int? = null

    }

}
