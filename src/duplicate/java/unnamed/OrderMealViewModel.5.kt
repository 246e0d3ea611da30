/*
 * Handles the member and cart steps of ordering a meal: querying member coupons, paying with
 * stored value or points, logging the member out, choosing a member activity, loading deposit
 * details, saving a take number and clearing the cart and UI state. Each server call goes through
 * request with a call block, a success handler and an error handler. A success usually becomes an
 * OrderMealEvent, passed to handleEvent or sendEvent, or is copied into viewUiState. viewUiState
 * is shared state that is never changed in place, only replaced with a copy. Order creation and
 * detail clearing are forwarded to orderDetailVM.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.orderMeal.CouponQueryType
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivity
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCouponSimpleRequestBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.business.ordermeal.strategy.OrderMealDataStrategy
import java.math.BigDecimal

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Shared backend for activity selection, take number saving and cart clearing, so those calls
     * do not go through ApiManger directly.
     */
    private val dataStrategy: OrderMealDataStrategy = getMOnlineStrategy()

    /**
     * 会员选择优惠券到POS优惠券
     */
    private fun getMemberCouponList(
        chooseCouponList: ArrayList<MemberCoupon> = arrayListOf(),
        notifyItemPosition: Int? = null,
        queryType: CouponQueryType = CouponQueryType.query
    ) {
        //隐藏会员优惠券信息
        val combineMemberInfo = viewUiState.combineMemberInfo?.copy(
            memberCouponInfo = viewUiState.combineMemberInfo?.memberCouponInfo?.copy(isShow = false)
        )
        // The coupon panel is hidden before the query starts. If combineMemberInfo is null it
        // stays null and nothing is hidden.
        viewUiState = viewUiState.copy(combineMemberInfo = combineMemberInfo)
        // Each chosen coupon is turned into its simple request form. With no coupons chosen, an
        // empty chooseCouponList is sent.
        val dataList = arrayListOf<MemberCouponSimpleRequestBean>().apply {
            chooseCouponList.forEach {
                this.add(MemberCouponSimpleRequestBean().convertToSimple(it))
            }
        }
        request({
            val builder = RequestBodyBuilder()
            // A missing shopCarId is sent as an empty string rather than being left out.
            builder.put("shopCarId", viewUiState.shopCarId ?: "").put(
                "chooseCouponList",
                dataList
            ).build().let { ApiManger.INSTANCE.baseApiService.listMemberCoupon(it) }
        }, {
            // The event carries the current member and the coupons that were sent, along with the
            // server reply.
            sendEvent {
                OrderMealEvent.UpdateMemberCouponList(
                    it,
                    member = viewUiState.combineMemberInfo?.memberInfo,
                    chooseCouponList = chooseCouponList
                )
            }
            // Only after a successful reply does currencyCountPrice take the total from the reply.
            viewUiState = viewUiState.copy(
                currencyCountPrice = it.currencyCountPrice
            )
        }, {
            // On failure, the triggering position and query type are sent back with the error.
            sendEvent { OrderMealEvent.UpdateMemberCouponError(it, notifyItemPosition, queryType) }
        }, true)
    }

    /**
     * 更新优惠券的数量，选择后
     */
    private fun updateMemberCouponCount(
        position: Int?, allData: List<MemberCoupon>,
        queryType: CouponQueryType = CouponQueryType.query
    ) {
        // Copies allData into a fresh list before filtering.
        val list = arrayListOf<MemberCoupon>().also { allData.toCollection(it) }
        // Only coupons with num above zero are sent. For example, counts 2, 0 and 1 send two
        // coupons.
        getMemberCouponList(list.filter { it.num > 0 } as ArrayList<MemberCoupon>, position, queryType)
    }

    /**
     * 会员支付
     * @param quickPay Boolean 快捷支付
     */
    private fun memberPay(quickPay: Boolean = false) {
        // The recharge amount and the points deduction fall back to zero when there is no member
        // info.
        val memberRecharge = viewUiState.combineMemberInfo?.memberRechargeAmount ?: 0    //充值金额
        val memberPointsGive = viewUiState.combineMemberInfo?.memberUsePoints ?: 0.0    //积分抵扣
        val memberAmount = viewUiState.shoppingCar?.amount ?: 0
        val tbSetting = UserManager.getBaseSetting()
        // Dine-in orders read tableAutoSettle and fast orders read fastAutoSettle. A missing
        // setting counts as off.
        val autoCashier = if (viewUiState.isFullOrder) {
            tbSetting?.tableAutoSettle ?: false
        } else {
            tbSetting?.fastAutoSettle ?: false
        }
        // Settlement finishes automatically only when all four checks hold. For example, with cart
        // amount 100, recharge 100 and auto settle on, the result is true. A recharge of 60 gives
        // false, because the member does not pay the whole amount.
        val orderSettleFinish =
            (autoCashier || quickPay)   //付款完自动结算
                    && !viewUiState.isSettlementCancelState        //如果是取消结账状态,不自动完成结算
                    && (memberRecharge == memberAmount)
                    && viewUiState.shoppingCar?.platformType != "7"

        //没有充值金额和积分抵扣时，直接显示订单详情
        if (memberRecharge <= 0 && memberPointsGive <= 0.0) {
            // With nothing to pay, the order detail view is shown and both member pay flags are
            // cleared. No order is created.
            viewUiState = viewUiState.copy(
                dishRightViewState = OrderMealRightViewState.ShowOrderDetail,
                showMemberPayView = Pair(false, false)
            )
            return
        }

        //如果密码是开启的,弹窗输入密码,否则不需要
        if (viewUiState.combineMemberInfo?.usePwd == true ||
            (UserManager.loginInfo?.chainActivateState == 1 && viewUiState.combineMemberInfo?.memberInfo?.usePassword == true)
        ) {
            // When a password is required, the pay parameters go into the verification dialog.
            // These are the same values the direct path below sends.
            viewUiState = viewUiState.copy(
                dialogState = OrderMealDialogState.MemberPwdVerifyDialog(
                    OrderPayParams(
                        4,
                        memberRecharge,
                        "",
                        orderSettleFinish,
                        memberPayPoints = memberPointsGive
                    )
                )
            )
        } else {
            // Without a password, the order is created at once through the order detail view
            // model.
            orderDetailVM.dispatch(
                OrderDetailViewIntent.CreateOrder(
                    OrderPayParams(
                        4,
                        memberRecharge,//充值金额
                        "",
                        orderSettleFinish,    //付款完自动结算
                        memberPayPoints = memberPointsGive
                    )
                )
            )
        }
    }

    /**
     * 会员登出
     */
    private fun memberLogout() {
        request({
            val builder = RequestBodyBuilder()
            builder.put("shopCarId", viewUiState.shopCarId ?: "").build()
                .let { ApiManger.INSTANCE.baseApiService.memberLogout(it) }
        }, {
            // The cart is refreshed first, then a Cancel(true) event is handled.
            handleEvent(OrderMealEvent.UpdateShoppingCar(it))
            handleEvent(OrderMealEvent.Cancel(true))
        }, {
        }, true)
    }

    /**
     * 选择会员活动
     */
    private fun selectMemberActivity(index: Int, memberActivity: MemberActivity) {
        request({
            dataStrategy.selectMemberActivity(memberActivity)
        }, {
            //成功更新会员优惠，刷新购物车信息并更改选择的优惠活动
            handleEvent(OrderMealEvent.UpdatePosActivityIndex(index, memberActivity))
            handleEvent(OrderMealEvent.UpdateShoppingCar(it))
        }, {
        }, true)
    }

    /**
     * 获取储值金额明细
     */
    private fun getDepositDetail(paymentId: String) {
        request({
            ApiManger.INSTANCE.baseApiService.getDepositDetail(paymentId)
        }, {
            // The loaded detail is passed on as an event. Failures are ignored.
            handleEvent(OrderMealEvent.UpdateDepositDetail(it))
        }, {
        }, true)
    }

    /**
     * 保存取餐号
     */
    private fun saveTakeNo(takeNo: String) {
        request({
            dataStrategy.saveTakeNo(takeNo)
        }, {
            // The saved take number comes back inside the refreshed cart.
            handleEvent(OrderMealEvent.UpdateShoppingCar(it))
        }, {
        }, true)
    }

    /**
     * 快餐清除UI时候的前置校验,
     * @return Boolean true 可以继续执行,
     *                 false 不需要执行
     */
    private fun preCheckFastClearShoppingCar(): Boolean {
        // True only in fast mode, outside the settlement-cancel state, when the order detail
        // already has at least one payment.
        return !viewUiState.isFullOrder && !viewUiState.isSettlementCancelState && orderDetailVM.viewUiState.orderDetail.payInfoList.isNotEmpty()
    }

    /**
     * 清空购物车
     */
    private fun clearShoppingCar() {
        request({
            dataStrategy.clearShoppingCar()
        }, {
            // The cleared cart reply goes to its own event, not to UpdateShoppingCar.
            handleEvent(OrderMealEvent.UpdateClearShoppingCar(it))
        }, {
        }, true)
    }

    /**
     * 清除UI缓存内容
     */
    private fun clearUICache() {
        // Resets the selection, panels, dialogs, take number and remark, and sets the price total
        // back to zero.
        viewUiState = viewUiState.copy(
            selectDishPair = Pair(null, null),
            memberCouponList = arrayListOf(),
            dishRightViewState = OrderMealRightViewState.AddDish,
            currencyCountPrice = BigDecimal("0"),
            pageableDishClassList = arrayListOf(),
            dialogState = OrderMealDialogState.Dismiss,
            selectDish = null,
            selectDishSpec = null,
            selectDishRemark = null,
            isShowDishSpec = false,
            isShowCancelDialog = false,
            isShowRemark = false,
            takeNo = null,
            isShowTakeNo = false,
            remark = null,
            isShowMemberCoupon = false,
            isShowDeposit = false
        )
        //快餐模式下同时清空 reWardP
        if (!viewUiState.isFullOrder) {
            // reWardP is kept in dine-in mode and cleared only in fast mode.
            viewUiState = viewUiState.copy(reWardP = "")
        }
        // The order detail view model's UI cache is cleared as well.
        orderDetailVM.dispatch(OrderDetailViewIntent.ClearUICache)
    }

    /**
     * 清除会员支付的充值金额和积分抵扣
     */
    private fun clearMemberPayCache() {
        // If there is no member info, this stays null and nothing is reset.
        val combineMemberInfo = viewUiState.combineMemberInfo?.copy(
            memberRechargeAmount = 0,
            memberUsePoints = 0.0
        )
        // Both member pay view flags are set to false together with the cleared amounts.
        viewUiState = viewUiState.copy(
            combineMemberInfo = combineMemberInfo,
            showMemberPayView = viewUiState.showMemberPayView.copy(false, false)
        )
    }

}
