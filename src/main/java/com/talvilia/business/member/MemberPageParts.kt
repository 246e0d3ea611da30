/*
 * Holds the pieces of the member page that sit outside the main screen: the startup effect, the
 * top-bar tabs, the touch-pay callbacks, a member list row, paging and coupon item wrappers, and
 * the date-range picker headline. Most of them take the MemberPageViewModel and read its
 * viewUiState, or get it from MemberViewModel.current inside a composable. Touch-pay results reach
 * the view model only through touchPayCallBack, which calls recharge with the pay code. The stop
 * callback only logs, so a terminal result that arrives after it is installed never starts a
 * recharge.
 */
package com.talvilia.business.member

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.material3.DateRangePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.CouponData
import com.talvilia.business.base.data.model.bean.MembershipInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.base.util.Theme10
import com.talvilia.business.member.utils.StringUtil
import com.talvilia.device.TouchPayManager
import com.talvilia.logging.fsLogger
import unnamed.MemberPageViewModel

/**
 * 进入会员页：读营销开关（决定优惠券页签和发券），新增会员时打开开卡，从收银台来充值时按 rechargeKey 打开充值。
 */
fun memberPageEffect(viewModel: MemberPageViewModel, isAddMember: Boolean, isRecharge: Boolean, rechargeKey: String) {
    // Issues the switch query before the startup actions, so it runs on every entry whether or not
    // a card-opening or recharge dialog then opens.
    viewModel.getSwitchCase()
    runMemberPageStartup(isAddMember, viewModel, isRecharge, rechargeKey)
}

/** 顶栏里的“会员 / 会员交易明细”页签 */
fun memberTabsContent(tabTitles: List<String>, viewModel: MemberPageViewModel): @Composable RowScope.() -> Unit {
    // Builds the tab content once per call and returns a lambda that invokes it with the row scope
    // as receiver.
    val tabs = TopBarTabs(tabTitles, viewModel)
    return { tabs(this) }
}

/** 碰一碰收款：终端回报已付（code 0）时带付款码完成充值，其余结果只记日志 */
@Composable
fun touchPayCallBack(): TouchPayManager.TouchPayCallBack {
    // Reads the view model from the composition local, so this must be called inside a tree that
    // provides MemberViewModel.
    val viewModel = MemberViewModel.current
    // Keyed on the view model, so the same callback object survives recomposition and a new one is
    // made only when the view model changes.
    return remember(viewModel) {
        object : TouchPayManager.TouchPayCallBack {
            override fun onCall(code: Int, result: String?) {
                fsLogger.debug("[member] touch pay code=$code result=$result")
                // A code other than 0, or a null or empty result, only produces the log line
                // above; recharge is never called for it.
                if (code == 0 && !result.isNullOrEmpty()) viewModel.recharge(result)
            }
        }
    }
}

/**
 * Creates a new callback object on every call that only logs, so installing it turns off
 * recharging from touch-pay results.
 */
fun stopTouchPayCallBack(): TouchPayManager.TouchPayCallBack = object : TouchPayManager.TouchPayCallBack {
    override fun onCall(code: Int, result: String?) {
        fsLogger.debug("[member] touch pay stopped code=$code result=$result")
    }
}

/** 会员列表的一行：姓名、手机号、等级、卡余额；选中的会员高亮 */
@Composable
fun MemberSummary(modifier: Modifier, member: MembershipInfo, onClick: (MembershipInfo) -> Unit) {
    // Selection uses == against currentShipInfo, so equality as MembershipInfo defines it decides
    // which row is highlighted.
    val selected = MemberViewModel.current.viewUiState.currentShipInfo == member
    Column(
        modifier.fillMaxWidth().background(if (selected) Color.Theme10 else Color.White).clickable { onClick(member) }
            .padding(15.dp),
        verticalArrangement = Arrangement.SpaceEvenly
    ) {
        Row {
            // Falls back to the generic member label when vipName is null, so the name slot is
            // never empty.
            Text(member.vipName ?: "会员", color = Color.TextBlack, fontSize = 19.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            Spacer(Modifier.width(5.dp))
            // The phone is passed through StringUtil.getCodePhone before it is shown, not
            // displayed as stored.
            Text(StringUtil.getCodePhone(member.phone), color = Color.TextBlack, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(member.cardLevelName ?: "", color = Color.TextLightGray, fontSize = 16.sp)
            // rechargeCardAmount goes through AmountUtil.changeF2Y before the yuan sign, the same
            // conversion the recharge dialogs use for their amounts.
            Text("卡余额：￥${AmountUtil.changeF2Y(member.rechargeCardAmount)}", color = Color.TextLightGray, fontSize = 16.sp)
        }
    }
}

/**
 * Builds a new MemberPageItemContent from the paging items, view model and list state on each call
 * and renders the entry at index.
 */
@Composable
fun LazyItemScope.MemberPageItem(
    memberPagingItems: LazyPagingItems<MembershipInfo>,
    viewModel: MemberPageViewModel,
    listState: LazyListState,
    index: Int,
) = with(MemberPageItemContent(memberPagingItems, viewModel, listState)) { invoke(index) }

/**
 * Returns the CouponDetailClick action built for this coupon, so a tap opens that coupon's details
 * through the view model.
 */
internal fun memberCouponClick(viewModel: MemberPageViewModel, item: CouponData): () -> Unit = CouponDetailClick(viewModel, item)

/** 会员优惠券页的一张券 */
@Composable
internal fun LazyGridItemScope.MemberCouponItemContent(coupon: CouponData, onClick: () -> Unit) =
    MemberCouponItem(listOf(coupon), MemberViewModel.current)(this, 0)

/** 时间范围选择器的标题：已选的起止日期 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun dateRangePickerHeadline(state: DateRangePickerState) {
    // A null selection shows the start placeholder; otherwise the epoch millis are formatted by
    // DateUtil.timeToStryyyyMMDD.
    val start = state.selectedStartDateMillis?.let { DateUtil.timeToStryyyyMMDD(it) } ?: "开始日期"
    val end = state.selectedEndDateMillis?.let { DateUtil.timeToStryyyyMMDD(it) } ?: "结束日期"
    // With nothing picked, the headline reads the two placeholders joined by a tilde.
    Text("$start ~ $end", modifier = Modifier.padding(start = 24.dp, bottom = 12.dp), fontSize = 20.sp)
}
