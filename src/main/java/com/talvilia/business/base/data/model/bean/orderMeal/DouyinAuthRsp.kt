package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * @类描述： 扫码获取抖音点餐平台授权接口 返回
 */
data class DouyinAuthRsp(
    var douyinBindStatus: Int, // 抖音绑定状态
) : Serializable
