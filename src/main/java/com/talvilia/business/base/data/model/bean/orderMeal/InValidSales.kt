package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * @描述：通用点餐模块，当前选中商品无效营销信息
 */
data class InValidSales(
    var type: Int, //营销类型
    var name: String,//当前无效的 活动/ 代金券 名称
    var activityId: String,//活动id

    var couponId: String,//代金券id

) : Serializable
