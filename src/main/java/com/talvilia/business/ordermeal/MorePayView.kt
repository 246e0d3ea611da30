/*
 * Builds the payment-choice panel of the meal-ordering screen: an optional member card, a
 * two-column grid of sale activities, and the pay-method list with a prompt when payment auth is
 * incomplete. Every user action becomes an OrderMealViewIntent dispatched to the view model from
 * LocalOrderMealViewModel, so the panel holds no business state of its own. Highlighting is
 * derived from vm.viewUiState and vm.orderDetailVM.viewUiState on each recomposition. MorePayView
 * creates one listener that the grid passes to every activity item, then stacks the parts so the
 * pay methods sit at the bottom. The member card reads the view model directly, and the pay-method
 * list reads UserManager.
 */
package com.talvilia.business.ordermeal

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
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
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.base.util.AHEX_FF72818D
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.dialog.OnSaleActivityPopupListener
import com.talvilia.business.ordermeal.shopcar.PayMethodList
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_member_avatar
import com.talvilia.views.toast.ToastManager

import org.jetbrains.compose.resources.painterResource

import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent

/**
 * Entry composable of the panel; showMember only decides whether the member card is placed above
 * the activity grid.
 */
@Composable
fun MorePayView(modifier: Modifier, showMember: Boolean = false) {
    // Every callback below dispatches through this view model, which comes from the composition
    // local rather than a parameter.
    val vm = LocalOrderMealViewModel.current
    // Remembered without keys, so one listener object lives as long as this composable stays in
    // composition. Its methods read vm.viewUiState when a callback fires, not when the listener is
    // created, so each decision sees the state current at click time.
    val saleActivityClickListener by remember {
        mutableStateOf(object : OnSaleActivityPopupListener {
            // A null or blank id means the user cleared the choice. For example, "" dispatches
            // ClearActivity and shows no toast, while "A1" may toast and then dispatches
            // SelectActivity("A1").
            override fun onSaleActivityConfirm(selectedId: String?) {
                if (selectedId.isNullOrBlank()) {
                    vm.dispatch(OrderMealViewIntent.ClearActivity)
                } else {
                    // Checked before SelectActivity is dispatched, so the toast reflects the
                    // overall discount applied before the change; that discount has to be redone
                    // after a new activity is picked.
                    if (vm.viewUiState.containsOverAllActivity) {
                        ToastManager.showToast("优惠活动变更，请重新进行“整单打折/减免”操作")
                    }
                    vm.dispatch(OrderMealViewIntent.SelectActivity(selectedId))
                }
            }

            // Detail is requested only for the activity that is already selected. For example,
            // with "A1" current, an edit on "A2", or on an activity with a null or blank id,
            // dispatches nothing.
            override fun onNDiscountActivityModify(saleActivity: SaleActivity) {
                val activityId = saleActivity.activityId
                if (activityId != null && activityId.isNotBlank() && vm.viewUiState.currentSelectedActivityId == activityId) {
                    vm.dispatch(
                        OrderMealViewIntent.GetNDiscountDetail(
                            activityId,
                            saleActivity.activityName
                        )
                    )
                }
            }

            // Cancelling a free order is forwarded directly with no local check.
            override fun onFreeOrderCancel() {
                vm.dispatch(OrderMealViewIntent.CancelOrderFree)
            }

            // A free-order tap starts with a pre-check intent rather than applying the free order
            // at once.
            override fun onFreeOrderClick() {
                vm.dispatch(OrderMealViewIntent.PreCheckFreeOrder)
            }

            // Asks the view model to trial an overall (whole-order) activity; the result arrives
            // later through view state.
            override fun onOverallClick() {
                vm.dispatch(OrderMealViewIntent.TrialOverAllActivity)
            }

            override fun onOverallCancel() {
                //整单活动，取消全单优惠
                vm.dispatch(OrderMealViewIntent.CancelOverAllActivity)
            }
        })
    }
    // Keyed on both state objects, so the derived value is rebuilt whenever either one is
    // replaced, even though only the first is read.
    val selectedId by remember(vm.viewUiState, vm.orderDetailVM.viewUiState) {
        derivedStateOf {
            vm.viewUiState.currentSelectedActivityId
        }
    }
    // Any non-null overallActivityType counts as selected, whatever its value.
    val overAllSelected by remember(vm.orderDetailVM.viewUiState) {
        derivedStateOf {
            vm.orderDetailVM.viewUiState.orderDetail.overallActivityType != null
        }
    }
    // Order matters: member card, activity grid, weighted spacer, then pay methods.
    Column(modifier = modifier) {
        if (showMember) {
            // The card's boolean (true = coupons, false = rest of the card) is passed on as the
            // second argument of ShowMemberPayView.
            MemberInfoInMorePayView {
                vm.dispatch(OrderMealViewIntent.ShowMemberPayView(true, it))
            }
        }
        MorePaySaleActivityList(
            modifier = Modifier.fillMaxWidth(),
            selectedId = selectedId,
            overAllSelected = overAllSelected,
            activities = vm.viewUiState.activities,
            clickListener = saleActivityClickListener
        )
        // Takes all remaining height, which pins the pay-method list to the bottom of this column.
        Spacer(Modifier.weight(1f))
        // The "pending auth" link only opens the pay-auth dialog; the auth itself is handled
        // elsewhere.
        MorePayTypeList(Modifier.fillMaxWidth()) {
            vm.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.PayAuthDialog))
        }
    }
}

/**
 * 选择支付方式界面展示的会员信息
 * @param onClick Function1<Boolean, Unit> true点击优惠券 false 点击会员卡 等其他
 */
@Composable
fun MemberInfoInMorePayView(onClick: (Boolean) -> Unit) {
    // Reads the same view model as MorePayView, so it can be placed on its own wherever that local
    // is provided.
    val vm = LocalOrderMealViewModel.current
    // Rebuilt whenever vm.viewUiState is replaced; it is null when no combined member info exists.
    val memberInfo by remember(vm.viewUiState) {
        derivedStateOf {
            vm.viewUiState.combineMemberInfo?.memberInfo
        }
    }
    // With no member, nothing is drawn at all, not even an empty card.
    if (memberInfo != null) {
        // The whole card is tappable with no ripple and reports false; taps on the coupon column
        // are taken by that column's own clickable.
        Row(
            modifier = Modifier
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                ) {
                    onClick(false)
                }
                .fillMaxWidth().height(143.dp)
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            Color(0xFFD8E7F3),
                            Color(0xFFF1F9FF),
                            Color(0xFFD8E5EF)
                        )
                    ), RoundedCornerShape(7.dp)
                ).padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Identity block on top and stats row at the bottom, pushed apart by the weighted
            // spacer at 207.
            Column(
                modifier = Modifier.fillMaxHeight().wrapContentWidth(),
                verticalArrangement = Arrangement.SpaceAround
            ) {
                Row(verticalAlignment = Alignment.Top) {
                    Image(
                        painter = painterResource(Res.drawable.ic_member_avatar),
                        contentDescription = "",
                        modifier = Modifier.size(53.dp)
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(
                        modifier = Modifier.wrapContentHeight(),
                        verticalArrangement = Arrangement.SpaceAround
                    ) {
                        // The phone is shown in the form getEncryptPhone returns, with an empty
                        // string as fallback.
                        Text(
                            text = memberInfo?.getEncryptPhone() ?: "",
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The VIP name line is left out when blank, but the card level line below
                        // is always drawn, even when empty.
                        if (!memberInfo?.vipName.isNullOrBlank()) {
                            Text(
                                text = memberInfo?.vipName ?: "",
                                color = Color(0xFF72818D),
                                fontSize = 13.sp
                            )
                        }
                        Text(
                            text = memberInfo?.cardLevelName ?: "",
                            color = Color(0xFF72818D), fontSize = 13.sp
                        )
                        // The card-number line appears only when the encrypted card number is
                        // non-blank; the same value is then formatted into the label.
                        if (!memberInfo?.getEncryptCardNo().isNullOrBlank()) {
                            Text(
                                text = "会员卡卡号：%s".format(memberInfo?.getEncryptCardNo()),
                                color = Color(0xFF72818D),
                                fontSize = 13.sp
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
                // Three equal-weight boxes: balance, points and coupons.
                Row(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Bottom,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The stored recharge amount goes through AmountUtil.changeF2Y before
                            // display rather than being shown raw.
                            Text(
                                text = AmountUtil.changeF2Y(memberInfo?.rechargeCardAmount),
                                color = mainThemeColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium
                            )
                            Spacer(Modifier.height(1.dp))
                            Text(
                                text = "余额",
                                color = Color.AHEX_FF72818D,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Bottom,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = "${memberInfo?.points}",
                                color = mainThemeColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                            )
                            Spacer(Modifier.height(1.dp))
                            Text(
                                text = "积分",
                                color = Color.AHEX_FF72818D,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize().clickable(
                                interactionSource = MutableInteractionSource(),
                                indication = null,
                            ) {
                                // A coupon tap reports true only when couponNum > 0, so with zero
                                // coupons the tap does nothing. The !! is needed because
                                // memberInfo is a delegated property and does not smart-cast.
                                if (memberInfo != null && memberInfo!!.couponNum > 0) {
                                    onClick(true)
                                }
                            },
                            verticalArrangement = Arrangement.Bottom,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = "${memberInfo?.couponNum}",
                                color = mainThemeColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                            )
                            Spacer(Modifier.height(1.dp))
                            Text(
                                text = "优惠券",
                                color = Color.AHEX_FF72818D,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the pay-auth header only while auth is incomplete, then always shows the pay methods.
 */
@Composable
private fun MorePayTypeList(
    modifier: Modifier,
    onPayAuthClick: () -> Unit
) {
    // True when payAuthState is null or isAllAuthPass() is not true, so a missing auth state also
    // shows the prompt.
    val showPayAuthTip by remember {
        derivedStateOf {
            UserManager.payAuthState?.isAllAuthPass() != true
        }
    }
    Column(modifier = modifier) {
        if (showPayAuthTip) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "选择支付方式",
                    color = mainTextColor, //主文字颜色
                    fontSize = 16.sp,
                    lineHeight = 16.sp
                )
                Spacer(Modifier.weight(1f))
                Text(
                    text = "支付待认证 > ",
                    modifier = Modifier.clickable {
                        onPayAuthClick.invoke()
                    },
                    color = mainThemeColor,
                    fontSize = 14.sp,
                    lineHeight = 16.sp
                )
            }
            // This gap is added only together with the header, so without the prompt the list
            // starts at the top.
            Spacer(Modifier.height(13.dp))
        }

        // A null method list becomes an empty list; otherwise the sorted result is copied to a
        // List before being handed over with the fixed arguments 3 and false.
        PayMethodList(
            UserManager.payMethodList?.sortPayList()?.toList() ?: emptyList(),
            3,
            false
        )
    }
}

/**
 * 选择支付方式界面的优惠活动列表
 * @param modifier Modifier
 * @param selectedId String? 已选优惠活动的活动ID
 * @param overAllSelected Boolean 已选整单折扣(或整单减免)
 * @param activities List<SaleActivity>
 * @param clickListener OnSaleActivityPopupListener?
 */
@Composable
private fun MorePaySaleActivityList(
    modifier: Modifier,
    selectedId: String? = null,
    overAllSelected: Boolean = false,
    activities: List<SaleActivity>,
    clickListener: OnSaleActivityPopupListener? = null,
) {
    // Keyed on overAllSelected, so the value resets whenever the caller passes a different flag.
    val containsOverAllActivity by remember(overAllSelected) { mutableStateOf(overAllSelected) }
    // Builds the highlighted ids: the selected id, plus the "ACTIVITY_ID_OVERALL" marker when an
    // overall discount applies, with no duplicate. For example, "A1" with overall gives ["A1",
    // "ACTIVITY_ID_OVERALL"]; the marker id with overall gives one entry; null without overall
    // gives an empty list, so nothing is highlighted.
    val currentSelectIds by remember(selectedId, containsOverAllActivity) {
        derivedStateOf {
            arrayListOf<String>().apply {
                if (!selectedId.isNullOrBlank()) {
                    add(selectedId)
                }

                if (containsOverAllActivity && selectedId != "ACTIVITY_ID_OVERALL") {
                    add("ACTIVITY_ID_OVERALL")
                }
            }
        }
    }
    Column(
        modifier = modifier.background(
            color = Color.White,
            RoundedCornerShape(10.dp)
        )
    ) {
        Spacer(Modifier.height(10.dp))
        Text(
            text = "选择优惠",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(13.dp))
        // Two fixed columns with 10dp gaps on both axes; item heights come from each item's
        // minimum of 60dp.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // An item is highlighted when its activityId is in currentSelectIds, so an item with a
            // null id never is. Every item shares the one listener from MorePayView.
            itemsIndexed(activities) { _, item ->
                SaleActivityListItem(
                    modifier = Modifier.defaultMinSize(minHeight = 60.dp),
                    isSelected = currentSelectIds.contains(item.activityId),
                    saleActivity = item,
                    clickListener = clickListener
                )
            }
        }
    }
}
