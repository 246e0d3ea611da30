/*
 * Serializable bean describing one flavour detail choice of a dish for batch ordering: the flavour
 * and detail ids and names, the dish id it belongs to, coded flags for whether the choice is
 * required, multi-select or default, an add-on cap, and the charge type and amount for it.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

/**
 * Every property is nullable and mutable, so callers must handle unset values for each one.
 */
data class BatchDishFlavorDetailDTO(
    var id: Int?,
    var flavorName: String?,
    var detailId: Int?,
    var detailName: String?,
    var dishId: Long?,
    var isMust: Int?,// 1 否 2是
    var isMulti: Int?,// 1 不限数，2限1个
    var isDefault: Int?,// 默认 1否 2是
    var maxFlavor: Int?,// 加料数量
    var extraPriceType: Int?,//收费方式 smallint 1统一收费 2单独收费
    var extraPrice: Long?,//收费金额
) : Serializable {
    /**
     * Prints the coded flags as raw numbers rather than translating them into readable yes or no
     * labels.
     */
    override fun toString(): String {
        return "BatchDishFlavorDetailDTO{" +
                ", id=" + id +
                ", flavorName='" + flavorName + '\'' +
                ", detailId=" + detailId +
                ", detailName='" + detailName + '\'' +
                ", dishId=" + dishId +
                ", isMust=" + isMust + // 使用原始值
                ", isMulti=" + isMulti + // 使用原始值
                ", isDefault=" + isDefault + // 使用原始值
                ", maxFlavor=" + maxFlavor +
                ", extraPriceType=" + extraPriceType +
                ", extraPrice=" + extraPrice +
                '}'
    }
}
