package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable
import java.util.ArrayList

/**
 * @描述：通用点餐模块，进入支付页面的时候的数据返回，当前支付行为与有效营销互斥活动 冲突的文案提示list
 */
data class FreeOrderConflictBean(
    var discountInfoList: ArrayList<String>? = null)
  : Serializable
