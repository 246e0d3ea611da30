/*
 * Turns fetched shop remarks into RemarkInfo entries, wraps them in a RemarkListBean, serializes
 * that to JSON with Gson and stores it through the UserManager saver for the given remark type.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.ShopRemark
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkListBean
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkType
import com.google.gson.Gson

/**
 * 按备注类型保存拉取到的备注
 */
internal suspend fun saveFetchedRemarks(items: List<ShopRemark>, remarkType: Int) {
    val arrayList = arrayListOf<RemarkInfo>()
    items.forEach {
        // A null id is stored as an empty id string, and content is copied as is.
        arrayList.add(RemarkInfo(id = it.id?.toString() ?: "", content = it.content))
    }
    // A type matching none of these three branches saves nothing, while an empty list still saves
    // a JSON list with no entries.
    when (remarkType) {
        RemarkType.ORDER_REMARK.typeInt -> {
            UserManager.saveOrderRemark(Gson().toJson(RemarkListBean(arrayList)))
        }

        RemarkType.GIVE_REMARK.typeInt -> {
            UserManager.saveGiveDishReasons(Gson().toJson(RemarkListBean(arrayList)))
        }

        RemarkType.REFUND_REMARK.typeInt -> {
            UserManager.saveRefundDishReasons(Gson().toJson(RemarkListBean(arrayList)))
        }
    }

}
