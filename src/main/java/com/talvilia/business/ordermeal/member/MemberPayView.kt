package com.talvilia.business.ordermeal.member

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivity
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_member_avatar

import java.util.ArrayList

import kotlinx.coroutines.launch

import moe.tlaster.precompose.viewmodel.viewModelScope

import org.jetbrains.compose.resources.painterResource

import unnamed.ConfirmButton
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent

// Main member pay composable with its member, points, balance and button sections.
// Members used here and declared elsewhere in this file:
//   fun BalanceUseView(modifier: Modifier, onRechargeInputClick: () -> Unit, onGoRechargeClick: () -> Unit)
//   fun memberActivityItems(memberActivityList: ArrayList<MemberActivity>, onMemberActivityClick: (Int, MemberActivity) -> Unit, scope: LazyGridScope)
//   fun PointsUseView(modifier: Modifier, memberPointsInfo: MemberPointsInfo?, rechargeAmount: Int?, usePoints: Double?, onPointsClick: () -> Unit, onUseAllClick: () -> Unit)
@Composable
fun MemberPayMainView(
    memberInfo: MemberInfo?,
    memberActivityList: ArrayList<MemberActivity>?,
    onMemberActivityClick: (Int, MemberActivity) -> Unit,
    onLogoutClick: () -> Unit = {},
    onConfirmClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    val vm = LocalOrderMealViewModel.current
    // Runs once each time this view enters composition. The first query passes false, while "use
    // all" below re-queries with the default argument.
    LaunchedEffect(Unit) {
        vm.dispatch(OrderMealViewIntent.QueryMemberPointsInfo(false))
        vm.dispatch(OrderMealViewIntent.QueryMemberActivities)
    }
    // Recomputed whenever either view-model state object changes. Each recomputation also pushes
    // the result back through UpdateOrderRemainAmountAfterMemberDiscount, so the view model always
    // holds the same figure this view shows.
    val remainAmountAfterMemberDiscount by remember(vm.viewUiState, vm.orderDetailVM.viewUiState) {
        derivedStateOf {
            var remainAmount = 0
            // If the order has no remainAmount, the result stays 0 and 0 is still dispatched.
            vm.orderDetailVM.viewUiState.orderDetail.remainAmount?.let {
                // Points are counted at their full available amount only when manual input is
                // allowed ("1") and auto-use is on (1). Otherwise the already chosen pointsAmount
                // is used. A missing points info counts as 0.
                val points = if (
                    (vm.viewUiState.combineMemberInfo?.memberPointsInfo?.manualInputPointsFlag == "1" &&
                            vm.viewUiState.combineMemberInfo?.memberPointsInfo?.autoUsePoints == 1)
                ) {  // 积分可人工输入消耗数量
                    vm.viewUiState.combineMemberInfo?.memberPointsInfo?.availablePointsAmount ?: 0
                } else {
                    vm.viewUiState.combineMemberInfo?.memberPointsInfo?.pointsAmount ?: 0
                }
                // The result is not clamped at zero. With remainAmount 5000, recharge 2000 and
                // points 1000, the result is 2000. With remainAmount 1000 and recharge 2000, it is
                // -1000.
                remainAmount =
                    it - (vm.viewUiState.combineMemberInfo?.memberRechargeAmount ?: 0) -
                            (vm.viewUiState.combineMemberInfo?.memberPointsInfo?.let {
                                points
                            } ?: run {
                                0
                            })
            }
            vm.dispatch(OrderMealViewIntent.UpdateOrderRemainAmountAfterMemberDiscount(remainAmount))
            remainAmount
        }
    }

    val showCouponView by remember(vm.viewUiState) {
        // The second flag of showMemberPayView switches the body between the coupon view and the
        // member pay view. Both flags are driven by the ShowMemberPayView intent.
        derivedStateOf { vm.viewUiState.showMemberPayView.second }
    }

    // The queries above and the derived amount run even when memberInfo is null. Only the layout
    // is skipped.
    if (memberInfo != null) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White, shape = RoundedCornerShape(10.dp))
                .padding(10.dp)
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp)
                    .background(
                        brush =
                            Brush.horizontalGradient(
                                listOf(
                                    Color(0xFFD8E7F3),
                                    Color(0xFFF1F9FF),
                                    Color(0xFFD8E5EF)
                                )
                            ),
                        shape = RoundedCornerShape(7.dp)
                    )
                    .padding(horizontal = 20.dp, vertical = 5.dp),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentWidth(),
                    verticalArrangement = Arrangement.SpaceAround, // 上下等间距
                ) {
                    Row {
                        Image(
                            painter = painterResource(Res.drawable.ic_member_avatar),
                            contentDescription = "",
                            modifier = Modifier.size(53.dp)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Column(
                            modifier = Modifier.height(80.dp),
                            verticalArrangement = Arrangement.SpaceAround, // 上下等间距
                        ) {
                            Text(
                                text = memberInfo.getEncryptPhone(),
                                color = Color(0xFF72818D),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 18.sp
                            )
                            if (!memberInfo.vipName.isNullOrBlank()) {
                                Spacer(modifier = Modifier.height(5.dp))
                                Text(
                                    text = memberInfo.vipName!!,
                                    color = Color(0xFF72818D),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 15.sp
                                )
                            }
                            // cardLevelName is read without a null check, unlike vipName, so it is
                            // declared non-null.
                            if (memberInfo.cardLevelName.isNotBlank()) {
                                Spacer(modifier = Modifier.height(5.dp))
                                Text(
                                    text = memberInfo.cardLevelName,
                                    color = Color(0xFF72818D),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 15.sp
                                )
                            }
                        }
                    }
                }

                // Takes all free width so the logout button sits at the right edge of the header.
                Spacer(modifier = Modifier.weight(1f))

                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentWidth(),
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.Center
                ) {
                    // The clip comes before clickable so the click ripple follows the rounded
                    // corners.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(7.dp))
                            .clickable(onClick = onLogoutClick)
                            .border(
                                width = 0.5.dp,
                                color = Color(0xFF72818D),
                                RoundedCornerShape(7.dp)
                            )
                            .width(80.dp)
                            .height(33.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "退出登录",
                            color = Color(0xFF72818D),
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 15.sp
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            if (showCouponView) {
                MemberCouponUseView(
                    Modifier.fillMaxSize(),
                    {
                        // Going back keeps the pay view open (true) and turns the coupon body off
                        // (false).
                        vm.dispatch(OrderMealViewIntent.ShowMemberPayView(true, false))
                    },
                    {
                        // Confirming coupons is left to the view model. The body switches back
                        // only when showMemberPayView changes.
                        vm.dispatch(OrderMealViewIntent.MemberCouponUseConfirm)
                    }
                )
            } else {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                    // The 70dp bottom padding reserves space for the 53dp button row, which is
                    // aligned to the bottom of the outer Box. Reducing it lets the content run
                    // under the buttons.
                    Box(modifier = Modifier.padding(bottom = 70.dp).fillMaxSize(), contentAlignment = Alignment.TopStart) {

                        Column(modifier = Modifier.fillMaxSize()) {
                            // A null activity list skips the grid entirely, and the points and
                            // balance row moves up.
                            memberActivityList?.let { list ->
                                // 会员活动
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(3),
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalArrangement = Arrangement.spacedBy(15.dp),
                                    horizontalArrangement = Arrangement.spacedBy(15.dp),
                                ) {
                                    memberActivityItems(list, onMemberActivityClick, this)
                                }
                            }


                            Spacer(modifier = Modifier.height(18.dp))

                            // 绑定积分、余额
                            Row(modifier = Modifier.fillMaxWidth()) {
                                PointsUseView(
                                    Modifier.fillMaxWidth(0.5f),
                                    vm.viewUiState.combineMemberInfo?.memberPointsInfo,
                                    vm.viewUiState.combineMemberInfo?.memberRechargeAmount,
                                    vm.viewUiState.combineMemberInfo?.memberUsePoints,
                                    {
                                        // 点击输入更多积分
                                        vm.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.MemberPointsPayDialog))
                                    }
                                ) {
                                    // 全部使用
                                    vm.viewUiState.combineMemberInfo?.memberPointsInfo?.availablePoints?.let {
                                        vm.dispatch(OrderMealViewIntent.UpdateMemberUsePoints(it.toDouble()))
                                        vm.dispatch(OrderMealViewIntent.QueryMemberPointsInfo())
                                    }
                                }
                                Spacer(modifier = Modifier.width(10.dp))

                                Divider(
                                    modifier = Modifier
                                        .height(80.dp)
                                        .width(1.dp),
                                )

                                Spacer(modifier = Modifier.width(10.dp))
                                BalanceUseView(
                                    Modifier
                                        .padding(end = 20.dp)
                                        .fillMaxWidth(0.5f),
                                    {
                                        // The false argument is passed into MemberBalancePayDialog
                                        // as it stands.
                                        vm.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.MemberBalancePayDialog(false)))
                                    }
                                ) {
                                    // Launched in the view model's scope rather than a composition
                                    // scope, so the balance payment is not cancelled if this view
                                    // leaves composition.
                                    vm.viewModelScope.launch {
                                        rechargeMember(vm)
                                    }
                                }
                            }


                            // Takes the leftover height so the amount due row sits at the bottom,
                            // just above the reserved button area.
                            Spacer(modifier = Modifier.weight(1f))
                            // 本单还需支付
                            Row {
                                Spacer(modifier = Modifier.weight(1f))
                                Text(
                                    text = "本单还需支付",
                                    color = secondTextColor,
                                    fontSize = 13.sp
                                )
                                Spacer(modifier = Modifier.width(10.dp))
                                // The remaining amount comes from the derived state above, so it
                                // reflects recharge and points deductions and may show a negative
                                // value.
                                Text(
                                    text = "¥${
                                        AmountUtil.changeF2Y(
                                            remainAmountAfterMemberDiscount
                                        )
                                    }",
                                    color = darkRedColor,
                                    fontSize = 20.sp
                                )
                            }
                        }
                    }


                    Box(modifier = Modifier.wrapContentHeight().fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                        Row(
                            modifier = Modifier
                                .wrapContentHeight()
                                .fillMaxWidth()
                        ) {
                            ConfirmButton(
                                text = "使用优惠券",
                                textColor = mainThemeColor,
                                fontSize = 16.sp,
                                modifier = Modifier
                                    .size(width = 170.dp, height = 53.dp)
                                    .border(width = 1.dp, color = mainBackgroundColor, RoundedCornerShape(7.dp)),
                                backgroundColor = Color.White,
                                cornerRadius = 7.dp
                            ) {
                                // Keeps the pay view open and switches its body to the coupon view
                                // (true, true).
                                vm.dispatch(OrderMealViewIntent.ShowMemberPayView(true, true))
                            }

                            // Pushes the cancel and confirm buttons to the right, while the coupon
                            // button stays at the left.
                            Spacer(Modifier.weight(1f))

                            ConfirmButton(
                                text = "取消",
                                textColor = mainTextColor,
                                fontSize = 16.sp,
                                modifier = Modifier
                                    .size(width = 170.dp, height = 53.dp)
                                    .border(width = 1.dp, color = mainBackgroundColor, RoundedCornerShape(7.dp)),
                                backgroundColor = Color.White,
                                cornerRadius = 7.dp,
                                onClick = onDismiss
                            )
                            Spacer(Modifier.width(20.dp))
                            ConfirmButton(
                                text = "确定",
                                modifier = Modifier
                                    .height(53.dp)
                                    .width(170.dp),
                                fontSize = 14.sp,
                                cornerRadius = 5.dp,
                                onClick = onConfirmClick
                            )
                        }
                    }


                }
            }




        }
    }
}
