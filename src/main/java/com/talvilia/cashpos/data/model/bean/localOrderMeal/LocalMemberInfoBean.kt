/*
 * Holds member details for a local meal order; by default isShare is false and vipPriceFlag true.
 */
package com.talvilia.cashpos.data.model.bean.localOrderMeal

data class LocalMemberInfoBean(
    val isShare: Boolean = false,//是否拼单
    val vipActivityIdList: List<Int> = mutableListOf<Int>(),
    val memberLevel: String? = null,
    val vipPriceFlag: Boolean = true,
    val memberPhone: String? = null,
)
