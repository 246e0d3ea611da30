package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * 包装盒信息
 */
data class BoxInfo(
    /**
     * 盒子id
     */
    var boxId: String = "",
    /**
     * 盒子设置时名称
     */
    var boxName: String = "",
    /**
     * 盒子份数
     */
    var count: Int = 1,
    /**
     * 盒子金额（分）
     */
    var boxTotalPrice: Int = 0
) : Serializable
