/*
 * Renders the amount lines of an order's detail view as Compose rows: one composable per sale
 * discount and one per payment record. Each composable reads flags and amounts from its bean and
 * turns taps into callbacks or view-model intents. SaleDiscountInfoItem reports a cancel through
 * caller-supplied lambdas. PayInfoItem takes its view model from LocalOrderMealViewModel, so an
 * ancestor must provide that local. Deposit-detail requests go to that view model, while payment
 * cancel and revoke go to its orderDetailVM.
 */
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.enum_.CouponType
import com.talvilia.business.base.data.model.bean.orderMeal.PayInfo
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import unnamed.OrderDetailViewIntent
import unnamed.OrderMealViewIntent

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
            // The weighted spacer takes all free width, pushing the discount amount and any cancel
            // action to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "-\u00A5${AmountUtil.changeF2Y(item.cutPrice)}",
                color = getMainTextColor(),
                fontSize = 13.sp,
                lineHeight = 15.sp
            )
            // The cancel action is drawn only when isCancelableItem() is true; otherwise the row
            // ends at the amount.
            if (item.isCancelableItem()) {
                Spacer(modifier = Modifier.width(27.dp))
                Text(
                    text = "撤销",
                    modifier = Modifier.clickable {
                        // A coupon-backed discount reports its coupon. The elvis branch runs only
                        // when marketingCoupon is null, because let returns the callback's
                        // non-null Unit result. Without a coupon, only the member-points item type
                        // triggers onMemberPointsCancel; any other type makes the tap do nothing.
                        item.marketingCoupon?.let { coupon ->
                            onMemberCouponCancel(coupon)
                        } ?: run {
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
        // The warning depends only on the coupon's availableFlag, not on isCancelableItem, so it
        // can appear on a row that has no cancel action.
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

// Lays out one payment entry of an order: its pay type, amount, cancel or detail
// actions, and the recharge and gift balance lines.
@Composable
fun PayInfoItem(item: PayInfo) {

    // Read once per composition; the click lambdas below capture this instance.
    val topVM = LocalOrderMealViewModel.current

    Column {

        Row {

            // When orderType equals 10, a fixed label replaces payType; every other order type
            // shows payType as given.
            Text(
                text = if (item.orderType == 10) "现金-人民币-找零" else item.payType,
                color = mainTextColor, fontSize = 13.sp, lineHeight = 15.sp
            )

            // While the payment is in progress, a themed status label follows the pay type.
            if (item.isPaying()) {
                Spacer(modifier = Modifier.width(3.dp))
                Text(
                    text = "(支付中...)",
                    color = mainThemeColor,
                    fontSize = 13.sp,
                    lineHeight = 15.sp
                )
            }

            // The detail link appears only for a settled payment whose payType exactly equals this
            // literal, so any change to that text hides the link.
            if (!item.isPaying() && item.payType == "订金支付") {

                Spacer(modifier = Modifier.width(3.dp))

                Text(
                    text = "详情",
                    color = mainThemeColor, fontSize = 13.sp, lineHeight = 15.sp,
                    modifier = Modifier.clickable {
                        // Deposit detail goes to the top-level view model, unlike the cancel
                        // actions below, which go to orderDetailVM.
                        topVM.dispatch(OrderMealViewIntent.GetDepositDetail(item.id))
                    }
                )
            }

            // The weighted spacer pushes the amount and cancel action to the right.
            Spacer(modifier = Modifier.weight(1f))

            // Refund records get a leading minus before the ¥ sign; for example, a refund whose
            // changeF2Y result is "12.00" shows "-¥12.00".
            Text(
                text = "${if (item.isRefund()) "-" else ""}¥${AmountUtil.changeF2Y(item.payAmount)}",
                color = mainTextColor, fontSize = 13.sp, lineHeight = 15.sp
            )

            // The label and the intent both branch on isPaying(). A payment in progress is
            // cancelled by id, while a completed one is revoked with its type, amount, id and
            // order id.
            if (item.showCancel()) {
                Spacer(modifier = Modifier.width(27.dp))

                Text(
                    text = if (item.isPaying()) "取消支付" else "撤销",
                    color = darkRedColor, fontSize = 13.sp, lineHeight = 15.sp,
                    modifier = Modifier.clickable {
                        // isPaying() is evaluated again at tap time on the captured item, which
                        // keeps the intent matched to the label drawn in the same composition.
                        if (item.isPaying()) {
                            topVM.orderDetailVM.dispatch(
                                OrderDetailViewIntent.CancelOrderPayment(
                                    item.id
                                )
                            )
                        } else {
                            topVM.orderDetailVM.dispatch(
                                OrderDetailViewIntent.RevokePay(
                                    item.payType,
                                    item.payAmount,
                                    item.id,
                                    item.ordId
                                )
                            )
                        }
                    }
                )
            }
        }

        //现金券已取消时提示撤销
        if (item.couponType == CouponType.CASH_COUPON.typeInt && item.couponCancelState) {
            // Both conditions must hold: the payment is a cash coupon and its couponCancelState is
            // set.
            Spacer(modifier = Modifier.height(3.dp))

            Text(
                text = "优惠券不可用，请撤销",
                color = darkRedColor, fontSize = 13.sp, lineHeight = 15.sp
            )
        }

        //储值支付：支付成功，储值余额消费，赠送余额消费
        if (item.isRechargePay()) {

            //支付成功
            Spacer(modifier = Modifier.height(3.dp))

            // Recharge payments add three full-width rows below the main line. The first repeats
            // payAmount next to createTime, and the next two show realAmount and giftAmount.
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // createTime is inserted as-is through %s, so its display form comes from the
                // bean.
                Text(
                    text = String.format("%s 支付成功", item.createTime),
                    color = mainTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 13.sp
                )

                Spacer(modifier = Modifier.weight(1f))

                // This row uses the same refund sign rule as the main amount line.
                Text(
                    text = "${if (item.isRefund()) "-" else ""}¥${AmountUtil.changeF2Y(item.payAmount)}",
                    color = mainTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 13.sp
                )
            }

            //储值余额消费
            Spacer(modifier = Modifier.height(2.dp))

            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = "储值余额消费",
                    color = mainTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 13.sp
                )

                Spacer(modifier = Modifier.weight(1f))

                // Unlike payAmount, realAmount gets no refund sign here, so a refund shows this
                // part unsigned.
                Text(
                    text = "¥${AmountUtil.changeF2Y(item.realAmount)}",
                    color = mainTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 13.sp
                )
            }

            //赠送余额消费
            Spacer(modifier = Modifier.height(2.dp))

            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = "赠送余额消费",
                    color = mainTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 13.sp
                )

                Spacer(modifier = Modifier.weight(1f))

                // giftAmount is also shown unsigned even for refunds. Each recharge row uses a
                // 13.sp line height, tighter than the 15.sp of the main line.
                Text(
                    text = "¥${AmountUtil.changeF2Y(item.giftAmount)}",
                    color = mainTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 13.sp
                )
            }
        }
    }
}
