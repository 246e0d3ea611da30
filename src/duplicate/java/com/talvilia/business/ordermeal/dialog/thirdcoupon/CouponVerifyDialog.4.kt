/*
 * Draws a fixed arrangement of the three coupon views from this package, fed with hard-coded
 * CouponInfo values instead of data from elsewhere in the program. A padded, centered Box wraps a
 * Column that stacks the views in call order. The function holds no state, and every callback it
 * passes is an empty lambda, so selecting or tapping in this layout changes nothing.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo

// Lays out the platform tips, the group-buying match view and the voucher list with sample coupons.
@Composable
fun TestPreview() {
    // The 50.dp padding applies on all four sides, and Center alignment positions the Column
    // inside the padded area; the Column is sized by its contents.
    Box(
        modifier = Modifier.padding(50.dp),
        contentAlignment = Alignment.Center
    ) {
        // The Column places its children top to bottom in the order they are called and aligns
        // them to the start edge, so reordering the three calls below reorders them on screen.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The tips view is given TIKTOK while every CouponInfo below carries MEITUAN's
            // typeInt, so the platform shown here does not match the platform of the sample
            // coupons.
            PlatformCouponTipsView(couponPlatformType = CouponPlatformType.TIKTOK)
            // The Modifier is passed positionally as the first argument, and the coupon is built
            // with isSelect = true and couponState = 1; onSelect is empty, so a selection triggers
            // no action.
            GroupBuyingCouponMatchView(
                Modifier,
                couponInfo = CouponInfo(
                    couponCode = 100,
                    couponName = "1111",
                    discountPrice = "2022.2.3",
                    orderKey = "lala",
                    expireTime = "2021.1.1",
                    couponState = 1,
                    orderId = 200,
                    orderDate = "1",
                    shopId = "1",
                    isSelect = true,
                    platformType = CouponPlatformType.MEITUAN.typeInt

                ),
                onSelect = {})
            // The list receives five CouponInfo entries with identical field values, including
            // couponCode 100 and orderId 200, so nothing in the data tells the entries apart. The
            // trailing empty lambda fills the view's last function parameter and does nothing.
            VouchersCouponListView(
                Modifier,
                coupons = arrayListOf(
                    CouponInfo(
                        couponCode = 100,
                        couponName = "1111",
                        discountPrice = "2022.2.3",
                        orderKey = "lala",
                        expireTime = "2021.1.1",
                        couponState = 1,
                        orderId = 200,
                        orderDate = "1",
                        shopId = "1",
                        isSelect = true,
                        platformType = CouponPlatformType.MEITUAN.typeInt

                    ),
                    CouponInfo(
                        couponCode = 100,
                        couponName = "1111",
                        discountPrice = "2022.2.3",
                        orderKey = "lala",
                        expireTime = "2021.1.1",
                        couponState = 1,
                        orderId = 200,
                        orderDate = "1",
                        shopId = "1",
                        isSelect = true,
                        platformType = CouponPlatformType.MEITUAN.typeInt
                    ),
                    CouponInfo(
                        couponCode = 100,
                        couponName = "1111",
                        discountPrice = "2022.2.3",
                        orderKey = "lala",
                        expireTime = "2021.1.1",
                        couponState = 1,
                        orderId = 200,
                        orderDate = "1",
                        shopId = "1",
                        isSelect = true,
                        platformType = CouponPlatformType.MEITUAN.typeInt
                    ),
                    CouponInfo(
                        couponCode = 100,
                        couponName = "1111",
                        discountPrice = "2022.2.3",
                        orderKey = "lala",
                        expireTime = "2021.1.1",
                        couponState = 1,
                        orderId = 200,
                        orderDate = "1",
                        shopId = "1",
                        isSelect = true,
                        platformType = CouponPlatformType.MEITUAN.typeInt
                    ),
                    CouponInfo(
                        couponCode = 100,
                        couponName = "1111",
                        discountPrice = "2022.2.3",
                        orderKey = "lala",
                        expireTime = "2021.1.1",
                        couponState = 1,
                        orderId = 200,
                        orderDate = "1",
                        shopId = "1",
                        isSelect = true,
                        platformType = CouponPlatformType.MEITUAN.typeInt
                    ),
                )
            ) {}
        }
    }

}
