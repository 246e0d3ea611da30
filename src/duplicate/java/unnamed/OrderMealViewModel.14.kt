/*
 * A view model for a meal-ordering screen that turns dish clicks into intents or dialogs and sends
 * shopping-car requests through request(...), which takes a request block, a success block, a
 * failure block and, in most calls, a trailing true flag. Success blocks replace the immutable
 * viewUiState with copy(...) and may emit BackToPreviousPage or PersistRemoteDataEvent.
 * mCombineFullOrderDataCache holds the last full-car snapshot, and the service-fee and must-dish
 * updates copy from it, so getFullShoppingCar must have filled it first or those updates set
 * combineFullOrderData to null. Request bodies send shopCarId as "" when it is null.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.GlobalSettingManager
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import unnamed.OrderMealDialogState.MenuNumberInputDialog
import unnamed.OrderMealDialogState.WeighDishDialog
import unnamed.OrderMealViewIntent.GetDishDetailBeforeAddDish
import unnamed.OrderMealViewIntent.ShowDialog

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    fun showQuickSelloutDialog(dish: MenuDish) {
        request({
            // A null mainSizeId is passed on as is, and the response it becomes the second
            // argument of QuickSelloutDialog.
            OrderMealRepository.showQuckSelloutDialog(dish.dishId, viewUiState.shopCarId, dish.mainSizeId)
        }, {
            viewUiState = viewUiState.copy(
                dataLoading = false, dialogSate = OrderMealDialogState.QuickSelloutDialog(dish, it)
            )
        }, {
        }, true)
    }


    fun preHandleAddDishClick(dish: MenuDish) {
        // This gate runs before any dish check, so a missing take number blocks every dish type.
        // It fires only when takeNo is non-null and empty, because a null takeNo makes the
        // comparison false.
        if (!viewUiState.isFullOrder() && GlobalSettingManager.getQuickMealInputNumberForced()) {
            if (viewUiState.shoppingCar?.takeNo?.isEmpty() == true) {
                //先填写取餐号
                dispatch(ShowDialog(MenuNumberInputDialog))
                return
            }
        }

        // Dishes with itemType 1 are ignored without any dialog or event.
        if (dish.itemType == 1) {
            return
        }

        // Branch order decides overlaps: a dish with type 2 that also has weighDishFlag set goes
        // to the detail fetch, not the weighing dialog. In every branch a null mainSizeId becomes
        // "".
        if (dish.type == 2) {
            //套餐
            dispatch(GetDishDetailBeforeAddDish(dish.dishId, dish.mainSizeId ?: ""))
        } else if (dish.chooseDetailFlag) {  //先判断是否属于套餐，然后判断是否需要选择详情或者称重菜（有些套餐可以加配菜），然后是普通菜
            dispatch(GetDishDetailBeforeAddDish(dish.dishId, dish.mainSizeId ?: ""))

        } else if (dish.weighDishFlag) {
            //称重类菜品
            dispatch(
                ShowDialog(
                    WeighDishDialog(
                        1, null, dish,  null, arrayListOf(), dish.mainSizeId ?: ""
                    )
                )
            )
        } else {
            //普通菜直接添加到购物车
            dispatch(
                OrderMealViewIntent.AddDish(
                    dish.mainSizeId ?: "",
                    arrayListOf(),
                    null,
                    false,
                    dish.dishId,
                    dish.minNum,
                    dishListVM
                )
            )
        }


    }


    private fun getFullShoppingCar(shopCarId: String) {

        request(
            { getFullShoppingCarRequest(shopCarId) },
            {
                //保存快照到localstate
                mCombineFullOrderDataCache.value = it.toCombineFullOrderDataBean()
                // The cache is written before the check, so a response for a car other than the
                // one now shown updates only the cache and just clears dataLoading.
                if (shopCarId == viewUiState.shopCarId && mCombineFullOrderDataCache.value != null) {
                    //若是当前界面的购物车 则更新combineData
                    viewUiState = viewUiState.copy(
                        dataLoading = false,
                        combineFullOrderData = mCombineFullOrderDataCache.value
                    )
                } else
                    viewUiState = viewUiState.copy(
                        dataLoading = false
                    )
            },
            {
            })
    }


    private fun placePreOrder(exitFlag: Boolean) {

        request({
            // Both print flags default to false when combineFullOrderData is null.
            RequestBodyBuilder().put("makeOrderFlag", viewUiState.combineFullOrderData?.makeTicketPrintFlag ?: false)
                .put("customerOrderFlag", viewUiState.combineFullOrderData?.customerTicketPrintFlag ?: false)
                .put("shopCarId", viewUiState.shopCarId ?: "").build()
                .run {
                    return@request ApiManger.INSTANCE.getBaseApiService().placePreOrder(this)
                }
        }, {
            viewUiState = viewUiState.copy(dataLoading = false)
            // Leaving the page happens only after the order call succeeds, never on failure.
            if (exitFlag) {
                setEvent(BackToPreviousPage)
            }
        }, {
        }, true)

    }


    private fun printAdvanceStatement() {
        request({
            RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build().run {
                return@request ApiManger.INSTANCE.getBaseApiService().printAdvanceStatement(this)
            }
        }, {
        }, {
        }, true)
    }

    private fun reprintMakeTicket() {

        request({
            RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").run {
                // In batch mode the ids of all selected dishes are sent, or an empty list if the
                // selection is null. Otherwise a one-element list is sent, holding "" when no dish
                // is selected.
                if (viewUiState.batchState) {
                    put("dishList", viewUiState.batchSelectedDishList?.map { it.id } ?: arrayListOf())
                } else {
                    put("dishList", arrayListOf(viewUiState.currentSelectDish?.id ?: ""))

                }
                return@request ApiManger.INSTANCE.getBaseApiService().reprintMakeTicket(this.build())
            }
        }, {
        }, {
        }, true)
    }

    private fun reprintCustomerTicket() {
        request({
            RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build().run {
                return@request ApiManger.INSTANCE.getBaseApiService().reprintCustomerTicket(this)
            }
        }, {
        }, {
        }, true)
    }

    //修改是否加收服务费
    private fun openOrCloseServiceFee(useServiceFeeFlag: Boolean) {

        RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "")
            .put("useServiceFeeFlag", useServiceFeeFlag).build().run {
                // The body is built before request runs, so it holds the shopCarId from the moment
                // of the call.
                request({
                    openOrCloseServiceFeeRequest(this)
                }, { shoppingCar ->
                    viewUiState = viewUiState.copy(
                        dataLoading = false,
                        combineFullOrderData = mCombineFullOrderDataCache.value?.copy(shoppingCar = shoppingCar)

                    )
                    setEvent(PersistRemoteDataEvent)

                }, {
                }, true)
            }

    }

    private fun confirmMustDish() {

        request({
            ApiManger.INSTANCE.getBaseApiService().confirmMustDish(viewUiState.shopCarId ?: "")
        }, {
            // The must-select flag is set locally from the existing data and the right panel
            // switches to AddDish without fetching the car again.
            viewUiState = viewUiState.copy(
                combineFullOrderData = viewUiState.combineFullOrderData!!.copy(
                    setMealMustSelectedFlag = true
                ),
                rightPanelState = OrderMealRightViewState.AddDish
            )
        }, {

        }, true)
    }


    private fun getMustDishList(shopCarId: String) {
        request({

            getMustDishListRequest(shopCarId)
        }, {
            //更新状态
            viewUiState = viewUiState.copy(
                dataLoading = false, combineFullOrderData = mCombineFullOrderDataCache.value?.copy(
                    shoppingCar = viewUiState.combineFullOrderData?.shoppingCar?.copy(setMealInfoList = it.setMealInfoVOList),
                    setMealMustSelectedFlag = it.setMealMustSelectedFlag
                )

            )

            //若是必选套餐都选完了 跳转
            if (it.setMealMustSelectedFlag) {
                // The screen goes back only once the server reports that every required set meal
                // is selected.
                setEvent(BackToPreviousPage)
            }


        }, {
        }, true)
    }


}
