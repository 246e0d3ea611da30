/*
 * Binds a coupon to the view model as a click callback requesting its detail, with the shop id
 * passed as text.
 */
package com.talvilia.business.member

import com.talvilia.business.base.data.model.bean.CouponData

import unnamed.MemberPageViewModel

internal class CouponDetailClick(
    private val viewModel: MemberPageViewModel,
    private val coupon: CouponData
) : () -> Unit {
    override fun invoke() {
        viewModel.couponDetail(coupon.couponId, coupon.shopId.toString())
    }
}
