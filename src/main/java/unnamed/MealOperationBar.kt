/*
 * Renders the vertical operation bar of the meal-ordering screen: optional count or return
 * controls for the selected dish, then a scrollable list of configured operations whose enabled,
 * selected and badge states come from the selected dish, its detail, batch selection and the view
 * model's state. A LaunchedEffect loads the operation list for the current mode from DataStore
 * JSON, falling back to built-in defaults, and stores it in dishOptions. A remembered
 * derivedStateOf then mutates those same MealOptBean objects in place through a map keyed by id,
 * applying rule blocks in a fixed order where later blocks override earlier ones. The map's values
 * become the list items, and each item reads its bean back from that map, so flag changes show up
 * as new item keys. Clicks report the operation id and its current selected flag to the caller
 * through onClick.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.config.getMainThemeColor

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.enum_.DishGroupMealType
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.defaultFullOptList
import com.talvilia.business.base.data.model.bean.orderMeal.defaultFullOrderedOptList
import com.talvilia.business.base.data.model.bean.orderMeal.defaultQuickOptList
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.logging.fsLogger
import com.talvilia.logging.logCompositionCount
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.launch

/**
 * Nothing is drawn at all until the option list has loaded and produced a non-empty map. In quick
 * mode, or in table mode with an unordered dish, count or return controls come first. The
 * configured operations follow, then the sort footer.
 */
@Composable
fun MealOperationBar(
    isFullOrder: Boolean = false,
    isBatchMode: Boolean = false,
    isFullOrdered: Boolean = false,
    currentSelectedDish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    onClick: (id: String, isSelected: Boolean) -> Unit
) {

    // The view model comes from a composition local, so this bar must be composed under a provider
    // of LocalOrderMealViewModel. Its viewUiState serves as a remember key in several places, so a
    // new state object resets these local states.
    val mainPageVM = LocalOrderMealViewModel.current
    logCompositionCount("MealOperationBar")
    // Recreated whenever the dish, its detail or the view state object changes. In the shown code
    // it is only read by the debug log inside the derived block.
    val isChildDish = remember(
        currentSelectedDish,
        dishDetail,
        mainPageVM.viewUiState
    ) {
        mutableStateOf(
            currentSelectedDish?.childDishFlag ?: false
        )
    }
    // Empty until the LaunchedEffect below assigns the loaded list. While it is empty the derived
    // map is empty and the bar returns early without drawing anything.
    val dishOptions = remember {
        mutableStateOf<List<MealOptBean>>(
            ArrayList<MealOptBean>()
        )
    }
    // Starts as true only outside batch mode for a dish that is ordered and not yet returned; null
    // dish or batch mode gives false. The derived block below also writes it, so after a
    // recomputation it holds whatever the last applied rule set.
    val returnDishEnable =
        remember(
            mainPageVM.viewUiState,
            currentSelectedDish,
            isBatchMode
        ) {
            mutableStateOf(
                if (currentSelectedDish == null) {
                    false
                } else {
                    if (!isBatchMode) {
                        currentSelectedDish.alreadyOrderFlag && !currentSelectedDish.exitFlag
                    } else {
                        false
                    }
                }
            )
        }

    // The starting value is true only in batch mode for an ordered dish whose exitFlag is set. The
    // derived block then overwrites it from exitFlag, or with false in batch mode. It is handed to
    // the return controls at the top of the list.
    var returnDishSelected =
        remember(
            mainPageVM.viewUiState,
            currentSelectedDish,
            isBatchMode
        ) {
            mutableStateOf(
                if (currentSelectedDish == null) {
                    false
                } else {
                    if (isBatchMode && currentSelectedDish.alreadyOrderFlag) {
                        currentSelectedDish.exitFlag
                    } else {
                        false
                    }
                }
            )

        }

    // The remember keys include dishOptions.value and the view state. A new list, a new
    // selected dish, new detail or a new view state object rebuilds the derived map. That rebuild
    // is what reapplies all the rules below.
    val realItemMap = remember(
        dishOptions.value,
        currentSelectedDish,
        dishDetail,
        mainPageVM.viewUiState,
    ) {
        // State read inside this block, such as dishOptions.value, is tracked by derivedStateOf.
        // The beans are changed in place and persist across recomputations. Enable is reset for
        // every bean first, but a selected flag, selected text or red point that no rule touches
        // keeps its previous value.
        derivedStateOf {
            // With no selected dish every option starts disabled, and only the later GET_ORDER,
            // batch and table rules can turn some back on.
            dishOptions.value?.forEach { bean ->
                bean.enable = currentSelectedDish != null
            }
            // associateBy keeps the last bean for a duplicate id, and the map keeps
            // first-insertion order, so the rendered list follows the configured order.
            val dishOptionMap = dishOptions.value?.associateBy { it.id }
            // Read once per derivation and used both by the ordered group-meal block below and by
            // the table-mode block further down.
            val hasGroupCoupon = mainPageVM.orderDetailVM.viewUiState.orderDetail.hasGroupCouponPay()
            // An empty list skips every rule and falls through to the empty map at the end. That
            // empty result makes the bar return early, and the same happens when the list is null.
            if (dishOptionMap?.isNotEmpty() == true) {
                // Per-dish rules run only with a selected dish. SPLIT_DISH is decided first from
                // the count, e.g. a count of 2 enables it and 1 disables it. Later blocks such as
                // child, temp, weighed, quick-mode-ordered or batch can still turn it off.
                currentSelectedDish?.also { dish ->
                    dishOptionMap[MealOptType.SPLIT_DISH.id]?.enable = dish.count > 1
                    // A child dish loses pack, discount, gift, delete, split, return and weight
                    // changes, along with the local return flag. None of its selected flags are
                    // set here.
                    if (dish.childDishFlag) {
                        dishOptionMap[MealOptType.PACK.id]?.enable = false
                        dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                        dishOptionMap[MealOptType.GIVE_DISH.id]?.enable = false
                        dishOptionMap[MealOptType.DELETE.id]?.enable = false
                        dishOptionMap[MealOptType.SPLIT_DISH.id]?.enable = false
                        dishOptionMap[MealOptType.RETURN_DISH.id]?.enable =
                            false
                        dishOptionMap[MealOptType.MODIFY_WEIGHT.id]?.enable =
                            false
                        returnDishEnable.value = false
                        // An ordered child of a group meal additionally loses size, price change
                        // and batch operation.
                        if (dish.groupMeal == DishGroupMealType.GROUP.typeInt && dish.alreadyOrderFlag){
                            dishOptionMap[MealOptType.SIZE.id]?.enable = false
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                            dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                            dishOptionMap[MealOptType.BATCH_OPERATION.id]?.enable = false
                        }
                    } else {
                        // PACK shows as selected when the dish is packed, with the cancel text
                        // used while selected.
                        dishOptionMap[MealOptType.PACK.id]?.selected = dish.packFlag
                        dishOptionMap[MealOptType.PACK.id]?.selectedOptText = "取消打包"
                        // A sale type of 4 is what this code treats as the gift state: it marks
                        // GIVE_DISH selected and blocks discount. For example, manualDiscountFlag
                        // true with saleTypeList [4] leaves DISCOUNT_REDUCTION disabled, and the
                        // same flag with [2] leaves it enabled and selected. Type 2 is checked
                        // before 3, so a list holding both shows the type-2 cancel text.
                        val isGiveDish = dish.saleTypeList?.contains(4) ?: false
                        dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable =
                            dish.manualDiscountFlag && !isGiveDish
                        //打折或者减免
                        if (dish.saleTypeList?.contains(2) == true) {
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.selected = true
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.selectedOptText =
                                "取消打折"
                        } else if (dish.saleTypeList?.contains(3) == true) {
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.selected = true
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.selectedOptText =
                                "取消减免"
                        } else {
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.selected = false
                        }

                        // The GIVE_DISH selection follows the same sale-type-4 test used for the
                        // discount enable above.
                        if (isGiveDish) {
                            dishOptionMap[MealOptType.GIVE_DISH.id]?.selected = true
                            dishOptionMap[MealOptType.GIVE_DISH.id]?.selectedOptText = "取消赠菜"
                        } else {
                            dishOptionMap[MealOptType.GIVE_DISH.id]?.selected = false
                        }
                        // This runs after the discount and gift selection, so a returned dish
                        // clears both selections set just above. The order of these blocks
                        // matters.
                        if (dish.exitFlag) {
                            dishOptionMap[MealOptType.RETURN_DISH.id]?.selected = true
                            dishOptionMap[MealOptType.RETURN_DISH.id]?.selectedOptText = "取消退菜"
                            returnDishSelected.value = true
                            //取消减免 取消赠菜
                            dishOptionMap[MealOptType.GIVE_DISH.id]?.selected = false
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.selected = false
                        } else {
                            dishOptionMap[MealOptType.RETURN_DISH.id]?.selected = false
                            returnDishSelected.value = false
                        }

                        // In quick mode an ordered dish can no longer be edited: size, side,
                        // price, remark, pack, delete and split are all turned off.
                        if (!isFullOrder && dish.alreadyOrderFlag) {
                            dishOptionMap[MealOptType.SIZE.id]?.enable = false
                            dishOptionMap[MealOptType.SIDE.id]?.enable = false
                            dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                            dishOptionMap[MealOptType.SINGLE_REMARK.id]?.enable = false
                            dishOptionMap[MealOptType.PACK.id]?.enable = false
                            dishOptionMap[MealOptType.DELETE.id]?.enable = false
                            dishOptionMap[MealOptType.SPLIT_DISH.id]?.enable = false
                        }
                        // An ordered dish whose groupMeal equals the GROUP type loses price
                        // change, batch operation, discount and gift. Return stays available
                        // unless the order has been paid with a group coupon.
                        if (dish.groupMeal == DishGroupMealType.GROUP.typeInt && dish.alreadyOrderFlag){
                            dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                            dishOptionMap[MealOptType.BATCH_OPERATION.id]?.enable = false
                            if(hasGroupCoupon == true){
                                //使用团购券后不能退菜
                                dishOptionMap[MealOptType.RETURN_DISH.id]?.enable = false
                            }
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                            dishOptionMap[MealOptType.GIVE_DISH.id]?.enable = false
                        }
                        // A temp dish gets the same edit lock as an ordered group meal, except
                        // that split is also off and return is untouched.
                        if (dish.tempDishFlag) {
                            dishOptionMap[MealOptType.SIZE.id]?.enable = false
                            dishOptionMap[MealOptType.SIDE.id]?.enable = false
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                            dishOptionMap[MealOptType.GIVE_DISH.id]?.enable = false
                            dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                            dishOptionMap[MealOptType.SPLIT_DISH.id]?.enable = false
                        }
                        // MODIFY_WEIGHT is on only for a weighed dish in full-order mode and off
                        // for every other non-child dish. Split is never allowed for a weighed
                        // dish.
                        if (dish.weighDishFlag) {
                            // 称重的菜品
                            dishOptionMap[MealOptType.SPLIT_DISH.id]?.enable = false
                            dishOptionMap[MealOptType.MODIFY_WEIGHT.id]?.enable =
                                isFullOrder
                        } else {
                            dishOptionMap[MealOptType.MODIFY_WEIGHT.id]?.enable =
                                false
                        }

                    }
                    // When detail is null the size, side and price enables set above stand as they
                    // are.
                    dishDetail?.let { detail ->
                        if (detail.dishId.isEmpty() || detail.dishId == "0") {
                            //点击的是--待输入菜品---
                            dishOptionMap[MealOptType.SIZE.id]?.enable =
                                false
                            dishOptionMap[MealOptType.SIDE.id]?.enable =
                                false
                            dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable =
                                false
                            var dishName = dish.dishName
                            val dishSize = dish.sizeName
                            dishName = if (!dishSize.isNullOrEmpty()) "$dishName($dishSize)" else dishName
                            // This early return skips every later rule, including GET_ORDER, batch
                            // mode and table mode, so the map comes back with only the rules
                            // applied so far.
                            return@derivedStateOf dishOptionMap
                        } else {

                            // Size is on only when the size and flavour counts sum above 1: one
                            // size and no flavour (1) disables it, while one of each (2) enables
                            // it. Side needs at least one side, and price change needs
                            // changePriceFlag and must not be an ordered group meal.
                            fsLogger.debug("isChildDishFlag ${isChildDish.value}")
                            // 普通菜品
                            //规格数量+做法数量>1
                            dishOptionMap[MealOptType.SIZE.id]?.enable =
                                (detail.sizeList.size + detail.flavorList.size) > 1
                            dishOptionMap[MealOptType.SIDE.id]?.enable = detail.sideList.size > 0
                            // This overwrites the earlier group-meal price disable with its own
                            // test, which gives the same result for an ordered group meal.
                            dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable = detail.changePriceFlag
                                    && (dish.groupMeal != DishGroupMealType.GROUP.typeInt || !dish.alreadyOrderFlag)
                            // This repeats the quick-mode lock after the detail rules, which would
                            // otherwise switch size, side and price back on for an ordered dish.
                            if (!isFullOrder && dish.alreadyOrderFlag) {
                                dishOptionMap[MealOptType.SIZE.id]?.enable = false
                                dishOptionMap[MealOptType.SIDE.id]?.enable = false
                                dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                            }
                        }

                    }
                }
                // With 3 pending temp orders GET_ORDER is enabled and shows a red point of 3,
                // while 0 disables it. In the settlement-cancel state it is disabled and the red
                // point keeps its last value.
                if (!mainPageVM.viewUiState.isSettlementCancelState) {
                    dishOptionMap[MealOptType.GET_ORDER.id]?.enable =
                        mainPageVM.viewUiState.tempOrderCount > 0
                    dishOptionMap[MealOptType.GET_ORDER.id]?.redPoint =
                        mainPageVM.viewUiState.tempOrderCount
                } else {
                    dishOptionMap[MealOptType.GET_ORDER.id]?.enable = false
                }


                // Batch mode first turns off the operations that only make sense for one dish, and
                // clears every selection. Each shared operation is then enabled only if every
                // selected dish allows it.
                if (isBatchMode) {
                    dishOptionMap[MealOptType.SIZE.id]?.enable = false
                    dishOptionMap[MealOptType.SIDE.id]?.enable = false
                    dishOptionMap[MealOptType.SPLIT_DISH.id]?.enable = false
                    dishOptionMap[MealOptType.SAVE_ORDER.id]?.enable = false
                    dishOptionMap[MealOptType.GET_ORDER.id]?.enable = false
                    dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                    dishOptionMap[MealOptType.RETURN_DISH.id]?.enable = false
                    returnDishEnable.value = false
                    // This is the view model's batch selection, which is separate from
                    // currentSelectedDish.
                    val batchSelectedDishList =
                        mainPageVM.viewUiState.batchSelectedDishList
                    dishOptionMap[MealOptType.PACK.id]?.selected = false
                    dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.selected = false
                    dishOptionMap[MealOptType.GIVE_DISH.id]?.selected = false
                    dishOptionMap[MealOptType.RETURN_DISH.id]?.selected = false
                    returnDishSelected.value = false
                    // With nothing selected, all shared operations stay off.
                    if (batchSelectedDishList.isEmpty()) {
                        dishOptionMap[MealOptType.SINGLE_REMARK.id]?.enable = false
                        dishOptionMap[MealOptType.PACK.id]?.enable = false
                        dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                        dishOptionMap[MealOptType.GIVE_DISH.id]?.enable = false
                        dishOptionMap[MealOptType.DELETE.id]?.enable = false
                        dishOptionMap[MealOptType.RETURN_DISH.id]?.enable = false
                        returnDishEnable.value = false
                    } else {
                        dishOptionMap[MealOptType.SINGLE_REMARK.id]?.enable = true
                        dishOptionMap[MealOptType.PACK.id]?.enable = true
                        dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = true
                        dishOptionMap[MealOptType.GIVE_DISH.id]?.enable = true
                        dishOptionMap[MealOptType.DELETE.id]?.enable = true
                        dishOptionMap[MealOptType.RETURN_DISH.id]?.enable = true
                        returnDishEnable.value = true
                        // These flags gather per-dish facts so the group, temp and exchange locks
                        // run once after the loop.
                        var groupMeal = false
                        var tempDish = false
                        var exchangeTicket = false
                        // Any one selected dish can switch an operation off, and none can switch
                        // it back on. For example, with two dishes where one is already packed,
                        // PACK ends disabled even though the other is not.
                        batchSelectedDishList.forEach { dish ->
                            if (dish.packFlag) {
                                dishOptionMap[MealOptType.PACK.id]?.enable = false
                            }
                            val isGiveDish = dish.saleTypeList?.contains(4) ?: false
                            val isSale = dish.saleTypeList?.contains(2) == true
                                    || dish.saleTypeList?.contains(3) == true
                            if (isGiveDish) {
                                dishOptionMap[MealOptType.GIVE_DISH.id]?.enable = false
                            }
                            // Discount needs every selected dish to be free of sale types 2, 3 and
                            // 4 and to have manualDiscountFlag.
                            if (isSale || isGiveDish || !dish.manualDiscountFlag) {
                                dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                            }
                            if (dish.exitFlag) {
                                dishOptionMap[MealOptType.RETURN_DISH.id]?.enable = false
                                returnDishEnable.value = false
                            }
                            // The quick-mode ordered-dish lock again, now applied when any dish in
                            // the batch is ordered.
                            if (dish.alreadyOrderFlag && !isFullOrder){
                                dishOptionMap[MealOptType.SIZE.id]?.enable = false
                                dishOptionMap[MealOptType.SIDE.id]?.enable = false
                                dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                                dishOptionMap[MealOptType.SINGLE_REMARK.id]?.enable = false
                                dishOptionMap[MealOptType.PACK.id]?.enable = false
                                dishOptionMap[MealOptType.DELETE.id]?.enable = false
                                dishOptionMap[MealOptType.SPLIT_DISH.id]?.enable = false
                            }
                            //是团餐
                            if (dish?.groupMeal == DishGroupMealType.GROUP.typeInt && dish.alreadyOrderFlag) {
                                groupMeal = true
                            }
                            //新增菜不允许操作
                            if (dish.tempDishFlag) {
                                tempDish = true
                            }
                            if (dish?.saleTag == "兑换券") {
                                exchangeTicket = true
                            }
                        }
                        // One ordered group meal in the batch disables size, side, price, delete,
                        // split, discount and gift for the whole batch. It also clears the local
                        // return flag, although the RETURN_DISH bean's enable is left as set in
                        // the loop.
                        if (groupMeal) {
                            dishOptionMap[MealOptType.SIZE.id]?.enable = false
                            dishOptionMap[MealOptType.SIDE.id]?.enable = false
                            dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                            dishOptionMap[MealOptType.DELETE.id]?.enable = false
                            dishOptionMap[MealOptType.SPLIT_DISH.id]?.enable = false
                            returnDishEnable.value = false
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                            dishOptionMap[MealOptType.GIVE_DISH.id]?.enable = false
                        }
                        // A temp dish anywhere in the batch applies the same lock as for a single
                        // temp dish.
                        if (tempDish) {
                            dishOptionMap[MealOptType.SIZE.id]?.enable = false
                            dishOptionMap[MealOptType.SIDE.id]?.enable = false
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                            dishOptionMap[MealOptType.GIVE_DISH.id]?.enable = false
                            dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                            dishOptionMap[MealOptType.SPLIT_DISH.id]?.enable = false
                        }
                        // An exchange-ticket dish applies the same lock set as a temp dish.
                        if (exchangeTicket) {
                            dishOptionMap[MealOptType.SIZE.id]?.enable = false
                            dishOptionMap[MealOptType.SIDE.id]?.enable = false
                            dishOptionMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                            dishOptionMap[MealOptType.GIVE_DISH.id]?.enable = false
                            dishOptionMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                            dishOptionMap[MealOptType.SPLIT_DISH.id]?.enable = false
                        }
                    }
                    // In batch mode this re-enables BATCH_OPERATION whatever the group-meal rules
                    // did earlier.
                    dishOptionMap[MealOptType.BATCH_OPERATION.id]?.enable =
                        true
                }
                // The selected state mirrors isBatchMode, so the item shows its cancel text while
                // batch mode is on.
                dishOptionMap[MealOptType.BATCH_OPERATION.id]?.selected =
                    isBatchMode ?: false
                dishOptionMap[MealOptType.BATCH_OPERATION.id]?.selectedOptText =
                    "取消批量"

                // Table-mode rules test the view state's isFullOrder, not the isFullOrder
                // parameter. They run last and can override anything above.
                if(mainPageVM.viewUiState.isFullOrder){
                    mainPageVM.viewUiState.shoppingCar?.also { car ->
                        dishOptionMap[MealOptType.SERVICE_FEE.id]?.enable = car.serviceFeeSaleList?.isNotEmpty() ?: false

                        // For a union table, dish dividing is offered and share, turn and merge
                        // table are not. For other tables the reverse holds. The settlement-cancel
                        // checks just below can only turn share, turn and merge off as well.
                        if(car.unionFlag == true){
                            dishOptionMap[MealOptType.DISH_DIVIDE.id]?.enable = true
                            dishOptionMap[MealOptType.SHARE_TABLE.id]?.enable = false
                            dishOptionMap[MealOptType.TURN_TABLE.id]?.enable = false
                            dishOptionMap[MealOptType.MERGE_TABLE.id]?.enable = false
                        } else {
                            dishOptionMap[MealOptType.DISH_DIVIDE.id]?.enable = false
                            dishOptionMap[MealOptType.SHARE_TABLE.id]?.enable = true
                            dishOptionMap[MealOptType.TURN_TABLE.id]?.enable = true
                            dishOptionMap[MealOptType.MERGE_TABLE.id]?.enable = true
                        }
                        // When the cashier switch settings are missing, LOCK_TABLE defaults to
                        // enabled.
                        val clockTableSwitch = car.cashierSwitchSetting?.clockTableSwitch ?: true
                        dishOptionMap[MealOptType.LOCK_TABLE.id]?.enable = clockTableSwitch

                        // With the settlement-cancel state set, cancelling the table is off, and
                        // so are share, turn and merge on any table.
                        dishOptionMap[MealOptType.CANCEL_TABLE.id]?.enable = !mainPageVM.viewUiState.isSettlementCancelState
                        dishOptionMap[MealOptType.SHARE_TABLE.id]?.enable = car.unionFlag != true && !mainPageVM.viewUiState.isSettlementCancelState
                        dishOptionMap[MealOptType.TURN_TABLE.id]?.enable = car.unionFlag != true && !mainPageVM.viewUiState.isSettlementCancelState
                        dishOptionMap[MealOptType.MERGE_TABLE.id]?.enable = car.unionFlag != true && !mainPageVM.viewUiState.isSettlementCancelState

                    }

                    // These per-dish table rules run only when a dish is selected; otherwise the
                    // table-level enables above stand.
                    currentSelectedDish?.also { dish ->
                        if(dish.alreadyOrderFlag && dish.groupMeal == 1){
                            //已下单的团餐限制单品相关操作
                            dishOptionMap[MealOptType.RETURN_DISH.id]?.enable = (hasGroupCoupon != true)
                            // TURN_TABLE repeats the union and settlement checks above and adds
                            // the group-coupon check.
                            dishOptionMap[MealOptType.TURN_TABLE.id]?.enable = (hasGroupCoupon != true) && mainPageVM.viewUiState.shoppingCar?.unionFlag != true && !mainPageVM.viewUiState.isSettlementCancelState
                            dishOptionMap[MealOptType.CANCEL_ORDER.id]?.enable =(hasGroupCoupon != true)
                            dishOptionMap[MealOptType.MAKE_DISH.id]?.enable =false
                            dishOptionMap[MealOptType.SHARE_TABLE.id]?.enable = false //解除并台
                            dishOptionMap[MealOptType.MERGE_TABLE.id]?.enable = false //撤销并台
                            dishOptionMap[MealOptType.CANCEL_TABLE.id]?.enable = false //撤销开台
                            dishOptionMap[MealOptType.DISH_DIVIDE.id]?.enable = false
                            dishOptionMap[MealOptType.TURN_DISH.id]?.enable = false //转菜
                        }

                        // These enables run after the group-meal block, so TURN_DISH and
                        // DISH_DIVIDE stay off for an ordered group meal, and DISH_DIVIDE also for
                        // a table that is not joined. MAKE_DISH is set again below from dishMake.
                        // The child-dish branch and batch state can still disable them.
                        dishOptionMap[MealOptType.TURN_DISH.id]?.enable = !(dish.alreadyOrderFlag && dish.groupMeal == 1)

                        // These operations are switched on for any selected dish before the
                        // child-dish and dishMake rules narrow them. That includes MAKE_DISH, even
                        // after the group-meal block has switched it off.
                        dishOptionMap[MealOptType.WAIT_CALL.id]?.enable = true
                        dishOptionMap[MealOptType.URGE_DISH.id]?.enable = true

                        dishOptionMap[MealOptType.ROW_DISH.id]?.enable = true
                        dishOptionMap[MealOptType.MAKE_DISH.id]?.enable = true

                        dishOptionMap[MealOptType.DISH_DIVIDE.id]?.enable = mainPageVM.viewUiState.shoppingCar?.unionFlag == true && !(dish.alreadyOrderFlag && dish.groupMeal == 1)
                        dishOptionMap[MealOptType.PRINT_MAKE_TICKET.id]?.enable = true
                        dishOptionMap[MealOptType.PRINT_CUSTOMER_TICKET.id]?.enable = true

                        // A child dish loses every per-dish kitchen action. PRINT_CUSTOMER_TICKET
                        // is not in this list, so it stays enabled.
                        if(dish.childDishFlag){
                            //团餐子菜品
                            dishOptionMap[MealOptType.RETURN_DISH.id]?.enable = false
                            dishOptionMap[MealOptType.PACK.id]?.enable = false
                            dishOptionMap[MealOptType.WAIT_CALL.id]?.enable = false
                            dishOptionMap[MealOptType.URGE_DISH.id]?.enable = false
                            dishOptionMap[MealOptType.TURN_DISH.id]?.enable = false
                            dishOptionMap[MealOptType.ROW_DISH.id]?.enable = false
                            dishOptionMap[MealOptType.MAKE_DISH.id]?.enable = false
                            dishOptionMap[MealOptType.DISH_DIVIDE.id]?.enable = false
                            dishOptionMap[MealOptType.PRINT_MAKE_TICKET.id]?.enable = false
                        }else{
                            // A dishMake of 1 makes WAIT_CALL selected and MAKE_DISH enabled, and
                            // disables ROW_DISH. With 4, ROW_DISH is enabled and selected while
                            // MAKE_DISH is off. Any other value enables ROW_DISH unselected and
                            // leaves MAKE_DISH off.
                            val dishMake = dish.dishMake == 1
                            fsLogger.debug("waitFlag = ${dish.dishMake}")
                            dishOptionMap[MealOptType.WAIT_CALL.id]?.selected = dishMake
                            dishOptionMap[MealOptType.WAIT_CALL.id]?.selectedOptText = "取消等叫"
                            dishOptionMap[MealOptType.MAKE_DISH.id]?.enable = dishMake
                            dishOptionMap[MealOptType.ROW_DISH.id]?.enable = !dishMake
                            val rowFlag = dish.dishMake == 4
                            dishOptionMap[MealOptType.ROW_DISH.id]?.selected = rowFlag
                            dishOptionMap[MealOptType.ROW_DISH.id]?.selectedOptText = "取消划菜"
                            // In table mode PACK depends only on whether the dish is ordered,
                            // which overrides the earlier pack rules for non-child dishes.
                            dishOptionMap[MealOptType.PACK.id]?.enable = !dish.alreadyOrderFlag
                        }
                    }

                    fsLogger.debug("batch mode = ${ mainPageVM.viewUiState.batchState}")
                    // This reads the view state's batchState, not the isBatchMode parameter. It is
                    // applied only in table mode and after the per-dish rules, so it overrides
                    // them.
                    if(mainPageVM.viewUiState.batchState){
                        dishOptionMap[MealOptType.WAIT_CALL.id]?.enable = false
                        dishOptionMap[MealOptType.MAKE_DISH.id]?.enable = false
                        dishOptionMap[MealOptType.ROW_DISH.id]?.enable = false
                        dishOptionMap[MealOptType.URGE_DISH.id]?.enable = false
                        dishOptionMap[MealOptType.TURN_DISH.id]?.enable = false
                        dishOptionMap[MealOptType.DISH_DIVIDE.id]?.enable = false
                        dishOptionMap[MealOptType.PRINT_MAKE_TICKET.id]?.enable = false
                        dishOptionMap[MealOptType.ROW_DISH.id]?.selected = false
                        // With no batch selection the kitchen actions stay off. This block and the
                        // one above leave them in the same state.
                        if (mainPageVM.viewUiState.batchSelectedDishList.isEmpty()) {
                            dishOptionMap[MealOptType.WAIT_CALL.id]?.enable = false
                            dishOptionMap[MealOptType.PRINT_MAKE_TICKET.id]?.enable = false
                            dishOptionMap[MealOptType.URGE_DISH.id]?.enable = false
                            dishOptionMap[MealOptType.MAKE_DISH.id]?.enable = false
                            dishOptionMap[MealOptType.ROW_DISH.id]?.enable = false

                        } else {
                            dishOptionMap[MealOptType.WAIT_CALL.id]?.enable = true
                            dishOptionMap[MealOptType.PRINT_MAKE_TICKET.id]?.enable = true
                            dishOptionMap[MealOptType.URGE_DISH.id]?.enable = true
                            dishOptionMap[MealOptType.MAKE_DISH.id]?.enable = true
                            dishOptionMap[MealOptType.ROW_DISH.id]?.enable = true
                            // MAKE_DISH survives only if every selected dish has dishMake 1, and
                            // ROW_DISH is dropped if any dish has dishMake 4. For example, dishes
                            // with dishMake 1 and 4 give MAKE_DISH off and ROW_DISH off.
                            mainPageVM.viewUiState.batchSelectedDishList.forEach { dish ->
                                val makeDish = dish.dishMake == 1
                                if (!makeDish) {
                                    dishOptionMap[MealOptType.MAKE_DISH.id]?.enable =
                                        false
                                }
                                val rowFlag = dish.dishMake == 4
                                if (rowFlag) {
                                    dishOptionMap[MealOptType.ROW_DISH.id]?.enable =
                                        false
                                }
                            }
                            //批量模式下显示订单详情时不允许打包
                            if(mainPageVM.viewUiState.rightViewState == OrderMealRightViewState.ShowOrderDetail ){
                                dishOptionMap[MealOptType.PACK.id]?.enable = false
                            }
                            // In the settlement-cancel state, urge, row and pack are blocked for
                            // the batch as well.
                            if (mainPageVM.viewUiState.isSettlementCancelState){
                                dishOptionMap[MealOptType.URGE_DISH.id]?.enable = false
                                dishOptionMap[MealOptType.ROW_DISH.id]?.enable = false
                                dishOptionMap[MealOptType.PACK.id]?.enable = false
                            }

                        }
                    }
                }
                // This returns the same map object whose beans were mutated above. The list below
                // is rebuilt from its values.
                return@derivedStateOf dishOptionMap
            }
            // This is reached only when the loaded option list is null or empty.
            return@derivedStateOf emptyMap<String, MealOptBean>()
        }
    }

    // This scope is handed only to the sort footer. The list's own drag scrolling uses the
    // separate scope created further down.
    val scope = rememberCoroutineScope()
    // 读取缓存的操作栏配置, 没有缓存时使用默认配置
    LaunchedEffect(isFullOrdered, isFullOrder) {
        val syncDataFullMealOrder = DataStoreUtils.getSyncData("KEY_FULL_MEAL_ORDERED_OPT_LIST", "")
        val syncDataFullMeal = DataStoreUtils.getSyncData("KEY_FULL_MEAL_OPT_LIST", "")
        val syncDataQuickMeal = DataStoreUtils.getSyncData("KEY_QUICK_MEAL_OPT_LIST", "")
        // Full order and already ordered uses the ordered list, full order alone uses the full
        // list, and anything else uses the quick list. When parsing yields null, the matching
        // built-in default is used. Assigning a new list changes the remember key of the derived
        // map, so every rule is reapplied.
        dishOptions.value = if (isFullOrder) {
            if (isFullOrdered) {
                fsLogger.debug("ordered meal bar = ${defaultFullOrderedOptList[0].title}")
                Gson().fromJson<List<MealOptBean>>(
                    syncDataFullMealOrder,
                    object : TypeToken<List<MealOptBean>>() {}.type
                ) ?: defaultFullOrderedOptList
            } else {
                fsLogger.debug("not ordered meal bar = ${defaultFullOptList[0].title}")
                Gson().fromJson<List<MealOptBean>>(
                    syncDataFullMeal,
                    object : TypeToken<List<MealOptBean>>() {}.type
                ) ?: defaultFullOptList
            }
        } else {
            fsLogger.debug("not ordered meal bar = ${defaultQuickOptList[0].title}")
            Gson().fromJson<List<MealOptBean>>(
                syncDataQuickMeal,
                object : TypeToken<List<MealOptBean>>() {}.type
            ) ?: defaultQuickOptList
        }
    }

    // The list is keyed on the map instance. It copies the values in map order, which is the
    // configured order.
    val itemArray = remember(
        realItemMap.value
    ) {
        derivedStateOf {
            if (realItemMap.value.isEmpty()) ArrayList<MealOptBean>() else ArrayList(realItemMap.value.values)
        }
    }
    // This returns before any layout, so neither the dish controls nor the footer appear while the
    // map is empty.
    if (itemArray.value.isEmpty()) {
        return
    }
    val state = rememberLazyListState()

    val coroutineScope = rememberCoroutineScope()
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(120.dp)
                .padding(start = 7.dp, top = 7.dp, end = 7.dp, bottom = 13.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A custom vertical drag handler feeds the list's scroll state. Each drag event
            // launches its own scroll at user-input priority, so it can interrupt a lower-priority
            // scroll already running.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // The drag delta is negated: dragging down by 30 px calls scrollBy(-30),
                        // which moves the content toward the start of the list.
                        detectVerticalDragGestures { change, dragAmount ->
                            coroutineScope.launch {
                                state.scroll(MutatePriority.UserInput) {
                                    scrollBy(-dragAmount)
                                }
                            }
                        }
                    },
                state = state
            ) {
                // In quick mode the controls always show, even with no selected dish, which then
                // reaches the plus, count and minus branch. In table mode they show only for a
                // selected dish that is not yet ordered, so the return branches are reached only
                // in quick mode.
                if (!mainPageVM.viewUiState.isFullOrder ||
                    (mainPageVM.viewUiState.isFullOrder && currentSelectedDish != null && !currentSelectedDish.alreadyOrderFlag)) {
                    // A weighed dish shows a hint and then either its weight control or, once
                    // ordered, the return control. It never gets the plus, count and minus cells.
                    if (currentSelectedDish?.weighDishFlag == true) {
                        item { weighDishHint() }
                        if (currentSelectedDish.alreadyOrderFlag.not()) {
                            item { weighDishActions(currentSelectedDish, onClick) }
                        } else {
                            item { returnDishActions(onClick, returnDishSelected) }
                        }
                    } else if (currentSelectedDish?.alreadyOrderFlag != true) {
                        item { normalDishActionsA(currentSelectedDish, isBatchMode, onClick) }
                        item { normalDishActionsB(currentSelectedDish, isBatchMode, onClick) }
                        item { normalDishActionsC(currentSelectedDish, isBatchMode, onClick) }
                    } else {
                        item { returnedDishActions(onClick, returnDishSelected) }
                    }
                }
                // The key joins id, selected and enable. For an id X that is unselected and
                // enabled the key is "Xfalsetrue", so a flag change produces a new key and the
                // item is composed anew. Two beans with the same id and flags would collide.
                items(itemArray.value ?: ArrayList(), key = { item ->
                        item.id + item.selected + item.enable
                }) {
                    // The map is passed along so each item reads the bean as the current map holds
                    // it.
                    mealOperationItem(it, onClick, realItemMap)
                }
                // The footer is the last item and always follows the operations.
                item { mealOperationFooter(scope, mainPageVM) }

            }
        }
    }
}

/** The weighed dish's line above its actions. */
@Composable
private fun LazyItemScope.weighDishHint() {
    // Centred secondary-colour label with no click handling. It is placed only above the weighed
    // dish's actions.
    Text(
        text = "称重商品",
        color = getSecondTextColor(),
        fontSize = 12.sp,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        textAlign = TextAlign.Center
    )
}

/** Weight count of a weighed dish not yet ordered. */
@Composable
private fun LazyItemScope.weighDishActions(currentSelectedDish: OrderDishDetail, onClick: (String, Boolean) -> Unit) {
    // Reached only for a weighed dish that is not yet ordered. A new MealOperationBarDishItem is
    // built on each composition of this item, and its invoke runs with that item as receiver.
    with(MealOperationBarDishItem(currentSelectedDish, onClick)) { invoke() }
}

/** Return of an ordered weighed dish. */
@Composable
private fun LazyItemScope.returnDishActions(onClick: (String, Boolean) -> Unit, returnDishSelected: MutableState<Boolean>) {
    // The same returnDishSelected state that the derived block writes is passed in, so the control
    // reflects the current exitFlag.
    ReturnDishItem(onClick, returnDishSelected).invoke(this)
}

/** "+" of the selected dish. */
@Composable
private fun LazyItemScope.normalDishActionsA(currentSelectedDish: OrderDishDetail?, isBatchMode: Boolean, onClick: (String, Boolean) -> Unit) {
    // The dish may be null here in quick mode when nothing is selected, as the item list above
    // shows.
    MealPlusButton(currentSelectedDish, isBatchMode, onClick)
}

/** Count of the selected dish. */
@Composable
private fun LazyItemScope.normalDishActionsB(currentSelectedDish: OrderDishDetail?, isBatchMode: Boolean, onClick: (String, Boolean) -> Unit) {
    // Receives the same possibly null dish and batch flag as the plus and minus cells.
    MealCountCell(currentSelectedDish, isBatchMode, onClick)
}

/** "-" of the selected dish. */
@Composable
private fun LazyItemScope.normalDishActionsC(currentSelectedDish: OrderDishDetail?, isBatchMode: Boolean, onClick: (String, Boolean) -> Unit) {
    // Invoked with this LazyItemScope as its receiver, like the return items.
    MealOperationBarReduceDishItem(currentSelectedDish, isBatchMode, onClick).invoke(this)
}

/** Return of an ordered dish. */
@Composable
private fun LazyItemScope.returnedDishActions(onClick: (String, Boolean) -> Unit, returnDishSelected: MutableState<Boolean>) {
    // Used for an ordered, non-weighed dish in quick mode and shares the returnDishSelected state
    // with the weighed return control.
    MealOperationBarReturnDishItem(onClick, returnDishSelected).invoke(this)
}

/** One configured operation: its title (or its selected text), disabled when not enabled. */
@Composable
private fun LazyItemScope.mealOperationItem(
    item: MealOptBean,
    onClick: (String, Boolean) -> Unit,
    realItemMap: State<Map<String, MealOptBean>>
) {
    // This falls back to the list's own bean if the map has no entry for its id. Because both
    // normally hold the same object, either way shows the latest mutated flags.
    val bean = realItemMap.value[item.id] ?: item
    // The selected text replaces the title while selected, and a disabled item uses the secondary
    // text colour and ignores clicks. A click passes the id and the selected flag as they were
    // before the click, leaving the caller to decide between applying and cancelling.
    Text(
        text = if (bean.selected) bean.selectedOptText else bean.title,
        color = if (bean.enable) getMainTextColor() else getSecondTextColor(),
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp)
            .clip(RoundedCornerShape(7.dp))
            .background(if (bean.selected) getMainThemeColor().copy(alpha = 0.2f) else Color.White)
            .clickable(enabled = bean.enable) { onClick(bean.id, bean.selected) }
            .padding(vertical = 12.dp)
    )
}

/** The sort-settings entry under the operations. */
@Composable
private fun LazyItemScope.mealOperationFooter(scope: CoroutineScope, vm: OrderMealViewModel) {
    // The coroutine scope comes from the bar's own rememberCoroutineScope, so work launched in it
    // ends when the bar leaves composition.
    with(MealOperationBarSortItem(scope, vm)) { Content() }
}
