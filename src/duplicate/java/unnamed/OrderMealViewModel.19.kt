/*
 * Handles the results of member and order requests on the order screen: member coupon lists,
 * member logout, member activity selection, deposit detail, the SaveTakeNo call, clearing the
 * cart, and the free-order cancel and check. Handlers that receive a ShoppingCar pass it to
 * updateShoppingCar, some with a function1 block that edits the state being stored; others write
 * viewUiState directly or dispatch a ShowDialog intent. The coupon path does the most work:
 * applyMemberCouponListResult either stores a freshly sorted list or merges the response into the
 * coupon objects already held, so chosen counts survive, and onMemberCouponListFailed adjusts one
 * row's count by queryType. Selecting a member activity also reloads the order detail, the coupon
 * list and the member points. Most failure handlers are empty, so a failure leaves state as it
 * was.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.CouponQueryType
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.FreeOrderConflictBean
import com.talvilia.business.base.data.model.bean.orderMeal.ListMemberCouponRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivity
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.AppException
import com.talvilia.localservice.ShopCarUtil
import kotlin.math.min

/**
 * Each callback takes the view model as a parameter and publishes results by assigning a copied
 * viewUiState, so observers get a new state object.
 */
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    //获取会员券列表
    private val onMemberCouponListSuccess: (ListMemberCouponRsp, OrderMealViewModel, ArrayList<MemberCoupon>) -> Unit = { it, viewModel /** 调用getMemberCouponList方法时就传入的那个实例*/, chooseCouponList: ArrayList<MemberCoupon> ->
        applyMemberCouponListResult(chooseCouponList, viewModel, it)
    }

    /**
     * Merges a coupon-list response into the combineMemberInfo of the given view model. When
     * chosen coupons exist, the coupon objects already in state are changed and re-sorted, and
     * itOuter serves only as a source of new counts. Without chosen coupons, itOuter itself
     * becomes memberCouponInfo.
     */
    private fun applyMemberCouponListResult(
        chooseCouponList: ArrayList<MemberCoupon>,
        viewModel: OrderMealViewModel /** 调用getMemberCouponList方法时就传入的那个实例*/,
        itOuter: ListMemberCouponRsp
    ) {
        // An empty chosen list means a plain query. Available coupons go first and keep their
        // order, e.g. [A(no), B(yes), C(no)] becomes [B, A, C].
        if (chooseCouponList.isEmpty()) {//说明原来的不存在已选的会员券，那就是普通查询，直接过滤、排序一下新数据就可以了
            val couponListResult = ArrayList<MemberCoupon>()
            // A null list skips sorting. Either way, itOuter is then stored as memberCouponInfo,
            // unless combineMemberInfo is null; in that case the copy stays null and the response
            // is dropped.
            itOuter.list?.let {
                couponListResult.addAll(it.filter { coupon -> coupon.available })
                couponListResult.addAll(it.filter { coupon -> !coupon.available })
            }
            // An empty or null result leaves itOuter.list as it was.
            if (couponListResult.isNotEmpty()) itOuter.list = couponListResult
            // Flipping tempHelpListRefresh makes the new state differ from the old one even when
            // the coupon data compares equal.
            viewModel.viewUiState = viewModel.viewUiState.copy(
                combineMemberInfo = viewModel.viewUiState.combineMemberInfo?.copy(memberCouponInfo = itOuter),
                tempHelpListRefresh = !viewModel.viewUiState.tempHelpListRefresh,
            )
        } else {
            //如果存在已选的会员券,则需要调用新的数据更新原数据到变量中，更新之前可使用上数量
            viewModel.viewUiState.combineMemberInfo?.memberCouponInfo?.list?.let {
                // Old coupon objects are updated in place, so the current selection survives.
                // Coupons that appear only in the new list are not added. A groupId missing from
                // the new list leaves that coupon's fields as they were.
                it.forEach { exceptCoupon ->
                    itOuter.list?.let { newDataList ->
                        //更新票据组ID对应的券对象数据
                        newDataList.firstOrNull { newCoupon -> newCoupon.groupId == exceptCoupon.groupId }?.let { exceptCoupon.updateExceptNum(it) }
                    }
                    //更新已选的数量变量
                    chooseCouponList.forEach { choosedCoupon ->
                        if (choosedCoupon.groupId == exceptCoupon.groupId) {
                            // The chosen count is applied after the new data, so the new data does
                            // not overwrite it.
                            exceptCoupon.updateNum(choosedCoupon)
                        }
                    }
                }
            }
            //过滤、排序下券列表的顺序
            val couponListResult = ArrayList<MemberCoupon>()
            // Sorting reads the merged list held in state, not the response, so the response's
            // order is not used; e.g. held [A(no), B(yes), C(yes)] becomes [B, C, A].
            couponListResult.apply {
                viewModel.viewUiState.combineMemberInfo?.memberCouponInfo?.list?.let {
                    addAll(it.filter { coupon -> coupon.available })
                    addAll(it.filter { coupon -> !coupon.available })
                }
            }
            //对比下新的可选数量和已选数量
            couponListResult.forEach { coupon ->
                if (coupon.available) {
                    // The chosen count is capped at the new availability, e.g. 3 chosen with
                    // availableNum 2 gives 2. Unavailable coupons drop to 0.
                    coupon.num = min(coupon.availableNum, coupon.num)
                } else {
                    coupon.num = 0
                }
            }
            // The sorted list is written back into the existing info object first, because the
            // copy below reuses that same object.
            viewModel.viewUiState.combineMemberInfo?.memberCouponInfo?.list = couponListResult
            // combineMemberInfo is copied around the same memberCouponInfo instance that was
            // changed above, so the change reaches observers through the new state object and the
            // flipped tempHelpListRefresh.
            viewModel.viewUiState = viewModel.viewUiState.copy(
                tempHelpListRefresh = !viewModel.viewUiState.tempHelpListRefresh,
                combineMemberInfo = viewModel.viewUiState.combineMemberInfo?.copy(memberCouponInfo = viewModel.viewUiState.combineMemberInfo?.memberCouponInfo)
            )
        }
    }

    /**
     * With a position, that item is flagged for a single-item refresh and adjusted by queryType.
     * The position must index the list.
     */
    private val onMemberCouponListFailed: (notifyItemPosition: Int?, viewModel: OrderMealViewModel /** 调用getMemberCouponList方法时就传入的那个实例*/, queryType: CouponQueryType, it: AppException) -> Unit = { notifyItemPosition, viewModel, queryType, it ->
        notifyItemPosition?.let { itPosition ->
            viewModel.viewUiState.combineMemberInfo?.memberCouponInfo?.let { info ->
                info.notifyItemPosition = itPosition
                info.notifyItem = true
                // A null list skips the adjustment, but the flags above are already set and the
                // state below is still reissued.
                info.list?.run {
                    when (queryType) {
                        // For add, the row's num falls by one but not below 0; for reduce, it
                        // rises by one. For example, num 2 after a failed add becomes 1, and num 0
                        // stays 0. Other query types leave num as is.
                        CouponQueryType.add -> if (this[itPosition].num > 0) this[itPosition].num -= 1
                        CouponQueryType.reduce -> this[itPosition].num += 1
                        else -> {}
                    }
                }
            }
        }
        viewModel.viewUiState = viewModel.viewUiState.copy(
            combineMemberInfo = viewModel.viewUiState.combineMemberInfo?.copy(memberCouponInfo = viewModel.viewUiState.combineMemberInfo?.memberCouponInfo)
        )
    }

    /**
     * Logout clears member info, closes any dialog and turns off both member pay flags. The right
     * pane shows the order detail only if dishes remain.
     */
    private val onMemberLogoutSuccess: (viewModel: OrderMealViewModel, shoppingcar: ShoppingCar) -> Unit = { viewModel, shoppingcar ->
        viewModel.updateShoppingCar(shoppingcar, function1 = { orderMealViewState ->
            orderMealViewState.combineMemberInfo = null
            orderMealViewState.dialogState = OrderMealDialogState.Dismiss
            orderMealViewState.showMemberPayView = false to false
            orderMealViewState.rightViewState =
                if (shoppingcar.dishList.isNotEmpty()) OrderMealRightViewState.ShowOrderDetail else OrderMealRightViewState.AddDish
        })
        ShopCarUtil.setForceSwitchOnline(true)
    }

    /**
     * Failures are ignored here and state stays unchanged.
     */
    private val onMemberLogoutFailed: (AppException) -> Unit = { }

    /**
     * After the cart is handed to updateShoppingCar, the order detail is fetched with isFullOrder
     * and shoppingCar read from viewModel.viewUiState. The coupon list and the member points are
     * then requested again.
     */
    private val onSelectMemberActivitySuccess: (viewModel: OrderMealViewModel, index: Int, memberActivity: MemberActivity, shoppingcar: ShoppingCar) -> Unit = { viewModel, index, memberActivity, shoppingcar ->
        viewModel.updateShoppingCar(shoppingcar, function1 = { orderMealViewState ->
            if (orderMealViewState.combineMemberInfo?.memberActivityList.orEmpty()
                    .isNotEmpty() && orderMealViewState.combineMemberInfo?.memberActivityList.orEmpty().size > index
            ) {
                // The guard above keeps index in range. The flag is set from the passed
                // memberActivity, not from the list entry.
                orderMealViewState.combineMemberInfo?.memberActivityList!![index].selected =
                    !memberActivity.selected
                // The flip sits inside the guard, so an out-of-range index leaves both the list
                // and the refresh flag unchanged, e.g. index 2 with a two-entry list.
                orderMealViewState.tempHelpListRefresh = !orderMealViewState.tempHelpListRefresh
            }
        })
        viewModel.orderDetailVM.dispatch(
            OrderDetailViewIntent.FetchOrderDetail(
                isFullOrder = viewModel.viewUiState.isFullOrder,
                shopCar = viewModel.viewUiState.shoppingCar
            )
        )
        viewModel.getMemberCouponList()
        viewModel.getMemberPointsInfo()
    }

    /**
     * A failed selection changes nothing and starts none of the reloads.
     */
    private val onSelectMemberActivityFailed: (AppException) -> Unit = { }

    /**
     * The deposit dialog is opened by dispatching a ShowDialog intent, not by writing dialogState
     * as onFreeOrderCheckSuccess does.
     */
    private val onDepositDetailSuccess: (viewModel: OrderMealViewModel, Deposit) -> Unit = { viewModel, it ->
        viewModel.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.DepositDetailDialog(deposit = it)))
    }

    private val onDepositDetailFailed: (AppException) -> Unit = { }

    /**
     * The returned cart is stored with no extra state edit.
     */
    private val onSaveTakeNoSuccess: (viewModel: OrderMealViewModel, ShoppingCar) -> Unit = { viewModel, it ->
        viewModel.updateShoppingCar(it)
    }

    private val onSaveTakeNoFailed: (AppException) -> Unit = { }

    /**
     * The old placeOrderDetailList is captured before updateShoppingCar replaces it, so red points
     * can be cleared by comparing old and new dishes.
     */
    private val onClearShoppingCarSuccess: (viewModel: OrderMealViewModel, ShoppingCar) -> Unit = { viewModel, it ->
        val oldPlaceOrderDetailList = viewModel.viewUiState.shoppingCar?.placeOrderDetailList
        viewModel.dishListVM.dispatch(
            DishMenuViewIntent.ClearRedPoints(
                oldPlaceOrderDetailList,
                it.dishList,
                isFullOrder = viewModel.viewUiState.isFullOrder
            )
        )

        viewModel.viewUiState.copy(
            shoppingCar = ShoppingCar(placeOrderDetailList = oldPlaceOrderDetailList)
        )

        viewModel.clearUICache()
        viewModel.updateShoppingCar(it)
    }

    private val onClearShoppingCarFailed: (AppException) -> Unit = { }

    /**
     * Same as onSaveTakeNoSuccess: only the returned cart is applied.
     */
    private val onFreeOrderCancelSuccess: (viewModel: OrderMealViewModel, ShoppingCar) -> Unit = { viewModel, it ->
        viewModel.updateShoppingCar(it)
    }

    private val onFreeOrderCancelFailed: (AppException) -> Unit = { }

    /**
     * With no conflicting discounts, a plain confirm dialog is shown. Otherwise a conflict dialog
     * lists them. The empty fallback only satisfies the non-null parameter.
     */
    private val onFreeOrderCheckSuccess: (viewModel: OrderMealViewModel, FreeOrderConflictBean) -> Unit = { viewModel, it ->

        viewModel.viewUiState = if (it.discountInfoList.isNullOrEmpty()) viewModel.viewUiState.copy(
            dialogState = OrderMealDialogState.FreeOrderConfirmDialog
        ) else
            viewModel.viewUiState.copy(
                dialogState = OrderMealDialogState.FreeOrderConflictDialog(
                    detailList = it.discountInfoList ?: arrayListOf()
                )
            )
    }

    private val onFreeOrderCheckFailed: (AppException) -> Unit = { }


}
