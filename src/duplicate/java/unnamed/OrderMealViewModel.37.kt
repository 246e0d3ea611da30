/*
 * Runs shopping-cart and order operations for the meal-ordering screen through request, with each
 * call's success handler turning the server result into state changes and events, and each failure
 * going to dealwithError. Most calls send the current shopCarId, or an empty string when it is
 * null, in a RequestBodyBuilder body. Successes that return a cart pass it to updateFormGoodsNum
 * before the event is emitted. Clearing the cart resets UI state through clearUICache and then
 * clearMemberPayCache. updateOrderDetailIfNeed asks orderDetailVM to refetch only while the right
 * panel shows the order detail.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivity
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import java.math.BigDecimal

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>(
    initialViewUiState = OrderMealViewState()
) {

    /**
     * index picks how the returned cart is used. With 1 the cart is applied and two events follow;
     * with 2 only the trial result is reported. For any other index the success result is dropped.
     */
    private fun selectMemberActivity(index: Int, memberActivity: MemberActivity) {
        request({
            selectMemberActivityRequest(memberActivity)
        }, {
            val shoppingCarVo = it
            if (index == 1) {
                updateFormGoodsNum(shoppingCar = shoppingCarVo)
                sendEvent(
                    OrderMealEvent.CalculateDiscountResult(
                        shoppingCarVo
                    )
                )
                // This event goes through setEvent rather than sendEvent and carries both the cart
                // and the chosen activity.
                setEvent(OrderMealEvent.MemberActivityResult(shoppingCar = shoppingCarVo, memberActivity = memberActivity))
            } else if (index == 2) {
                setEvent(OrderMealEvent.TrialSelectMemberActivityResult(shoppingCarVo))
            }
        }, {
            dealwithError(it)
        }, true)
    }

    /**
     * Fetches deposit detail for paymentId and only emits it as an event; no view state is
     * touched.
     */
    private fun getDepositDetail(paymentId: String) {
        request({
            ApiManger.INSTANCE.baseApiService.getDepositDetail(paymentId)
        }, {
            sendEvent(OrderMealEvent.GetDepositDetailResult(it))
        }, {
            dealwithError(it)
        }, true)
    }

    /**
     * The returned cart refreshes the goods count before SaveTakeNoResult is emitted with its flag
     * fixed at false.
     */
    private fun saveTakeNo(takeNo: String) {
        request({
            saveTakeNoRequest(takeNo)
        }, {
            updateFormGoodsNum(shoppingCar = it)
            sendEvent(OrderMealEvent.SaveTakeNoResult(it, false))
        }, {
            dealwithError(it)
        }, true)
    }

    private fun clearShoppingCar() {
        request({
            ApiManger.INSTANCE.baseApiService.clearShoppingCar(
                RequestBodyBuilder().put(
                    "shopCarId", viewUiState.shopCarId ?: ""
                ).build()
            )
        }, {
            // Passing null marks the cart as emptied. The UI and member-pay resets run before the
            // event is sent, so listeners see the cleared state.
            updateFormGoodsNum(shoppingCar = null)
            clearUICache()
            clearMemberPayCache()

            updateOrderDetailIfNeed()
            sendEvent(OrderMealEvent.ClearShoppingCarResult(it))
        }, {
            dealwithError(it)
        }, translateError = true)
    }

    /**
     * Most fields reset in a single copy, for example payRatio to 0 and freeMakeOrderList to an
     * empty list. selectXhInfo is handled separately below.
     */
    private fun clearUICache() {
        setViewUiState(
            viewUiState.copy(
                /*订单模式*/
                rightViewState = OrderMealRightViewState.AddDish,
                /*优惠券*/
                selectTicketsData = Pair(null, null),
                selectXhUniqueId = null,
                payRatio = BigDecimal("0"),
                operateOrderMealByReplaceItem = null,
                isFreeMakeAvailable = false,
                freeMakeOrderList = arrayListOf(),
                overallMemberDiscountIsSet = false,
                showTokenDialog = OrderMealDialogState.Dismiss,
                waitSelectPickList = arrayListOf(),
                isExpireQrMember = false,
                isMemberCatarctic = false,
                needInitBookData = false
            )
        )

        // selectXhInfo is kept for full orders. isFullOrder is read after the first copy, which
        // does not change it.
        if (viewUiState.isFullOrder.not()) {
            setViewUiState(
                viewUiState.copy(
                    selectXhInfo = ""
                )
            )
        }
        // The order detail ViewModel's own cache is cleared as well, so both panels reset
        // together.
        orderDetailVM.clearOrderDetailUICache()
    }

    /**
     * The member pay index becomes 0 and the balance 0.0 only when combineMemberInfo exists. Both
     * showMemberPayView flags are set to false either way.
     */
    private fun clearMemberPayCache() {
        setViewUiState(
            viewUiState.copy(
                combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                    selectMemberPayIndex = 0,
                    memberPayBalance = 0.0
                ),
                showMemberPayView = viewUiState.showMemberPayView.copy(false, false)
            )
        )
    }

    /**
     * Cancelling a no-make order returns a cart, which refreshes the goods count before the event
     * is emitted with false.
     */
    private fun freeOrderCancel() {
        request({
            ApiManger.INSTANCE.baseApiService.cancelFreeOrder(
                RequestBodyBuilder()
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
            )
        }, {
            updateFormGoodsNum(shoppingCar = it)
            sendEvent(OrderMealEvent.FreeMakeCancelResult(it, false))
        }, {
            dealwithError(it)
        }, translateError = true)
    }

    /**
     * 无需制作前检查接口
     */
    private fun freeOrderCheck() {
        // The check only reports its result as an event; no state changes here.
        request({
            ApiManger.INSTANCE.baseApiService.checkFreeOrder(
                RequestBodyBuilder()
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
            )
        }, {
            sendEvent(OrderMealEvent.FreeMakeCheckResult(it))
        }, {
            dealwithError(it)
        }, translateError = true)
    }

    /**
     * 无需制作商品确认接口
     */
    private fun freeOrderConfirm(
        reason: String,
        makeOrderFlag: Boolean = false,
        customerOrderFlag: Boolean = false,
        printFlag: Boolean = false,
    ) {
        // The three flags default to false and are always sent explicitly, so the server receives
        // all of them on every confirm.
        request({
            ApiManger.INSTANCE.baseApiService.confirmFreeOrder(
                RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "")
                    .put("reason", reason)
                    //makeOrderFlag	Boolean			完成制作
                    //customerOrderFlag	Boolean			是否给顾客备份
                    //printFlag	Boolean			强制打印
                    .put("makeOrderFlag", makeOrderFlag)
                    .put("customerOrderFlag", customerOrderFlag)
                    .put("printFlag", printFlag).build()
            )
        }, {
            sendEvent(OrderMealEvent.FreeMakeConfirmResult(it))
        }, {
            dealwithError(it)
        }, translateError = true)
    }

    //操作整单活动
    fun selectOverallActivity(type: Int, value: Int, reason: String) {
        // This endpoint takes the cart id under the key assignShopCartId, not shopCarId. type,
        // value and reason are passed through unchanged.
        request({
            ApiManger.INSTANCE.baseApiService.selectOverallActivity(
                RequestBodyBuilder()
                    .put("assignShopCartId", viewUiState.shopCarId ?: "")
                    .put("type", type)
                    .put("value", value)
                    .put("reason", reason)
                    .build()
            )
        }, {
            updateFormGoodsNum(shoppingCar = it)
            // The order detail is refreshed after the goods count and before the event, so it
            // reflects the new activity.
            updateOrderDetailIfNeed()
            sendEvent(OrderMealEvent.SelectOverallActivityResult(it))
        }, {
            dealwithError(it)
        }, translateError = true)
    }

    private fun updateOrderDetailIfNeed() {
        // Outside ShowOrderDetail nothing is fetched. When it does fetch, needCheckKVC is always
        // false.
        if (viewUiState.rightViewState == OrderMealRightViewState.ShowOrderDetail) {
            orderDetailVM.dispatch(
                OrderDetailViewIntent.FetchOrderDetail(
                    isFullOrder = viewUiState.isFullOrder,
                    shopCarId = viewUiState.shopCarId ?: "",
                    needCheckKVC = false
                )
            )
        }
    }

    //订单试算整单活动
    fun trialSelectOverallActivity() {
        // The trial call reads the cart id from state and only emits the result; nothing in the
        // cart or view state changes.
        request({
            ApiManger.INSTANCE.baseApiService.trialSelectOverallActivity(
                RequestBodyBuilder().put(
                    "assignShopCartId", viewUiState.shopCarId ?: ""
                ).build()
            )
        }, {
            sendEvent(OrderMealEvent.TrialSelectOverallActivityResult(it))
        }, {
            dealwithError(it)
        }, translateError = true)
    }

}
