/*
 * Handles the results of shopping-cart requests on the order-meal screen, with one success handler
 * and one error handler per operation. Each success handler passes the returned ShoppingCar to
 * updateShoppingCar. A lambda in that call closes the dialog and, where needed, re-sorts the cart
 * rows and picks the selected dish again. The add-dish handlers first check the stock warnings.
 * After that they refresh the dish detail and the menu counts, load the available activities and
 * clear the search key. Only the give-dish error handler changes state.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.state.GlobalStateManager

@StabilityInferred(parameters = 0)
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Each handler takes the view model as an argument instead of using this, so the same handler
     * can act on whatever instance it is given.
     */
    companion object {
        //修改菜品价格
        private fun onEditPriceSuccess(
            viewModel: OrderMealViewModel,
            shoppingCar: ShoppingCar,
        ) {
            // The second lambda gets the mutable state; the first is left empty here.
            viewModel.updateShoppingCar(shoppingCar, {

            }, {
                // The selection is looked up again in the returned cart by both dishId and sizeId,
                // so the state holds the cart's new object with its edited price. For example, a
                // selected dish with size S matches only the row with that same size.
                if (it.currentSelectDish != null) {
                    //购物车所有菜品
                    val dishList: List<OrderDishDetail>? = shoppingCar.dishList
                    //当前操作的菜品是否在购物车中
                    val dishDetail = dishList?.firstOrNull { dishDetail: OrderDishDetail ->
                        dishDetail.dishId == it.currentSelectDish?.dishId && dishDetail.sizeId == it.currentSelectDish?.sizeId
                    }
                    // If the selected dish is no longer in the cart, the selection becomes null.
                    it.currentSelectDish = dishDetail
                }
                //恢复弹窗展示位
                it.dialogState = OrderMealDialogState.Dismiss
            })
        }

        private fun onEditPriceError(it: AppException) {}

        //为单个菜品修改配菜
        private fun onEditSideSuccess(
            viewModel: OrderMealViewModel,
            shoppingCar: ShoppingCar,
        ) {
            // Unlike the price handler, this lookup runs even when nothing is selected; both ids
            // are then compared against null.
            viewModel.updateShoppingCar(shoppingCar, updateState = {
                it.dialogState = OrderMealDialogState.Dismiss
                it.currentSelectDish =
                    shoppingCar.dishList.firstOrNull { dish ->
                        dish.dishId == it.currentSelectDish?.dishId && dish.sizeId == it.currentSelectDish?.sizeId
                    }
            })
        }

        //为单个菜品修改配菜(失败)
        private fun onEditSideError(it: AppException) {}

        //修改菜品尺寸和普通做法
        private fun onEditSizeAndFlavorSuccess(viewModel: OrderMealViewModel, it: ShoppingCar) {
            viewModel.updateShoppingCar(it, updateState = {
                //关闭弹窗
                it.dialogState = OrderMealDialogState.Dismiss
            })
        }

        //修改菜品尺寸和普通做法 (失败)
        private fun onEditSizeAndFlavorError(it: AppException) {}

        //全单产品赠送
        private fun onGiveDishSuccess(
            viewModel: OrderMealViewModel,
            giveFlag: Boolean,
            shoppingCar: ShoppingCar,
        ) {
            // This is a reference to the current state, not a copy, so the saleTypeList changes
            // below act on the selected dish object before the cart update.
            val it = viewModel.viewUiState

            if (giveFlag) {
                // A new list is built so the 4 marker is never added twice. For example, null
                // becomes [4], [1] becomes [1, 4] and [4] stays [4].
                val newSaleList = ArrayList<Int>()
                //当菜品原无任何特殊标记 就只添加赠送单
                if (it.currentSelectDish?.saleTypeList == null) {
                    newSaleList.add(4)
                } else {
                    newSaleList.addAll(it.currentSelectDish?.saleTypeList!!)
                    if (!it.currentSelectDish?.saleTypeList!!.contains(4)) {
                        newSaleList.add(4)
                    }
                }

                it.currentSelectDish?.saleTypeList = newSaleList
            } else {
                //赠送单取消
                if (it.currentSelectDish?.saleTypeList != null && it.currentSelectDish?.saleTypeList!!.contains(
                        4
                    )
                ) {
                    // The contains check before this line means a list without 4 is left
                    // unchanged.
                    it.currentSelectDish?.saleTypeList?.remove(4)
                }
            }

            // The cart is updated only after the marker has been changed, so both happen in the
            // same success pass.
            viewModel.updateShoppingCar(shoppingCar, updateState = {
                it.dialogState = OrderMealDialogState.Dismiss
            })

            //操作成功 退出批量
            if (viewModel.viewUiState.batchState) {
                // The state is read again here; batch mode is turned off only if it is still on
                // after the update.
                viewModel.toggleBatchModel()
            }
        }

        //全单产品赠送（失败）
        private fun onGiveDishError(
            viewModel: OrderMealViewModel, count: Int,
            remarkList: ArrayList<Int>?, inputRemark: String, it: AppException,
        ) {
            //赠送冲突时弹窗提示
            if (it.errCode == 1) {
                // Only errCode 1 opens the conflict dialog. It carries the count, the remark list
                // and the typed remark so those values stay available in the dialog. Other error
                // codes change nothing.
                viewModel.viewUiState = viewModel.viewUiState.copy(
                    dialogState = OrderMealDialogState.GiveDishConflictDialog(
                        it.errorMsg,
                        count,
                        remarkList,
                        inputRemark
                    )
                )
            }
        }

        //添加菜品到购物车
        private fun onAddDishSuccess(
            viewModel: OrderMealViewModel,
            isNecessityDish: Boolean,
            dishId: String,
            dishMenuVM: DishMenuViewModel, count: Int,
            orderVM: OrderMealViewModel?,
            data: ArrayList<DishSide>?,
            shoppingCar: ShoppingCar,
        ) {
            //提示库存不足，存在不足时不更新购物车
            viewModel.tipStockWarnText(shoppingCar.stockWarnDTOList)

            // Any stock warning skips the cart update, the detail display and the menu count
            // refresh. The activities, the side sync, the search clearing and the shared cart
            // below still run.
            if (shoppingCar.stockWarnDTOList.isEmpty()) {
                viewModel.updateShoppingCar(shoppingCar, {

                }, {
                    // Rows not yet ordered come first and already-ordered rows follow, each group
                    // in cart order. For example, [A(ordered), B, C(ordered)] becomes [B, A, C].
                    val sortedList: ArrayList<OrderDishDetail> = arrayListOf()
                    sortedList.addAll(shoppingCar.dishList.filter {
                        !it.alreadyOrderFlag
                    })
                    sortedList.addAll(shoppingCar.dishList.filter {
                        it.alreadyOrderFlag
                    })
                    it.sortedShoppingCarDishList = sortedList
                    //恢复弹窗展示位
                    it.dialogState = OrderMealDialogState.Dismiss
                    // The first row is selected, which relies on the returned cart holding at
                    // least one dish.
                    it.shoppingCarDishSelectedIndex = Pair(0, null) //默认选中
                    it.currentSelectDish = it.sortedShoppingCarDishList[0]
                })
                //非必选菜品时展示菜品详情
                if (!isNecessityDish && dishId.isNotBlank()) {
                    //菜品详情已缓存则直接展示，否则重新获取
                    if (viewModel.getDishDetailMap().containsKey(dishId)) {
                        // A cached detail is shown without a request.
                        viewModel.viewUiState = viewModel.viewUiState.copy(
                            dishDetailBean = viewModel.getDishDetailMap()[dishId]
                        )
                    } else {
                        // A dish with no cached detail is fetched, and the fetch fills the detail
                        // in later.
                        viewModel.autoFetchDishDetail(dishId)
                    }
                }
                //刷新菜单列表已加入购物车个数
                if (dishId.isNotBlank()) {
                    // The menu row count grows by the requested count, for the same dishId.
                    dishMenuVM.dispatch(
                        DishMenuViewIntent.AddDishAndRefreshCountById(
                            count, dishId
                        )
                    )
                }
            }

            // Activities are loaded whenever the cart has dishes, even when stock warnings stopped
            // the cart update.
            if (shoppingCar.dishList.isNotEmpty()) {
                viewModel.getAvailableActivities()
            }

            //同步配菜
            if (dishId.isNotBlank() && orderVM != null && data != null) {
                // The sides are sent to orderVM, which can be a different instance from viewModel;
                // this needs a dishId, an orderVM and side data.
                orderVM.editSide(data)
            }

            //清空菜单菜品搜索
            viewModel.dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))

            //刷新共享购物车
            GlobalStateManager.state.shopCar = shoppingCar
        }

        //添加菜品到购物车（失败）
        private fun onAddDishError(it: AppException) {}

        //添加套餐明细菜品到购物车
        private fun onAddMealSetDishSuccess(
            viewModel: OrderMealViewModel, dishId: String,
            dishMenuVM: DishMenuViewModel, shoppingCar: ShoppingCar,
        ) {
            //提示库存不足，存在不足时不更新购物车
            viewModel.tipStockWarnText(shoppingCar.stockWarnDTOList)

            // The same stock gate as the plain add: any warning leaves the cart and the menu
            // counts unchanged.
            if (shoppingCar.stockWarnDTOList.isEmpty()) {
                viewModel.updateShoppingCar(shoppingCar, {

                }, {
                    val sortedList: ArrayList<OrderDishDetail> = arrayListOf()
                    sortedList.addAll(shoppingCar.dishList.filter {
                        !it.alreadyOrderFlag
                    })
                    sortedList.addAll(shoppingCar.dishList.filter {
                        it.alreadyOrderFlag
                    })
                    it.sortedShoppingCarDishList = sortedList
                    //恢复弹窗展示位
                    it.dialogState = OrderMealDialogState.Dismiss
                    it.shoppingCarDishSelectedIndex = Pair(0, null) //默认选中
                    it.currentSelectDish = it.sortedShoppingCarDishList[0]
                })
                if (dishId.isNotBlank()) {
                    //菜品详情已缓存则移除并重新获取
                    if (viewModel.getDishDetailMap().containsKey(dishId)) {
                        // The cached detail is dropped and fetched again so the set-meal change
                        // shows up. A dish that was not cached gets no fetch.
                        viewModel.getDishDetailMap().remove(dishId)
                        viewModel.autoFetchDishDetail(dishId)
                    }
                    // Set-meal detail dishes always add 1 to the menu count.
                    dishMenuVM.dispatch(
                        DishMenuViewIntent.AddDishAndRefreshCountById(1, dishId)
                    )
                }
            }

            // Runs even when stock warnings blocked the cart update.
            if (shoppingCar.dishList.isNotEmpty()) {
                viewModel.getAvailableActivities()
            }

            //清空搜索
            viewModel.dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
        }

        //添加套餐菜品到购物车（失败）
        private fun onAddMealSetDishError(it: AppException) {}

        //称重菜品加入购物车
        private fun onAddDishWeighSuccess(
            viewModel: OrderMealViewModel,
            shoppingCar: ShoppingCar,
        ) {
            // Weighed dishes skip the stock check, the menu count refresh and the search clearing.
            // They use the same unordered-first sort and first-row selection as the other add
            // handlers.
            viewModel.updateShoppingCar(shoppingCar, {

            }, {
                val sortedList: ArrayList<OrderDishDetail> = arrayListOf()
                sortedList.addAll(shoppingCar.dishList.filter {
                    !it.alreadyOrderFlag
                })
                sortedList.addAll(shoppingCar.dishList.filter {
                    it.alreadyOrderFlag
                })
                it.sortedShoppingCarDishList = sortedList
                //恢复弹窗展示位
                it.dialogState = OrderMealDialogState.Dismiss
                it.shoppingCarDishSelectedIndex = Pair(0, null) //默认选中
                it.currentSelectDish = it.sortedShoppingCarDishList[0]
            })
        }

    }

}
