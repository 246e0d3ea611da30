/*
 * Holds one dish line with optional flags, prices and nested flavour, meal-set and side lists, and
 * turns the stored count into display form. For weighed dishes the count is kept scaled by
 * multiple, so both displayCount and getCountStr divide by multiple and fall back to 100 when it
 * is null.
 */
package com.talvilia.business.base.data.model.bean

data class Dish(
    val id: String,
    val dishId: String,
    val count: Int? =null,
    val cutPriceFlag: Boolean? = null,
    val dishName: String? = null,
    val exitFlag: Boolean? = null,
    val flavorDetailList: List<FlavorDetail>? = null,
    val mealSetInfoList: List<MealSetInfo>? = null,
    val originalTotalPrice: Int? = null,
    val packFlag: Boolean? = null,
    val giveFlag: Boolean? = null,
    val discountFlag: Boolean? = null,
    val saleFlag: Boolean? = null,
    val saleTag: String? = null,
    val sideList: List<SideX>? = null,
    val sizeName: String? = null,
    val totalPrice: Int? = null,
    val type: Int? = null,
    val unitName: String? = null,
    val weighDishFlag: Boolean? = null,
    val multiple: Int? = null,
    val overallDiscountFlag:Boolean,
    val overallDiscountValue:Int,
) {

    // Weighed dishes store count scaled by multiple (default 100)
    val displayCount:Number?
        get() = if (weighDishFlag ==true){
            // Example: count 250 with multiple null gives 2.5; a null count stays null.
            count?.toFloat()?.div(multiple ?: 100)
        }else count


    /**
     * Weighed example: count 250, multiple 100, unitName null gives "2.5(-)". Otherwise the raw
     * count is returned, or an empty string when count is null.
     */
    fun getCountStr(defUnitName:String="-"):String{
        return if (weighDishFlag ==true){
            "${(count ?: 0).toFloat() / (multiple ?: 100)}(${unitName?:defUnitName})"
        }else "${count?:""}"
    }



    /**
     * Wraps only an id string.
     */
    data class Id(
        val id: String
    )
}
