/*
 * Gives member coupon data and flags held in Compose State objects simple accessors, and adds two
 * builders that fill a LazyGridScope with coupon cells. Each accessor only forwards to value, so
 * reading one during composition makes the caller recompose when that state changes.
 */
package com.talvilia.business.ordermeal.member

import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.data.model.bean.orderMeal.ListMemberCouponRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon
import unnamed.OrderMealViewModel

// State readers and writers for the coupon list and the coupon item,
// and the builder that fills the coupon grid.

internal val State<ListMemberCouponRsp>.memberCouponInfo: ListMemberCouponRsp
    get() {
        return value
    }

internal val State<ArrayList<MemberCoupon>>.showList: ArrayList<MemberCoupon>
    get() {
        return value
    }

internal fun LazyGridScope.buildMemberCouponGrid(
    couponList: ArrayList<MemberCoupon>,
    vm: OrderMealViewModel,
    memberCouponInfo: State<ListMemberCouponRsp>
) {
    // Adds one cell per coupon, in list order. The index is ignored, and each item goes to
    // MemberCouponItem with two empty lambdas.
    itemsIndexed(couponList) { _, item ->
        MemberCouponItem(item, {}, {})
    }
}

internal var MutableState<Boolean>.showReason: Boolean
    set(value) {
        // Writing here replaces the held flag, so composables that read showReason recompose.
        this.value = value
    }
    get() {
        return value
    }

internal val State<Color>.couponLogoColor: Color
    get() {
        return value
    }

internal val State<String>.thresholdAmountOverlay: String
    get() {
        return value
    }

internal val State<String>.showReasonText: String
    get() {
        return value
    }

internal val MutableState<Boolean>.minusEnable: Boolean
    get() {
        return value
    }

internal val MutableState<Boolean>.plusEnable: Boolean
    get() {
        return value
    }

/** 当前会员的优惠券查询结果 */
internal fun couponRspOf(memberCouponInfo: State<ListMemberCouponRsp?>): ListMemberCouponRsp? = memberCouponInfo.value

/**
 * Returns null when the state holds null, and callers must handle that case.
 */
internal fun showListOf(showList: State<ArrayList<MemberCoupon>?>): ArrayList<MemberCoupon>? = showList.value

/** 优惠券网格：每张券带加减张数，改动经 UpdateMemberCouponUseCount 交给 vm */
internal fun couponGridContent(
    couponList: ArrayList<MemberCoupon>,
    vm: OrderMealViewModel,
    memberCouponInfo: State<ListMemberCouponRsp?>,
    scope: LazyGridScope,
) {
    // The item lambda is built once per call and shared by all cells.
    val itemContent = MemberCouponItemLambda(couponList, vm, memberCouponInfo)
    // Declares couponList.size cells. For example, three coupons give indices 0, 1 and 2, and each
    // index is passed with the cell's item scope to itemContent.
    scope.items(couponList.size) { index -> itemContent(this, index) }
}
