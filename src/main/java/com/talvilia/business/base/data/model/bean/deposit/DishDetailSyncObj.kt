package com.talvilia.business.base.data.model.bean.deposit

/**
 * @Description:菜品实体
 */
data class DishDetailSyncObj(
    var dishId: String,
    var count: String
)
