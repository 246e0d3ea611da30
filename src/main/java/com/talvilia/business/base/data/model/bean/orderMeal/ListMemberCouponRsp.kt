/*
 * Wraps the coupon list returned by the fetch-coupons call, and derives from it the total coupon
 * count and the selected coupons.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable
import java.util.ArrayList

/**
 * @描述：拉取代金券接口返回
 */
data class ListMemberCouponRsp(
    var list: ArrayList<MemberCoupon>? = null,
    var chooseSaleAmount: Int? = null,
    var notifyItemPosition:Int ? = null,
    var notifyItem:Boolean = false

) : Serializable {
    fun getCouponTotalSize(): Int {
        // A null list gives 0; totalNum values 2 and 3 give 5.
        if (list == null) return 0
        var couponSize = 0
        list?.forEach {
            couponSize += it.totalNum
        }

        return couponSize
    }

    fun getSelectedCouponList():ArrayList<MemberCoupon>{
        var selectedCoupon =ArrayList<MemberCoupon>()
        list?.forEach {
            // Coupons with num above 0 count as selected.
            if (it.num > 0){
                selectedCoupon.add(it)
            }
        }

        return selectedCoupon
    }

}
