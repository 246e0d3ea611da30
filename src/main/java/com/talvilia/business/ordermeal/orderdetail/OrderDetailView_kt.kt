package com.talvilia.business.ordermeal.orderdetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.getDarkRedColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.DiscountSaleType
import com.talvilia.business.base.data.model.bean.orderMeal.MarketingCouponBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSaleItem
import com.talvilia.business.base.util.AmountUtil

// Draws one sale discount row, with its cancel action and an
// unavailable-coupon warning.
@Composable
fun SaleDiscountInfoItem(
    item: OrderSaleItem,
    onMemberCouponCancel: (MarketingCouponBean) -> Unit = {}, onMemberPointsCancel: () -> Unit = {},
) {
    Column {
        Row {
            Text(
                text = item.saleTag,
                color = getMainTextColor(),
                fontSize = 13.sp,
                lineHeight = 15.sp
            )
            // The weighted spacer pushes the amount and cancel action to the row's end.
            Spacer(modifier = Modifier.weight(1f))
            // cutPrice is converted by changeF2Y and shown as a negative yuen amount; the no-break
            // space keeps the sign and symbol on one line.
            Text(
                text = "-\u00A5${AmountUtil.changeF2Y(item.cutPrice)}",
                color = getMainTextColor(),
                fontSize = 13.sp,
                lineHeight = 15.sp
            )
            if (item.isCancelableItem()) {
                Spacer(modifier = Modifier.width(27.dp))
                Text(
                    text = "撤销",
                    modifier = Modifier.clickable {
                        // A linked coupon takes precedence: the coupon callback fires and the
                        // points check is skipped, even for a points-type item.
                        item.marketingCoupon?.let { coupon ->
                            onMemberCouponCancel(coupon)
                        } ?: run {
                            // Without a coupon, only member-points items trigger a callback; any
                            // other cancelable item does nothing on tap.
                            if (item.itemType == DiscountSaleType.MEMBER_POINTS.type) {
                                onMemberPointsCancel()
                            }
                        }
                    },
                    color = getDarkRedColor(),
                    fontSize = 13.sp,
                    lineHeight = 15.sp
                )
            }
        }
        // The warning shows only when a coupon is attached and flagged unavailable; it appears
        // even if the item is not cancelable.
        item.marketingCoupon?.let { coupon ->
            if (!coupon.availableFlag) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = "优惠券不可用，请撤销",
                    color = getDarkRedColor(),
                    fontSize = 13.sp,
                    lineHeight = 15.sp
                )
            }
        }
    }
}
