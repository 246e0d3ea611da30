/*
 * Handles editing the order-meal cart from the screen. Each action method builds its parameters
 * and passes a block, a success handler and an error handler to the inherited request helper. Some
 * blocks build a RequestBodyBuilder body and call ApiManger.INSTANCE.baseApiService directly.
 * Others delegate to a matching ...Block helper, passing it the request scope as this, and their
 * results go to the matching ...Success or ...Error handler. The batch-selection methods touch
 * only viewUiState: they change batchSelectedDishList in place and then replace the state through
 * copy.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.logging.fsLogger

/**
 * BaseViewModel, typed on OrderMealViewState, OrderMealViewIntent and OrderMealEvent, supplies the
 * viewUiState and request members used throughout.
 */
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * 折扣菜取消
     */
    fun cancelDiscount() {
        // The fourth request argument is true here and in most calls; addDish is the only one here
        // that passes false.
        request(
            block = {
                RequestBodyBuilder()
                    .put("shopCarId" , viewUiState.shopCarId ?: "")
                    .apply {
                        // In batch mode the body lists the ids of all batch-selected dishes, or an
                        // empty list when that list is null. Otherwise it lists only the current
                        // dish, so the server always receives a list.
                        if (viewUiState.batchState) {
                            val dishList = viewUiState.batchSelectedDishList?.map { it.id } ?: ArrayList()
                            put("dishList",dishList)
                        } else {
                            // With no current dish this sends a one-element list holding an empty
                            // string, not an empty list.
                            put("dishList", arrayListOf(viewUiState.currentSelectDish?.id ?: ""))
                        }
                    }
                    .build()
                    .run { ApiManger.INSTANCE.baseApiService.cancelDiscount(this) }
            },
            success = ::cancelDiscountSuccess,
            error = ::cancelDiscountError,
            true
        )
    }


    /**
     * 菜品退菜
     */
    fun refundDish(isRefundDish: Boolean,printFlag : Boolean, count: Int?,tableDishCountList : ArrayList<DishAllocationInfo>, remarkList: ArrayList<RemarkInfo>?, inputRemark: String,reduceStock: Boolean) {
        // Joins the preset remarks and the typed remark with commas. For example, remarks "less
        // salt" and "no onion" plus input "fast" give "less salt,no onion,fast". A blank input
        // adds nothing.
        var remarkStr = ""
        if (remarkList != null && remarkList.size > 0) {
            remarkList.forEach { remarkInfo ->
                if(remarkStr.isNotEmpty()){
                    // The comma is added only once remarkStr is non-empty. So if the first
                    // remark's content is empty, the next one is appended without a leading comma.
                    remarkStr += ("," + remarkInfo.content)
                } else {
                    remarkStr += remarkInfo.content
                }
            }
        }
        if(inputRemark.isNotEmpty()){
            remarkStr = if (remarkStr.isNotEmpty()) "${remarkStr},${inputRemark}" else "${inputRemark}"
        }

        // Success is wrapped in a lambda so that refundDishSuccess also receives isRefundDish and
        // count, which the response alone does not carry.
        request(
            block = {
                refundDishBlock(isRefundDish,count,this,printFlag,remarkStr,reduceStock,tableDishCountList)
            },
            success = { shoppingCar ->
                refundDishSuccess(isRefundDish, count, shoppingCar)
            },
            error = ::refundDishError,
            true
        )
    }

    /**
     * 特定菜价
     */
    private fun editPrice(price: Long) {
        // Builds the body from the current dish id and the shop car id, each falling back to an
        // empty string, plus the given price.
        request(
            block = {
                val params = RequestBodyBuilder()
                    .put("id", viewUiState.currentSelectDish?.id ?: "")
                    .put("price", price)
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()

                ApiManger.INSTANCE.baseApiService.editPrice(params)
            },
            success = ::editPriceSuccess,
            error = ::editPriceError,
            true
        )
    }

    /**
     * 更换加料
     * @param sideList ArrayList<DishSide>
     */
    fun editSide(sideList: ArrayList<DishSide>) {
        // editSideBlock builds and sends the request inside the request scope. The handler gets
        // the returned shopping car.
        request(
            block = {editSideBlock(sideList,this)},
            success = {shoppingCar -> editSideSuccess(shoppingCar)},
            error = ::editSideError,
            true
        )
    }

    /**
     * 编辑口味和规格
     * @param sizeId String
     * @param flavorDetailIdList ArrayList<String>
     */
     fun editSizeAndFlavor(
        sizeId: String,
        flavorDetailIdList: ArrayList<String>
    ) {
        // Same pattern as editSide: the block gets the request scope, and success forwards the
        // shopping car unchanged.
        request(
            block = {editSizeAndFlavorBlock(sizeId,flavorDetailIdList,this)},
            success = {shoppingCar ->editSizeAndFlavorSuccess (shoppingCar)
            },
            error = ::editSizeAndFlavorError,
            true
        )
    }

    /**
     * 赠送菜品
     */
    private fun giveDish(count: Int, giveFlag: Boolean, coverFlag: Boolean, remarkList: ArrayList<RemarkInfo>?, inputRemark: String) {
        // Uses the same remark joining as refundDish, so both endpoints get one comma-separated
        // remark string.
        var remarkStr = ""
        if (remarkList != null && remarkList.size > 0) {
            remarkList.forEach { remarkInfo ->
                if(remarkStr.isNotEmpty()){
                    remarkStr += ("," + remarkInfo.content)
                } else {
                    remarkStr += remarkInfo.content
                }
            }
        }
        if(inputRemark.isNotEmpty()){
            remarkStr = if (remarkStr.isNotEmpty()) "${remarkStr},${inputRemark}" else "${inputRemark}"
        }

        // The error handler gets the original count, remarkList and inputRemark, not the joined
        // string.
        request(
            block = {giveDishBlock(giveFlag,count,coverFlag,this, remarkStr)},
            success = {shoppingCar ->giveDishSuccess(giveFlag, shoppingCar)},
            error = {error-> giveDishError(count, remarkList, inputRemark,error)},
            true
        )
    }

    /**
     * 切换批量模式
     */
    fun toggleBatchModel() {
        // Switching mode in either direction clears the batch selection and the select-all flag.
        viewUiState = viewUiState.copy(
            batchState = !viewUiState.batchState,
            batchSelectedDishList = ArrayList(),
            batchAllSelectState = false
        )
    }

    /**
     * 选择/取消选择特定菜品
     */
    fun toggleSelectedDish(dish: OrderDishDetail) {
        // This list is the same object held by the current state, so it is changed in place before
        // copy runs.
        val list = viewUiState.batchSelectedDishList
        if (list.contains(dish)) {
            list.remove(dish)
        } else {
            list.add(dish)
        }
        // Because the selection list object is unchanged, the flipped flag is the only field sure
        // to differ from the previous state.
        val tempRefresh = !viewUiState.tempHelpListRefresh

        // Select-all is judged by size alone. For example, 3 selected out of 3 cart dishes gives
        // true. With no shopping car or dish list the result is false.
        val nextBatchAllStateSelectState =
            viewUiState.shoppingCar?.dishList?.let { it.size == list.size } ?: false

        viewUiState = viewUiState.copy(
            batchSelectedDishList = list,
            batchAllSelectState = nextBatchAllStateSelectState,
            tempHelpListRefresh = tempRefresh
        )

        viewUiState.batchSelectedDishList.forEachIndexed { index, orderDishDetail ->
            fsLogger.debug("batch list $index : ${orderDishDetail.id} ")
        }
    }

    /**
     * 全选/全不选
     */
    fun toggleAllSelectedState() {
        // When everything is selected, this clears the selection. Otherwise it adds every cart
        // dish not yet selected.
        if (viewUiState.batchAllSelectState) {
            viewUiState = viewUiState.copy(
                batchAllSelectState = false,
                batchSelectedDishList = ArrayList()
            )
        } else {
            val list = viewUiState.shoppingCar?.dishList ?: ArrayList()
            // An empty or missing cart leaves the state untouched, so select-all stays false.
            if (list.isEmpty()) return

            val selectedList = viewUiState.batchSelectedDishList
            // The contains check, which uses equals, keeps duplicates out. Dishes that were
            // already selected keep their place at the front of the list.
            list.forEach {
                if (!selectedList.contains(it)) {
                    selectedList.add(it)
                }
            }


            viewUiState = viewUiState.copy(
                batchAllSelectState = true,
                batchSelectedDishList = selectedList
            )
        }
    }

    /**
     * 添加菜品
     */
    private fun addDish(
        sizeId: String, flavorDetailIdList: ArrayList<String>,
        qrCodeNo : String = "", isNecessityDish: Boolean = false,
        dishId: String = "", addCount: Int = 1,
        dishMenuVM: DishMenuViewModel
    ) {
            // The success lambda also passes isNecessityDish, dishId, dishMenuVM and addCount, so
            // the handler can update the menu side after the cart changes.
            request(
                block = { addDishBlock(sizeId,flavorDetailIdList,this,qrCodeNo,isNecessityDish) },
                success = { shoppingCar -> addDishSuccess(isNecessityDish, dishId, dishMenuVM, addCount, shoppingCar) },
                error = ::addDishError,
                false
            )

    }


    /**
     * 添加套餐菜品
     */
    private fun addMealSetDish(
        sizeId: String,
        selectableIdList: ArrayList<SelectedMealSet>,
        dishId: String,
        dishMenuVM: DishMenuViewModel
    ) {
        // Resolves to the shop car id only for a full order or the settlement-cancel state, and to
        // an empty string otherwise.
        val shoppingCarId =
            if (viewUiState.isFullOrder || viewUiState.isSettlementCancelState) viewUiState.shopCarId
                ?: "" else ""

        request(
            block = {addMealSetDishBlock(sizeId,selectableIdList,this)},
            success = {shoppingCar ->addMealSetDishSuccess(dishId, dishMenuVM, shoppingCar)
            },
            error = ::addMealSetDishError,
            true
        )
    }

    /**
     * 更新商品列表中的套餐商品
     * @param id String
     * @param selectableIdList ArrayList<SelectedMealSet>
     */
    private fun updateMealSetDish(id: String, selectableIdList: ArrayList<SelectedMealSet>) {
        // Updates an existing meal-set line by id. The handler gets only the new shopping car.
        request(
            block = {updateMealSetDishBlock(id,selectableIdList,this)},
            success = {shoppingCar ->updateMealSetDishSuccess( shoppingCar)
            },
            error = ::updateMealSetDishError,
            true
        )
    }

    /**
     * 称重商品加入购物车
     * @param sizeId String
     * @param flavorDetailIdList ArrayList<String>
     * @param count Int
     * @param multiple Int
     * @param dishId String
     */
    private fun addDishWeigh(
        sizeId: String,
        flavorDetailIdList: ArrayList<String>,
        count: Int,
        multiple: Int,
        dishId: String,
        isNeedCacheWeight: Boolean,
        dishMenuVM: DishMenuViewModel
    ) {
        // Success passes isNeedCacheWeight, count and sizeId along with the menu view model, so
        // the handler can decide whether to keep the weight.
        request(
            block = {addDishWeighBlock(sizeId,flavorDetailIdList,count,multiple,this)},
            success = {shoppingCar -> addDishWeighSuccess(dishMenuVM, isNeedCacheWeight, count, sizeId, shoppingCar) },
            error = ::addDishWeighError,
            true
        )
    }

    /**
     * 编辑称重菜品
     * @param count Int
     * @param multiple Int
     */
    private fun editWeighDish(count: Int, multiple: Int) {
        //当前选中的菜品
        val dish = viewUiState.currentSelectDish
        // With no current dish selected, no request is made.
        dish?.let {
            // The id is read before request starts, so the block uses this dish even if the
            // selection changes while the request runs.
            val id = it.id
            request(
                block = {editWeighDishBlock(id,count,multiple,this)},
                success = {shoppingCar-> editWeighDishItemSuccess(count, dish, shoppingCar)
                },
                error = ::editWeighDishItemError,
                true
            )
        }

    }


}
