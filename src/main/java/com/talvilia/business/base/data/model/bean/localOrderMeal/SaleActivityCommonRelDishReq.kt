/*
 * Open base for request types whose dish list fastjson accepts from JSON but leaves out when the
 * request is written back as JSON.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import com.alibaba.fastjson.annotation.JSONField

import org.jetbrains.annotations.NotNull

import java.io.Serializable

open class SaleActivityCommonRelDishReq : Serializable {
    @JSONField(serialize = false) //不参与序列化
    @NotNull("\u83dc\u54c1\u4e0d\u80fd\u4e3a\u7a7a")
    var dishList: List<SaleActivityDishReqDTO?>? = null //活动菜单相关信息
}
