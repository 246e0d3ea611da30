/*
 * Handles the results of member requests for the order-meal screen: quick-pay login, the password
 * lookup, the activity list, points info and the member coupon list. Each success handler folds
 * its response into viewUiState. Login applies the member info inside a cart update and then
 * starts the follow-up requests, whose handlers merge their parts into the same combineMemberInfo
 * bean. Most handlers publish a copied state, but some first change nested objects in place, such
 * as the member bean's points or the coupon entries. Error handlers do nothing, print the trace,
 * or undo one coupon count step.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.CouponQueryType
import com.talvilia.business.base.data.model.bean.orderMeal.ListMemberCouponRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivityBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoByCard
import com.talvilia.business.base.data.model.bean.orderMeal.MemberPointsInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.AppException
import com.talvilia.business.ordermeal.data.CombineMemberDataBean
import kotlin.math.min

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Holds combineMemberInfo.memberRechargeAmount as it was just before
     * getMemberPointsInfoSuccess applied its response. It starts at 0 and becomes null if no
     * member bean existed at that moment.
     */
    private var usePointLastMemberRechargeAmount: Int? = 0
    /**
     * Holds memberUsePoints from the same moment as the field above, so it is null under the same
     * condition.
     */
    private var usePointLastMemberUsePoints: Double? = 0.0
    /**
     * Holds the autoUsePoints argument of the latest points response. It is null until
     * getMemberPointsInfoSuccess first runs.
     */
    private var usePointAuto: Boolean? = null

    /*-----------------------------------------------------------------------快捷支付账号登录回调  {start}-------------------------------------*/
    private fun memberLoginQuickPayState(
        memberInfo: MemberInfo,
        isQuickPay: Boolean,
        it: OrderMealViewState
    ) {
        // Any open dialog is closed once the member login succeeds.
        it.dialogState = OrderMealDialogState.Dismiss
        // A new bean replaces any earlier one, so every field not named here returns to its
        // default. Coupons, points and activities from a previous member are dropped until the
        // follow-up requests fill them again.
        it.combineMemberInfo = CombineMemberDataBean(
            rechargeCardAvailable = memberInfo.rechargeCardAvailable,
            memberInfo = memberInfo
        )
        // queryMemberUsePwdSuccess only merges into an existing combineMemberInfo, so the bean is
        // assigned above before this lookup starts.
        queryMemberUsePwd(memberInfo)
        getMemberActivityList()
        if (isQuickPay) {
            // The first value opens the member pay view. getMemberPointsInfoSuccess checks that
            // value before it fills in points automatically.
            it.showMemberPayView = Pair(true, false)
            // The order detail is fetched only when the right panel is not already showing it. A
            // null cart id is sent as an empty string.
            if (viewUiState.rightViewState != OrderMealRightViewState.ShowOrderDetail
            ) {
                orderDetailVM.dispatch(
                    OrderDetailViewIntent.FetchOrderDetail(
                        isFullOrder = viewUiState.isFullOrder,
                        shopCarId = viewUiState.shopCarId ?: "",
                        calledByAutoLoadMemberCoupon = false
                    )
                )
            }
        }
    }

    /**
     * Used when login returns a cart. The cart and the member state are applied first, then the
     * order detail and the coupon list are refreshed. The coupon request comes after the member
     * bean is set.
     */
    private fun memberLoginShoppingCar(
        memberInfo: MemberInfo,
        isQuickPay: Boolean,
        shoppingCar: ShoppingCar
    ) {
        // The login state is applied inside the cart update, so the cart and the member info
        // arrive in one state change.
        updateShoppingCar(
            shoppingCar,
            immediateState = {
                memberLoginQuickPayState(memberInfo, isQuickPay, it)
            }
        )
        // Runs after the combined cart and login update, so the order detail is checked against
        // the new cart.
        updateOrderDetailIfNeed()
        getMemberCouponList()
    }

    /**
     * Login failures are ignored, and the current cart and member state stay as they were.
     */
    private fun memberLoginError(it: AppException) {}

    /*-----------------------------------------------------------------------快捷支付账号登录回调  {end}-------------------------------------*/

    /*-----------------------------------------------------------------------查询用户密码是否为空回调  {start}-------------------------------------*/
    private fun queryMemberUsePwdSuccess(it: MemberInfoByCard) {
        // usePassword is written both into the nested memberInfo and onto the combined bean so the
        // two stay the same.
        val newState = viewUiState.copy(
            combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                memberInfoByCard = it,
                memberInfo = viewUiState.combineMemberInfo?.memberInfo?.copy(usePassword = it.usePassword),
                usePassword = it.usePassword
            )
        )
        // When combineMemberInfo is null, the ?. chain above gives null. The lookup result is then
        // dropped and the unchanged state is emitted again.
        viewUiState = newState
    }

    private fun queryMemberUsePwdError(it: AppException) {
        // The error is only printed, and usePassword keeps its previous value.
        it.printStackTrace()
    }
    /*-----------------------------------------------------------------------获取当前用户的营销活动/优惠列表  {start}-------------------------------------*/
    private fun getMemberActivityListSuccess(it: MemberActivityBean) {
        // Unlike the other handlers, this one creates an empty member bean when none exists, so
        // the activity list is never dropped.
        val newState = viewUiState.copy(combineMemberInfo = (viewUiState.combineMemberInfo
            ?: CombineMemberDataBean()).copy(preferentialList = it.preferentialList))
        // For example, with no member bean yet, the state gets a new bean that holds only
        // preferentialList.
        viewUiState = newState
    }

    /**
     * Failures are ignored, and the existing preferential list stays in place.
     */
    private fun getMemberActivityListError(it: AppException) {}
    /*-----------------------------------------------------------------------获取当前用户的营销活动/优惠列表  {end}-------------------------------------*/
    /*-----------------------------------------------------------------------获取当前用户的积分信息 {start}-------------------------------------*/
    private fun getMemberPointsInfoSuccess(autoUsePoints: Boolean, it: MemberPointsInfo) {
        // The recharge amount, used points and auto flag are kept from before this response
        // changes the state.
        usePointLastMemberRechargeAmount =
            viewUiState.combineMemberInfo?.memberRechargeAmount
        usePointLastMemberUsePoints = viewUiState.combineMemberInfo?.memberUsePoints
        usePointAuto = autoUsePoints
        // autoInfo starts as the current state. It is replaced by a copy only when points are
        // filled in automatically.
        var autoInfo = viewUiState
        // Points are filled in automatically only when the server sets autoUsePoints to 1 and
        // manualInputPointsFlag to "1", and the member pay view is showing.
        if (it.autoUsePoints == 1
            && it.manualInputPointsFlag == "1"
            && autoInfo.showMemberPayView.first
        ) {
            // apply changes the existing member bean in place and returns that same object, so the
            // state before the copy also holds the new memberUsePoints. For example,
            // availablePoints 120 gives 120.0, and a null availablePoints gives 0.0.
            autoInfo = autoInfo.copy(
                combineMemberInfo = autoInfo.combineMemberInfo?.apply {
                    memberUsePoints = it.availablePoints?.toDouble() ?: 0.0
                }
            )
        }
        // The full points response is stored on the bean. If there is no member bean, this stays
        // null and the response is dropped.
        val newState = autoInfo.copy(
            combineMemberInfo = autoInfo.combineMemberInfo?.copy(memberPointsInfo = it)
        )
        viewUiState = newState
    }

    private fun getMemberPointsInfoError(it: AppException) {
        // The error is only printed. The three snapshot fields are written only on success, so
        // they keep their earlier values.
        it.printStackTrace()
    }
    /*-----------------------------------------------------------------------使用积分 {start}-------------------------------------*/
    private fun chooseMemberCouponError(it: AppException) {
        // The error is only printed, and the coupon selection in state is not changed here.
        it.printStackTrace()
    }

    /**
     * Failures are ignored, and the points state stays as it was.
     */
    private fun cancelMemberPointsUseError(it: AppException) {}

    /**
     * Failures are ignored, and the coupon state stays as it was.
     */
    private fun cancelMemberCouponError(it: AppException) {}

    /*-----------------------------------------------------------------------优惠券列表 {start}-------------------------------------*/
    private fun getMemberCouponListSuccess(
        chooseCouponList: ArrayList<MemberCoupon>,
        itOuter: ListMemberCouponRsp
    ) {
        // An empty selection means a fresh load. Available coupons go first, then unavailable
        // ones, each group keeping the server's order.
        if (chooseCouponList.isEmpty()) {
            val couponListResult = ArrayList<MemberCoupon>()
            // A null server list skips both passes, so couponListResult stays empty.
            itOuter.list?.let { couponList ->
                couponListResult.addAll(couponList.filter { it.available })
                couponListResult.addAll(couponList.filter { !it.available })
            }
            if (couponListResult.isNotEmpty()) {
                // The server list is replaced only when the result has entries, so a null or empty
                // list is left as it came.
                itOuter.list = couponListResult
            }
            // The flag is flipped on every update so the new state always differs from the old
            // one, even when only the coupon list contents changed.
            viewUiState = viewUiState.copy(
                combineMemberInfo = viewUiState.combineMemberInfo?.copy(memberCouponInfo = itOuter),
                tempHelpListRefresh = !viewUiState.tempHelpListRefresh

            )
        } else {
            // 筛选/创建数据集
            for (coupon in (viewUiState.combineMemberInfo?.memberCouponInfo?.list ?: listOf())) {
                // Coupons in the current list take their fields, except the count, from the first
                // server coupon with the same groupId.
                itOuter.list?.filter { it.groupId == coupon.groupId }?.takeIf { it.isNotEmpty() }?.let {
                    coupon.updateExceptNum(it[0])
                }
                // A selected coupon with the same groupId then supplies the count.
                chooseCouponList.forEach {
                    if (it.groupId == coupon.groupId) {
                        coupon.updateNum(it)
                    }
                }
            }
            // In this branch, server coupons that are not in the current list are never added.
            // Only existing entries are updated and then sorted again.
            val couponListResult = ArrayList<MemberCoupon>()
            viewUiState.combineMemberInfo?.memberCouponInfo?.list?.let { couponList ->
                couponListResult.addAll(couponList.filter { it.available })
                couponListResult.addAll(couponList.filter { !it.available })
            }
            // The count is capped at what is usable. For example, num 5 with availableNum 3
            // becomes 3, and an unavailable coupon always drops to 0.
            couponListResult.forEach {
                if (it.available) {
                    it.num = min(it.availableNum, it.num)
                } else {
                    it.num = 0
                }
            }
            // The sorted list is written into the existing coupon info object, and the copy below
            // re-emits that same object.
            viewUiState.combineMemberInfo?.memberCouponInfo?.list = couponListResult
            viewUiState = viewUiState.copy(
                combineMemberInfo = viewUiState.combineMemberInfo?.copy(memberCouponInfo = viewUiState.combineMemberInfo?.memberCouponInfo),
                tempHelpListRefresh = !viewUiState.tempHelpListRefresh
            )
        }
    }

    /**
     * Applies the opposite step to the coupon at notifyItemPosition. A failed add takes one away
     * and never goes below 0, and a failed reduce adds one back.
     */
    private fun getMemberCouponListError(
        notifyItemPosition: Int?,
        queryType: CouponQueryType,
        it: AppException
    ) {
        // With no item position, the state is only re-emitted. Otherwise the coupon at that index
        // is marked for a single-item refresh.
        notifyItemPosition?.let { index ->
            viewUiState.combineMemberInfo?.memberCouponInfo?.let {
                it.notifyItemPosition = index
                it.notifyItem = true
                it.list?.let { couponList ->
                    when (queryType) {
                        CouponQueryType.add -> {
                            // For example, num 2 after a failed add becomes 1, and num 0 stays 0.
                            if (couponList[index].num > 0) {
                                couponList[index].num -= 1
                            }
                        }
                        CouponQueryType.reduce -> {
                            // No cap is applied here, unlike the min with availableNum in the
                            // success path. A failed reduce can therefore leave num above
                            // availableNum.
                            couponList[index].num += 1
                        }
                        else -> {}
                    }
                    //恢复即可
                }
            }
        }
        // The state is copied so observers get the changes made to the coupon info above.
        viewUiState = viewUiState.copy(
            combineMemberInfo = viewUiState.combineMemberInfo?.copy(memberCouponInfo = viewUiState.combineMemberInfo?.memberCouponInfo)
        )
    }

}
