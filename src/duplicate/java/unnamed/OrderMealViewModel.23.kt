/*
 * Sends cart edits for weighed dishes, set-meal children and temporary dishes to the server, then
 * applies the reply to the order view state and to the dish menu view model. Each edit either
 * changes the ShoppingCar held in state or takes one the caller built, and posts it through
 * BusinessApi.fetchCallApi. The success callback passes the returned cart to updateShoppingCar
 * with a state lambda that fixes the selection. dishDetailMap is a detail cache shared with
 * autoFetchDishDetail, so callers remove an id first when they need a fresh detail. Failures are
 * ignored, except in editWeightDishCount, which shows a toast.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import java.math.BigDecimal

/**
 * Every cart change sends the whole ShoppingCar through updateShoppingCar and rebuilds the sorted
 * list and selection from the server's reply.
 */
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * 称重菜品添加购物车
     */
    fun addDishWeigh(
        count: Int,
        shoppingCar: ShoppingCar,
        sizeId: String = "",
        isNeedCacheWeight: Boolean,
    ) {
        // The menu view model is taken once before the request, and the success callback
        // dispatches to this same instance.
        val dishMenuVM = dishListVM
        // The cart goes to the server as the caller built it, and in success `it` is the cart the
        // server returns. Stock warnings are shown first. A non-empty warning list skips the state
        // update, the detail refresh and the menu intent, but the activity, weight and search-key
        // steps below still run.
        BusinessApi.fetchCallApi(
            scope = viewModelScope,
            request = { BusinessApi.service.updateShoppingCar(shoppingCar) },
            success = {
                tipStockWarnText(it.stockWarnDTOList)
                if (it.stockWarnDTOList.isEmpty()) {
                    // The selection resets to the first sorted dish with the index pair (0, null).
                    // The selected dish is whichever pending dish the reply lists first, not
                    // necessarily the one just weighed.
                    updateShoppingCar(
                        it,
                        onSuccess = {},
                        onSuccessState = { uiState ->
                            val list = arrayListOf<OrderDishDetail>()
                            list.addAll(it.dishList.filter {
                                // Not-yet-ordered dishes come first and already-ordered ones
                                // follow. filter keeps each group's cart order, so index 0 is the
                                // first pending dish if there is one.
                                it.alreadyOrderFlag.not()
                            })
                            list.addAll(it.dishList.filter {
                                it.alreadyOrderFlag
                            })
                            uiState.sortedShoppingCarDishList = list
                            uiState.shoppingCarDishSelectedIndex = Pair(0, null)
                            uiState.currentSelectDish = uiState.sortedShoppingCarDishList[0]
                        }
                    )
                    // 取与当前规格匹配的菜品 id
                    var mDishId = ""
                    // If several dishes share the size, the last one in the list wins.
                    it.dishList.forEach { dish ->
                        if (sizeId == dish.sizeId) {
                            mDishId = dish.dishId
                        }
                    }
                    // Drops the cached detail before fetching. autoFetchDishDetail returns the
                    // cached entry without a request, so without the remove the detail would never
                    // refresh. Ids that were never cached are not fetched here.
                    if (dishDetailMap.containsKey(mDishId)) {
                        dishDetailMap.remove(mDishId)
                        autoFetchDishDetail(mDishId)
                    }
                    // The menu count sent is always 1, whatever `count` is: adding with count 4
                    // still dispatches ModifyWeightDishAndRefreshCountById(1, mDishId).
                    dishMenuVM.dispatch(
                        DishMenuViewIntent.ModifyWeightDishAndRefreshCountById(1, mDishId)
                    )
                }
                if (it.dishList.isNotEmpty()) {
                    // Available activities are refreshed only while the cart holds dishes.
                    getAvailableActivities()
                }
                if (isNeedCacheWeight && DataStoreUtils.getSyncData("KEY_CONTINUATION_WEIGH_STATE", false)) {
                    // Adds the piece count to the running weight exactly through BigDecimal:
                    // accumulateWeight 3 plus count 2 gives 5. This only runs when the
                    // continuous-weighing flag is stored as true.
                    val decimal = BigDecimal(count.toString())
                    // The first log shows the increment and the second shows the total after the
                    // copied state is assigned.
                    fsLogger.debug("decimal = $decimal")
                    // accumulateWeight is read twice, once to build the copy and once for the add.
                    // Both reads see the same state object because nothing reassigns viewUiState
                    // between them.
                    val currentState = (this.viewUiState as OrderMealViewState)
                    // Assigns a new copied state instead of mutating the current one.
                    this.viewUiState = currentState.copy(
                        accumulateWeight = (this.viewUiState as OrderMealViewState).accumulateWeight.add(decimal)
                    )
                    fsLogger.debug("decimal 2 = ${(this.viewUiState as OrderMealViewState).accumulateWeight}")
                }
                dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
            },
            error = {}
        )
    }

    /**
     * 修改称重菜品数量（0 就是 删除称重）
     */
    fun editWeighDish(dish: OrderDishDetail, count: Int) {
        // The cart is sent as it stands in state. `count` only decides the menu refresh and which
        // UI branch runs.
        val shoppingCar = (viewUiState as OrderMealViewState).shoppingCar
        // Inside success, the lambda parameter shoppingCar shadows the local one, so every
        // shoppingCar below is the server's reply, not the cart that was sent.
        BusinessApi.fetchCallApi(
            scope = viewModelScope,
            request = { BusinessApi.service.updateShoppingCar(shoppingCar) },
            success = { shoppingCar ->
                updateShoppingCar(
                    shoppingCar,
                    onSuccessState = {
                        val model = dishListVM
                        model.dispatch(
                            DishMenuViewIntent.ModifyWeightDishAndRefreshCountById(
                                count,
                                dish.dishId ?: ""
                            )
                        )
                        if (count == 0) {
                            // Deleting the last dish clears every selection field.
                            if (shoppingCar.dishList.isEmpty()) {
                                it.currentSelectDish = null
                                it.shoppingCarDishSelectedIndex = Pair(null, null)
                                it.currentSelectDishDetail = null
                                it.currentSelectParentDish = null
                            } else {
                                val list = arrayListOf<OrderDishDetail>()
                                // Same ordering as elsewhere: pending dishes first, then ordered
                                // ones.
                                list.addAll(shoppingCar.dishList.filter {
                                    it.alreadyOrderFlag.not()
                                })
                                list.addAll(shoppingCar.dishList.filter {
                                    it.alreadyOrderFlag
                                })
                                it.sortedShoppingCarDishList = list
                                it.shoppingCarDishSelectedIndex = Pair(0, null)
                                // Index 0 exists because the empty-cart case is handled above. The
                                // new first dish is selected and its detail loaded.
                                it.currentSelectDish = it.sortedShoppingCarDishList[0]
                                // If this id is already in dishDetailMap, autoFetchDishDetail only
                                // copies the cached detail into state. Unlike addDishWeigh, the
                                // cache entry is not dropped first here.
                                autoFetchDishDetail(it.sortedShoppingCarDishList[0].dishId)
                                // currentSelectParentDish is cleared in both deletion branches, so
                                // no parent dish stays selected after a weighed dish is removed.
                                it.currentSelectParentDish = null
                            }
                        } else {
                            // A non-zero count is written onto the selected dish in place.
                            it.currentSelectDish?.count = count
                        }
                        it.dialogState = OrderMealDialogState.Dismiss
                    }
                )
            },
            error = {}
        )
    }

    /**
     * 更新称重菜品件数（0 就是 删除称重）
     */
    fun editWeightDishCount(weight: String) {
        // As in editWeighDish, the cart is sent exactly as it stands in state. The weight string
        // never goes into the request; it only steers the handling of the reply.
        val shoppingCar = (viewUiState as OrderMealViewState).shoppingCar
        // The weight string is parsed only after the reply arrives. A string that is not a number
        // throws NumberFormatException inside the state callback, not before the request.
        BusinessApi.fetchCallApi(
            scope = viewModelScope,
            request = { BusinessApi.service.updateShoppingCar(shoppingCar) },
            success = { shoppingCar ->
                updateShoppingCar(
                    shoppingCar,
                    onSuccessState = {
                        val model = dishListVM
                        model.dispatch(
                            DishMenuViewIntent.ModifyWeightDishAndRefreshCountById(
                                1,
                                (viewUiState as OrderMealViewState).currentSelectDish?.dishId ?: ""
                            )
                        )
                        if (weight.toDouble() == 0.0) {
                            // This branch is reached only when the weight parses to exactly 0.0,
                            // such as "0" or "0.00". By then the menu intent has already been sent
                            // with count 1 and the dish id read from the current state.
                            if (shoppingCar.dishList.isEmpty()) {
                                it.currentSelectDish = null
                                it.shoppingCarDishSelectedIndex = Pair(null, null)
                                it.currentSelectDishDetail = null
                                it.currentSelectParentDish = null
                            } else {
                                val list = arrayListOf<OrderDishDetail>()
                                list.addAll(shoppingCar.dishList.filter {
                                    it.alreadyOrderFlag.not()
                                })
                                list.addAll(shoppingCar.dishList.filter {
                                    it.alreadyOrderFlag
                                })
                                it.sortedShoppingCarDishList = list
                                it.shoppingCarDishSelectedIndex = Pair(0, null)
                                it.currentSelectDish = it.sortedShoppingCarDishList[0]
                                autoFetchDishDetail(it.sortedShoppingCarDishList[0].dishId)
                                it.currentSelectParentDish = null

                            }
                        } else {
                            // The value is truncated to a whole number: "2.75" gives 2.75 * 100 =
                            // 275.0, toInt gives 275, and integer division by 100 gives 2. "0.5"
                            // is not 0.0, so it takes this branch and sets count to 50 / 100 = 0.
                            it.currentSelectDish?.count = (weight.toDouble() * 100).toInt() / 100
                        }
                        it.dialogState = OrderMealDialogState.Dismiss
                    }
                )
            },
            error = {
                ToastManager.showToast(it.errorMsg)
            }
        )

    }

    /**
     * 更新普通商品套餐菜品数量
     */
    fun updateMealSetDish(
        dishDetail: DishDetailBean,
        dishId: String,
        count: Int
    ) {
        // The dish found below is an element of this cart's dishList, so edits made through it
        // change the very cart that is sent.
        val shoppingCar = (viewUiState as OrderMealViewState).shoppingCar
        // Only a cart entry for this combination with count > 0 is edited. If there is none, the
        // cart is still sent unchanged.
        val currentSelectDish =
            shoppingCar.dishList.find { it.dishId == dishDetail.dishId && it.count > 0 }
        currentSelectDish?.let {
            // Needs at least one group in the detail. For "1" (single choice) the previous child
            // is replaced, so the combination holds exactly one child.
            when (dishDetail.groups[0].isSingle) {
                "1" -> {
                    // Every child of the combination is removed first. If no child in the group
                    // has this dishId, bean is null and the combination is sent with no children.
                    it.dishList.clear()
                    // Only the first group is consulted: the child is looked up in its childDishes
                    // and gets that group's groupId as its key, and the package key comes from the
                    // combination's first package.
                    val beanGroups = dishDetail.groups[0]
                    val bean = beanGroups.childDishes.find { item -> item.dishId == dishId }
                    val newDishId = getNewDishId(1)
                    bean?.let { child ->
                        it.dishList.add(
                            DishsBean(
                                count = count,
                                combinationDishName = child.name,
                                dishName = child.name,
                                dishId = child.dishId,
                                packageDishKey = it.packages[0].packageId!!,
                                groupKey = beanGroups.groupId!!,
                                newDishId = newDishId,
                                cookingList = child.cookingList,
                                pictures = child.pictures,
                                printerList = child.printerList,
                                remark = child.remark ?: child.remarkList ?: "",
                                sizeId = child.sizeId,
                                sizeName = child.sizeName,
                                dishType = SHOPPING_CAR_DISH_TYPE_COMBINATION_CHILD,

                                )
                        )
                    }
                }
                else -> {
                    // In other groups only the matching child's primaryCount changes. A child not
                    // already in the combination is not added.
                    it.dishList.find { item -> item.dishId == dishId }?.let { dish ->
                        dish.primaryCount = count
                    }
                }
            }
        }
        // In success, `it` is the server's cart. Inside the filters `it` is each dish, and uiState
        // is the state being edited.
        BusinessApi.fetchCallApi(
            scope = viewModelScope,
            request = { BusinessApi.service.updateShoppingCar(shoppingCar) },
            success = {
                updateShoppingCar(
                    it,
                    onSuccess = {},
                    onSuccessState = { uiState ->
                        val list = arrayListOf<OrderDishDetail>()
                        list.addAll(it.dishList.filter {
                            it.alreadyOrderFlag.not()
                        })
                        list.addAll(it.dishList.filter {
                            it.alreadyOrderFlag
                        })
                        uiState.sortedShoppingCarDishList = list
                        uiState.dialogState = OrderMealDialogState.Dismiss
                        uiState.shoppingCarDishSelectedIndex = Pair(0, null)
                        uiState.currentSelectDish = uiState.sortedShoppingCarDishList[0]
                        val dishId = uiState.sortedShoppingCarDishList[0].dishId
                        if (dishDetailMap.containsKey(dishId)) {
                            // This is the same cache refresh as in addDishWeigh, but for the first
                            // sorted dish instead of a size match. Here the stock-warning tip runs
                            // after updateShoppingCar, not before it.
                            dishDetailMap.remove(dishId)
                            autoFetchDishDetail(dishId)
                        }

                    }
                )
                tipStockWarnText(it.stockWarnDTOList)
            },
            error = { }
        )
    }

    /**
     * 添加临时菜和修改临时菜
     */
    fun addOrEditTempDish(
        isEdit: Boolean,
        dishId: String,
        count: Int,
        dishPice: BigDecimal,
        dishName: String,
        dishRemarkList: ArrayList<String>,
        taste: String,
        taboos: String,
        currentDishGroup: SnackTypeBean?
    ) {
        val shoppingCar = (viewUiState as OrderMealViewState).shoppingCar
        // Both branches change the cart held in state before the request, so the local edit stays
        // in that object whatever the request's outcome.
        if (isEdit) {
            // Editing updates the cart entry whose dishId matches the temporary dish.
            shoppingCar.dishList.find { it.dishId == dishId }?.let {
                // count and primaryCount get the same value, as do price and primaryPrice. Taboos
                // go to tempDishRemark here but to selectedEspecially when a dish is added.
                it.name = dishName
                it.count = count
                // Without a group, an edited dish gets a null dishTypeId, while a newly added dish
                // gets an empty string.
                it.dishTypeId = currentDishGroup?.id
                it.primaryCount = count
                it.tempDishRemark = taboos
                it.remark = taste
                it.remarkList = dishRemarkList
                it.price = dishPice
                it.primaryPrice = dishPice
            }
        } else {
            // alreadyOrderFlag is false, so after the reply the new dish is sorted among the
            // not-yet-ordered dishes. The taste text is stored as both taste and remark.
            val dish = OrderDishDetail(
                count = count,
                alreadyOrderFlag = false,
                dishId = dishId,
                name = dishName,
                primaryCount = count,
                print = false,
                dishType = SHOPPING_CAR_DISH_TYPE_TEMP,
                price = dishPice,
                primaryPrice = dishPice,
                dishTypeId = currentDishGroup?.id ?: "",
                taste = taste,
                selectedEspecially = taboos,
                imgUrls = ArrayList(),
                isTempOrGift = true,
                remarkList = dishRemarkList,
                remark = taste,
            )

            // The new dish goes to the end of the cart. If the reply keeps that order, pending
            // dish A plus new temp dish T sorts to [A, T], and A, not T, becomes selected.
            shoppingCar.dishList.add(dish)
        }
        BusinessApi.fetchCallApi(
            scope = viewModelScope,
            request = { BusinessApi.service.updateShoppingCar(shoppingCar) },
            success = { shoppingCar ->
                updateShoppingCar(
                    shoppingCar,
                    onSuccessState = {
                        val list = arrayListOf<OrderDishDetail>()
                        list.addAll(shoppingCar.dishList.filter {
                            it.alreadyOrderFlag.not()
                        })
                        list.addAll(shoppingCar.dishList.filter {
                            it.alreadyOrderFlag
                        })
                        it.sortedShoppingCarDishList = list
                        it.shoppingCarDishSelectedIndex = Pair(0, null)
                        it.currentSelectDish = it.sortedShoppingCarDishList[0]
                        it.dialogState = OrderMealDialogState.Dismiss

                    }
                )
            },
            error = { }
        )
    }

    /**
     * 请求菜品详情，已缓存的直接使用缓存
     */
    fun autoFetchDishDetail(dishId: String, dish: OrderDishDetail? = null) {
        // A cache hit makes no request and does not refresh activities.
        if (dishDetailMap.containsKey(dishId)) {
            // reduceState copies the current state with the cached detail. The dish argument is
            // not used on this path.
            reduceState {
                this.copy(dishDetail = dishDetailMap[dishId])
            }
        } else {
            // selectCombinationList is the first source for the optional menu. The fallbacks below
            // apply only while it is null or empty.
            val params =
                DishDetailRequestBean(dishId = dishId, optionalMenu = selectCombinationList)
            // With no combination choice and a normal selected dish, that dish's children are sent
            // as the optional menu.
            if (params.optionalMenu.isNullOrEmpty() && currentSelectDish?.dishType == SHOPPING_CAR_DISH_TYPE_NORMAL) {
                // The selected dish's children become the optional menu only for a normal dish. A
                // combination keeps an empty menu here and may still fill it from the dish
                // argument below.
                params.optionalMenu = currentSelectDish?.dishList
            }
            if (dish != null) {
                // The current dish's optionalMenuFlag wins when present. Otherwise the type comes
                // from comparing names: dishName "Beef" with name "Beef" gives 0, and with name
                // "Beef set" gives 1.
                params.dishType =
                    currentSelectDish?.optionalMenuFlag ?: if (dish.dishName == dish.name) 0 else 1
                // shopCartDishId and combinationDishId come from the dish argument, not from
                // currentSelectDish.
                params.shopCartDishId = dish.shopCartDishId
                params.combinationDishId = dish.combinationDishId
                // A combination (type 1) without an optional menu falls back to the given dish's
                // children.
                if (params.dishType == 1 && params.optionalMenu.isNullOrEmpty()) {
                    params.optionalMenu = dish.dishList
                }
            } else {
                // Without a dish argument, both values come only from currentSelectDish,
                // defaulting to type 0 and an empty cart-dish id. combinationDishId keeps its
                // constructed value.
                params.dishType = currentSelectDish?.optionalMenuFlag ?: 0
                params.shopCartDishId = currentSelectDish?.shopCartDishId ?: ""

                // 新建套餐（dishType=1）时带上子菜品的营销活动
                if (params.dishType == 1) {
                    val combinationDish = currentSelectDish
                    // Collects the children's activities, skips null or empty lists, and keeps the
                    // first of each id. Children with [a, b] and [b, c] give [a, b, c].
                    val marketingActivities = combinationDish?.dishList
                        ?.mapNotNull { it.marketingActivities }
                        ?.filter { it.isNotEmpty() }
                        ?.flatten()
                        ?.distinctBy { it.id }
                    // This stays null when there is no current dish or it has no children.
                    // Children whose lists are all empty give an empty list.
                    params.marketingActivities = marketingActivities
                }
            }
            // The reply is cached under dishId so later calls skip the request. No loading dialog
            // is shown.
            BusinessApi.fetchCallApi(
                scope = viewModelScope,
                request = { BusinessApi.service.fetchDishDetail(params) },
                success = {
                    dishDetailMap[dishId] = it
                    this.viewUiState = (this.viewUiState as OrderMealViewState).copy(dishDetail = it)
                },
                error = {},
                isShowDialog = false
            )
            // Runs on every cache miss, whatever the detail request's outcome.
            getAvailableActivities()
        }
    }

}
