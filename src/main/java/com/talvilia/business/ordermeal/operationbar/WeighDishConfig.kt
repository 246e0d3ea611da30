/*
 * Holds constants for weighed dishes: three sale-type codes and the limit for a single weight
 * entry.
 */
package com.talvilia.business.ordermeal.operationbar

/**
 * 称重配置文件
 */
object WeighDishConfig {

    //销售类型1新点加入购物车，2已点菜修改后的重量，3已点菜重量明细
    //新点加入，已点菜修改，已点菜明细
    const val SALE_TYPE_Add = 1
    const val SALE_TYPE_EDIT = 2
    const val SALE_TYPE_DETAIL = 3
    /**单次称重限量*/
    const val MAX_INPUT_WEIGHT_COUNT = 100_000.0
}
