/*
 * Provides the member actions of the meal-order view model: querying usable points, choosing and
 * cancelling member coupons, and revoking a points payment. Each action goes through request(...)
 * and builds its call from viewUiState, mainly the cart id. The coupon and revoke actions re-query
 * member info when the cart has a non-blank member phone, and they reload the fast shopping car.
 * Revoking also reads orderDetailVM for the order id.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.MarketingCouponBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCouponSimpleRequestBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

/**
 * 订餐ViewModel
 */
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * The flag is sent as "1" or "0". A missing cart id is sent as an empty string and missing
     * amounts as 0. The result is stored only when combineMemberInfo exists, and a failure is
     * ignored.
     */
    private fun getMemberPointsInfo(autoUsePoints: Boolean = false) {
        request(this,
            this,
            {
                ApiManger.INSTANCE.baseApiService.queryAvailablePoints(viewUiState.shopCarId ?: "",
                    viewUiState.combineMemberInfo?.memberRechargeAmount ?: 0,
                    viewUiState.combineMemberInfo?.memberUsePoints ?: 0.0,
                    if (autoUsePoints) "1" else "0")
            },
            {
                viewUiState.combineMemberInfo?.memberPointsInfo = it
            },
            {
            })
    }
    
    private fun chooseMemberCoupon(hideCouponLayout: () -> Unit) {
        // With no coupon info, an empty chooseCouponList is sent.
        val chooseCouponList = if (viewUiState.combineMemberInfo?.memberCouponInfo == null) arrayListOf()
            else viewUiState.combineMemberInfo?.memberCouponInfo!!.selectedCouponList
        val simpleList = arrayListOf<MemberCouponSimpleRequestBean>()
        chooseCouponList.forEach {
            // Only the group id and count of each selected coupon go to the server.
            simpleList.add(MemberCouponSimpleRequestBean(it.groupId, it.num))
        }
        request(this, this,
            {
                ApiManger.INSTANCE.baseApiService.chooseMemberCoupon(
                    RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .put("chooseCouponList", simpleList)
                        .build())
            },
            {
                // The isNotBlank check is what keeps the !! below from throwing.
                if (viewUiState.shoppingCar?.memberPhone?.isNotBlank() == true) {
                    queryCurrentMemberInfo(viewUiState.shoppingCar?.memberPhone!!, viewUiState.shoppingCar?.memberShipInfo?.membershipCardNo ?: "")
                }
                getFastShoppingCar(viewUiState.shopCarId ?: "")
                // The coupon layout is hidden only after the choice succeeds.
                hideCouponLayout()
            },
            {
            },
            showError = true)
    }
    
    /**
     * Removes a single coupon by its couponId, then refreshes the same way as choosing does.
     */
    private fun cancelMemberCoupon(coupon: MarketingCouponBean) {
        request(this,
            this,
            {
                ApiManger.INSTANCE.baseApiService.cancelMemberCoupon(
                    RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .put("couponId", coupon.couponId)
                        .build()
                )
            },
            {
                if (viewUiState.shoppingCar?.memberPhone?.isNotBlank() == true) {
                    queryCurrentMemberInfo(viewUiState.shoppingCar?.memberPhone!!, viewUiState.shoppingCar?.memberShipInfo?.membershipCardNo ?: "")
                }
                getFastShoppingCar(viewUiState.shopCarId ?: "")
            },
            {
            },
            showError = true)
    }
    
    private fun cancelMemberPointsUse() {
        fsLogger.debug("orderDetailVM.viewUiState.orderDetail.ordId = ${orderDetailVM.viewUiState.orderDetail.ordId}")
        request(this,
            this,
            {
                // A full order revokes by the cart id, and any other order by the order detail's
                // ordId. Either one becomes an empty string when null.
                ApiManger.INSTANCE.baseApiService.pointsRevokePay(
                    RequestBodyBuilder()
                        .put("ordId", if (viewUiState.isFullOrder()) viewUiState.shopCarId ?: ""
                            else orderDetailVM.viewUiState.orderDetail.ordId ?: "")
                        .build()
                )
            },
            {
                updateOrderDetailIfNeed()
                if (viewUiState.shoppingCar?.memberPhone?.isNotBlank() == true) {
                    queryCurrentMemberInfo(viewUiState.shoppingCar?.memberPhone!!, viewUiState.shoppingCar?.memberShipInfo?.membershipCardNo ?: "")
                    // Used points are reset to 0.0 before getMemberPointsInfo, because that method
                    // reads memberUsePoints for its query.
                    setViewUiState(
                        viewUiState.copy(combineMemberInfo = viewUiState.combineMemberInfo?.copy(memberUsePoints = 0.0))
                    )
                    getMemberPointsInfo()
                }
                // The reload uses the order detail's ordId, not the cart id, and is skipped when
                // that id is null.
                orderDetailVM.viewUiState.orderDetail.ordId?.let { getFastShoppingCar(it) }
                ToastManager.showToast("撤销成功")
            },
            {
            },
            showError = true)
    }
}
