/*
 * One shop entry whose six constructor fields are all required and non-null.
 */
package com.talvilia.business.base.data.model.bean.bill

data class StoreInfo(
        var shopId: Int,
        var shopName: String,
        var userRole: Int,
        var userRoleStr:String,
        var merchantId: String,
        var userAccount: String
)
