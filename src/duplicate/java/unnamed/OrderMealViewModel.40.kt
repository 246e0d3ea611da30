/*
 * Handles dish editing and held orders for the order-meal screen. Each action builds a body from
 * viewUiState, usually shopCarId plus the selected dish or the batch-selected dishes. It calls the
 * base API service through request with named apiCall, success, error and loading arguments. It
 * reports back either through setEvent with a one-off event or by writing the returned cart into
 * shoppingCarEvent. Failures show a fixed message through showMessage, except the detail lookup,
 * which only logs. Dish details are cached in getDishDetailMap(), and the dialog paths read
 * currentEvent and dishDetail so that a response patches the detail already on screen instead of
 * replacing it.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    //编辑称重菜的数量
    private fun editWeightDishCount(weight: String) {
        // The weight string is sent unparsed under count, with an empty id when no dish is
        // selected; on success the same string goes to checkAndExecuteAfterDishEdit before
        // RequestFinishedEvent is set.
        request(
            apiCall = {
                val requestBody = RequestBodyBuilder()
                    .put("id", viewUiState.currentSelectDish?.id ?: "")
                    .put("count", weight)
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
                ApiManger.INSTANCE.baseApiService.updateWeighDishCount(requestBody)
            },
            success = {
                checkAndExecuteAfterDishEdit(weight)
                setEvent(RequestFinishedEvent)
            },
            error = {
                it.showMessage("编辑商品数量失败")
            },
            loading = true
        )
    }

    //新增或编辑临时菜品
    private fun addOrEditTempDish(
        id: String?,
        dishName: String,
        categoryId: Int,
        price: Int,
        count: Int,
        stallIdList: List<Int>,
        unitId: Int
    ) {
        // All temp dish fields are sent on every call, and the success event carries the server
        // response for the caller to apply.
        request(
            apiCall = {
                val requestBody =
                    RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .put("dishName", dishName)
                        .put("categoryId", categoryId)
                        .put("price", price)
                        .put("count", count)
                        .put("stallIdList", stallIdList)
                        .put("unitId", unitId)
                        .apply {
                            // A null id leaves the key out of the body rather than sending null; a
                            // non-null id is added after the other fields.
                            id?.let { put("id", it) }
                        }
                        .build()
                ApiManger.INSTANCE.baseApiService.addOrEditTempDish(requestBody)
            },
            success = {
                setEvent(AddTempDishSuccessEvent(it))
            },
            error = {
                it.showMessage("保存临时菜品失败")
            },
            loading = true
        )
    }

    /**
     * dish only matters for the temp dish check; a null dish skips that check and goes straight to
     * the cache lookup.
     */
    private fun autoFetchDishDetail(dishId: String, dish: OrderDishDetail? = null) {
        // Temp dishes are never looked up or cached here; they have no detail entry on the server
        // side this code queries.
        if (dish != null && dish.tempDishFlag) return
        // A dish already in the detail map is shown from the cache without a request, so a cached
        // entry is not refreshed until removed from the map.
        if (getDishDetailMap().containsKey(dishId).not()) {
            // The flavor scan below reads the cache when the call runs, so it can only match
            // flavors of dishes fetched before.
            request(
                apiCall = {
                    val existDish = getDishDetailMap().any {
                        // If the id matches a flavor of any cached dish, it is treated as a
                        // size/flavor of that dish and fetched through the choose-list endpoint
                        // instead of the plain detail endpoint.
                        it.value.flavorList.any { flavor ->
                            flavor.id == dishId
                        }
                    }
                    if (existDish) {
                        ApiManger.INSTANCE.baseApiService.getDishDetailChooseList(dishId)
                    } else {
                        ApiManger.INSTANCE.baseApiService.getDishDetail(dishId)
                    }
                },
                success = {
                    if (currentEvent is DishDetailDialogEvent) {
                        //如果是编辑的需要以实际价格刷新
                        val detailBean = dishDetail?.data?.currentDishData
                        // Only price and member price are copied onto the detail already shown, so
                        // the dialog keeps its other fields and shows the actual price of the
                        // edited entry; nothing happens if either side lacks currentDishData.
                        if (it.data?.currentDishData != null && detailBean != null) {
                            // The price fields are written onto the existing detail object rather
                            // than onto a copy, so the dialog's own data carries the new prices.
                            detailBean.price = it.data?.currentDishData.price
                            detailBean.userMemberPrice =
                                it.data?.currentDishData.userMemberPrice
                            // The re-sent event pairs the flavor list from this response with the
                            // old dishDetail data, which now holds the updated prices.
                            setEvent(
                                DishDetailDialogEvent(
                                    DisPlayDishDetail(
                                        dishId, it.data?.displayFlavorList?.toBuilder(),
                                        dishDetail?.data
                                    )
                                )
                            )
                        }
                    } else {
                        // Results are cached only outside the dialog path; a response handled
                        // while a DishDetailDialogEvent is current is not stored in the map.
                        getDishDetailMap()[dishId] = it
                        // The fetched detail is published right after it is cached, so the map and
                        // the view state hold the same object.
                        setViewUiState(viewUiState.copy(dishDetail = it))
                    }
                },
                error = {
                    Logger.i(">>>>>获取菜品口味详情失败：${it.message}")
                },
                loading = false
            )
        } else {
            //UI显示
            setViewUiState(viewUiState.copy(dishDetail = getDishDetailMap()[dishId]))
        }
    }

    //点单前先获取菜品的规格详情
    private fun chooseDetailBeforeAddDish(dishId: String, mainSizeId: String) {
        // Fetches the choose list, then picks the size whose mainFlavorId text equals mainSizeId
        // and, for each flavor group, the first position with isDefaultChoice == 1. With three
        // groups of which two have a default, otherList holds two entries. If displayFlavorList is
        // null, otherList falls back to an empty list and sizeList is null. Because sizeList
        // copies displayFlavorList, the order step runs whenever that list is non-empty; it adds
        // one unit with the default flavors and, after success, refreshes the dishes of
        // viewUiState.orderTypeId. The dialog event is set first either way.
        request(
            apiCall = {
                ApiManger.INSTANCE.baseApiService.getDishDetailChooseList(dishId)
            },
            success = {
                val bean =
                    it.data?.displayFlavorList?.firstOrNull() { m -> mainSizeId == m.mainFlavorId.toString() }
                val sizeList = it.data?.displayFlavorList?.toMutableList()
                val otherList = it.data?.displayFlavorList?.mapNotNull { item ->
                    item.flavorPositionList.find { f ->
                        f.isDefaultChoice == 1
                    }
                } as? ArrayList ?: arrayListOf()

                val currentDish = it.data?.currentDishData
                bean?.let { data ->
                    currentDish?.price = data.price
                    // The price of the chosen size overrides the dish price before the dialog
                    // event is sent; with no matching size the dish price stays as returned.
                    currentDish?.userMemberPrice = data.userMemberPrice
                }
                setEvent(
                    DishDetailDialogEvent(
                        DisPlayDishDetail(
                            dishId, it.data?.displayFlavorList?.toBuilder(),
                            it.data
                        )
                    )
                )
                //存在规格或默认口味时才按所选规格点单
                if (sizeList.isNullOrEmpty().not() || otherList.isNullOrEmpty().not()) {
                    // mainSizeId.toInt() throws NumberFormatException for a non-numeric id; when
                    // both lists are empty no order line is added.
                    editOrderDish(dishId,
                        count = 1,
                        flavorList = otherList,
                        mainSizeId = mainSizeId.toInt(),
                        success = {
                            //刷新菜品列表
                            fetchDishOfCategories(viewUiState.orderTypeId, success = {})
                        }
                    )
                }
            },
            error = {
                it.showMessage("获取菜品口味详情失败")
            },
            loading = true
        )
    }

    //仅根据菜品id更新详情
    private fun updateDishDetailOnlyData(dishId: String) {
        // Refreshes only the flavor list of an open detail dialog; the dish detail data comes from
        // dishDetail, not from the response.
        request(
            apiCall = {
                ApiManger.INSTANCE.baseApiService.getDishDetailChooseList(dishId)
            },
            success = {
                if ((currentEvent as? DishDetailDialogEvent)?.displayInfo?.id == dishId) {
                    // The event is replaced only when the current dialog still shows dishId, so a
                    // reply arriving after another dish's dialog has opened is dropped.
                    setEvent(
                        DishDetailDialogEvent(
                            DisPlayDishDetail(
                                dishId, it.data?.displayFlavorList?.toBuilder(),
                                dishDetail?.data
                            )
                        )
                    )
                }
            },
            error = {
                it.showMessage("获取菜品口味详情失败")
            },
            loading = false
        )
    }

    /**
     * 编辑菜品备注
     */
    private fun editDishRemark(remarkList: ArrayList<RemarkInfo>, inputRemark: String) {
        // Each selected remark contributes only its selectRemark id, the free text goes in taste,
        // and the body names no dish beyond the cart id.
        request(
            apiCall = {
                val requestBody = RequestBodyBuilder()
                    .put("mainTasteIdList", remarkList.map { item -> item.selectRemark.id })
                    .put("taste", inputRemark)
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
                ApiManger.INSTANCE.baseApiService.updateDishRemark(requestBody)
            },
            success = {
                setEvent(UpdateRemarkSuccessEvent(it))
            },
            error = {
                it.showMessage("备注失败")
            },
            loading = true
        )
    }

    /**
     * 全单备注
     * */
    private fun editDishWholeRemark(remarkList: ArrayList<RemarkInfo>, inputRemark: String) {
        // Whole-order remarks use their own keys: the ids go in wholeRemarkIdList, the text goes
        // in customRemark, and operType is always 0 here.
        request(
            apiCall = {
                val requestBody = RequestBodyBuilder()
                    .put("wholeRemarkIdList", remarkList.map { item -> item.selectRemark.id })
                    .put("operType", 0)
                    .put("customRemark", inputRemark)
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
                ApiManger.INSTANCE.baseApiService.updateDishWholeRemark(requestBody)
            },
            success = {
                setEvent(UpdateWholeRemarkSuccessEvent(it))
            },
            error = {
                it.showMessage("备注失败")
            },
            loading = true
        )
    }

    /**
     * 菜品打包
     * */
    internal fun packDish(packFlag: Boolean) {
        // Always uses batchSelectedDishList, whatever batchState is, so an empty selection sends
        // an empty ids list; packFlag goes both into the body and into the success event.
        request(
            apiCall = {
                val requestBody = RequestBodyBuilder()
                    .put(
                        "ids",
                        viewUiState.batchSelectedDishList.map { it.id })
                    .put("packFlag", packFlag)
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
                ApiManger.INSTANCE.baseApiService.packDish(requestBody)
            },
            success = {
                setEvent(PackDishSuccessEvent(packFlag, it))
            },
            error = {
                it.showMessage("菜品打包失败")
            },
            loading = true
        )
    }

    /**
     * 菜品拆分
     * */
    internal fun separateDish() {
        // Splits the selected dish; with no selection the id is sent as an empty string.
        request(
            apiCall = {
                val requestBody = RequestBodyBuilder()
                    .put("id", viewUiState.currentSelectDish?.id ?: "")
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
                ApiManger.INSTANCE.baseApiService.separateDish(requestBody)
            },
            success = {
                setEvent(SeparateDishSuccessEvent(it))
            },
            error = {
                it.showMessage("菜品拆分失败")
            },
            loading = true
        )
    }

    /**
     * 菜品删除
     * */
    internal fun deleteDish() {
        // count 0 removes the lines through the same edit-count endpoint used for quantity
        // changes.
        request(
            apiCall = {
                val requestBody = RequestBodyBuilder()
                    .put("count", 0)
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                if (viewUiState.batchState.not()) {
                    // Single mode still sends a list one element long, holding an empty string
                    // when nothing is selected.
                    requestBody.put("ids", arrayListOf(viewUiState.currentSelectDish?.id ?: ""))
                } else {
                    // Batch mode sends every selected id; an empty batch sends an empty list.
                    requestBody.put("ids", viewUiState.batchSelectedDishList.map { it.id })
                }
                ApiManger.INSTANCE.baseApiService.editDishCount(requestBody.build())
            },
            success = {
                if (viewUiState.batchState) {
                    //批量菜品删除
                    deleteBatchSuccess(it)
                } else {
                    // Single deletes post the returned cart first and then the event, while batch
                    // results go to deleteBatchSuccess instead.
                    shoppingCarEvent.value = ShoppingCarEvent(it)
                    setEvent(DeleteDishSuccessEvent)
                }
            },
            error = {
                it.showMessage("删除菜品失败")
            },
            loading = true
        )
    }

    /**
     * 全单打包
     * */
    internal fun wholePack() {
        // Sends the inverse of wholePackFlag, so each call toggles packing: a flag of false sends
        // true. The success event negates the flag again when the reply arrives, which matches the
        // sent value while wholePackFlag is unchanged.
        request(
            apiCall = {
                val requestBody = RequestBodyBuilder()
                    .put("wholePackFlag", !viewUiState.wholePackFlag)
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
                ApiManger.INSTANCE.baseApiService.wholePack(requestBody)
            },
            success = {
                setEvent(WholePackSuccessEvent(!viewUiState.wholePackFlag, it))
            },
            error = {
                it.showMessage("全单打包操作失败")
            },
            loading = true
        )
    }

    /**
     * 保存临时订单
     * */
    internal fun saveTempOrder() {
        // The request has no body; on success getFastShoppingCar runs with its default empty id to
        // reload the cart.
        request(
            apiCall = {
                ApiManger.INSTANCE.baseApiService.saveTempOrder()
            },
            success = {
                getFastShoppingCar()
            },
            error = {
                it.showMessage("保存临时订单失败")
            },
            loading = true
        )
    }

    /**
     * 获取临时订单数量
     * */
    private fun getTempOrderNum(shoppingCar: ShoppingCar? = null) {
        // The count of stored orders travels with the cart in one ShoppingCarEvent; when called
        // without a cart, the event carries a null cart.
        request(
            apiCall = {
                ApiManger.INSTANCE.baseApiService.getTempOrderNum()
            },
            success = {
                shoppingCarEvent.value = ShoppingCarEvent(shoppingCar, it.size)
            },
            error = {
                it.showMessage("获取存单列表失败")
            },
            loading = false
        )
    }

    /**
     * 获取临时订单列表
     * */
    internal fun getTempOrderList() {
        // The fetched list is handed to OrderTempSaveListEvent unchanged.
        request(
            apiCall = {
                ApiManger.INSTANCE.baseApiService.getTempOrderList()
            },
            success = {
                setEvent(OrderTempSaveListEvent(it))
            },
            error = {
                it.showMessage("获取存单列表失败")
            },
            loading = true
        )
    }

    /**
     * 删除单个临时订单
     * */
    internal fun deleteTempOrder(id: String) {
        // After a delete the toast shows, then getTempOrderNum runs without a cart so its event
        // carries only the new count, and then the dialog is dismissed.
        request(
            apiCall = {
                ApiManger.INSTANCE.baseApiService.deleteTempOrder(id)
            },
            success = {
                ToastManager.showToast("删除存单成功")
                getTempOrderNum()
                dismissDialog()
            },
            error = {
                it.showMessage("删除存单失败")
            },
            loading = true
        )
    }

    /**
     * 将临时订单取回购物车
     * */
    internal fun popOrderToCar(id: String) {
        // The restored cart goes to shoppingCarEvent without a held-order count, then
        // PopupTempOrderToCarEvent is set.
        request(
            apiCall = {
                ApiManger.INSTANCE.baseApiService.popOrderToCar(id)
            },
            success = {
                shoppingCarEvent.value = ShoppingCarEvent(it)
                setEvent(PopupTempOrderToCarEvent)
            },
            error = {
                it.showMessage("获取存单详情失败")
            },
            loading = true
        )
    }
}
