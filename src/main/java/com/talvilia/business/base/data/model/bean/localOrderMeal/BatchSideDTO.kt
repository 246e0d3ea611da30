/*
 * Serializable bean for one side dish added under a main dish: its name, price, an optional count
 * limit with its on/off flag, and ids.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

/**
 * 主菜配置加菜 —— 加菜数据
 */
class BatchSideDTO(
    var dishName: String?,
    var price: Int?,
    var sideLimitCountFlag: Boolean?,
    var sideLimitCount: Int?,
    var dishId: Long?,
    var id: Int?
) : Serializable {

    /**
     * Debug text that lists every property, quoting only the dish name.
     */
    override fun toString(): String {
        return "BatchSideDTO{" +
                "dishName='" + dishName + '\'' +
                ", price=" + price +
                ", sideLimitCountFlag=" + sideLimitCountFlag +
                ", sideLimitCount=" + sideLimitCount +
                ", dishId=" + dishId +
                ", id=" + id +
                '}'
    }
}
