/*
 * Builds the screen where a member picks coupons for a meal order, and the card that draws one
 * coupon on that screen. MemberCouponUseView takes the shared order-meal view model from
 * LocalOrderMealViewModel and dispatches a coupon query once. It then reads the coupon info back
 * from the model's viewUiState, so the grid fills in only after the query's result reaches that
 * state. The grid's cells are delegated to couponGridContent, which receives the view model, the
 * coupon info and the grid scope. MemberCouponItem keeps one piece of state of its own, whether
 * the unavailable reasons are expanded. Quantity changes leave the card only through its
 * onPlusClick and onReduceClick callbacks, and the card redraws when a new MemberCoupon value is
 * passed in.
 */
package com.talvilia.business.ordermeal.member

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.ordermeal.LocalOrderMealViewModel

import unnamed.ConfirmButton
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel
import unnamed.OrderMealViewState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon
import com.talvilia.business.base.util.AHEX_FF1BBB4E
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFF93838
import com.talvilia.business.base.util.AHEX_FFFF8E12
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textRed
import com.talvilia.logging.fsLogger
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.bg_member_coupon_item
import com.talvilia.ordermeal.generated.resources.bg_member_coupon_item_unavailable
import com.talvilia.ordermeal.generated.resources.ic_arrow_down
import com.talvilia.ordermeal.generated.resources.ic_arrow_up
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_plus_white
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.painterResource

@Composable
fun MemberCouponUseView(
    modifier: Modifier,
    onBackToMemberCardClick: () -> Unit,
    onConfirmClick: () -> Unit,
) {
    val vm = LocalOrderMealViewModel.current
    // Keyed on Unit, so the query is sent once each time this view enters composition, not on
    // recomposition; leaving the screen and coming back sends it again.
    LaunchedEffect(Unit) {
        vm.dispatch(OrderMealViewIntent.QueryMemberCoupon)
    }
    // The key is the viewUiState instance, so this derived holder is rebuilt whenever the model
    // replaces its state object; a null combineMemberInfo yields null coupon info here.
    val memberCouponInfo = remember(vm.viewUiState) {
        derivedStateOf { vm.viewUiState.combineMemberInfo?.memberCouponInfo }
    }
    // The key is evaluated through couponRspOf on every recomposition of this view, so a different
    // value from it rebuilds the holder; a null result leaves showList holding null.
    val showList = remember(couponRspOf(memberCouponInfo)) {
        derivedStateOf {
            couponRspOf(memberCouponInfo)?.list
        }
    }
    Box {
        // The 70dp bottom padding keeps the last grid row clear of the button bar; that bar is
        // drawn by the second Box, which sits on top because it is declared later.
        Box(
            Modifier
                .padding(bottom = 70.dp)
                .fillMaxSize()
        ) {
            Column(Modifier.fillMaxSize()) {
                // When showListOf yields null the column stays empty, so only the button bar shows
                // until a list is present; otherwise the coupons go in three fixed columns with
                // 15dp gaps both ways.
                showListOf(showList)?.let { listCoupons ->
                    LazyVerticalGrid(
                        GridCells.Fixed(3),
                        Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(15.dp),
                        horizontalArrangement = Arrangement.spacedBy(15.dp)
                    ) {
                        // Passes the grid scope explicitly so couponGridContent can add items to
                        // this LazyVerticalGrid.
                        couponGridContent(listCoupons, vm, memberCouponInfo, this@LazyVerticalGrid)
                    }

                }
            }

        }
        // Full-size overlay aligned to BottomCenter, so the button row hugs the bottom edge
        // whatever the grid's height.
        Box(
            Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            Row(
                Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                // Left-hand button; it and the "取消" button both invoke onBackToMemberCardClick.
                ConfirmButton(
                    text = "返回会员卡", textColor = secondTextColor, fontSize = 16.sp,
                    modifier = Modifier
                        .size(170.dp, 53.dp)
                        .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp)),
                    backgroundColor = Color.White,
                    cornerRadius = 7.dp,
                    onClick = {
                        onBackToMemberCardClick()
                    }
                )

                // Takes all leftover width, pushing the cancel and confirm buttons to the right
                // edge with a 20dp gap between them.
                Spacer(Modifier.weight(1f))
                ConfirmButton(
                    text = "取消", textColor = mainTextColor, fontSize = 16.sp,
                    modifier = Modifier
                        .size(170.dp, 53.dp)
                        .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp)),
                    backgroundColor = Color.White,
                    cornerRadius = 7.dp,
                    onClick = {
                        onBackToMemberCardClick()
                    },
                )
                Spacer(Modifier.width(20.dp))
                // No colors are passed, so ConfirmButton's defaults apply; the tap only calls
                // onConfirmClick and dispatches nothing to the view model from here.
                ConfirmButton(
                    text = "确定", fontSize = 14.sp,
                    modifier = Modifier
                        .height(53.dp)
                        .width(170.dp),
                    cornerRadius = 5.dp,
                    onClick = {
                        onConfirmClick()

                    },
                )

            }
        }

    }
}

/**
 * Draws one coupon as a 133dp card whose background, colors and right-hand controls depend on
 * available and num, with an optional reason strip below it. The plus and minus callbacks default
 * to no-ops, so a caller that omits them gets a stepper whose taps only log.
 */
@OptIn(ExperimentalResourceApi::class)
@Composable
fun MemberCouponItem(memberCoupon: MemberCoupon, onPlusClick: () -> Unit = {}, onReduceClick: () -> Unit = {}) {
    // Local toggle for the reason strip; it is not keyed to memberCoupon, so the expanded state
    // survives when a new coupon value is passed to the same item.
    var showReason by remember {
        mutableStateOf(false)
    }
    // Badge color. An available coupon is colored by couponTypeDesc: "代金券" and "折扣券" are matched
    // exactly, and any other text, blank included, falls to AHEX_FF1BBB4E. An unavailable coupon
    // always uses secondTextColor. The color is recomputed only when memberCoupon changes.
    val couponLogoColor by remember(memberCoupon){
        derivedStateOf {
            if (memberCoupon.available){
                when(memberCoupon.couponTypeDesc){
                    "代金券" -> Color.AHEX_FFFF8E12
                    "折扣券" -> Color.textRed
                    else -> Color.AHEX_FF1BBB4E
                }
            }else secondTextColor
        }
    }
    // Joins the threshold and stacking texts with a full-width comma, dropping whichever is blank.
    // For example, thresholdAmountDesc "满50可用" and couponOverlayFlagDesc "不可叠加" give "满50可用，不可叠加".
    // If both are blank, the result is couponOverlayFlagDesc unchanged, which may be whitespace
    // rather than empty.
    val thresholdAmountOverlay by remember(memberCoupon){
        derivedStateOf {
            if (memberCoupon.thresholdAmountDesc.isBlank()) {
                memberCoupon.couponOverlayFlagDesc
            } else if (memberCoupon.couponOverlayFlagDesc.isBlank()) {
                memberCoupon.thresholdAmountDesc
            } else {
                memberCoupon.thresholdAmountDesc + "，" + memberCoupon.couponOverlayFlagDesc
            }
        }
    }
    // Appends each reason and puts a full-width comma after every entry except the last, so ["A",
    // "B", "C"] gives "A，B，C" and an empty list gives "". It is keyed on showReason as well, so
    // the text is rebuilt each time the strip is toggled.
    val showReasonText by remember(showReason, memberCoupon) {
        derivedStateOf {
            val reasons = StringBuffer()
            memberCoupon.unavailableReasonList.forEach { s ->
                reasons.append(s)
                if (memberCoupon.unavailableReasonList.indexOf(s) < memberCoupon.unavailableReasonList.size - 1){
                    reasons.append("，")
                }
            }
            reasons.toString()
        }
    }
    Column {
        // Fixed 133dp height; the background image is stretched with FillBounds to this box, and
        // the text column is stacked over it.
        Box(modifier = Modifier.fillMaxWidth().height(133.dp),) {
            // Picks one of two backgrounds by available.
            Image(painterResource(if (memberCoupon.available) Res.drawable.bg_member_coupon_item else Res.drawable.bg_member_coupon_item_unavailable),
                contentDescription = "bg",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            // Padding after fillMaxSize insets the content 10dp at the sides and 8dp at top and
            // bottom, inside the image.
            Column(
                modifier = Modifier.fillMaxSize().run {
                    padding(start = 10.dp, end = 10.dp, top = 8.dp, bottom = 8.dp)
                },
            ) {
                // 优惠券头
                Row {
                    // Only an empty name falls back to the placeholder text; a name of spaces is
                    // shown as it is.
                    Text(
                        modifier = Modifier,
                        text = memberCoupon.couponName.ifEmpty { "优惠券名称" },
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                        color = if (memberCoupon.available) Color.textBlack else secondTextColor,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The badge is left out for a blank type text, and the weighted spacer then
                    // leaves the name alone at the start of the row.
                    if (memberCoupon.couponTypeDesc.isNotBlank()){
                        Box(
                            modifier = Modifier.border(1.dp, couponLogoColor, RoundedCornerShape(3.dp)).padding(4.dp),
                            contentAlignment = Alignment.Center,
                        ){
                            Text(
                                text = memberCoupon.couponTypeDesc,
                                fontSize = 9.sp,
                                lineHeight = 11.sp,
                                color = couponLogoColor,
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))
                // 中
                Row(modifier = Modifier.fillMaxWidth(),){
                    // 面额，使用条件
                    Column(modifier = Modifier.weight(1f)){
                        Text(
                            text = memberCoupon.faceValue.ifEmpty { "" },
                            color = if (memberCoupon.available) Color.AHEX_FFF93838 else secondTextColor,
                            fontWeight = FontWeight.Bold,
                            fontSize = 20.sp,
                            lineHeight = 23.sp,
                        )
                        Spacer(modifier = Modifier.height(15.dp))
                        // Shows the joined threshold and stacking text built above, in grey for
                        // available coupons.
                        Text(
                            text = thresholdAmountOverlay.ifEmpty { "" },
                            color = if (memberCoupon.available) Color.AHEX_FF999999 else secondTextColor,
                            fontSize = 11.sp,
                            lineHeight = 15.sp,
                        )
                    }
                    // 数量选择
                    Column(
                        horizontalAlignment = Alignment.End,
                    ) {
                        Column(horizontalAlignment = Alignment.End,) {
                            // Three cases follow. An available coupon with num above zero gets the
                            // stepper and totals. An available coupon with num zero or below gets
                            // a "立即使用" link. An unavailable coupon gets only its total count.
                            if (memberCoupon.available){
                                if (memberCoupon.num > 0){
                                    Column(
                                        horizontalAlignment = Alignment.End,
                                    ) {
                                        Row(
                                            modifier = Modifier.height(47.dp),
                                            verticalAlignment = Alignment.CenterVertically,
                                        ) {
                                            // minusEnable always starts true because this branch
                                            // needs num > 0. Both flags are remembered per
                                            // memberCoupon and never reassigned, so they change
                                            // only when a new coupon value arrives. For example,
                                            // num 2 with availableNum 2 makes plusEnable false and
                                            // greys the plus icon.
                                            var minusEnable by remember(memberCoupon) {
                                                mutableStateOf(memberCoupon.num > 0)
                                            }
                                            var plusEnable by remember(memberCoupon) {
                                                mutableStateOf(memberCoupon.num < memberCoupon.availableNum)
                                            }
                                            // Modifier order matters here. clip comes first so the
                                            // click ripple is rounded, and clickable ignores taps
                                            // while disabled. background then paints the 20dp
                                            // square, and the padding after it insets the icon 3dp
                                            // inside that color.
                                            Image(painterResource(Res.drawable.ic_minus_white),
                                                contentDescription = "minus",
                                                modifier = Modifier.size(20.dp)
                                                    .clip(RoundedCornerShape(3.dp))
                                                    .clickable(enabled = minusEnable){
                                                        fsLogger.debug("click-")
                                                        onReduceClick()
                                                    }
                                                    .run {
                                                        background(if (minusEnable) mainThemeColor else mainBackgroundColor, RoundedCornerShape(3.dp)).padding(3.dp)
                                                    }
                                            )
                                            // Shows the current count between the two icons as the
                                            // value held by memberCoupon; the card does not change
                                            // it itself.
                                            Text(
                                                modifier = Modifier.padding(horizontal = 5.dp),
                                                text = memberCoupon.num.toString(),
                                                color = mainTextColor,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 15.sp,
                                                lineHeight = 15.sp,
                                            )
                                            Image(painterResource(Res.drawable.ic_plus_white),
                                                contentDescription = "plus",
                                                modifier = Modifier.size(20.dp)
                                                    .clip(RoundedCornerShape(3.dp))
                                                    .clickable(enabled = plusEnable){
                                                        fsLogger.debug("click+")
                                                        onPlusClick()
                                                    }
                                                    .run {
                                                        background(if (plusEnable) mainThemeColor else mainBackgroundColor, RoundedCornerShape(3.dp)).padding(3.dp)
                                                    }
                                            )
                                        }
                                        // Summary under the stepper; for example, totalNum 5 and
                                        // availableNum 2 read "共5张,最多使用2张".
                                        Text(
                                            text = "共${memberCoupon.totalNum}张,最多使用${memberCoupon.availableNum}张",
                                            color = secondTextColor,
                                            fontSize = 12.sp,
                                            lineHeight = 13.sp,
                                        )
                                    }
                                }else{
                                    // The tap asks for the first coupon only when num is exactly 0
                                    // and availableNum is above 0. With availableNum 0 the tap
                                    // does nothing. A negative num also reaches this branch but
                                    // never triggers the callback.
                                    Text(
                                        modifier = Modifier.padding(top = 20.dp).clickable {
                                            if (memberCoupon.num == 0 && memberCoupon.availableNum > 0) {
                                                onPlusClick()
                                            }
                                        },
                                        text = "立即使用(共${memberCoupon.totalNum}张)",
                                        color = mainThemeColor,
                                        fontSize = 12.sp,
                                        lineHeight = 17.sp,
                                        textAlign = TextAlign.End,
                                    )
                                }
                            }else{
                                // An unavailable coupon shows only its total, and nothing in this
                                // branch calls onPlusClick or onReduceClick.
                                Spacer(modifier = Modifier.height(3.dp))
                                Text(
                                    modifier = Modifier.padding(top = 20.dp),
                                    text = "共${memberCoupon.totalNum}张",
                                    color = secondTextColor,
                                    fontSize = 12.sp,
                                    lineHeight = 17.sp,
                                )
                            }
                        }
                    }
                }

                // Takes the remaining height so the validity row sits at the bottom of the 133dp
                // box.
                Spacer(modifier = Modifier.weight(1f))
                Row {
                    // An available coupon shows validTimeStr; an unavailable one shows a fixed
                    // label whose details open in the strip below.
                    Text(
                        text = if (memberCoupon.available) memberCoupon.validTimeStr.ifEmpty { "" } else "不可用原因",
                        color = Color.AHEX_FF999999,
                        fontSize = 12.sp,
                        lineHeight = 17.sp,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    if (!memberCoupon.available){
                        Row(verticalAlignment = Alignment.CenterVertically,) {
                            // Tapping flips showReason, which expands or collapses the strip and
                            // swaps the arrow between up and down.
                            Text(
                                text = "查看",
                                color = if (memberCoupon.available) Color.AHEX_FF20AEE5 else secondTextColor,
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 12.sp,
                                modifier = Modifier.clickable { showReason = !showReason },
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            Image(painterResource(if (showReason) Res.drawable.ic_arrow_up else Res.drawable.ic_arrow_down),
                                contentDescription = "arrow",
                                modifier = Modifier.size(11.dp, 6.dp),
                                contentScale = ContentScale.FillBounds
                            )
                        }
                    }
                }
            }

        }
        // The strip is drawn below the 133dp box, so expanding it makes the item taller. The added
        // height is 2dp of top inset plus a 30dp box whose text is padded 10dp at the sides and
        // 4dp top and bottom.
        if (showReason){
            Card {
                Box(
                    modifier = Modifier.padding(start = 2.dp, end = 2.dp, top = 2.dp)
                        .fillMaxWidth().height(30.dp).padding(horizontal = 10.dp, vertical = 4.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Text(
                        text = showReasonText,
                        color = mainTextColor,
                        fontSize = 10.sp,
                        modifier = Modifier.fillMaxHeight(),
                    )
                }
            }
        }
    }
}
