/*
 * Sold-out dish record whose derived property converts the minimum copy count into the dish's
 * display unit. For weight units this divides by that unit's gram size.
 */
package com.talvilia.business.base.data.model.bean.sellout

import java.math.BigDecimal

/**
 * 沽清菜品信息
 */
data class SelloutDishInfo(
    val dishId: String?,// 菜品id
    val dishName: String?, //菜品名称
    val unitId: Int?, // int 菜品单位id
    val unitName: String?, //菜品单位
    val miniCopiesCount: Int?, //最小份数
    val shortcutCode: String?, //菜品快捷码
    val weighDishFlag: Boolean?, //weighDishFlag boolean weighDishFlag 字段
    val size: SellOutDishSize?,
){
    /**
     * 获取沽清份数--按照单位
     */
    val weightMiniCopiesCount: String
        get() {
            // A null count is treated as 0.
            val miniCount = BigDecimal(miniCopiesCount ?: 0)
            // Divides by grams per unit, so 250 with "斤" gives "0.5". Unrecognized units divide by
            // 1 and keep the count.
            return when (unitName) {
                "两" -> miniCount.divide(BigDecimal("50"))
                "斤" -> miniCount.divide(BigDecimal("500"))
                "公斤" -> miniCount.divide(BigDecimal("1000"))
                "千克" -> miniCount.divide(BigDecimal("1000"))
                else -> miniCount.divide(BigDecimal("1"))
            }.toString()
        }
}
