/*
 * Describes one dish whose stock has changed, identified by its dish, unit and size, with an
 * integer quantity in numbers and a flag for weighed dishes. getWeighCount turns a raw count into
 * a weight string, chosen by unitName.
 */
package com.talvilia.business.base.data.model.bean.inventory

import java.math.BigDecimal

/**
 * 库存变化菜品信息
 * dishId: 菜品id
 * dishName: 菜品名称
 * numbers: 估清量
 */
data class InventoryDishDetail(
    val dishName: String,
    var dishId: String,
    var unitId: String,
    var unitName: String,
    var sizeId: String,
    var sizeName: String,
    var numbers: Int,
    var weighDishFlag: Boolean
) {

    /**
     * 获取称重菜品的称重量
     * count 是菜品的数量
     * 菜品单位有两种：两（1斤=10两，1两=50g）和斤（1斤=500g）,千克（1千克=1000g），公斤
     * 如果单位是两，那么称重量就是 count/50
     * 如果单位是斤，那么称重量就是 count/500
     * 如果单位是千克或公斤，那么称重量就是 count/1000
     * 其他单位的称重量就是 count/1
     */
    fun getWeighCount(count: Int?): String {
        // A null count gives the placeholder "-" instead of a number.
        if (count == null) return "-"
        val countDecimal = count.toBigDecimal()
        return when (this.unitName) {
            "两" -> {
                // Divides exactly, with no scale or rounding mode; 50, 500 and 1000 always give a
                // result that ends, for example 125 / 50 = "2.5".
                countDecimal.divide("50".toBigDecimal()).toString()
            }
            "斤" -> {
                countDecimal.divide("500".toBigDecimal()).toString()
            }
            "千克" -> {
                countDecimal.divide("1000".toBigDecimal()).toString()
            }
            "公斤" -> {
                // 千克 and 公斤 both use the 1000 divisor, so 1500 gives "1.5" for either one.
                countDecimal.divide("1000".toBigDecimal()).toString()
            }
            else -> {
                // Dividing by 1 leaves the count as it is, so 7 stays "7".
                countDecimal.divide("1".toBigDecimal()).toString()
            }
        }
    }
}
