/*
 * Holds one meal-set order line as a mutable bean where every field may be null: stall, set and
 * size names with their ids, price, chosen flavors and sides as separate name and id lists,
 * ordered count and status flags. It implements Serializable, and its toString writes every field
 * out by name.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

/**
 * Because every property has a default, Kotlin also gives a no-argument constructor, and the
 * generated equals and hashCode compare all fifteen properties.
 */
data class MealSetResp(
    /**
     * 档口
     */
    var dishGroupName: String? = null,
    /**
     * 最大数量
     */
    var validNumber: Int? = null,
    /**
     * 套餐名称
     */
    var dishName: String? = null,
    /**
     * 套餐id
     */
    var dishId: Long? = null,
    /**
     * 套餐规格
     */
    var sizeName: String? = null,

    /**
     * 规格id
     */
    var sizeId: Long? = null,
    /**
     * 套餐价格
     */
    var price: Int? = null,
    /**
     * 做法
     */
    var flavorDetailList: List<String>? = null,
    var flavorDetailIdList: List<Int>? = null,
    /**
     * 备注
     */
    var flavorIdList: List<Int>? = null,
    /**
     * 套餐点餐数量
     */
    var count: Int? = null,
    /**
     * 套餐配菜
     */
    var sideList: List<String>? = null,
    var sideIdList: List<Int>? = null,
    /**
     * 沽清状态
     */
    var soldOutFlag: Int? = null,
    //周期围栏
    var periodSettingFlag: Int? = null,
):Serializable {
    override fun toString(): String {
        // Null strings print as quoted text, so a missing name shows as dishName='null', and lists
        // print as, for example, [1, 2].
        return "MealSetResp{dishGroupName='$dishGroupName', validNumber=$validNumber, dishName='$dishName', " +
                "dishId=$dishId, sizeName='$sizeName', sizeId=$sizeId, price=$price, " +
                "flavorDetailList=$flavorDetailList, flavorDetailIdList=$flavorDetailIdList, " +
                "flavorIdList=$flavorIdList, count=$count, sideList=$sideList, sideIdList=$sideIdList, " +
                "soldOutFlag=$soldOutFlag, periodSettingFlag=$periodSettingFlag}"
    }
}
