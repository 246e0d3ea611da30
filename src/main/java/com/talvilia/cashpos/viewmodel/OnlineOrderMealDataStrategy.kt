/*
 * Implements the order-meal data strategy against a remote service. Each cart operation builds a
 * body with RequestBodyBuilder and awaits the matching call on
 * ApiManger.INSTANCE.getBaseApiService(), then hands the raw LeposBaseRsp back to the caller. The
 * methods only read viewModel.viewUiState. Most of them attach its shopCarId, and the edit calls
 * pick their target dishes from currentSelectDish, currentSelectParentDish, batchState and
 * batchSelectedDishList. So the view model must have the cart id and selection in place before a
 * method is called. Only deleteTempOrder turns a thrown exception into a response; the other
 * suspend methods let failures reach the caller.
 */
package com.talvilia.cashpos.viewmodel

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.FreeOrderConfirmBean
import com.talvilia.business.base.data.model.bean.orderMeal.FreeOrderConflictBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrder
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.ordermeal.strategy.OrderMealDataStrategy
import com.talvilia.localservice.ShopCarUtil

import okhttp3.RequestBody

import unnamed.OrderMealViewModel
import unnamed.OrderMealViewState

/**
 * 概述:联网点餐数据交互实现
 */
class OnlineOrderMealDataStrategy(var viewModel: OrderMealViewModel) : OrderMealDataStrategy {
    override fun getShoppingCar() {
        TODO("Not yet implemented")
    }

    /**
     * The cart id comes from the argument rather than from viewUiState, so this can fetch a cart
     * other than the one the view model currently holds.
     */
    override suspend fun getFastShopCar(shoppingCarId: String): LeposBaseRsp<ShoppingCar> {
        val requestBody = RequestBodyBuilder().put("shopCarId", shoppingCarId).build()
        return ApiManger.INSTANCE.getBaseApiService().getShoppingCar(requestBody)
    }

    override suspend fun clearShoppingCar(): LeposBaseRsp<ShoppingCar> {
        // A null shopCarId is sent as an empty string rather than left out, so the key is always
        // present; the same ?: "" pattern is used by every request here that reads the cart id
        // from the state.
        val requestBody = RequestBodyBuilder().put("shopCarId", viewModel.viewUiState.shopCarId ?: "").build()
        return ApiManger.INSTANCE.getBaseApiService().clearShoppingCar(requestBody)
    }

    /**
     * 根据dishId获取菜品详情
     */
    override suspend fun getDishDetail(dishId: String): LeposBaseRsp<DishDetailBean> {
        // Sends the dish id together with the current cart id; the body and endpoint are the same
        // as in chooseDetailBeforeAddDish, so the two return the same kind of getDish response.
        val requestBody = RequestBodyBuilder()
                .put("dishId", dishId)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
                .build()
        return ApiManger.INSTANCE.getBaseApiService().getDish(requestBody)
    }

    /**
     * 加菜之前获取菜品详情
     */
    override suspend fun chooseDetailBeforeAddDish(dishId: String): LeposBaseRsp<DishDetailBean> {
        // Same getDish request as getDishDetail; the explicit RequestBody type annotation does not
        // change what is sent.
        val requestBody: RequestBody = RequestBodyBuilder()
                .put("dishId", dishId)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
                .build()
        return ApiManger.INSTANCE.getBaseApiService().getDish(requestBody)
    }

    /**
     * 1 添加菜品至购物车
     */
    override suspend fun addDish(
            sizeId: String,
            flavorDetailIdList: ArrayList<String>,
            qrCodeNo: String,
            isNecessityDish: Boolean,
            dishId: String,
            addCount: Int
    ): LeposBaseRsp<ShoppingCar> {
        // Size, flavor list and cart id are always sent; the next two keys are optional and depend
        // on the arguments.
        val requestBodyBuilder = RequestBodyBuilder().put("sizeId", sizeId)
                .put("flavorDetailIdList", flavorDetailIdList)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        // qrCodeNo is added only when non-empty, so an empty string leaves the key out entirely
        // instead of sending an empty value.
        if (qrCodeNo.isNotEmpty()) {
            requestBodyBuilder.put("qrCodeNo", qrCodeNo)
        }
        // isNecessityDish is sent only when true; a call with false produces a body with no
        // isNecessityDish field at all, so false is expressed by absence.
        if (isNecessityDish) {
            requestBodyBuilder.put("isNecessityDish", isNecessityDish)
        }
        return ApiManger.INSTANCE.getBaseApiService().addDish(requestBodyBuilder.build())
    }


    /**
     * 1 添加称重菜品至购物车
     */
    override suspend fun addDishWeigh(
            sizeId: String,
            flavorDetailIdList: ArrayList<String>,
            count: Int,
            multiple: Int,
            dishId: String,
            isNeedCacheWeight: Boolean
    ): LeposBaseRsp<ShoppingCar> {
        // Weighed dishes reuse the addDish endpoint; they differ from addDish by carrying count
        // and multiple and by never sending qrCodeNo or isNecessityDish.
        val requestBodyBuilder = RequestBodyBuilder().put("sizeId", sizeId)
                .put("flavorDetailIdList", flavorDetailIdList)
                .put("count", count)
                .put("multiple", multiple)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        return ApiManger.INSTANCE.getBaseApiService().addDish(requestBodyBuilder.build())
    }

    /**
     * 2 添加成套菜至购物车
     */
    override suspend fun addMealSetDish(
            sizeId: String,
            selectableIdList: ArrayList<SelectedMealSet>,
            dishId: String
    ): LeposBaseRsp<ShoppingCar> {
        // A set meal is added through the same addDish endpoint, carrying the chosen components as
        // selectableIdList in place of a flavor list.
        val requestBody = RequestBodyBuilder().put("sizeId", sizeId)
                .put("selectableIdList", selectableIdList)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "").build()
        return ApiManger.INSTANCE.getBaseApiService().addDish(requestBody)
    }

    /**
     * 2.1 修改购物车中的成套菜
     */
    override suspend fun updateMealSetDish(
            sizeId: String,
            selectableIdList: ArrayList<SelectedMealSet>
    ): LeposBaseRsp<ShoppingCar> {
        // The value passed in as sizeId is sent under the key id, and the call goes to
        // updateDishTieInSale rather than addDish, so it changes an existing set meal instead of
        // adding one.
        val requestBody = RequestBodyBuilder().put("id", sizeId)
                .put("selectableIdList", selectableIdList)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "").build()
        return ApiManger.INSTANCE.getBaseApiService().updateDishTieInSale(requestBody)
    }

    override suspend fun saveTakeNo(takeNo: String): LeposBaseRsp<ShoppingCar> {
        // The take number is stored on the current cart through editTakeNo, and the updated cart
        // comes back in the response.
        val requestBody =
                RequestBodyBuilder().put("takeNo", takeNo)
                        .put("shopCarId", viewModel.viewUiState.shopCarId ?: "").build()
        return ApiManger.INSTANCE.getBaseApiService().editTakeNo(requestBody)
    }

    override suspend fun editWeighDish(count: Int, multiple: Int): LeposBaseRsp<ShoppingCar> {
        // currentSelectDish is dereferenced with !!, so a selection must exist before this is
        // called; with none, a NullPointerException is thrown before any request is built. The
        // single id is wrapped in a list because editDishCount takes ids.
        val requestBody = RequestBodyBuilder().put("ids", arrayListOf(viewModel.viewUiState.currentSelectDish!!.id))
                .put("count", count)
                .put("multiple", multiple)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "").build()
        return ApiManger.INSTANCE.getBaseApiService().editDishCount(requestBody)
    }

    /**
     * 3 菜品减少数量
     */
    override suspend fun reduceDish(id: String, count: Int): LeposBaseRsp<ShoppingCar> {
        // reduceDish, plusDish, editNormalDishCount, editWeighDish and deleteDish all go through
        // editDishCount; they differ only in where the ids come from and which count and multiple
        // values are sent.
        val requestBody = RequestBodyBuilder().put("ids", arrayListOf(id))
                .put("count", count)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "").build()
        return ApiManger.INSTANCE.getBaseApiService().editDishCount(requestBody)
    }

    /**
     * 4 菜品增加数量
     */
    override suspend fun plusDish(id: String, count: Int): LeposBaseRsp<ShoppingCar> {
        // The id comes from the argument, not the selection, so this works without
        // currentSelectDish being set.
        val requestBody = RequestBodyBuilder().put("ids", arrayListOf(id)).put("count", count).put("shopCarId", viewModel.viewUiState.shopCarId ?: "").build()
        return ApiManger.INSTANCE.getBaseApiService().editDishCount(requestBody)
    }

    /**
     * 4 菜品手动修改数量
     */
    override suspend fun editNormalDishCount(count: Int): LeposBaseRsp<ShoppingCar> {
        // Same precondition as editWeighDish: currentSelectDish must be non-null or the !! throws.
        val requestBody = RequestBodyBuilder().put("ids", arrayListOf(viewModel.viewUiState.currentSelectDish!!.id))
                .put("count", count)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "").build()
        return ApiManger.INSTANCE.getBaseApiService().editDishCount(requestBody)
    }

    /**
     * 删除选中的菜品
     */
    override suspend fun deleteDish(): LeposBaseRsp<ShoppingCar> {
        // Deletion is expressed as setting the count to 0 through editDishCount.
        val requestBody = RequestBodyBuilder().put("count", 0).put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        // In batch mode every selected dish id is sent, so three selected dishes give a
        // three-element ids list. Otherwise the list holds only the current dish id, or "" when
        // nothing is selected.
        if (viewModel.viewUiState.batchState) {
            requestBody.put("ids", viewModel.viewUiState.batchSelectedDishList.map { it.id })
        } else {
            requestBody.put("ids", arrayListOf(viewModel.viewUiState.currentSelectDish?.id ?: ""))
        }

        return ApiManger.INSTANCE.getBaseApiService().editDishCount(requestBody.build())
    }

    /**
     * 5 修改菜品的 口味 或 规格
     */
    override suspend fun editSizeAndFlavor(
            sizeId: String, flavorDetailIdList: ArrayList<String>
    ): LeposBaseRsp<ShoppingCar> {
        val requestBody = RequestBodyBuilder().put("sizeId", sizeId)
                .put("flavorDetailIdList", flavorDetailIdList)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        // A dish inside a set meal is an OrderSetInfo. It is addressed by its parent's id plus its
        // own id as mealSetDetailId, because the cart line belongs to the parent.
        if (viewModel.viewUiState.currentSelectDish is OrderSetInfo) {
            requestBody.put("id", viewModel.viewUiState.currentSelectParentDish?.id ?: "")
                    .put("mealSetDetailId", viewModel.viewUiState.currentSelectDish?.id ?: "")
        } else {
            // For an ordinary dish its own id is the line id. batchState is not consulted here, so
            // only one dish changes per call.
            requestBody.put("id", viewModel.viewUiState.currentSelectDish?.id ?: "")
        }
        return ApiManger.INSTANCE.getBaseApiService().editSizeAndFlavor(requestBody.build())
    }

    /**
     * 6 修改菜品的配料
     */
    override suspend fun editSide(sideList: ArrayList<DishSide>): LeposBaseRsp<ShoppingCar> {
        val requestBody = RequestBodyBuilder()
                .put("sideList", sideList)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        // Sides follow the same targeting rule as editSizeAndFlavor: the parent id plus
        // mealSetDetailId for a set-meal component, otherwise the selected dish's own id.
        if (viewModel.viewUiState.currentSelectDish is OrderSetInfo) {
            requestBody.put("id", viewModel.viewUiState.currentSelectParentDish?.id ?: "")
                    .put("mealSetDetailId", viewModel.viewUiState.currentSelectDish?.id ?: "")
        } else {
            requestBody.put("id", viewModel.viewUiState.currentSelectDish?.id ?: "")
        }
        return ApiManger.INSTANCE.getBaseApiService().editSide(requestBody.build())
    }

    /**
     * 7 修改菜品的备注
     */
    override suspend fun editDishRemark(
            remarkList: ArrayList<RemarkInfo>, inputRemark: String
    ): LeposBaseRsp<ShoppingCar> {
        val requestBody = RequestBodyBuilder()
                .put("remarkList", remarkList)
                .put("inputRemark", inputRemark)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")

        // The branch order matters. The set-meal check comes before batchState, so a selected
        // set-meal component is edited on its own even while batch mode is on.
        when {
            viewModel.viewUiState.currentSelectDish is OrderSetInfo -> { //是成套内的菜品 需要单独修改备注
                requestBody.put("ids", arrayListOf(viewModel.viewUiState.currentSelectParentDish?.id ?: ""))
                        .put("mealSetDetailId", viewModel.viewUiState.currentSelectDish?.id ?: "")
            }
            // In batch mode all selected ids share the same remark list and input remark.
            viewModel.viewUiState.batchState -> { // 批量修改备注
                requestBody.put("ids", viewModel.viewUiState.batchSelectedDishList.map { it.id })
            }
            else -> requestBody.put("ids", arrayListOf(viewModel.viewUiState.currentSelectDish?.id ?: ""))
        }
        return ApiManger.INSTANCE.getBaseApiService().editDishRemark(requestBody.build())
    }

    /**
     * 8 添加整单备注
     */
    override suspend fun editDishWholeRemark(
            remarkList: ArrayList<RemarkInfo>, inputRemark: String
    ): LeposBaseRsp<ShoppingCar> {
        // The whole-order remark carries no dish ids; it applies to the cart named by shopCarId.
        val requestBody = RequestBodyBuilder()
            .put("remarkList", remarkList)
            .put("inputRemark", inputRemark)
            .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
            .build()
        return ApiManger.INSTANCE.getBaseApiService().editDishWholeRemark(requestBody)
    }

    /**
     * 9 菜品打包/取消
     */
    override suspend fun packDish(packFlag: Boolean): LeposBaseRsp<ShoppingCar> {
        val requestBody = RequestBodyBuilder()
                .put("packFlag", packFlag)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        // Targets follow the deleteDish rule: all batch selections, or the single current dish,
        // with "" when none is selected.
        if (viewModel.viewUiState.batchState) {
            requestBody.put("ids", viewModel.viewUiState.batchSelectedDishList.map { it.id }) // 批量修改打包
        } else {
            requestBody.put("ids", arrayListOf(viewModel.viewUiState.currentSelectDish?.id ?: ""))
        }
        return ApiManger.INSTANCE.getBaseApiService().packDish(requestBody.build())
    }

    /**
     * 10全单打包
     */
    override suspend fun wholePack(): LeposBaseRsp<ShoppingCar> {
        // The flag sent is the negation of the current wholePackFlag, so each call toggles it. A
        // cart with false requests true, and one with true requests false. A stale state value
        // makes the toggle go the wrong way.
        val requestBody = RequestBodyBuilder()
                .put("wholePackFlag", !viewModel.viewUiState.wholePackFlag)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "").build()
        return ApiManger.INSTANCE.getBaseApiService().wholePack(requestBody)
    }

    /**
     * 11 菜品打折/改价
     */
    override suspend fun discountReduce(
            discountFlag: Boolean,
            discountType: Int,
            discountPrice: Long
    ): LeposBaseRsp<ShoppingCar> {
        // discountFlag, discountType and discountPrice are forwarded unchanged, and the targets go
        // under the key dishList rather than ids.
        val requestBody = RequestBodyBuilder().put("discountFlag", discountFlag)
                .put("discountType", discountType).put("discountPrice", discountPrice)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        // Here batchSelectedDishList is guarded with ?. and ?:, so a null list sends an empty
        // dishList instead of throwing.
        if (viewModel.viewUiState.batchState) {
            requestBody.put("dishList", viewModel.viewUiState.batchSelectedDishList?.map { it.id }
                    ?: arrayListOf<String>())
        } else {
            requestBody.put("dishList", arrayListOf(viewModel.viewUiState.currentSelectDish?.id ?: ""))
        }
        return ApiManger.INSTANCE.getBaseApiService().discountReduce(requestBody.build())
    }

    /**
     * 12 取消折扣
     */
    override suspend fun cancelDiscount(): LeposBaseRsp<ShoppingCar> {
        // Only the cart id and targets are sent, with no discount values; the same selection rules
        // as discountReduce decide which dishes lose their discount.
        val requestBody = RequestBodyBuilder().put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        if (viewModel.viewUiState.batchState) {
            requestBody.put("dishList", viewModel.viewUiState.batchSelectedDishList?.map { it.id }
                    ?: arrayListOf<String>())
        } else {
            requestBody.put("dishList", arrayListOf(viewModel.viewUiState.currentSelectDish?.id ?: ""))
        }
        return ApiManger.INSTANCE.getBaseApiService().cancelDiscount(requestBody.build())
    }

    /**
     * 13 【单品】赠送单品
     */
    override suspend fun giveDish(
            count: Int,
            giveFlag: Boolean,
            coverFlag: Boolean,
            remarkList: ArrayList<RemarkInfo>?,
            inputRemark: String
    ): LeposBaseRsp<ShoppingCar> {
        // inputRemark goes out under the key remark, and count, giveFlag and coverFlag are
        // forwarded as given.
        val requestBody = RequestBodyBuilder().put("giveFlag", giveFlag)
                .put("count", count).put("coverFlag", coverFlag).put("shopCarId", viewModel.viewUiState.shopCarId
                        ?: "").put("remark", inputRemark)
        // Targets go under idList for this endpoint, filled from the batch selection or from the
        // single current dish.
        if (viewModel.viewUiState.batchState) {
            requestBody.put("idList", viewModel.viewUiState.batchSelectedDishList.map { it.id }) // 此接口批量可以用的
        } else {
            requestBody.put("idList", arrayListOf(viewModel.viewUiState.currentSelectDish?.id ?: ""))
        }
        return ApiManger.INSTANCE.getBaseApiService().giveDish(requestBody.build())
    }

    /**
     * 14 【单品】拆分单品
     */
    override suspend fun separateDish(): LeposBaseRsp<ShoppingCar> {
        // Splitting works only on currentSelectDish and ignores batch mode; with no selection the
        // id is "".
        val requestBody = RequestBodyBuilder().put("id", viewModel.viewUiState.currentSelectDish?.id ?: "")
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "").build()
        return ApiManger.INSTANCE.getBaseApiService().separateDish(requestBody)
    }

    /**
     * 【单品】修改单品价格
     */
    override suspend fun editPrice(price: Long): LeposBaseRsp<ShoppingCar> {
        // Like separateDish, this targets only the current dish; the Long price is sent unchanged.
        val requestBody = RequestBodyBuilder().put("id", viewModel.viewUiState.currentSelectDish?.id ?: "")
                .put("price", price).put("shopCarId", viewModel.viewUiState.shopCarId ?: "").build()
        return ApiManger.INSTANCE.getBaseApiService().editPrice(requestBody)
    }

    /**
     * 15 【单品】退单品
     */
    override suspend fun refundDish(
            isRefundDish: Boolean,
            printFlag: Boolean,
            count: Int?,
            tableDishCountList: ArrayList<DishAllocationInfo>?,
            remarkList: ArrayList<RemarkInfo>?,
            inputRemark: String,
            reduceStock: Boolean
    ): LeposBaseRsp<ShoppingCar> {
        // printFlag and the remark text are always sent, whatever the union state of the cart.
        val requestBody = RequestBodyBuilder().put("isRefundDish", isRefundDish)
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
                .put("printFlag", printFlag)
                .put("remark", inputRemark)
        // unionFlag != true covers both false and a null cart. In that case count is the argument,
        // else the selected dish's count, else 1. For example, a null count with a selected dish
        // of count 4 sends 4.
        if (viewModel.viewUiState.shoppingCar?.unionFlag != true) {
            requestBody.put("count", count ?: (viewModel.viewUiState.currentSelectDish?.count ?: 1))
        } else if (tableDishCountList != null) {
            val count = tableDishCountList.sumBy { it.count }
            requestBody.put("count", count)
        }
        // reduceStock is included only when the base setting refundDishSellOutSetting equals 3;
        // for any other value, or with no settings, the key is absent.
        if (UserManager.getBaseSetting()?.refundDishSellOutSetting == 3) {
            requestBody.put("reduceStock", reduceStock)
        }
        // The allocation list is sent whenever it is supplied, in union and non-union carts alike.
        tableDishCountList?.let { requestBody.put("tableDishCountList", it) }
        // A null batch list becomes an empty ids list; outside batch mode the single current dish
        // id is sent.
        if (viewModel.viewUiState.batchState) {
            requestBody.put("ids", viewModel.viewUiState.batchSelectedDishList?.map { it.id } ?: arrayListOf<String>())
        } else {
            requestBody.put("ids", arrayListOf(viewModel.viewUiState.currentSelectDish?.id ?: ""))
        }

        return ApiManger.INSTANCE.getBaseApiService().refundDish(requestBody.build())
    }

    /**
     * 16 选单：查询可用的活动
     */
    override suspend fun listAvailableActivity(): LeposBaseRsp<ArrayList<SaleActivity>> {
        // Activities are looked up per cart, so the result depends on the current shopCarId.
        return ApiManger.INSTANCE.getBaseApiService().listAvailableActivity(
                RequestBodyBuilder().put(
                        "shopCarId", viewModel.viewUiState.shopCarId ?: ""
                ).build()
        )
    }

    /**
     * 17 选单：清除选择的活动
     */
    override suspend fun clearActivity(): LeposBaseRsp<ShoppingCar> {
        // Clearing needs only the cart id; the response carries the cart after the call.
        return ApiManger.INSTANCE.getBaseApiService().clearActivity(
                RequestBodyBuilder().put(
                        "shopCarId",
                        viewModel.viewUiState.shopCarId ?: ""
                ).build()
        )
    }

    /**
     * 18 选单：选择活动
     */
    override suspend fun selectActivity(activityId: String): LeposBaseRsp<ShoppingCar> {
        // The chosen activity id is sent together with the cart id.
        return ApiManger.INSTANCE.getBaseApiService().selectActivity(
                RequestBodyBuilder()
                        .put("activityId", activityId)
                        .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
                        .build()
        )
    }

    // region 暂存订单操作
    /**
     * 17暂存订单
     */
    override suspend fun saveTempOrder(): LeposBaseRsp<Any> {
        // The save body is empty and no shopCarId is attached, so this method does not choose the
        // stored cart from viewUiState.
        val map = RequestBodyBuilder().build()
        return ApiManger.INSTANCE.getBaseApiService().saveToOrder(map)
    }

    override fun getTempOrderNum() {
        TODO("Not yet implemented")
    }

    /**
     * 18暂存订单 list
     */
    override suspend fun getTempOrderList(): LeposBaseRsp<List<TempOrder>> {
        // The list request also sends an empty body.
        val map = RequestBodyBuilder().build()
        return ApiManger.INSTANCE.getBaseApiService().getTempOrderList(map)
    }

    /**
     * 删除暂存订单
     */
    override suspend fun deleteTempOrder(id: String): LeposBaseRsp<Any> {
        // Both building the body and the call sit inside try. Any Exception becomes a LeposBaseRsp
        // with code -1, an empty message and the exception as the third argument, instead of
        // reaching the caller.
        return try {
            val map = RequestBodyBuilder().put("ordId", id).build()
            ApiManger.INSTANCE.getBaseApiService().delTempOrder(map)
        } catch (e: Exception) {
            LeposBaseRsp(-1, "", e)
        }
    }

    /**
     * 19暂存订单 操作
     */
    override suspend fun popOrderToCar(id: String): LeposBaseRsp<ShoppingCar> {
        // The temporary order is addressed by the key ordId, with no cart id attached, and a
        // ShoppingCar response comes back.
        val map = RequestBodyBuilder().put("ordId", id).build()
        return ApiManger.INSTANCE.getBaseApiService().popOrderToCar(map)
    }

    // endregion

    /**
     * 临时新增商品
     */
    override suspend fun addOrEditTempDish(
            id: String?,
            dishName: String,
            categoryId: Int,
            price: Int,
            count: Int,
            stallIdList: List<Int>,
            unitId: Int
    ): LeposBaseRsp<ShoppingCar> {
        // Price, count, category and unit are plain Ints here, unlike the Long price in editPrice.
        val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
                .put("dishName", dishName)
                .put("categoryId", categoryId)
                .put("price", price)
                .put("count", count)
                .put("stallIdList", stallIdList)
                .put("unitId", unitId)
        // id is added only when non-null. Adding and editing go to the same addOrEditTempDish
        // endpoint, and their bodies differ only by this key.
        id?.let { requestBody.put("id", it) }
        return ApiManger.INSTANCE.getBaseApiService().addOrEditTempDish(requestBody.build())

    }

    override fun loginAuthorize(
            tabType: Int,
            account: String,
            code: String,
            payType: String,
            payAmount: Int,
            id: String,
            ordId: String?,
            callBack: () -> Unit
    ) {
        TODO("Not yet implemented")
    }

    override fun overAllCancel() {
        TODO("Not yet implemented")
    }

    override fun selectOverallActivity(type: Int, value: Int, reason: String) {
        TODO("Not yet implemented")
    }

    override fun trialSelectOverallActivity() {
        TODO("Not yet implemented")
    }

    override fun editWeight(weight: String) {
        TODO("Not yet implemented")
    }

    /**
     * 检测是否免单
     */
    override suspend fun freeOrderCheck(): LeposBaseRsp<FreeOrderConflictBean> {
        // The check needs only the cart id and returns a FreeOrderConflictBean.
        val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
                .build()
        return ApiManger.INSTANCE.getBaseApiService().checkFreeOrder(requestBody)
    }

    /**
     * 确认免单
     */
    override suspend fun freeOrderConfirm(
            reason: String,
            makeOrderFlag: Boolean,
            customerOrderFlag: Boolean,
            printFlag: Boolean
    ): LeposBaseRsp<FreeOrderConfirmBean> {
        // reason and the three flags are forwarded unchanged along with the cart id.
        val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
                .put("reason", reason)
                .put("makeOrderFlag", makeOrderFlag)
                .put("customerOrderFlag", customerOrderFlag)
                .put("printFlag", printFlag)
        // offlineFlowNo is added only when the login info has a non-blank flowNoPrefix, the
        // current cart has a non-blank flowNo, and ShopCarUtil.checkLocalDataMode() is true. A
        // null login info or cart counts as blank. Because && short-circuits, checkLocalDataMode
        // runs only after both strings pass, and getNewTakeNo is called only when all three hold.
        if (!UserManager.getLoginInfo()?.flowNoPrefix.isNullOrBlank() && !viewModel.viewUiState.shoppingCar?.flowNo.isNullOrBlank() && ShopCarUtil.checkLocalDataMode()) {
            requestBody.put("offlineFlowNo", ShopCarUtil.getNewTakeNo())
        }
        return ApiManger.INSTANCE.getBaseApiService().confirmFreeOrder(requestBody.build())
    }

    /**
     * 取消免单
     */
    override suspend fun freeOrderCancel(): LeposBaseRsp<ShoppingCar> {
        // Cancelling sends only the cart id and returns the resulting ShoppingCar.
        val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
                .build()
        return ApiManger.INSTANCE.getBaseApiService().cancelFreeOrder(requestBody)
    }
}
