package com.talvilia.business.ordermeal.operationbar.operationdialog

/**
 * 称重菜品设置
 *
 */
object WeighDishConfig {
    /**
     * 新增
     */
    const val SALE_TYPE_Add = 1

    /**
     * 编辑
     */
    const val SALE_TYPE_EDIT = 2

    /**
     * 查看详情
     */
    const val SALE_TYPE_DETAIL = 3

    /***
     *
     * 称重菜品可称重的最大值
     */
    const val MAX_INPUT_WEIGHT_COUNT = 100000.0
}
