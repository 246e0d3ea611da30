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

/**
 * Screen for choosing member coupons: a three-column coupon grid above a bottom row of back,
 * cancel and confirm buttons.
 */
@Composable
fun MemberCouponUseView(
    modifier: Modifier,
    onBackToMemberCardClick: () -> Unit,
    onConfirmClick: () -> Unit,
) {
    val vm = LocalOrderMealViewModel.current
    // Keyed on Unit, so the coupon query is dispatched once when this view enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        vm.dispatch(OrderMealViewIntent.QueryMemberCoupon)
    }
    // Re-created whenever viewUiState is replaced, so it reads the member coupon info from the
    // current state object; null when there is no combined member info.
    val memberCouponInfo = remember(vm.viewUiState) {
        derivedStateOf { vm.viewUiState.combineMemberInfo?.memberCouponInfo }
    }
    // Keyed on the coupon response, so the list state is rebuilt only when that response object
    // changes; while it is null, showListOf yields null and no grid is drawn.
    val showList = remember(couponRspOf(memberCouponInfo)) {
        derivedStateOf {
            couponRspOf(memberCouponInfo)?.list
        }
    }
    Box {
        // The 70dp bottom padding keeps the grid clear of the 53dp button row drawn in the
        // overlapping box below.
        Box(
            Modifier
                .padding(bottom = 70.dp)
                .fillMaxSize()
        ) {
            Column(Modifier.fillMaxSize()) {
                showListOf(showList)?.let { listCoupons ->
                    LazyVerticalGrid(
                        GridCells.Fixed(3),
                        Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(15.dp),
                        horizontalArrangement = Arrangement.spacedBy(15.dp)
                    ) {
                        // The grid scope is passed explicitly because couponGridContent is called
                        // with it as an argument, not as a receiver.
                        couponGridContent(listCoupons, vm, memberCouponInfo, this@LazyVerticalGrid)
                    }

                }
            }

        }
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
                // Both this button and the cancel button call onBackToMemberCardClick, so
                // cancelling behaves the same as going back to the member card.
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

                // The weighted spacer pushes cancel and confirm to the right edge, with back alone
                // on the left.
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
