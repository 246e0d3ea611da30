/*
 * Serves the order-meal screen from on-device data. Each OrderMealDataStrategy call builds a
 * request DTO from its arguments and from viewModel.viewUiState, passes it with
 * viewUiState.copyShopCar to a local service such as ShopCarService, and wraps the result in a
 * LeposBaseRsp with code 0. Most dish-level operations choose target ids the same way: the batch
 * selection when batchState is true, otherwise currentSelectDish, and for an OrderSetInfo
 * selection the parent dish id plus a meal-set detail id. A LocalDishException is logged and
 * becomes a response with LOCAL_SERVICE_ERROR_CODE and copyShopCar as data. Everything is read
 * from the view model at call time, so the caller must set the selection before calling an edit.
 */
package com.talvilia.cashpos.viewmodel

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.AddOrEditTempDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.AddShCartDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.DiscountReduceDto
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditDishPriceDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditDishRemarkDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditDishWholeRemarkDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditShDishCountDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditSideDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditSizeAndFlavorDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditTakeNoDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.FinishOrderDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.GiveDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.PackDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.RefundDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.SeparateDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.UpdateShCartDishTieInSaleDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.WholePackDTO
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
import com.talvilia.business.base.exception.LocalDishException
import com.talvilia.business.ordermeal.strategy.OrderMealDataStrategy
import com.talvilia.localservice.ShopCarUtil
import com.talvilia.localservice.db.AppDatabase
import com.talvilia.localservice.service.DishDetailService
import com.talvilia.localservice.service.SaleActivityService
import com.talvilia.localservice.service.ShopCarService
import com.talvilia.localservice.service.TempDishService
import com.talvilia.logging.fsLogger
import com.google.gson.Gson
import unnamed.OrderMealViewModel
import unnamed.OrderMealViewState

/**
 * viewModel is read fresh inside every method rather than copied at construction. Reassigning it,
 * or changing its viewUiState between calls, changes which cart and which selected dishes the next
 * call works on.
 */
class LocalOrderMealDataStrategy(var viewModel: OrderMealViewModel) : OrderMealDataStrategy {

    /**
     * Built from the same view model instance, so it reads the same viewUiState as this strategy.
     */
    private val onlineStrategy = OnlineOrderMealDataStrategy(viewModel)

    /**
     * Code placed in error responses when a local service throws LocalDishException. Success
     * responses use 0. The null-cart branch of getFastShopCar, saveTempOrder and deleteTempOrder
     * write -1 directly, which is the same value.
     */
    private val LOCAL_SERVICE_ERROR_CODE = -1

    override fun getShoppingCar() {
        TODO("Not yet implemented")
    }

    /**
     * 有购物车ID时从本地订单读取购物车，否则返回当前快餐购物车
     */
    override suspend fun getFastShopCar(shoppingCarId: String): LeposBaseRsp<ShoppingCar> {
        // Used only in the non-blank branch. There both shopId and shoppingCarId must be numeric,
        // or toInt/toLong throw NumberFormatException to the caller. No catch exists in this
        // method.
        val shopId = UserManager.getLoginInfo()?.shopId ?: ""
        // isNotBlank treats a whitespace-only id like an empty one, so "  " also yields the
        // current fast-food cart rather than a database lookup.
        if (shoppingCarId.isNotBlank()) {
            val orderEntity =
                AppDatabase.instance
                    .orderDao()
                    .selectById(
                        shoppingCarId.toLong(),
                        shopId.toInt()
                    )
            fsLogger.debug(
                """
                    *******离线获取已有购物车**********
                    $orderEntity
                """.trimIndent()
            )
            // A missing order is thrown, not wrapped in an error response. Callers of this method
            // must handle LocalDishException themselves.
            if (orderEntity == null) {
                throw LocalDishException("找不到该本地订单")
            } else {
                // The stored order keeps the cart as JSON in dishInfo. If Gson yields null, for
                // example when dishInfo is null, the response carries code -1 with null data
                // instead of throwing.
                val result = Gson().fromJson(orderEntity.dishInfo, ShoppingCar::class.java)
                return LeposBaseRsp<ShoppingCar>(
                    if (result != null) {
                        0
                    } else {
                        -1
                    },
                    "",
                    result
                )
            }
        } else {
            // No database access on this path. The shared fast-food cart held by ShopCarUtil is
            // returned as is, always with code 0.
            val newShoppingCar = ShopCarUtil.currentFastShopCar
            return LeposBaseRsp<ShoppingCar>(
                0,
                "",
                newShoppingCar
            )
        }
    }

    /**
     * Takes no dish ids; the whole of copyShopCar is handed to the service.
     */
    override suspend fun clearShoppingCar(): LeposBaseRsp<ShoppingCar> {
        try {
            // A null service result is replaced by an empty ShoppingCar(), so a successful
            // response never carries null data here.
            val result = ShopCarService.INSTANCE.clearShoppingCar(viewModel.viewUiState.copyShopCar)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: ShoppingCar()
            )
        } catch (e: LocalDishException) {
            // The full stack trace goes to the debug log, while only e.message is sent back in
            // msg. The same split is used by every handler that logs through this multi-line
            // template.
            fsLogger.debug(
                """
                    *******离线清空购物车报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            // The failure response reuses copyShopCar as data, so the caller gets back the same
            // cart object it passed to the service.
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Not wrapped in a try block. Any exception from the service, or a NumberFormatException from
     * a non-numeric dishId, propagates to the caller, and success is always reported with code 0.
     */
    override suspend fun getDishDetail(dishId: String): LeposBaseRsp<DishDetailBean> {
        val bean = DishDetailService.INSTANCE.getCashierDish(dishId.toLong())
        return LeposBaseRsp<DishDetailBean>(
            code = 0,
            msg = "",
            data = bean
        )
    }

    /**
     * Builds its response exactly like getDishDetail: the same service call on the same parsed id,
     * with code 0.
     */
    override suspend fun chooseDetailBeforeAddDish(dishId: String): LeposBaseRsp<DishDetailBean> {
        val bean = DishDetailService.INSTANCE.getCashierDish(dishId.toLong())
        return LeposBaseRsp<DishDetailBean>(
            code = 0,
            msg = "",
            data = bean
        )
    }

    /**
     * The DTO is filled from the arguments only; the service decides how the cart changes and
     * returns the cart to show.
     */
    override suspend fun addDish(
        sizeId: String,
        flavorDetailIdList: ArrayList<String>,
        qrCodeNo: String,
        isNecessityDish: Boolean,
        dishId: String,
        addCount: Int
    ): LeposBaseRsp<ShoppingCar> {
        try {
            // The id conversions run inside the try, but the catch only handles
            // LocalDishException. A non-numeric sizeId or flavor id still throws
            // NumberFormatException to the caller. Example: flavorDetailIdList ["3", "7"] becomes
            // [3, 7].
            val addDishDTO = AddShCartDishDTO()
            addDishDTO.sizeId = sizeId.toLong()
            addDishDTO.flavorDetailIdList = flavorDetailIdList.map { it.toInt() }
            addDishDTO.qrCodeNo = qrCodeNo
            addDishDTO.isNecessityDish = isNecessityDish
            addDishDTO.count = addCount
            val result = ShopCarService.INSTANCE.addDish(viewModel.viewUiState.copyShopCar, addDishDTO)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线加菜报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Shares addDish's service call but sets count and multiple instead of qrCodeNo and
     * isNecessityDish. Those two fields keep whatever AddShCartDishDTO starts them with.
     */
    override suspend fun addDishWeigh(
        sizeId: String,
        flavorDetailIdList: ArrayList<String>,
        count: Int,
        multiple: Int,
        dishId: String,
        isNeedCacheWeight: Boolean
    ): LeposBaseRsp<ShoppingCar> {
        try {
            val addDishDTO = AddShCartDishDTO()
            addDishDTO.sizeId = sizeId.toLong()
            addDishDTO.flavorDetailIdList = flavorDetailIdList.map { it.toInt() }
            // count and multiple are copied unchanged; how they combine into a weight or quantity
            // is decided inside ShopCarService.addDish.
            addDishDTO.count = count
            addDishDTO.multiple = multiple
            val result = ShopCarService.INSTANCE.addDish(viewModel.viewUiState.copyShopCar, addDishDTO)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线加称重菜报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Adds a meal set through the same ShopCarService.addDish entry point. Only sizeId and the
     * chosen selectable items are set, so flavors and count keep the DTO's initial values.
     */
    override suspend fun addMealSetDish(
        sizeId: String,
        selectableIdList: ArrayList<SelectedMealSet>,
        dishId: String
    ): LeposBaseRsp<ShoppingCar> {
        try {
            val addDishDTO = AddShCartDishDTO()
            addDishDTO.sizeId = sizeId.toLong()
            // The caller's list object is assigned directly, not copied by this method.
            addDishDTO.selectableIdList = selectableIdList
            val result = ShopCarService.INSTANCE.addDish(viewModel.viewUiState.copyShopCar, addDishDTO)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线添加套餐报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Updates the chosen items of a meal set already in the cart.
     */
    override suspend fun updateMealSetDish(
        sizeId: String,
        selectableIdList: ArrayList<SelectedMealSet>
    ): LeposBaseRsp<ShoppingCar> {
        val updateMealSetDto = UpdateShCartDishTieInSaleDTO()
        // The sizeId argument goes into the DTO's id field. The conversion runs before the try, so
        // a non-numeric value throws NumberFormatException to the caller.
        updateMealSetDto.id = sizeId.toLong()
        updateMealSetDto.selectableIdList = selectableIdList
        try {
            val result = ShopCarService.INSTANCE.updateDishTieInSale(viewModel.viewUiState.copyShopCar, updateMealSetDto)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线更新套餐报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Only takeNo is set; the service applies it to the cart and returns the result, which is
     * passed on without a null fallback.
     */
    override suspend fun saveTakeNo(takeNo: String): LeposBaseRsp<ShoppingCar> {
        val editTakeNoDTO = EditTakeNoDTO()
        editTakeNoDTO.takeNo = takeNo
        try {
            val result =
                ShopCarService.INSTANCE.editTakeNo(
                    viewModel.viewUiState.copyShopCar,
                    editTakeNoDTO
                )
            return LeposBaseRsp<ShoppingCar>(
                0,
                "",
                result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线保存餐牌号报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Edits the currently selected dish. Batch selection is not consulted here.
     */
    override suspend fun editWeighDish(count: Int, multiple: Int): LeposBaseRsp<ShoppingCar> {
        val editShDishCountDTO = EditShDishCountDTO()
        // currentSelectDish is dereferenced with !!. With no selection this throws
        // NullPointerException before the try block, so a dish must be selected first.
        editShDishCountDTO.ids = arrayListOf(viewModel.viewUiState.currentSelectDish!!.id.toLong())
        editShDishCountDTO.count = count
        try {
            // Weighed and normal dishes go through the same editDishCount call; only count from
            // the arguments reaches the DTO.
            val result = ShopCarService.INSTANCE.editDishCount(viewModel.viewUiState.copyShopCar, editShDishCountDTO)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线编辑称重菜重量报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Builds the same DTO as plusDish and editNormalDishCount. Whether the line shrinks or grows
     * depends only on the count the caller passes, not on this method.
     */
    override suspend fun reduceDish(id: String, count: Int): LeposBaseRsp<ShoppingCar> {
        val editShDishCountDTO = EditShDishCountDTO()
        // The target comes from the id argument, not from the view state. A non-numeric id throws
        // NumberFormatException before the try.
        editShDishCountDTO.ids = arrayListOf(id.toLong())
        editShDishCountDTO.count = count
        try {
            val result = ShopCarService.INSTANCE.editDishCount(viewModel.viewUiState.copyShopCar, editShDishCountDTO)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线减菜报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Identical to reduceDish apart from the log text. The caller supplies the count to send.
     */
    override suspend fun plusDish(id: String, count: Int): LeposBaseRsp<ShoppingCar> {
        val editShDishCountDTO = EditShDishCountDTO()
        editShDishCountDTO.ids = arrayListOf(id.toLong())
        editShDishCountDTO.count = count
        try {
            val result = ShopCarService.INSTANCE.editDishCount(viewModel.viewUiState.copyShopCar, editShDishCountDTO)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线加菜报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Uses currentSelectDish!!, so it needs a selection just like editWeighDish.
     */
    override suspend fun editNormalDishCount(count: Int): LeposBaseRsp<ShoppingCar> {
        val editShDishCountDTO = EditShDishCountDTO()
        editShDishCountDTO.ids = arrayListOf(viewModel.viewUiState.currentSelectDish!!.id.toLong())
        editShDishCountDTO.count = count
        try {
            val result = ShopCarService.INSTANCE.editDishCount(viewModel.viewUiState.copyShopCar, editShDishCountDTO)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线修改菜品数量报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Deletes by sending a count of 0 through the same editDishCount path used for quantity edits.
     */
    override suspend fun deleteDish(): LeposBaseRsp<ShoppingCar> {
        val editShDishCountDTO = EditShDishCountDTO()

        // batchState is compared with == true, so both false and null take the single-dish branch.
        if (viewModel.viewUiState.batchState == true)
            editShDishCountDTO.ids = viewModel.viewUiState.batchSelectedDishList.map { it.id.toLong() }
        else
            editShDishCountDTO.ids = arrayListOf(viewModel.viewUiState.currentSelectDish?.let {
                // With no current selection the id list becomes [0]. Whether the service treats id
                // 0 as a no-op or an error is decided there.
                it.id.toLong()
            } ?: 0)
        // Every dish in ids receives count 0 in one service call. For example, three
        // batch-selected dishes with ids 5, 8 and 9 send ids [5, 8, 9], count 0.
        editShDishCountDTO.count = 0
        try {
            val result = ShopCarService.INSTANCE.editDishCount(viewModel.viewUiState.copyShopCar, editShDishCountDTO)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线删菜报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Changes size and flavors of one dish. Batch selection is not consulted.
     */
    override suspend fun editSizeAndFlavor(
        sizeId: String,
        flavorDetailIdList: ArrayList<String>
    ): LeposBaseRsp<ShoppingCar> {
        val editSizeAndFlavorDTO = EditSizeAndFlavorDTO()
        editSizeAndFlavorDTO.sizeId = sizeId.toLong()
        // The flavor ids are converted to Int and collected into a mutable list for this DTO.
        editSizeAndFlavorDTO.flavorDetailIdList = flavorDetailIdList.map { it.toInt() }.toMutableList()
        // An OrderSetInfo selection is an item inside a meal set. The DTO then addresses the
        // parent cart line by id and the item by mealSetDetailId. Example: parent 12, item 34
        // gives id 12 and mealSetDetailId 34. A null parent or selection falls back to 0.
        if (viewModel.viewUiState.currentSelectDish is OrderSetInfo) {
            editSizeAndFlavorDTO.id = viewModel.viewUiState.currentSelectParentDish?.let {
                it.id.toLong()
            } ?: 0
            editSizeAndFlavorDTO.mealSetDetailId = viewModel.viewUiState.currentSelectDish?.let {
                it.id.toLong()
            } ?: 0
        } else {
            // For an ordinary dish only id is set, and mealSetDetailId keeps the DTO's initial
            // value.
            editSizeAndFlavorDTO.id = viewModel.viewUiState.currentSelectDish?.let {
                it.id.toLong()
            } ?: 0
        }

        try {
            val result =
                ShopCarService.INSTANCE.editSizeAndFlavor(
                    viewModel.viewUiState.copyShopCar,
                    editSizeAndFlavorDTO
                )
            // A null service result falls back to copyShopCar, so success always carries a cart.
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线编辑规格做法报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Replaces the side list of one dish or meal-set item. The list is passed as given, and ids
     * are chosen by the same OrderSetInfo rule as editSizeAndFlavor.
     */
    override suspend fun editSide(sideList: ArrayList<DishSide>): LeposBaseRsp<ShoppingCar> {
        val editSideDTO = EditSideDTO()
        editSideDTO.sideList = sideList
        if (viewModel.viewUiState.currentSelectDish is OrderSetInfo) {
            editSideDTO.id = viewModel.viewUiState.currentSelectParentDish?.let {
                it.id.toLong()
            } ?: 0
            editSideDTO.mealSetDetailId = viewModel.viewUiState.currentSelectDish?.let {
                it.id.toLong()
            } ?: 0
        } else {
            editSideDTO.id = viewModel.viewUiState.currentSelectDish?.let {
                it.id.toLong()
            } ?: 0
        }
        try {
            val result =
                ShopCarService.INSTANCE.editSide(
                    viewModel.viewUiState.copyShopCar,
                    editSideDTO
                )
            // A null service result is replaced by copyShopCar.
            return LeposBaseRsp<ShoppingCar>(0, "", result ?: viewModel.viewUiState.copyShopCar)
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线编辑加料报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Sets remarks on dishes, combining the chosen remark list with free text.
     */
    override suspend fun editDishRemark(
        remarkList: ArrayList<RemarkInfo>,
        inputRemark: String
    ): LeposBaseRsp<ShoppingCar> {
        val editDishRemarkDTO = EditDishRemarkDTO()
        editDishRemarkDTO.remarkList = remarkList
        editDishRemarkDTO.inputRemark = inputRemark
        // The meal-set check comes first. When the selection is an OrderSetInfo item the batch
        // selection is ignored, and ids holds only the parent dish id. Only when it is not does
        // batchState decide between batch and single.
        if (viewModel.viewUiState.currentSelectDish is OrderSetInfo) {
            editDishRemarkDTO.ids = arrayListOf(viewModel.viewUiState.currentSelectParentDish?.let {
                it.id.toLong()
            } ?: 0)
            editDishRemarkDTO.mealSetDetailId = viewModel.viewUiState.currentSelectDish?.let {
                it.id.toLong()
            } ?: 0
        } else if (viewModel.viewUiState.batchState == true)
            // In batch mode every selected dish id is sent in one call and mealSetDetailId is not
            // set.
            editDishRemarkDTO.ids = viewModel.viewUiState.batchSelectedDishList.map { it.id.toLong() }
        else
            editDishRemarkDTO.ids = arrayListOf(viewModel.viewUiState.currentSelectDish?.let {
                it.id.toLong()
            } ?: 0)
        try {
            val result =
                ShopCarService.INSTANCE.editDishRemark(
                    viewModel.viewUiState.copyShopCar,
                    editDishRemarkDTO
                )
            return LeposBaseRsp<ShoppingCar>(0, "", result ?: viewModel.viewUiState.copyShopCar)
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线编辑单品备注报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Applies remarks to the order as a whole, so no dish ids are read from the view state.
     */
    override suspend fun editDishWholeRemark(
        remarkList: ArrayList<RemarkInfo>,
        inputRemark: String
    ): LeposBaseRsp<ShoppingCar> {
        val editDishWholeRemarkDTO = EditDishWholeRemarkDTO()
        editDishWholeRemarkDTO.remarkList = remarkList
        editDishWholeRemarkDTO.inputRemark = inputRemark
        try {
            val result =
                ShopCarService.INSTANCE.editDishWholeRemark(
                    viewModel.viewUiState.copyShopCar,
                    editDishWholeRemarkDTO
                )
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线编辑整单备注报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Marks dishes as packed or unpacked according to packFlag, targeting the batch selection or
     * the single current dish.
     */
    override suspend fun packDish(packFlag: Boolean): LeposBaseRsp<ShoppingCar> {
        val packDishDTO = PackDishDTO()
        if (viewModel.viewUiState.batchState == true)
            packDishDTO.ids = viewModel.viewUiState.batchSelectedDishList.map { it.id.toLong() }
        else
            packDishDTO.ids = arrayListOf(viewModel.viewUiState.currentSelectDish?.let {
                it.id.toLong()
            } ?: 0)
        packDishDTO.packFlag = packFlag
        try {
            val result =
                ShopCarService.INSTANCE.packDish(
                    viewModel.viewUiState.copyShopCar,
                    packDishDTO
                )
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线打包菜品/取消打包报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Takes no argument and toggles instead. The flag sent is the opposite of the cart's current
     * wholePackFlag: a cart with false sends true, and one with true sends false. Calling twice
     * returns the cart to its starting flag, provided the service stores the value.
     */
    override suspend fun wholePack(): LeposBaseRsp<ShoppingCar> {
        val wholePackDTO = WholePackDTO()
        wholePackDTO.wholePackFlag = !(viewModel.viewUiState.copyShopCar.wholePackFlag)
        try {
            val result =
                ShopCarService.INSTANCE.wholePack(
                    viewModel.viewUiState.copyShopCar,
                    wholePackDTO
                )
            // A null service result keeps the current cart as data.
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线打包菜品/取消打包报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Applies a discount or price reduction to the targeted dishes. discountType is passed through
     * without interpretation here.
     */
    override suspend fun discountReduce(
        discountFlag: Boolean,
        discountType: Int,
        discountPrice: Long
    ): LeposBaseRsp<ShoppingCar> {
        val discountReduceDto = DiscountReduceDto()
        discountReduceDto.discountFlag = discountFlag
        discountReduceDto.discountType = discountType
        // Long.toInt keeps only the low 32 bits, so discountPrice must fit in an Int to arrive
        // unchanged. For example, 1500 stays 1500.
        discountReduceDto.discountPrice = discountPrice.toInt()

        // Batch mode sends every selected id; otherwise the current dish, or [0] with no
        // selection.
        if (viewModel.viewUiState.batchState == true)
            discountReduceDto.dishList = viewModel.viewUiState.batchSelectedDishList.map { it.id.toLong() }
        else
            discountReduceDto.dishList = arrayListOf(viewModel.viewUiState.currentSelectDish?.let {
                it.id.toLong()
            } ?: 0)
        try {
            val result =
                ShopCarService.INSTANCE.discountReduce(
                    viewModel.viewUiState.copyShopCar,
                    discountReduceDto
                )
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线打折减免报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Reuses DiscountReduceDto but sets only dishList. discountFlag, discountType and
     * discountPrice keep the DTO's initial values, and the service is cancelDiscount rather than
     * discountReduce.
     */
    override suspend fun cancelDiscount(): LeposBaseRsp<ShoppingCar> {
        val discountReduceDto = DiscountReduceDto()

        if (viewModel.viewUiState.batchState == true)
            discountReduceDto.dishList = viewModel.viewUiState.batchSelectedDishList.map { it.id.toLong() }
        else
            discountReduceDto.dishList = arrayListOf(viewModel.viewUiState.currentSelectDish?.let {
                it.id.toLong()
            } ?: 0)
        try {
            val result =
                ShopCarService.INSTANCE.cancelDiscount(
                    viewModel.viewUiState.copyShopCar,
                    discountReduceDto
                )
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线取消折扣报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * One entry point for giving a dish for free and for taking that back.
     */
    override suspend fun giveDish(
        count: Int,
        giveFlag: Boolean,
        coverFlag: Boolean,
        remarkList: ArrayList<RemarkInfo>?,
        inputRemark: String,
    ): LeposBaseRsp<ShoppingCar> {
        val giveDishDTO = GiveDishDTO()
        giveDishDTO.giveFlag = giveFlag
        giveDishDTO.count = count
        giveDishDTO.coverFlag = coverFlag
        // Targets follow the usual batch-or-current rule; with no selection in single mode idList
        // is [0].
        if (viewModel.viewUiState.batchState == true)
            giveDishDTO.idList = viewModel.viewUiState.batchSelectedDishList.map { it.id.toLong() }
        else
            giveDishDTO.idList = arrayListOf(viewModel.viewUiState.currentSelectDish?.let {
                it.id.toLong()
            } ?: 0)
        try {
            // giveFlag was just copied from a non-null Boolean argument, so the !! read cannot
            // fail. true routes to giveDish and false to cancelGiveDish, both with the same DTO
            // carrying count and coverFlag.
            val result = if (giveDishDTO.giveFlag!!) {
                ShopCarService.INSTANCE.giveDish(viewModel.viewUiState.copyShopCar, giveDishDTO)
            } else {
                ShopCarService.INSTANCE.cancelGiveDish(viewModel.viewUiState.copyShopCar, giveDishDTO)
            }
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线赠菜/取消报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Splits the currently selected dish. Batch selection is ignored, and a missing selection
     * sends id 0.
     */
    override suspend fun separateDish(): LeposBaseRsp<ShoppingCar> {
        val separateDishDTO = SeparateDishDTO()
        separateDishDTO.id = viewModel.viewUiState.currentSelectDish?.let {
            it.id.toLong()
        } ?: 0
        try {
            val result =
                ShopCarService.INSTANCE.separateDish(
                    viewModel.viewUiState.copyShopCar,
                    separateDishDTO
                )
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线拆菜报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Sets a new price on the current dish only.
     */
    override suspend fun editPrice(price: Long): LeposBaseRsp<ShoppingCar> {
        val editDishPriceDTO = EditDishPriceDTO()
        editDishPriceDTO.id = viewModel.viewUiState.currentSelectDish?.let {
            it.id.toLong()
        } ?: 0
        // price is narrowed from Long to Int, keeping the low 32 bits, so values must fit in Int.
        editDishPriceDTO.price = price.toInt()
        try {
            val result =
                ShopCarService.INSTANCE.editDishPrice(
                    viewModel.viewUiState.copyShopCar,
                    editDishPriceDTO
                )
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线修改价格报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Refunds the targeted dishes with the given flags and per-table allocation list.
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
        val refundDishDTO = RefundDishDTO()
        refundDishDTO.refundDish = isRefundDish
        refundDishDTO.printFlag = printFlag
        // An explicit count wins. Otherwise the selected dish's own count is used, and 1 when
        // nothing is selected. Example: count null and selected dish count 3 gives 3.
        refundDishDTO.count = count ?: (viewModel.viewUiState.currentSelectDish?.count ?: 1)
        refundDishDTO.tableDishCountList = tableDishCountList
        // The single-dish branch dereferences currentSelectDish with !!. Unlike the count fallback
        // above, it throws NullPointerException before the try when nothing is selected.
        if (viewModel.viewUiState.batchState == true)
            refundDishDTO.ids = viewModel.viewUiState.batchSelectedDishList.map { it.id.toLong() }
        else
            refundDishDTO.ids = arrayListOf(
                viewModel.viewUiState.currentSelectDish!!.id.toLong()
            )
        // The service receives copyShopCar, and its null result falls back to that cart.
        try {
            val result =
                ShopCarService.INSTANCE.refundDish(
                    viewModel.viewUiState.copyShopCar,
                    refundDishDTO
                )
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线修改价格报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Lists the sale activities available for the current cart.
     */
    override suspend fun listAvailableActivity(): LeposBaseRsp<ArrayList<SaleActivity>> {
        try {
            // The second argument is passed as null.
            val result = SaleActivityService.listAvailableActivity(viewModel.viewUiState.copyShopCar, null)
            return LeposBaseRsp<ArrayList<SaleActivity>>(
                code = 0,
                msg = "",
                data = ArrayList(result.flatMap {
                    listOf(
                        it.convert2ClientBean()
                    )
                })
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(e.localizedMessage)
            e.printStackTrace()
            // Unlike the cart edits, msg carries the whole stack trace rather than e.message, and
            // data is an empty list.
            return LeposBaseRsp<ArrayList<SaleActivity>>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = e.stackTraceToString(),
                data = ArrayList()
            )
        }
    }

    /**
     * Removes activity information from the cart through clearCashierActivityInfo.
     */
    override suspend fun clearActivity(): LeposBaseRsp<ShoppingCar> {
        try {
            val result = ShopCarService.INSTANCE.clearCashierActivityInfo(viewModel.viewUiState.copyShopCar)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(e.localizedMessage)
            e.printStackTrace()
            // On failure msg holds the stack trace and data is the unchanged cart.
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = e.stackTraceToString(),
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Applies the activity with this id to the cart. The service takes the id first and the cart
     * second, the reverse of the other ShopCarService calls here.
     */
    override suspend fun selectActivity(activityId: String): LeposBaseRsp<ShoppingCar> {
        try {
            val result = ShopCarService.INSTANCE.selectActivity(activityId, viewModel.viewUiState.copyShopCar)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(e.localizedMessage)
            e.printStackTrace()
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = e.stackTraceToString(),
                data = viewModel.viewUiState.copyShopCar
            )
        }
    }

    /**
     * Saves the cart as a held order. It reads viewUiState.shoppingCar, not copyShopCar.
     */
    override suspend fun saveTempOrder(): LeposBaseRsp<Any> {
        return try {
            // When shoppingCar is null, apply is skipped and nothing is saved, yet the response
            // still reports code 0.
            viewModel.viewUiState.shoppingCar?.apply {
                ShopCarService.INSTANCE.saveTempOrder(this)
            }
            // data is a bare Any() placeholder; only code tells the caller whether the save went
            // through.
            LeposBaseRsp(
                code = 0,
                msg = "",
                data = Any()
            )
        } catch (e: LocalDishException) {
            e.printStackTrace()
            // Failure is reported with code -1 and an empty msg, and the exception is printed
            // rather than logged through fsLogger.
            LeposBaseRsp(
                data = Any(),
                msg = "",
                code = -1
            )
        }

    }

    override fun getTempOrderNum() {
        TODO("Not yet implemented")
    }

    /**
     * Returns held orders from the local service.
     */
    override suspend fun getTempOrderList(): LeposBaseRsp<List<TempOrder>> {
        try {
            val list = ShopCarService.INSTANCE.getTempOrderList()
            return LeposBaseRsp(
                code = 0,
                msg = "",
                data = list
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(e.localizedMessage)
            e.printStackTrace()
            // On failure data is an empty list, so callers can render it without a null check; msg
            // holds the stack trace.
            return LeposBaseRsp(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = e.stackTraceToString(),
                data = listOf()
            )
        }

    }

    /**
     * Deletes a held order by its numeric id.
     */
    override suspend fun deleteTempOrder(id: String): LeposBaseRsp<Any> {
        return try {
            // toLong runs inside the try, and the catch takes any Exception, so a non-numeric id
            // is reported as code -1 rather than thrown.
            ShopCarService.INSTANCE.delTempOrder(id.toLong())
            LeposBaseRsp(
                code = 0,
                msg = "",
                data = Unit
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // The failure response puts the caught exception itself into data, and its stack trace
            // into msg.
            LeposBaseRsp(
                code = -1,
                msg = e.stackTraceToString(),
                data = e
            )
        }

    }

    /**
     * Moves a held order back into a cart and returns that cart. There is no try block, so any
     * exception, including NumberFormatException from a non-numeric id, propagates to the caller,
     * and success is always code 0.
     */
    override suspend fun popOrderToCar(id: String): LeposBaseRsp<ShoppingCar> {
        val car = ShopCarService.INSTANCE.popOrderToCar(id.toLong())
        return LeposBaseRsp(
            code = 0,
            msg = "",
            data = car
        )
    }

    /**
     * Adds or edits a temporary dish. The arguments go straight into the DTO constructor,
     * including a nullable id, and TempDishService handles it instead of ShopCarService.
     */
    override suspend fun addOrEditTempDish(
        id: String?,
        dishName: String,
        categoryId: Int,
        price: Int,
        count: Int,
        stallIdList: List<Int>,
        unitId: Int,
    ): LeposBaseRsp<ShoppingCar> {
        // Argument order matches the DTO constructor's parameter order: id, name, category, price,
        // count, stalls and unit.
        val addOrEditTempDishDTO =
            AddOrEditTempDishDTO(id, dishName, categoryId, price, count, stallIdList, unitId)
        try {
            val result =
                TempDishService.INSTANCE.addOrEditTempDish(
                    viewModel.viewUiState.copyShopCar,
                    addOrEditTempDishDTO
                )
            // A null service result keeps copyShopCar as data.
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result ?: viewModel.viewUiState.copyShopCar
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******离线添加/编辑临时菜报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "${e.message}",
                data = viewModel.viewUiState.copyShopCar
            )
        }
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

    /**
     * Asks the local service which conflicts a free order would have for the current cart.
     */
    override suspend fun freeOrderCheck(): LeposBaseRsp<FreeOrderConflictBean> {
        try {
            val result = ShopCarService.INSTANCE.checkFreeOrder(viewModel.viewUiState.copyShopCar)
            return LeposBaseRsp<FreeOrderConflictBean>(
                code = 0,
                msg = "",
                data = result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******免单报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            // On failure msg is empty and data is a conflict bean with an empty list, so only code
            // distinguishes failure from a check that found no conflicts.
            return LeposBaseRsp(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "",
                data = FreeOrderConflictBean(ArrayList())
            )
        }
    }

    /**
     * Confirms a free order for the whole cart with the given reason.
     */
    override suspend fun freeOrderConfirm(
        reason: String,
        makeOrderFlag: Boolean,
        customerOrderFlag: Boolean,
        printFlag: Boolean
    ): LeposBaseRsp<FreeOrderConfirmBean> {
        try {
            val finishOrderDTO = FinishOrderDTO()
            // toLongOrNull turns a null, blank or non-numeric shopCarId into a null ordId instead
            // of throwing.
            finishOrderDTO.ordId = viewModel.viewUiState.shopCarId?.toLongOrNull()
            finishOrderDTO.printFlag = printFlag
            // reverseFlag mirrors isSettlementCancelState.
            finishOrderDTO.reverseFlag = viewModel.viewUiState.isSettlementCancelState
            // The cart is viewUiState.shoppingCar, or a new empty ShoppingCar when that is null.
            // Unlike the edits above, copyShopCar is not used here.
            ShopCarService.INSTANCE.confirmFreeOrder(
                viewModel.viewUiState.shoppingCar ?: ShoppingCar(),
                reason,
                finishOrderDTO
            )
            // Both success and failure return an empty FreeOrderConfirmBean, so code is the only
            // signal of the outcome.
            return LeposBaseRsp(
                code = 0,
                msg = "",
                data = FreeOrderConfirmBean(ArrayList())
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******免单报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "",
                data = FreeOrderConfirmBean(ArrayList())
            )
        }
    }

    /**
     * Cancels a free order on the current cart. The service result is passed through without a
     * null fallback, and on failure msg is empty and data is copyShopCar.
     */
    override suspend fun freeOrderCancel(): LeposBaseRsp<ShoppingCar> {
        try {
            val result = ShopCarService.INSTANCE.cancelFreeOrder(viewModel.viewUiState.copyShopCar)
            return LeposBaseRsp<ShoppingCar>(
                code = 0,
                msg = "",
                data = result
            )
        } catch (e: LocalDishException) {
            fsLogger.debug(
                """
                    *******免单报错**********
                    ${e.stackTraceToString()}
                """.trimIndent()
            )
            return LeposBaseRsp<ShoppingCar>(
                code = LOCAL_SERVICE_ERROR_CODE,
                msg = "",
                data = viewModel.viewUiState.copyShopCar
            )
        }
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
}
