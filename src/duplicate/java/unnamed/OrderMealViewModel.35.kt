/*
 * Drives the order-meal screen's server actions. Each action wraps a suspend API call in request,
 * then on success either refreshes cart state or posts a one-shot OrderMealUIEvent for the view;
 * on failure it only logs through E. Member lookups lead into memberLogin, which reloads the fast
 * shopping cart using the bizId of the cart already held in viewUiState, then signals quick pay or
 * shows a login toast. Points queries keep the parameters of their last successful call in three
 * fields, so checkUsePointsParamsSame can tell whether a new query would repeat it.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCouponSimpleRequestBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.request.DishSize
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.util.DishUnit

class OrderMealViewModel :
    BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Runs realSellout with the final request flag set to true. On success the view is told to
     * show the menu list page; on failure the error is only logged.
     */
    fun sellOut(
        dishId: String, sizeId: String, unitName: String?, count: Int, sellout: Boolean,
        stockType: Int, sellOutPerDayCount: Int, totalSellOutPerDayCount: Int
    ) {
        request({
            realSellout(
                dishId,
                sizeId,
                unitName,
                count,
                sellout,
                stockType,
                sellOutPerDayCount,
                totalSellOutPerDayCount
            )
        }, {
            addSingleEvent { OrderMealUIEvent(SHOW_MENU_LIST_PAGE) }
        }, {
            E("sellOut fail:$it")
        },true)
    }

    private suspend fun realSellout(
        dishId: String, sizeId: String, unitName: String?, count: Int,
        sellOut: Boolean, stockType: Int, sellOutPerDayCount: Int, totalSellOutPerDayCount: Int
    ): LeposBaseRsp<Boolean> {
        //        估清传递的总数量，根据估清类型 每份，份/轮 原生沽清份也是1
        val unit = DishUnit.getByUnitName(unitName ?: "")
        // A null unit name is looked up as an empty string. Any name that DishUnit does not
        // resolve gives a multiple of 1, so the count is sent unchanged.
        val multiple = unit?.multiple ?: 1
        // For example, count 3 with a unit whose multiple is 2 sends a sellOutCount of 6.
        val sellOutCount = count * multiple
        // Only one dish size goes out per call, wrapped in a one-element list under dishList.
        val requestBody = RequestBodyBuilder()
            .put("dishList", arrayListOf<DishSize>(DishSize(dishId, sizeId)))
            .put("sellOutCount", sellOutCount)
            .put("sellOutFlag", sellOut)
            .put("stockType", stockType)
            .put("sellOutPerDayCount", sellOutPerDayCount)
            .put("totalSellOutPerDayCount", totalSellOutPerDayCount)
            .build()
        return ApiManger.INSTANCE.getBaseApiService().sellOut(requestBody)
    }


    /**
     * A null response or an empty item list shows a toast and stops. Outside quick pay, a
     * non-empty result triggers nothing further here. In quick pay, exactly one match logs that
     * member in directly with loading shown. Several matches open the number keyboard with the
     * quick-pay member-login action, min and max both 0 and no price input.
     */
    private fun findMembershipByLast4(phoneLast4: String, isQuickPay: Boolean = false) {
        request({
            findMembershipByLast4Request(phoneLast4)
        }, { rsp ->
            if (rsp == null || rsp.items.isNullOrEmpty()) {
                addSingleEvent { OrderMealUIEvent(SHOW_TOAST, msg = "无此用户") }
                return@request
            }
            if (isQuickPay) {
                if (rsp.items!!.size == 1) {
                    memberLogin(rsp.items!![0], true, true)
                } else {//带下一步动作小键盘
                    addSingleEvent {
                        OrderMealUIEvent(
                            DO_SHOW_NUMBER_KEYBOARD, ParamNumKeyboard(
                                min = 0,
                                max = 0,
                                isShowInputPrice = false,
                                bizAction = ParamNumKeyboard.BIZ_ACTION_QUICK_PAY_MEMBER_LOGIN
                            )
                        )
                    }
                }
            }
        }, {
            E("findMembershipByLast4 fail:$it")
        }, true)
    }

    /**
     * Runs without a loading indicator and logs in the first returned item. An empty or null
     * result is ignored silently.
     */
    private fun queryCurrentMemberInfo(phoneLast4: String) {
        request({
            queryCurrentMemberInfoRequest(phoneLast4)
        }, { rsp ->
            if (rsp == null || rsp.items.isNullOrEmpty()) {
                return@request
            }
            memberLogin(rsp.items!![0])
        }, {
            E("queryCurrentMemberInfo fail:$it")
        }, false)
    }

    private fun memberLogin(
        memberInfo: MemberInfo,
        showLoading: Boolean = true,
        isQuickPay: Boolean = false
    ) {
        // After login the order detail is refreshed and the fast cart is reloaded by the current
        // cart's bizId. require throws IllegalArgumentException when that bizId is null, so a cart
        // must already be in viewUiState. The callback's shoppingCar argument is not read.
        request({memberLoginRequest(memberInfo, this) }, { shoppingCar ->
            updateOrderDetailIfNeed()
            val bizId = viewUiState.shoppingCar?.bizId
            require(bizId != null)
            getFastShoppingCar(bizId)
            // Quick pay goes straight on to payment; any other login ends with a success toast.
            if (isQuickPay) {
                addSingleEvent { OrderMealUIEvent(DO_QUICK_PAY) }
            } else {
                addSingleEvent { OrderMealUIEvent(SHOW_TOAST, msg = "登录成功") }
            }
        }, {
            E("memberLogin fail:$it")
        }, showLoading)
    }


    //查询会员账号信息: 是否使用密码登录
    private fun queryMemberUsePwd(memberInfo: MemberInfo) {
        // requireNotNull needs a cart in viewUiState. The login page receives the member, the
        // cart's memberShopCarId and the server's usePwdFlag, which defaults to "0" when absent.
        request({ queryMemberUsePwdRequest(memberInfo) }, { rsp ->
            val shoppingCar = viewUiState.shoppingCar
            requireNotNull(shoppingCar)
            val shopCarId = shoppingCar.memberShopCarId
            //                UseType： 0:只能密码登录  1:只能验证码登录 2: 即能密码登陆，又能验证码登陆
            addSingleEvent {
                OrderMealUIEvent(
                    SHOW_MEMBER_LOGIN_PAGE, ParamMemberLogin(
                        memberInfo = memberInfo,
                        useType = rsp.usePwdFlag ?: "0",
                        memberShopCarId = shopCarId
                    )
                )
            }
        }, {
            E("queryMemberUsePwd fail:$it")
        }, showLoading = false)
    }

    //获取可用会员活动
    private fun getMemberActivityList() {
        request({
            // A missing shopCarId is sent as an empty string.
            ApiManger.INSTANCE.getBaseApiService().getVipPreferential(shopCarId = viewUiState.shopCarId ?: "")
        }, { rsp ->
            if (rsp == null || rsp.vipActivityList.isNullOrEmpty()) {
                addSingleEvent { OrderMealUIEvent(SHOW_TOAST, msg = "无可用会员活动") }
            } else {
                addSingleEvent { OrderMealUIEvent(SHOW_MEMBER_ACTIVITY_LIST_LIST_PAGE, rsp) }
            }
        }, {
            E("获取会员活动列表失败$it")
        }, showLoading = false)
    }

    /**
     * These hold the parameters of the last successful points query. usePointAuto starts as null,
     * so before any success the comparison is false for either autoUsePoints value.
     */
    private var usePointLastMemberRechargeAmount: Int? = 0
    private var usePointLastMemberUsePoints: Double? = 0.0
    private var usePointAuto: Boolean? = null
    private fun checkUsePointsParamsSame(autoUsePoints: Boolean): Boolean {
        // Returns true only when the recharge amount, used points and auto flag all equal the
        // stored values. A null combineMemberInfo yields null for both amounts, which never equals
        // the stored 0 or 0.0, so the result is false.
        if (viewUiState.combineMemberInfo?.memberRechargeAmount == usePointLastMemberRechargeAmount
            && viewUiState.combineMemberInfo?.memberUsePoints == usePointLastMemberUsePoints
            && autoUsePoints == usePointAuto
        ) {
            return true
        }
        return false
    }

    //    查询可用积分
    private fun getMemberPointsInfo(autoUsePoints: Boolean = false) {
        // Null values are sent as an empty shopCarId, 0 and 0.0, and the auto flag is sent as "1"
        // or "0".
        request({
            ApiManger.INSTANCE.getBaseApiService().queryAvailablePoints(
                viewUiState.shopCarId ?: "",
                viewUiState.combineMemberInfo?.memberRechargeAmount ?: 0,
                viewUiState.combineMemberInfo?.memberUsePoints ?: 0.0,
                if (autoUsePoints) "1" else "0"
            )
        }, { rsp ->
            if (rsp != null) {
                // The parameters are stored only for a non-null response, but the points page
                // event is posted in both cases and may carry a null rsp.
                usePointLastMemberRechargeAmount =
                    viewUiState.combineMemberInfo?.memberRechargeAmount ?: 0
                usePointLastMemberUsePoints = viewUiState.combineMemberInfo?.memberUsePoints ?: 0.0
                usePointAuto = autoUsePoints
            }
            addSingleEvent { OrderMealUIEvent(SHOW_MEMBER_POINTS_PAGE, rsp) }
        }, {
            E("查询可用积分失败$it")
        }, showLoading = false)
    }


    //会员选择优惠券
    private fun chooseMemberCoupon(hideCouponLayout: () -> Unit) {
        //        已经选择的都要传递，不管新加入这次操作的，还是之前的。传空数组就是全部取消选择
        val shouldSelectedList =
            viewUiState.combineMemberInfo?.memberCouponInfo?.selectedCouponList ?: ArrayList()
        // Each coupon in the current selection is copied as groupId and num before the request
        // starts. The body therefore reflects the selection at call time, and a missing list sends
        // an empty one.
        val chooseCouponList = ArrayList<MemberCouponSimpleRequestBean>()
        shouldSelectedList.forEach {
            chooseCouponList.add(MemberCouponSimpleRequestBean(it.groupId, it.num))
        }
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .put("chooseCouponList", chooseCouponList)
                .build()
            ApiManger.INSTANCE.getBaseApiService().chooseMemberCoupon(requestBody)
        }, {
            //            刷新订单详情
            updateOrderDetailIfNeed()
            // On success the member is re-queried only when the cart has a non-blank memberPhone.
            // The fast cart is then reloaded and the caller's hideCouponLayout runs last.
            if (!viewUiState.shoppingCar?.memberPhone.isNullOrBlank()) {
                queryCurrentMemberInfo(viewUiState.shoppingCar?.memberPhone!!)
            }
            getFastShoppingCar(viewUiState.shopCarId ?: "")
            hideCouponLayout()
        }, {
            E("选择优惠券失败-->$it")
        }, true)
    }

}
