/*
 * Result handlers for member requests in an order-meal view model: each private callback takes a
 * success payload or an AppException and folds the result into viewUiState.combineMemberInfo, a
 * CombineMemberDataBean that is either copied or created fresh. The paths that set a member
 * publish it to GlobalStateManager and call queryMemberUsePwd when the password flag is unknown;
 * onMemberUsePwdLoaded then writes the flag back and publishes the member again. Login paths
 * replace the whole bean, request the activity and coupon lists and, for quick pay, open the
 * member pay view. Most error handlers are empty or only print the stack trace.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivityBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfoListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainShipDetail
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoByCard
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberPointsInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.ordermeal.data.CombineMemberDataBean
import com.talvilia.views.toast.ToastManager

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Snapshots written only in onMemberPointsInfoLoaded: the recharge amount and used points as
     * they stood before the points update, plus the caller's auto-use flag.
     */
    private var usePointLastMemberRechargeAmount: Int? = null
    private var usePointLastMemberUsePoints: Double? = null
    private var usePointAuto: Boolean? = null

    /** 会员模糊查询 - 成功 */
    private fun onFuzzyMembershipFound(
        dialog: Boolean,
        memberFuzzyListRsp: MemberChainInfoListRsp
    ) {
        val memberList = memberFuzzyListRsp.rows
        // A null or empty rows list shows a toast and opens no selection dialog.
        if (memberList.isNullOrEmpty()) {
            ToastManager.showToast("无会员信息")
            return
        }
        // The dialog flag is passed through as quckPay, so the selection dialog carries the
        // quick-pay choice forward.
        dispatch(
            OrderMealViewIntent.ShowDialog(
                OrderMealDialogState.MemberChainSelectDialog(
                    memberList = memberList, quckPay = dialog
                )
            )
        )
    }

    /** 会员模糊查询 - 失败 */
    private fun onFuzzyMembershipError(e: AppException) {
    }

    /** 当前会员明细 - 成功 */
    private fun onCurrentMemberDetailLoaded(memberChainShipDetail: MemberChainShipDetail) {
        val currentMemberInfo = memberChainShipDetail.toMemberInfo()

        // An existing bean keeps its other fields, such as coupons, points and usePwd, and gets
        // only the new balance and member. If there is no bean, a new one holds just those two
        // values.
        viewUiState = viewUiState.copy(
            combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                rechargeCardAvailable = currentMemberInfo.rechargeCardAvailable, //可用余额
                memberInfo = currentMemberInfo, //会员信息
            )
                ?: CombineMemberDataBean(
                    rechargeCardAvailable = currentMemberInfo.rechargeCardAvailable,
                    memberInfo = currentMemberInfo,
                )
        )
        GlobalStateManager.state.setCurrentMember(currentMemberInfo)
        // usePwd survives the copy above, so a flag that is already set is not fetched again. Only
        // a null flag triggers the query.
        val usePwd = viewUiState.combineMemberInfo?.usePwd
        if (usePwd == null) {
            queryMemberUsePwd(currentMemberInfo)
        }
    }

    /** 当前会员明细 - 失败 */
    private fun onCurrentMemberDetailError(e: AppException) {
    }

    /** 当前会员列表 - 成功 */
    private fun onCurrentMemberListLoaded(memberInfoListRsp: MemberInfoListRsp?) {
        // A null response or an empty member list leaves the state unchanged.
        if (null == memberInfoListRsp) return
        val currentMemberList = memberInfoListRsp.membershipInfos
        if (currentMemberList.isNullOrEmpty()) return
        // 只有一个会员时才直接设为当前会员
        if (currentMemberList.size == 1) {
            // This branch runs only for exactly one member. With a list of 2 or more members,
            // nothing is selected or published.
            val memberInfo0 = currentMemberList[0]
            // 更新当前会员信息
            viewUiState = viewUiState.copy(
                combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                    rechargeCardAvailable = memberInfo0.rechargeCardAvailable, //可用余额
                    memberInfo = memberInfo0, //会员信息
                )
                    ?: CombineMemberDataBean(
                        rechargeCardAvailable = memberInfo0.rechargeCardAvailable,
                        memberInfo = memberInfo0,
                    )
            )
            GlobalStateManager.state.setCurrentMember(memberInfo0)
            val usePwd = viewUiState.combineMemberInfo?.usePwd
            if (usePwd == null) {
                queryMemberUsePwd(memberInfo0)
            }
        }
    }

    /** 当前会员列表 - 失败 */
    private fun onCurrentMemberListError(e: AppException) {
    }

    /** 会员查询详情 - 成功 */
    private fun onMembershipDetailLoaded(
        shoppingCar: ShoppingCar,
        isQuickPay: Boolean, //是否快速支付（确认后立刻去结算）
        memberCHainShipDetail: MemberChainShipDetail
    ) {
        val memberInfo = memberCHainShipDetail.toMemberInfo()
        // Unlike the copy pattern, the block sets fields on the state object directly. It replaces
        // combineMemberInfo with a new bean, so coupons, points and usePwd from a previous member
        // are dropped before the password query refills usePwd.
        updateShoppingCar(
            shoppingCar = shoppingCar,
            //更新会员鉴权相关信息
            block = {
                it.dialogState = OrderMealDialogState.Dismiss
                //会员相关信息更新
                it.combineMemberInfo = CombineMemberDataBean(
                    rechargeCardAvailable = memberInfo.rechargeCardAvailable, //可用余额
                    memberInfo = memberInfo, //会员信息
                )
                queryMemberUsePwd(memberInfo)
                getMemberActivityList()
                if (isQuickPay) {
                    //更新支付视图会员信息
                    it.showMemberPayView = Pair(true, false)
                    // Order details are fetched only when the right panel is not already showing
                    // them. The cart id falls back to an empty string when it is null.
                    if (viewUiState.rightViewState != OrderMealRightViewState.ShowOrderDetail) {
                        getOrderDetailVM().dispatch(
                            OrderDetailViewIntent.FetchOrderDetail(
                                fullOrder = viewUiState.isFullOrder,
                                shopCarId = viewUiState.shopCarId ?: "",
                                shoppingCar = viewUiState.shoppingCar,
                                onlyGetList = false
                            )
                        )
                    }
                }
            }
        )
        // 登录之后会员优惠券相关信息更新
        getMemberCouponList()
    }

    /** 会员查询详情 - 失败 */
    private fun onMembershipDetailError(e: AppException) {
    }

    /** 会员切换 Card-查询卡列表 - 成功 */
    private fun onMemberChainLoginSuccess(
        memberInfo: MemberChainInfo,
        quickPay: Boolean,
        shoppingCar: ShoppingCar,
    ) {
        // Chain login only passes the chosen card number to membershipDetail, carrying the cart
        // and the quick-pay flag through unchanged.
        membershipDetail(memberInfo.membershipCardNo, shoppingCar, quickPay)
    }

    /** 会员切换 Card-查询卡列表 - 失败 */
    private fun onMemberChainLoginError(e: AppException) {
    }

    /** 会员登录 QRCODE-查询卡列表 - 成功 */
    private fun onMemberLoginShoppingCar(
        currentMemberInfo: MemberInfo,
        quickPay: Boolean,
        shoppingCar: ShoppingCar,
    ) {
        // This follows the same steps as onMembershipDetailLoaded, but starts from a MemberInfo
        // that is already built instead of converting a chain detail.
        updateShoppingCar(
            shoppingCar = shoppingCar,
            //更新会员鉴权相关信息
            block = {
                it.dialogState = OrderMealDialogState.Dismiss
                //会员相关信息更新
                it.combineMemberInfo = CombineMemberDataBean(
                    rechargeCardAvailable = currentMemberInfo.rechargeCardAvailable, //可用余额
                    memberInfo = currentMemberInfo, //会员信息
                )
                queryMemberUsePwd(currentMemberInfo)
                getMemberActivityList()
                if (quickPay) {
                    //更新支付视图会员信息
                    it.showMemberPayView = Pair(true, false)
                    if (viewUiState.rightViewState != OrderMealRightViewState.ShowOrderDetail) {
                        getOrderDetailVM().dispatch(
                            OrderDetailViewIntent.FetchOrderDetail(
                                fullOrder = viewUiState.isFullOrder,
                                shopCarId = viewUiState.shopCarId ?: "",
                                shoppingCar = viewUiState.shoppingCar,
                                onlyGetList = false
                            )
                        )
                    }
                }
            }
        )
        // 登录之后会员优惠券相关信息更新
        getMemberCouponList()
    }

    /** 会员登录 QRCODE-查询卡列表 - 失败 */
    private fun onMemberLoginError(e: AppException) {
    }

    /** 是否有会员密码 - 成功 */
    private fun onMemberUsePwdLoaded(memberInfoByCard: MemberInfoByCard) {
        // The password flag is stored twice: on the bean's usePwd and in the member's usePassword.
        // That way the member published below carries it too.
        viewUiState = viewUiState.copy(
            combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                memberInfoByCard = memberInfoByCard,
                usePwd = memberInfoByCard.usePassword, //会员密码
                memberInfo = viewUiState.combineMemberInfo?.memberInfo?.copy(
                    usePassword = memberInfoByCard.usePassword,
                ), //会员信息
            ),
        )
        // The member is published again so that global state sees the updated usePassword.
        GlobalStateManager.state.setCurrentMember(viewUiState.combineMemberInfo?.memberInfo!!)
    }

    /** 是否有会员密码 - 失败 */
    private fun onMemberUsePwdError(e: AppException) {
        // The error is only logged. usePwd stays null, so the next member update queries the flag
        // again.
        e.printStackTrace()
    }

    /** 查询会员优惠列表（券+活动） - 成功 */
    private fun onMemberActivityLoaded(memberActivityBean: MemberActivityBean) {
        // The new preferentialList replaces any earlier list. With no bean yet, a bean holding
        // only this list is created.
        viewUiState = viewUiState.copy(
            combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                memberActivityList = memberActivityBean.preferentialList,
            ) ?: CombineMemberDataBean(
                memberActivityList = memberActivityBean.preferentialList
            )
        )
    }

    /** 查询会员优惠列表（券+活动） - 失败 */
    private fun onMemberActivityError(e: AppException) {
    }

    /** 查询会员积分信息 - 成功 */
    private fun onMemberPointsInfoLoaded(
        autoUsePoints: Boolean,
        memberPointsInfo: MemberPointsInfo
    ) {
        // The values are captured before the points rule below can change memberUsePoints.
        usePointLastMemberRechargeAmount = viewUiState.combineMemberInfo?.memberRechargeAmount
        usePointLastMemberUsePoints = viewUiState.combineMemberInfo?.memberUsePoints
        usePointAuto = autoUsePoints

        // 计算支付视图会员积分抵扣价格
        if (
            memberPointsInfo.autoUsePoints == 1
            && memberPointsInfo.manualInputPointsFlag == "1"
            && viewUiState.showMemberPayView.first
        ) {
            // All three conditions must hold: the numeric autoUsePoints is 1, the string flag is
            // "1", and the pay view is shown. The existing bean is then mutated in place, so
            // availablePoints 350 becomes memberUsePoints 350.0, and a null becomes 0.0. The
            // autoUsePoints parameter plays no part in this test.
            viewUiState.combineMemberInfo?.memberUsePoints =
                memberPointsInfo.availablePoints?.toDouble() ?: 0.0
        }
        // 更新
        viewUiState = viewUiState.copy(
            combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                memberPointsInfo = memberPointsInfo,
            )
        )
    }

    /** 查询会员积分信息 - 失败 */
    private fun onMemberPointsInfoError(e: AppException) {
        // Failures are only logged, so the earlier points info and the snapshots stay as they
        // were.
        e.printStackTrace()
    }

    /** 选择会员优惠券 - 失败 */
    private fun onChooseMemberCouponError(e: AppException) {
        // Only a failed coupon choice is logged; its state is not reverted here.
        e.printStackTrace()
    }

    /** 取消会员优惠券 - 失败 */
    private fun onCancelMemberCouponError(e: AppException) {
    }

    /** 取消会员积分使用 - 失败 */
    private fun onCancelMemberPointsUseError(e: AppException) {
    }

}
