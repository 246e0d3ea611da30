/*
 * Builds the member payment panel of the meal-ordering screen. It shows a member header, an
 * activity grid, points and balance blocks, the amount still due and the action buttons, or a
 * coupon view in place of the lower part. MemberPayMainView reads state from the order-meal view
 * model taken from LocalOrderMealViewModel and from that model's orderDetailVM. Most user actions
 * become OrderMealViewIntent values sent through vm.dispatch. PointsUseView and BalanceUseView
 * read the same view model state, and BalanceUseView dispatches a capped balance amount back. The
 * amount still due is the order's remaining amount minus the balance and points deductions, and it
 * is also pushed back to the view model.
 */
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import com.talvilia.business.base.data.model.bean.orderMeal.MemberPointsInfo
import com.talvilia.business.base.util.AHEX_FF666666
import com.talvilia.business.base.util.AHEX_FF999999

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
    // The view model comes from a composition local, so this panel must be composed under a
    // provider of LocalOrderMealViewModel. PointsUseView and BalanceUseView read the same local.
    val vm = LocalOrderMealViewModel.current
    // Keyed on Unit, so the points and activity queries are dispatched once when the panel enters
    // composition, not on every recomposition. They are sent again only if the panel leaves
    // composition and comes back.
    LaunchedEffect(Unit) {
        // The points query gets false here, while the use-all action below calls it with its
        // default argument.
        vm.dispatch(OrderMealViewIntent.QueryMemberPointsInfo(false))
        vm.dispatch(OrderMealViewIntent.QueryMemberActivities)
    }
    // Remembered per pair of state objects. A new viewUiState or order detail state instance
    // recreates the derived state, and derivedStateOf recomputes when the snapshot state it reads
    // changes.
    val remainAmountAfterMemberDiscount by remember(vm.viewUiState, vm.orderDetailVM.viewUiState) {
        derivedStateOf {
            // Stays 0 when the order detail has no remainAmount, so the panel then shows 0 as
            // still due.
            var remainAmount = 0
            vm.orderDetailVM.viewUiState.orderDetail.remainAmount?.let {
                // Chooses the points deduction. availablePointsAmount is used only when
                // manualInputPointsFlag is "1" and autoUsePoints is 1 together; otherwise
                // pointsAmount is used. A missing value counts as 0.
                val points = if (
                    (vm.viewUiState.combineMemberInfo?.memberPointsInfo?.manualInputPointsFlag == "1" &&
                            vm.viewUiState.combineMemberInfo?.memberPointsInfo?.autoUsePoints == 1)
                ) {  // 积分可人工输入消耗数量
                    vm.viewUiState.combineMemberInfo?.memberPointsInfo?.availablePointsAmount ?: 0
                } else {
                    vm.viewUiState.combineMemberInfo?.memberPointsInfo?.pointsAmount ?: 0
                }
                // Worked example: remainAmount 5000, memberRechargeAmount 2000 and a points
                // deduction of 300 give 5000 - 2000 - 300 = 2700. No lower bound is applied, so
                // deductions above the remaining amount give a value below zero.
                remainAmount =
                    it - (vm.viewUiState.combineMemberInfo?.memberRechargeAmount ?: 0) -
                            (vm.viewUiState.combineMemberInfo?.memberPointsInfo?.let {
                                points
                            } ?: run {
                                0
                            })
            }
            // Each recomputation also sends the result to the view model, so state readers
            // elsewhere see the same amount this panel shows.
            vm.dispatch(OrderMealViewIntent.UpdateOrderRemainAmountAfterMemberDiscount(remainAmount))
            remainAmount
        }
    }

    // Reads the second value of the showMemberPayView pair. When it is true, the coupon view
    // replaces the activities, points, balance and buttons.
    val showCouponView by remember(vm.viewUiState) {
        derivedStateOf { vm.viewUiState.showMemberPayView.second }
    }

    // With no member info nothing is drawn. The queries above are still dispatched, but the
    // delegated remaining amount is computed only where it is read below, so it is neither
    // computed nor dispatched here.
    if (memberInfo != null) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White, shape = RoundedCornerShape(10.dp))
                .padding(10.dp)
        ) {

            // Header strip, 100dp high with a three-stop horizontal gradient, with the member
            // identity on the left and the logout button on the right.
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
                // SpaceAround spreads the identity row evenly over the full header height.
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
                        // An 80dp column so that the phone, VIP name and card level lines share
                        // the avatar's row height, spread by SpaceAround.
                        Column(
                            modifier = Modifier.height(80.dp),
                            verticalArrangement = Arrangement.SpaceAround, // 上下等间距
                        ) {
                            // The phone is taken from getEncryptPhone on MemberInfo rather than
                            // from a raw field.
                            Text(
                                text = memberInfo.getEncryptPhone(),
                                color = Color(0xFF72818D),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 18.sp
                            )
                            // vipName is nullable. Its spacer and line appear only when it has
                            // non-blank text, and the !! below is reached only after that check.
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
                            // cardLevelName is read as non-null, so only blankness decides whether
                            // the level line is shown.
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

                // A weighted spacer pushes the logout column to the right edge of the header.
                Spacer(modifier = Modifier.weight(1f))

                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentWidth(),
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.Center
                ) {
                    // clip comes before clickable so the press ripple follows the 7dp rounded
                    // corners. The box only forwards the click to onLogoutClick, which defaults to
                    // a no-op.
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

            // In coupon mode the first callback dispatches ShowMemberPayView(true, false) to leave
            // the coupon view, and the second dispatches MemberCouponUseConfirm. The coupon button
            // at the bottom dispatches the same intent with true as the second value.
            if (showCouponView) {
                MemberCouponUseView(
                    Modifier.fillMaxSize(),
                    {
                        vm.dispatch(OrderMealViewIntent.ShowMemberPayView(true, false))
                    },
                    {
                        vm.dispatch(OrderMealViewIntent.MemberCouponUseConfirm)
                    }
                )
            } else {
                // The outer box aligns children to the bottom centre. The first child fills it but
                // keeps 70dp free at the bottom, and the wrap-height button row below is placed in
                // that strip.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                    Box(modifier = Modifier.padding(bottom = 70.dp).fillMaxSize(), contentAlignment = Alignment.TopStart) {

                        Column(modifier = Modifier.fillMaxSize()) {
                            // The grid is added only when the activity list is non-null; an empty
                            // list gives an empty grid. It has three fixed columns with 15dp gaps
                            // in both directions.
                            memberActivityList?.let { list ->
                                // 会员活动
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(3),
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalArrangement = Arrangement.spacedBy(15.dp),
                                    horizontalArrangement = Arrangement.spacedBy(15.dp),
                                ) {
                                    // memberActivityItems receives the grid scope explicitly and
                                    // adds the activity items to it, passing onMemberActivityClick
                                    // along.
                                    memberActivityItems(list, onMemberActivityClick, this)
                                }
                            }


                            Spacer(modifier = Modifier.height(18.dp))

                            // 绑定积分、余额
                            Row(modifier = Modifier.fillMaxWidth()) {
                                // Arguments are positional: points info, recharge amount and used
                                // points, then the input-click callback, with the trailing lambda
                                // as the use-all callback. Tapping the points box opens the points
                                // pay dialog.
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
                                        // Use-all turns the availablePoints text into a Double for
                                        // the used-points update, then re-queries points info with
                                        // the default argument. Nothing is sent when
                                        // availablePoints is null.
                                        vm.dispatch(OrderMealViewIntent.UpdateMemberUsePoints(it.toDouble()))
                                        vm.dispatch(OrderMealViewIntent.QueryMemberPointsInfo())
                                    }
                                }
                                Spacer(modifier = Modifier.width(10.dp))

                                // A 1dp wide, 80dp tall divider serves as the vertical separator
                                // between the points half and the balance half.
                                Divider(
                                    modifier = Modifier
                                        .height(80.dp)
                                        .width(1.dp),
                                )

                                Spacer(modifier = Modifier.width(10.dp))
                                // The first lambda opens the balance pay dialog with false as its
                                // argument. The trailing lambda is the go-recharge action.
                                BalanceUseView(
                                    Modifier
                                        .padding(end = 20.dp)
                                        .fillMaxWidth(0.5f),
                                    {
                                        vm.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.MemberBalancePayDialog(false)))
                                    }
                                ) {
                                    // rechargeMember is a suspend call, so it is launched in the
                                    // view model's coroutine scope instead of running in the click
                                    // handler. That scope belongs to the view model, not to this
                                    // composable.
                                    vm.viewModelScope.launch {
                                        rechargeMember(vm)
                                    }
                                }
                            }


                            // A weighted spacer pushes the amount-due row to the bottom of the
                            // area above the 70dp button strip.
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
                                // Reading remainAmountAfterMemberDiscount here triggers its
                                // computation and the dispatch inside it. The value is formatted
                                // by AmountUtil.changeF2Y and prefixed with ¥; in the example
                                // above, 2700 is passed in.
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


                    // A wrap-height box, so the outer BottomCenter alignment places the button row
                    // at the bottom, inside the 70dp kept free above.
                    Box(modifier = Modifier.wrapContentHeight().fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                        Row(
                            modifier = Modifier
                                .wrapContentHeight()
                                .fillMaxWidth()
                        ) {
                            // Switches to coupon mode by dispatching ShowMemberPayView with true
                            // as its second value, the flag that showCouponView reads.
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
                                vm.dispatch(OrderMealViewIntent.ShowMemberPayView(true, true))
                            }

                            // A weighted spacer keeps the coupon button at the left and the cancel
                            // and confirm buttons at the right.
                            Spacer(Modifier.weight(1f))

                            // Cancel only calls onDismiss, which defaults to a no-op.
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
                            // Confirm uses ConfirmButton's default colours and only calls
                            // onConfirmClick.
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

/**
 * Points block. The left column shows an availability title, total points, the maximum usable this
 * time and a use-all link. The right column shows a tap-to-input box and, when a points count and
 * a positive money value are both present, a deduction hint.
 */
@Composable
fun PointsUseView(
    modifier: Modifier,
    memberPointsInfo: MemberPointsInfo? = null,
    memberRechargeAmount: Int? = 0,
    memberUsePoints: Double? = 0.0,
    onPointsInputClick: () -> Unit,
    onUseAllPointsClick: () -> Unit,
) {
    val vm = LocalOrderMealViewModel.current

    Row(
        modifier = modifier.padding(end = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            val usePointsText = "使用积分"
            val loseText = "当前无可使用积分"
            // availablePoints is compared as text with "0", not as a number. "120" and "0.5" count
            // as available, while null, "", "0" and "-5" fall back to the no-points message.
            val text = memberPointsInfo?.availablePoints.takeIf { it != null && it.compareTo("0") > 0 }
                ?.let {
                    usePointsText
                }
                ?: run {
                    loseText
                }
            // 积分与积分说明
            Text(text = text, color = mainTextColor, fontSize = 15.sp)
            Spacer(modifier = Modifier.height(20.dp))
            // 当前积分余额
            val memberPoints = "当前积分余额:${memberPointsInfo?.totalPoints}"

            Text(
                memberPoints,
                color = Color.AHEX_FF999999,
                fontSize = 13.sp,
            )
            Spacer(modifier = Modifier.height(7.dp))
            // The maximum-usable line sits beside the use-all link, which only forwards taps to
            // onUseAllPointsClick.
            Row {
                // 本次最多积分数量
                Text(
                    "本次最多使用${memberPointsInfo?.availablePoints}积分",
                    color = Color.AHEX_FF666666,
                    fontSize = 13.sp,
                )
                Spacer(modifier = Modifier.width(20.dp))
                // 使用全部积分
                Text(
                    "使用全部",
                    modifier = Modifier.clickable(onClick = onUseAllPointsClick),
                    color = mainThemeColor,
                    fontSize = 13.sp,
                )
            }
        }
        // 占位用，挤到最右边
        Spacer(modifier = Modifier.weight(1f))
        // These three states are remembered without keys, so they survive recomposition and change
        // only through the effect below.
        val pointsInput = remember {
            mutableStateOf(TextFieldValue(""))
        }
        val showDeduction = remember {
            mutableStateOf(false)
        }
        val deductionText = remember {
            mutableStateOf("")
        }
        // Re-runs whenever the used points or the points info object changes. Each run rebuilds
        // the deduction hint and clears the displayed input text.
        LaunchedEffect(memberUsePoints, memberPointsInfo) {
            // A points value of null or "0" becomes an empty string, which hides the hint.
            val point = memberPointsInfo?.points?.takeIf { it != "0" } ?: ""
            // money stays null unless pointsAmount is above 0. For example, points "500" with
            // pointsAmount 300 produce "500积分可抵扣" followed by the changeF2Y text of 300 and "元".
            val money = memberPointsInfo?.pointsAmount?.takeIf { it > 0 }?.let { AmountUtil.changeF2Y(it) }
            if (point.isNotEmpty() && money != null) {
                showDeduction.value = true
                deductionText.value = "${point}积分可抵扣${money}元"
            } else {
                showDeduction.value = false
                deductionText.value = ""
            }
            pointsInput.value = TextFieldValue("")
        }
        Column(horizontalAlignment = Alignment.End) {
            // 积分输入框
            Row(
                modifier = Modifier
                    .height(40.dp)
            ) {
                // Not an editable field: the box shows the pointsInput text, and a tap only calls
                // onPointsInputClick, which the main view uses to open the points pay dialog.
                Box(
                    modifier = Modifier
                        .width(80.dp)
                        .height(40.dp)
                        .clip(RoundedCornerShape(7.dp))
                        .clickable(onClick = onPointsInputClick)
                        .border(
                            1.dp,
                            mainBackgroundColor,
                            RoundedCornerShape(7.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = pointsInput.value.text,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(modifier = Modifier.width(5.dp))
                // 输入框右边的 个
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "个",
                        color = mainTextColor,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // 可使用积分抵扣金额
            if (showDeduction.value) {
                Text(
                    text = deductionText.value,
                    color = darkRedColor,
                    fontSize = 12.sp
                )
            }
        }
    }
}

// Balance-use block: a title, the remaining balance, a recharge action and the amount used.
@Composable
fun BalanceUseView(
    modifier: Modifier,
    onRechargeInputClick: () -> Unit,
    onGoRechargeClick: () -> Unit,
) {

    // Reads the same view model as the main view; mainState is the key for the member snapshot
    // below.
    val viewModel = LocalOrderMealViewModel.current
    val mainState = viewModel.viewUiState
    // Recreated with the current memberInfo whenever viewUiState becomes a new object, so the
    // displayed balance follows state updates.
    val memberState = remember(mainState) {
        mutableStateOf(viewModel.viewUiState.combineMemberInfo?.memberInfo)
    }
    // Remembered without a key and written only by the effect below, so it stays empty while the
    // card balance is unknown.
    val balanceUseAmount = remember {
        mutableStateOf(TextFieldValue())
    }
    // Re-runs on each new viewUiState and reconciles the balance used with the card balance.
    LaunchedEffect(viewModel.viewUiState) {
        val rechargeCardAmount = memberState.value?.rechargeCardAmount
        // With no card balance nothing is updated, and the box keeps its previous text.
        if (rechargeCardAmount != null) {
            val memberRechargeAmount = viewModel.viewUiState.combineMemberInfo?.memberRechargeAmount ?:0
            // If the card holds more than the requested amount, the request is shown as is:
            // balance 3000 and request 1000 show the changeF2Y text of 1000. Otherwise the used
            // amount is capped at the balance: balance 3000 and request 5000 dispatch
            // UpdateMemberRechargeAmount(3000) and show 3000. A missing request counts as 0.
            if (rechargeCardAmount > memberRechargeAmount) {
                balanceUseAmount.value = TextFieldValue(text = AmountUtil.changeF2Y(memberRechargeAmount))
            } else {
                viewModel.dispatch(
                    OrderMealViewIntent.UpdateMemberRechargeAmount(
                        rechargeCardAmount
                    )
                )
                balanceUseAmount.value = TextFieldValue(text = AmountUtil.changeF2Y(rechargeCardAmount))
            }
        }
    }

  // The displayed balance falls back to 0 when the member or its card amount is missing, and it is
  // recomputed when the member snapshot changes.
  val remainAmount = remember(memberState.value) {
      derivedStateOf {
          memberState.value?.rechargeCardAmount ?: 0
      }
  }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        Column() {
            Text(
                "会员卡余额抵扣",
                color = mainTextColor,
                fontSize = 15.sp
            )
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "余额为${AmountUtil.changeF2Y(remainAmount.value)}元",
                    color = Color.AHEX_FF999999,
                    fontSize = 13.sp,
                )
                Spacer(modifier = Modifier.width(10.dp))
                // The caller's modifier, with its end padding and half width, is applied to this
                // link box, while the outer row uses its own full-width modifier. A tap calls
                // onGoRechargeClick.
                Box(
                    modifier = modifier
                        .wrapContentWidth()
                        .clickable { onGoRechargeClick() },
                    contentAlignment = Alignment.TopStart

                ) {
                    Text(
                        "去充值",
                        modifier = Modifier.wrapContentWidth(),
                        color = mainThemeColor,
                        fontSize = 13.sp,
                    )
                }


            }

        }
        Spacer(
            modifier = Modifier.weight(1f)
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End,
            modifier = Modifier
                .wrapContentWidth()
        ) {
            Row(
                modifier = Modifier
                    .height(40.dp)
                    .wrapContentWidth(),
                verticalAlignment = Alignment.Top
            ) {
                // Tap target only: it shows the amount chosen by the effect above and forwards
                // taps to onRechargeInputClick, which the main view uses to open the balance pay
                // dialog.
                Box(
                    modifier = Modifier
                        .width(80.dp)
                        .height(40.dp)
                        .clip(RoundedCornerShape(7.dp))
                        .clickable { onRechargeInputClick() }
                        .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // 充值输入框
                    Text(
                        text = balanceUseAmount.value.text,
                        modifier = Modifier,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(modifier = Modifier.width(5.dp))
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    // The unit label is centred in a full-height box so that it lines up with the
                    // 40dp amount box.
                    Text(
                        text = "元",
                        fontSize = 15.sp,
                        color = mainTextColor,
                        textAlign = TextAlign.Center
                    )
                }
            }

        }

    }
}
