/*
 * Holds one dish's sell-out settings for a unit and size, and formats counts for display;
 * getApplyCount picks the applicable count, which getWeighCount scales by unitName.
 */
package com.talvilia.business.base.data.model.bean.sellout

import java.math.BigDecimal

data class SellOutDishDetail(
    val dishName: String,           // 菜品名
    var dishId: String,             // 菜品id
    var unitId: String,             // 单位id
    var unitName: String,           // 单位名称
    var sizeId: String,             // 规格id
    var sizeName: String,           // 规格名称
    var sellOutCount: Int,          // 估清数量
    var miniCopiesCount: Int,       // 微份数量
    var weighDishFlag: Boolean,     // 是否称重菜品
    var stockType: Int?,             // 库存类型
    var newSellOutCount:Int?,
    var sellOutPerDayCount:Int?,      // 每日估清数量
    val totalSellOutPerDayCount:Int?  // 每日估清总数
) {


    fun getWeighCount(count: Int?): String {
        // A null count, e.g. from getApplyCount with stockType 2 and no per-day count, shows as
        // "-".
        val applyCount = count ?: return "-"
        val countDec = BigDecimal(applyCount)
        // Counts are kept in parts of the unit: 75 with 两 gives 75/50 = 1.5, 250 with 斤 gives 0.5,
        // and unmatched units divide by 1.
        return when (unitName) {
            "两" -> countDec.divide(BigDecimal("50")).toString()
            "斤" -> countDec.divide(BigDecimal("500")).toString()
            "公斤" -> countDec.divide(BigDecimal("1000")).toString()
            "千克" -> countDec.divide(BigDecimal("1000")).toString()
            else -> countDec.divide(BigDecimal("1")).toString()
        }
    }

    /**
     * 微份
     * 1 两 = 50 份
     * 1 斤 = 500 份
     * 1 公斤 = 1000 份
     * 1 千克 = 1000 份
     * 其他单位 1 = 1 份
     */
    fun getWeightMiniCopiesCount(): String {
        // Same scaling as getWeighCount, but miniCopiesCount cannot be null.
        val countDec = BigDecimal(miniCopiesCount)
        return when (unitName) {
            "两" -> countDec.divide(BigDecimal("50")).toString()
            "斤" -> countDec.divide(BigDecimal("500")).toString()
            "公斤" -> countDec.divide(BigDecimal("1000")).toString()
            "千克" -> countDec.divide(BigDecimal("1000")).toString()
            else -> countDec.divide(BigDecimal("1")).toString()
        }
    }

    fun getApplyCount(): Int? {
        // Types 2 and 3 use the per-day count, which may be null; any other type, null included,
        // uses sellOutCount.
        return when(stockType) {
            2 -> sellOutPerDayCount
            3 -> sellOutPerDayCount
            else -> sellOutCount
        }
    }
}
