/*
 * Edits the order-meal cart through a data strategy. Each action calls the strategy inside
 * request, and on success writes the returned cart into view state. Selecting or clearing an
 * activity also updates the local availableActivityList flags to match the cart. Fetching the fast
 * cart is followed by loading the available activities, which can prompt the user to choose one.
 * Dish count changes check stock where applicable, ask DishMenuViewModel to refresh from the new
 * cart, and then find the selected dish again in the refreshed menu.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityDish
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityReq
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.ordermeal.strategy.OrderMealDataStrategy
import com.talvilia.views.toast.ToastManager

@StabilityInferred(parameters = 0)
class OrderMealViewModel constructor(
) : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Every cart call below goes through this strategy. It starts as mOnlineStrategy, and the cast
     * is checked when the view model is created.
     */
    private var dataStrategy: OrderMealDataStrategy =
        mOnlineStrategy as OrderMealDataStrategy

    /**
     * Replaces the cart with the one returned after clearing. A null activity list stays null,
     * because the map runs only through the safe call.
     */
    private fun clearActivity() {
        request(action = {
            dataStrategy.clearActivity()
        }, success = { shoppingCar ->
            setViewUiState(
                viewUiState.copy(
                    shoppingCar = shoppingCar,
                    availableActivityList = viewUiState.availableActivityList?.map {
                        // Every activity is deselected locally so the list matches the cleared
                        // cart without fetching it again.
                        it.copy(isSelected = false)
                    } as ArrayList<SaleActivity>?
                )
            )
        }, failure = {
            showToast(message = it.msg)
        }, true)
    }

    /**
     * The reminder dialog carrying the new cart appears only on auto-select. A manual pick closes
     * the dialog instead.
     */
    private fun selectActivity(activityId: String, isAutoSelect: Boolean = false) {
        // On success the dialog, cart and activity list change in one copy. For example,
        // activities a, b and c with b chosen end up unselected, selected, unselected.
        request(action = {
            dataStrategy.selectActivity(activityId)
        }, success = { shoppingCar ->
            setViewUiState(
                viewUiState.copy(
                    dialog = if (isAutoSelect) OrderMealDialogState.ReminderToCountActivity(
                        shoppingCar
                    ) else OrderMealDialogState.None,
                    shoppingCar = shoppingCar,
                    availableActivityList = viewUiState.availableActivityList?.map {
                        // Only one activity can be selected, so every other activity is cleared
                        // locally to match the cart.
                        it.copy(isSelected = it.id == activityId)
                    } as ArrayList<SaleActivity>?
                )
            )
        }, failure = {
            showToast(message = it.msg)
        }, true)
    }

    private fun dismissDialog() {
        // Dismiss is set here rather than None.
        setViewUiState(viewUiState.copy(dialog = OrderMealDialogState.Dismiss))
    }

    /**
     * The default empty shoppingCarId is passed straight to the strategy. After success the steps
     * run in order: store the cart and step, refresh categories, optionally request order detail,
     * update tips, then load activities. This order means the later steps read the new cart from
     * state.
     */
    fun getFastShoppingCar(shoppingCarId:String = "",shouldRefreshOrderDetail: Boolean = true) {
        request(action = {
            dataStrategy.getFastShopCar(shoppingCarId)
        }, success = { shoppingCar ->
            setViewUiState(
                viewUiState.copy(
                    currentSelectTable = shoppingCar.currentSelectTable?.apply {
                        // This changes the existing table object in place by copying the cart's
                        // rest amount onto it.
                        restAmount = shoppingCar.restAmount
                    },
                    currentStep = PageStep.CHOOSE_ITEM,
                    shoppingCar = shoppingCar,
                    currentIsFullOrder = false,availableActivityList = shoppingCar.availableActivityList
                )
            )
            notifyCategoryChange()

            if(shouldRefreshOrderDetail){
                // The detail request reads shopCarId from state, not the argument. If shopCarId is
                // null, an empty string is sent.
                requestOrderDetail(viewUiState.shopCarId ?: "")
            }
            this@OrderMealViewModel.updateTipItem()

            getAvailableActivities()
        }, failure = {
            showToast(message = it.msg)
        })
    }
    /*更新n元多品产品信息*/
    private fun updateNDiscountDish(list: ArrayList<NDiscountActivityDish>) {
        // Each dish is reduced to its size and chosen count. An empty list still sends the request
        // with an empty dishList.
        val requestDto = ArrayList<NDiscountActivityReq>()
        // Only sizeId and chooseCount are copied from each dish; no other fields of the activity
        // dish reach the request.
        list.forEach {
            requestDto.add(
                NDiscountActivityReq(
                    sizeId = it.sizeId,
                    count = it.chooseCount
                )
            )
        }
        // The update response is not used. On success the cart is fetched again to pick up the
        // latest totals.
        request(action = {
            val params = RequestBodyBuilder()
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .put("dishList", requestDto)
                .build()
            ApiManger.INSTANCE.baseApiService.updateActivityRelDish(params)
        }, success = {
            //两次请求 第一次更新成功 第二次获取最新订单详情
            getFastShoppingCar(shoppingCarId = viewUiState.shopCarId ?: "")
        }, failure = {
            showToast(message = it.msg)
        }, true)
    }

    /**
     * After the list is stored, a prompt asks the user to choose an activity. This happens only if
     * the list is non-empty, the cart has no preselected activity and the page is in full-order
     * mode.
     */
    private fun getAvailableActivities() {
        // This depends on the cart already being in state, because the mutexActivity lookup and
        // the prompt condition both read viewUiState.shoppingCar.
        request(action = {
            dataStrategy.listAvailableActivity()
        }, success = {
            setViewUiState(
                viewUiState.copy(
                    availableActivityList = it.apply {
                        // The flags are changed in place on the fetched list before it goes into
                        // state.
                        this.forEach {
                            // Any activity listed in the cart's mutexActivity is marked default
                            // and selected. A null mutexActivity counts as not listed.
                            if(viewUiState.shoppingCar?.mutexActivity?.contains(it.id)?:false){
                                it.isDefault = true
                                it.isSelected = true
                            }

                        }
                    }
                )
            )
            if (!viewUiState.availableActivityList.isNullOrEmpty() && viewUiState.shoppingCar!!.mutexActivity.isNullOrEmpty() && viewUiState.isFullOrder()) {
                //如果有可选活动，且预选中是空的，且是开台点菜模式,就弹框让用户选择
                setViewUiState(
                    viewUiState.copy(dialog = OrderMealDialogState.ReminderToSelectActivity(viewUiState.availableActivityList!!))
                )
            }
        }, failure = {
            showToast(message = it.msg)
        })
    }
    /*菜品减数量*/
    fun reduceDish(dishMenuVM: DishMenuViewModel) {
        // Nothing happens when no dish is selected.
        val dish = viewUiState.currentSelectDish ?: return
        var count: Int = dish.count
        // The record id goes to the strategy. The dish's dishId is used separately to find the
        // dish again in the refreshed menu.
        val dishRecordId: String = dish.id
        // When the count is already zero or below, the method returns without a request. Otherwise
        // the lowered total is sent, so a count of 1 goes out as 0.
        if (count <= 0) return
        count--
        request(action = {
            dataStrategy.reduceDish(dishRecordId ,count)
        }, success = { shoppingCar ->
            ToastManager.showToast("商品减一")
            dishMenuVM.processIntent(
                DishMenuViewIntent.UpdateByShoppingCar(
                    shoppingCar = shoppingCar,
                    result = {
                        dishMenuVM.notifyCategoryScroll(
                            viewUiState.dishMenuText,
                            viewUiState.currentDisLevel1.uniqueId!!
                        )
                    })
            )
            val selectDish =
                dishMenuVM.viewUiState.currentDisLevelResponseDTO!!.level1DishList.firstNotNullOfOrNull {
                    // This takes the first dish with the same dishId across all level-1
                    // categories. That is how the dish is found again after the menu has been
                    // refreshed.
                    it.dishList.firstOrNull { it.dishId == dish.dishId }
                }
            setViewUiState(
                viewUiState.copy(
                    shoppingCar = shoppingCar,
                    currentSelectDish = if(dish.isSetMeal == true){
                        // A set meal keeps the whole dish entry. Any other dish is narrowed to the
                        // cart entry whose size matches, or null if no size matches.
                        selectDish
                    }else{
                        // For example, a dish with sizeId s2 whose menu entry has cart entries for
                        // s1 and s2 stays selected as the s2 entry.
                        selectDish?.dishSizeRelDishCart()?.find {
                            it.dishSizeId == dish.sizeId
                        }
                    }
                )
            )
        }, failure = {
            showToast(message = it.msg)
        }, false)
    }
    /*菜品加数量*/
    fun plusDish(dishMenuVM: DishMenuViewModel) {
        // Nothing happens when no dish is selected.
        val dish = viewUiState.currentSelectDish ?: return
        var count: Int = dish.count
        val dishRecordId: String = dish.id
        // Adding is refused for a dish whose count is zero or below, so only an existing cart row
        // can be increased here.
        if (count <= 0) return

        // The stock pre-check is given the count after the increment, so a dish already at 2 is
        // checked for 3. The request below sends that same new total.
        count++
        val preCheck  = offlineDishStockAndClearancePreCheck(
            dishId = dish.dishId,
            sizeId = dish.sizeId?:"",
            reduceCount = 0,
            plusCount = count,
            permitZeroStock = true
        )
        // A non-null pre-check result blocks the add. The toast shows that result, and the method
        // returns before any request is made.
        preCheck?.let {
            ToastManager.showToast("${it}库存不足，请检查库存")
            return
        }
        val shopCarId = if (viewUiState.isFullOrder() || viewUiState.isSettlementCancelState()) viewUiState.shopCarId ?: "" else ""
        request(action = {
            dataStrategy.plusDish(dishRecordId,count)
        }, success = { shoppingCar ->
            dishMenuVM.processIntent(
                DishMenuViewIntent.UpdateByShoppingCar(
                    shoppingCar = shoppingCar,
                    result = {
                        dishMenuVM.notifyCategoryScroll(
                            viewUiState.dishMenuText,
                            viewUiState.currentDisLevel1.uniqueId!!
                        )
                    })
            )
            val selectDish =
                dishMenuVM.viewUiState.currentDisLevelResponseDTO!!.level1DishList.firstNotNullOfOrNull {
                    it.dishList.firstOrNull { it.dishId == dish.dishId }
                }
            setViewUiState(
                viewUiState.copy(
                    shoppingCar = shoppingCar,
                    currentSelectDish = if (dish.isSetMeal ?: false) {
                        selectDish
                    } else {
                        // This repeats the menu search behind selectDish and then narrows to the
                        // cart entry whose size matches, as reduceDish does. It gives null when no
                        // size matches.
                        dishMenuVM.viewUiState.currentDisLevelResponseDTO!!.level1DishList.firstNotNullOfOrNull {
                            it.dishList.firstOrNull { it.dishId == dish.dishId }
                        }?.dishSizeRelDishCart()?.find {
                            it.dishSizeId == dish.sizeId
                        }
                    }
                )
            )

        }, failure = {
            showToast(message = it.msg)
        }, false)
    }

    /**
     * Here the count is a target total supplied by the caller, unlike plusDish and reduceDish,
     * which derive it from the current count.
     */
    private fun editNormalDishCount(count:Int) {
        val dish = viewUiState.currentSelectDish ?: return
        val dishRecordId: String = dish.id
        // The full target count is passed as plusCount, so the check covers the whole edited
        // quantity.
        val preCheck  = offlineDishStockAndClearancePreCheck(
            dishId = dish.dishId,
            sizeId = dish.sizeId?:"",
            reduceCount = 0,
            plusCount = count,
            permitZeroStock = true
        )
        preCheck?.let {
            ToastManager.showToast("${it}库存不足，请检查库存")
            return
        }

        request(action = {
            dataStrategy.editNormalDishCount(count)
        }, success = {
            (currentSelectSubDish as? DishCartBean)?.apply {
                // On success only currentSelectSubDish is changed in place, and only when it is a
                // DishCartBean. Neither the view state nor the cart is replaced.
                setCount(count)
            }

        }, failure = {
            showToast(message = it.msg)
        }, false)
    }
}
