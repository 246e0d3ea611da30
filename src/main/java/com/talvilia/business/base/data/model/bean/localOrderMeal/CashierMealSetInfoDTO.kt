/*
 * Describes one item inside a meal set at the cashier: dish and size ids, names, original price,
 * count and group name. Every field is nullable and starts as null.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

class CashierMealSetInfoDTO {
    /**
     * 套餐出品id
     */
    var dishId
            : Long? = null

    /**
     * 套餐出品的规格id
     */
    var sizeId
            : Long? = null

    /**
     * 套餐出品名称
     */
    var dishName
            : String? = null

    /**
     * 套餐出品规格
     */
    var sizeName
            : String? = null

    /**
     * 套餐出品原价
     */
    var price
            : Int? = null

    /**
     * 套餐出品件数
     */
    var count
            : Int? = null

    /**
     * 组名
     */
    var groupName: String? = null

    /**
     * String fields are quoted and numeric ones are not. A null value prints as the word null, so
     * an unset name gives dishName='null'.
     */
    override fun toString(): String {
        return "CashierMealSetInfoDTO{" +
                "dishId=" + dishId +
                ", sizeId=" + sizeId +
                ", dishName='" + dishName + '\'' +
                ", sizeName='" + sizeName + '\'' +
                ", price=" + price +
                ", count=" + count +
                ", groupName='" + groupName + '\'' +
                '}'
    }
}
