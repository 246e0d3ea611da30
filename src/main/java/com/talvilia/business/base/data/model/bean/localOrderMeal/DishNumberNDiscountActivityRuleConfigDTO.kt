package com.talvilia.business.base.data.model.bean.localOrderMeal

import org.jetbrains.annotations.NotNull

/**
 * 项目：普通商户/订单/N件N折活动[满折活动]
 */
class DishNumberNDiscountActivityRuleConfigDTO(
    /**
     * 折扣规则，结合折扣类型，由折扣规则生成折扣值
     * 1 = 类型一：2件9.5折
     * 2 = 类型二：3件以上9.5折
     */
    @field:NotNull("菜品规则类型不能为空")
    var dishRuleType: Int? = null,

    /**
     * 折扣类型：1 = 固定件数打折
     * 2 = 每满N件打折
     */
    @field:NotNull("折扣类型不能为空")
    var discountType: Int? = null,

    /**
     * 购买单品数量
     */
    @field:NotNull("折扣类型不能为空")
    var purchaseDishCount: Int? = null,

    /**
     * 折扣值：95 = 95折 ，为空或0=0折
     */
    @field:NotNull("折扣值不能为空")
    var discount: Int? = null,

    /**
     * 菜品列表
     */
    @field:NotNull("菜品列表不能为空")
    var dishList: List<SaleActivityDishReqDTO>? = null
)
