/*
 * Drives the cart side of the order-meal screen: activity selection and clearing, N-discount dish
 * choices, dish count changes, discounts, and the deposit and on-credit pickers. Every action goes
 * through request with three parts. The first is an API call built from viewUiState.shopCarId,
 * sent as an empty string when null. The second is a success lambda that either copies new fields
 * into viewUiState or hands the returned cart to a toViewState extension, with flags saying which
 * parts to refresh. The third is an error lambda, which is empty everywhere except in
 * discountReduce. Saving N-discount dishes chains a cart reload and an order-detail update, so
 * those two run only after the save succeeds.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityDish
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityReq
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {
    /**
     * Clears the whole-order activity; the response goes through toViewState with no arguments, so
     * every refresh flag keeps its default.
     */
    private fun overAllCancel() {
        request({
            // This call names the cart "assignShopCartId", while the other cart requests use
            // "shopCarId"; a missing cart id is sent as an empty string.
            val paramMap = RequestBodyBuilder().put("assignShopCartId", viewUiState.shopCarId ?: "").build()
            ApiManger.INSTANCE.baseApiService.clearOverallActivity(paramMap)
        }, {
            it.toViewState()
        }, {
        }, true)
    }

    /**
     * Loads the dishes that can join an activity. The request carries only the cart id, and
     * activityId is written to currentActivityId only in the success lambda, so a failed call
     * leaves the menu state unchanged.
     */
    private fun getNDiscountDetail(activityName: String = "", activityId: String) {
        request({
            val paramMap = RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build()
            ApiManger.INSTANCE.baseApiService.getAvailableDishListForActivity(paramMap)
        }, {
            // The menu switches to set-meal selection and remembers the activity id before the
            // detail fields are filled; if setMealDetail is null, those assignments are skipped.
            viewUiState = viewUiState.copy(dishMenuState = DishMenuState.SetMealSelect, currentActivityId = activityId)
            // These fields are set on the existing setMealDetail object rather than through copy,
            // so they do not produce a new viewUiState of their own.
            viewUiState.setMealDetail?.commonDishDetailVoList = it.normalList
            viewUiState.setMealDetail?.discountDishDetailVoList = it.activityList
            // A null chooseAll reads as false and null counts read as 0.
            viewUiState.setMealDetail?.chooseAll = it.chooseAll == true
            viewUiState.setMealDetail?.calNum = it.calNum ?: 0
            viewUiState.setMealDetail?.commonDishNum = it.commonDishNum ?: 0
            viewUiState.setMealDetail?.chooseNum = it.chooseNum ?: 0
        }, {
        }, true)
    }

    /**
     * 通用存款列表
     */
    private fun queryDepositsList(queryKey: String) {
        request({
            queryDepositsListRequest(queryKey)
        }, {
            // A new deposit list clears the previous selection, since the old choice may not be in
            // the new list.
            viewUiState = viewUiState.copy(
                depositList = it,
                selectedDeposit = null
            )
        }, {
        }, true)
    }

    /**
     * 在存赊账列表
     */
    private fun queryOnCreditCustomers(queryKey: String) {
        request({
            queryOnCreditCustomersRequest(queryKey)
        }, {
            // A new customer list likewise clears the previously selected customer.
            viewUiState = viewUiState.copy(
                onCreditCustomersList = it,
                selectedOnCreditCustomer = null
            )
        }, {
        }, true)
    }

    /**
     * Clears the cart's activity under the shopCarId key; the returned cart is rendered through
     * toViewState with default flags, as in overAllCancel.
     */
    private fun clearActivity() {
        request({
            val paramMap = RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build()
            ApiManger.INSTANCE.baseApiService.clearActivity(paramMap)
        }, {
            it.toViewState()
        }, {
        }, true)
    }

    /**
     * isAutoSelect and activityId go to toViewState together with this view model, while the
     * request itself receives only activityId and the view model.
     */
    private fun selectActivity(activityId: String, isAutoSelect: Boolean = false) {
        request({
            selectActivityRequest(activityId, viewModel = this@OrderMealViewModel)
        }, {
            it.toViewState(isAutoSelect, viewModel = this@OrderMealViewModel, activityId = activityId)
        }, {
        }, true)
    }


    /**
     * Only the dialog state changes; copy keeps every other field of viewUiState.
     */
    private fun dismissDialog() {
        viewUiState = viewUiState.copy(
            currentDialogState = OrderMealDialogState.Dismiss
        )
    }

    /**
     * The id defaults to empty and is passed through unchanged; like getAvailableActivities, this
     * call omits request's trailing flag, so it runs with request's default for that argument.
     */
    private fun getFastShoppingCar(shoppingCarId: String = "") {
        request({
            getFastShoppingCarRequest(shoppingCarId)
        }, {
            // The dish menu selection is refreshed only when the total price changed; the voucher
            // data also refreshes when the activity list differs, so a same-price activity swap
            // still updates vouchers.
            val shouldUpdateDishMenuSelect = it.totalPrice != viewUiState.currentOrder?.totalPrice
            // A total going from 1500 to 1800 sets both flags; with no currentOrder yet, the
            // comparison is against null, so any non-null total counts as a change.
            val updateVoucherDataIntent =
                it.totalPrice != viewUiState.currentOrder?.totalPrice || it.activityList != viewUiState.currentOrder?.activityList
            it.toViewState(
                shouldUpdateDishMenuSelect,
                shouldUpdateVoucherData = updateVoucherDataIntent
            )
        }, {
        })
    }

    /**
     * Saves the chosen N-discount dishes for the current cart; only sizeId and chooseCount of each
     * entry are sent.
     */
    private fun updateNDiscountDish(list: ArrayList<NDiscountActivityDish>) {
        val requestDto: ArrayList<NDiscountActivityReq> =
            ArrayList();
        // Each dish maps to its size id and chosen count; an empty list sends an empty dish list.
        list.forEach {
            requestDto.add(NDiscountActivityReq(it.sizeId, it.chooseCount))
        }
        request({
            ApiManger.INSTANCE.baseApiService.updateActivityRelDish(
                RequestBodyBuilder()
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .put("dishList", requestDto)
                    .build()
            )
        }, {
            // After the activity dishes are saved, the cart is reloaded and the order detail
            // updated so totals reflect the change.
            getFastShoppingCar(viewUiState.shopCarId ?: "")
            updateOrderDetailIfNeed()
        }, {
        }, true)
    }

    /**
     * Lists the activities available to the cart and stores them in list as returned; no other
     * field changes.
     */
    private fun getAvailableActivities() {
        request({
            ApiManger.INSTANCE.baseApiService.listAvailableActivity(
                RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build()
            )
        }, {
            viewUiState = viewUiState.copy(list = it)
        }, {
        })
    }

    /**
     * Works on currentSelectDish read once before the request, so the same dish object reaches
     * toViewState even if the selection changes while the call runs.
     */
    internal fun reduceDish(dishMenuVM: DishMenuViewModel) {
        val dish = viewUiState.currentSelectDish
        var count = dish?.count ?: 0
        val id = dish?.id
        // A dish with no count (or no selected dish, which reads as 0) is never reduced; the
        // request would send a negative or meaningless count.
        if (count <= 0) {
            return
        }
        // The request carries the target count, not a delta: a dish at 3 sends 2, and a dish at 1
        // sends 0.
        count--
        request({
            // id is null here only when the selected dish has a null id, because a missing dish
            // already returned at the guard.
            reduceDishRequest(id, count, this@OrderMealViewModel)
        }, {
            // After a reduce, as with plus and edit, voucher usability is derived from the
            // activity list.
            it.toViewState(
                canUseVoucher = it.activityList.isNullOrEmpty(),
                shouldUpdateDishMenuSelect = true,
                viewModel = this@OrderMealViewModel,
                dishMenuVM = dishMenuVM,
                dish = dish,
                shoppingCar = it
            )
        }, {
        }, false)
    }

    /**
     * dishMenuVM is not used before the response; it is forwarded to toViewState with the captured
     * dish and the returned cart.
     */
    internal fun plusDish(dishMenuVM: DishMenuViewModel) {
        val dish = viewUiState.currentSelectDish
        var count = dish?.count ?: 0
        val id = dish?.id
        // Plus is refused when the count is 0 or below, so this only increments a dish already in
        // the cart; adding a new dish does not go through here.
        if (count <= 0) {
            return
        }
        // As with reduce, the target count is sent: a dish at 2 sends 3.
        count++
        val shoppingCarId = if (viewUiState.isFullOrder || viewUiState.isSettlementCancelState) {
            viewUiState.shopCarId ?: ""
        } else {
            ""
        }
        request({
            plusDishRequest(id, count, this@OrderMealViewModel)
        }, {
            // Vouchers become usable only when the returned cart has no activities; a null or
            // empty activity list both count as none.
            it.toViewState(
                canUseVoucher = it.activityList.isNullOrEmpty(),
                shouldUpdateDishMenuSelect = true,
                viewModel = this@OrderMealViewModel,
                dishMenuVM = dishMenuVM,
                dish = dish,
                shoppingCar = it,
            )
        }, {
        }, false)
    }

    /**
     * Sends the given count as is, without the count > 0 guard that plus and reduce apply, and
     * passes no dishMenuVM to toViewState.
     */
    private fun editNormalDishCount(count: Int) {
        val dish = viewUiState.currentSelectDish
        val id = dish?.id
        request({
            editNormalDishCountRequest(id, count, this@OrderMealViewModel)
        }, {
            it.toViewState(
                canUseVoucher = it.activityList.isNullOrEmpty(),
                shouldUpdateDishMenuSelect = true,
                viewModel = this@OrderMealViewModel,
                dish = dish,
                shoppingCar = it
            )
        }, {
        }, false)
    }

    /**
     * discountFlag, discountType and discountPrice are forwarded unchanged to
     * discountReduceRequest; on failure a fixed fallback message replaces a null errorMsg.
     */
    internal fun discountReduce(discountFlag: Boolean, discountType: Int,discountPrice :Long) {
        val shoppingCarId = if (viewUiState.isFullOrder || viewUiState.isSettlementCancelState) {
            viewUiState.shopCarId ?: ""
        } else {
            ""
        }
        // Unlike the dish count actions, this one also sets shouldUpdateActiveList when rendering
        // the returned cart.
        request({
            discountReduceRequest(discountFlag, discountType,discountPrice, this@OrderMealViewModel)
        }, {
            // Voucher data is refreshed only if the voucher reduce dialog is the one currently
            // open.
            it.toViewState(
                shouldUpdateVoucherData = viewUiState.currentDialogState == OrderMealDialogState.VoucherReduce,
                canUseVoucher = it.activityList.isNullOrEmpty(),
                shouldUpdateDishMenuSelect = true,
                viewModel = this@OrderMealViewModel,
                shouldUpdateActiveList = true
            )
        }, {
            // The discount type and price are passed back with the error so the state can reflect
            // the attempted values.
            updateErrorState(it.errorMsg ?: "折扣操作失败", discountType,discountPrice)
        }, true)
    }
}
