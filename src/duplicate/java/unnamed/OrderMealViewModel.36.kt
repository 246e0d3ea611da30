/*
 * Holds the member-related actions of the meal-ordering screen's view model: cancelling a coupon,
 * revoking a points payment, reloading the member coupon list, starting a member payment and
 * logging a member out. Each network action goes through request with an API call, a success
 * block, an error block and showLoading set to true. Success blocks refresh the order detail, the
 * member info and the fast cart. State is read from viewUiState and replaced only through
 * setViewUiState with copies. Some paths also read or drive orderDetailVM.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.orderMeal.CouponQueryType
import com.talvilia.business.base.data.model.bean.orderMeal.MarketingCouponBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCouponSimpleRequestBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Cancels one coupon against the current cart. Failures are handed to cancelMemberCouponError
     * unchanged.
     */
    private fun cancelMemberCoupon(coupon: MarketingCouponBean) {
        request(
            {
                ApiManger.INSTANCE.baseApiService.cancelMemberCoupon(
                    RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .put("couponId", coupon.couponId)
                        .build()
                )
            },
            {
                updateOrderDetailIfNeed()
                // The later non-null assertion relies on this not-blank check, so no member query
                // runs for a cart without a phone.
                if(!viewUiState.shoppingCar?.memberPhone.isNullOrBlank()) {
                    queryCurrentMemberInfo(viewUiState.shoppingCar?.memberPhone!!)
                }
                getFastShoppingCar(viewUiState.shopCarId ?: "")
            },
            {
               cancelMemberCouponError(it)
            },
            showLoading = true
        )
    }

    private fun cancelMemberPointsUse() {
        // Logs the order-detail id that the points revoke may use.
        fsLogger.debug("orderDetailVM.viewUiState.orderDetail.ordId = ${orderDetailVM.viewUiState.orderDetail.ordId}")
        request(
            {
                ApiManger.INSTANCE.baseApiService.pointsRevokePay(
                    RequestBodyBuilder()
                        .put(
                            "ordId",
                            if (viewUiState.isFullOrder) viewUiState.shopCarId ?:"" else orderDetailVM.viewUiState.orderDetail.ordId ?:""
                        )
                        .build()
                )
            }, {
                updateOrderDetailIfNeed()
                if (!viewUiState.shoppingCar?.memberPhone.isNullOrBlank()) {
                    queryCurrentMemberInfo(viewUiState.shoppingCar?.memberPhone!!)
                    // Resets the used points to 0.0 in local state only when a member phone
                    // exists, before points info is fetched again. If combineMemberInfo is null it
                    // stays null.
                    setViewUiState(
                        viewUiState.copy(
                            combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                                memberUsePoints = 0.0
                            )
                        )
                    )
                    getMemberPointsInfo()
                }
                // Unlike cancelMemberCoupon, the cart refresh here is keyed by the order-detail id
                // and is skipped when that id is null.
                orderDetailVM.viewUiState.orderDetail.ordId?.let {
                    getFastShoppingCar(it)
                }
                ToastManager.showToast("撤销成功")
            },
            { cancelMemberPointsUseError(it) },
            showLoading = true
        )
    }

    private fun getMemberCouponList(
        chooseCouponList: ArrayList<MemberCoupon> = arrayListOf(),
        notifyItemPosition: Int? = null,
        queryType: CouponQueryType = CouponQueryType.query
    ) {
        // Clears isLoaded before the request. If combineMemberInfo or memberCouponInfo is null,
        // the ?.copy chain leaves that part null.
        setViewUiState(
            viewUiState.copy(
                combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                    memberCouponInfo = viewUiState.combineMemberInfo?.memberCouponInfo?.copy(
                        isLoaded = false
                    )
                )
            )
        )
        // With the default empty list, an empty chooseCouponList is sent.
        val simpleRequestBeanList = arrayListOf<MemberCouponSimpleRequestBean>()
        chooseCouponList.forEach { coupon ->
            simpleRequestBeanList.add(MemberCouponSimpleRequestBean().convertToSimple(coupon))
        }
        request(
            {
                ApiManger.INSTANCE.baseApiService.listMemberCoupon(
                    RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .put("chooseCouponList", simpleRequestBeanList)
                        .build()
                )
            },
            { getMemberCouponListSuccess(chooseCouponList, this,it) },
            { getMemberCouponListError(notifyItemPosition, this, queryType,it) },
            showLoading = true
        )
    }

    /**
     * A coupon whose num drops to 0 is left out of the chosen list for the re-query. For example,
     * counts [2, 0, 1] send two coupons.
     */
    private fun updateMemberCouponCount(
        position: Int?,
        allData: List<MemberCoupon>,
        queryType: CouponQueryType = CouponQueryType.query
    ) {
        // Re-query with only the coupons whose count is above zero
        getMemberCouponList(ArrayList(allData.filter { it.num > 0 }), position,queryType)
    }

    /*会员充值支付*/
    private fun memberPay(
        quickPay: Boolean = false
    ) {
        val memberRechargeAmount = viewUiState.combineMemberInfo?.memberRechargeAmount ?:0
        val memberPointsAmount = viewUiState.combineMemberInfo?.memberUsePoints ?:0.0
        val isAutoFinish =
            UserManager.baseSetting?.run { if (viewUiState.isFullOrder) tableAutoSettle else fastAutoSettle }
                ?: false
        val realAmount = viewUiState.shoppingCar?.amount ?: 0
        // For example, a recharge amount of 50, a cart amount of 50, auto-settle on, no
        // settlement-cancel state and platformType "3" give true. A recharge amount of 49 gives
        // false. platformType "7" never auto-finishes.
        val autoFinish = (isAutoFinish || quickPay) && !viewUiState.isSettlementCancelState
                && memberRechargeAmount == realAmount
                && viewUiState.shoppingCar?.platformType != "7"
        // Nothing is paid from balance or points here, so the view switches back to order detail
        // and both payment-type loaded flags are reset.
        if (memberRechargeAmount > 0 || memberPointsAmount > 0) {
            // When a password is required, the same params go into a verify dialog with an empty
            // password. Otherwise the order is created directly through orderDetailVM.
            if(viewUiState.combineMemberInfo?.usePwd == true) {
                setViewUiState(
                    viewUiState.copy(
                        orderMealDialogState = OrderMealDialogState.MemberPwdVerifyDialog(
                            payParams = OrderPayParams(
                                payType = 4,
                                payAmount = memberRechargeAmount,
                                password = "",
                                autoFinish = autoFinish,
                                selectedPoints = memberPointsAmount
                            )
                        )
                    )
                )
            } else {
                orderDetailVM.dispatch(
                    OrderDetailViewIntent.CreateOrder(
                        OrderPayParams(
                            payType = 4,
                            payAmount = memberRechargeAmount,
                            password = "",
                            autoFinish = autoFinish,
                            selectedPoints = memberPointsAmount
                        )
                    )
                )
            }
        } else {
            setViewUiState(
                viewUiState.copy(
                    rightViewState = OrderMealRightViewState.ShowOrderDetail,
                    hasLoadPaymentTypeData = false to false
                )
            )
        }
    }

    private fun memberLogout() {
        // Logs the member out of the cart, using "" when the cart id is missing. The success
        // handler receives this scope and the response.
        request(
            {
                ApiManger.INSTANCE.baseApiService.memberLogout(
                    RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build()
                )
            },
            {
                memberLogoutSuccess(this,it)
            },
            {
                memberLogoutError(it)
            },
            showLoading = true
        )
    }
}
