/*
 * Builds a vertical side bar of meal operation buttons for the ordering screen and works out which
 * buttons are enabled, selected or badged. A LaunchedEffect loads the button list as JSON from
 * DataStore, or falls back to a built-in default list, into optList. A large derivedStateOf then
 * sets the enable, selected, selectedOptText and redPoint fields on those same MealOptBean
 * objects, in a fixed order where later rules override earlier ones. It uses the selected dish,
 * the dish detail, batch mode and the view model's UI state. The resulting map is flattened into
 * resultList and drawn in a LazyColumn after a fixed set of dish option items, followed by
 * batchOptions.
 */
package unnamed

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.enum_.DishGroupMealType
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.defaultFullOptList
import com.talvilia.business.base.data.model.bean.orderMeal.defaultFullOrderedOptList
import com.talvilia.business.base.data.model.bean.orderMeal.defaultQuickOptList
import com.talvilia.business.ordermeal.localOrderMealViewModel
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.logging.CompositionRef
import com.talvilia.logging.fsLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.launch

/**
 * 点菜操作栏：根据当前选中菜品、批量模式等状态展示可用的操作按钮
 */
@Composable
fun MealOperationBar(
    isFullOrder: Boolean = false,
    isBatchMode: Boolean = false,
    isFullOrdered: Boolean = false,
    currentSelectedDish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    onClick: (String, Boolean) -> Unit
) {
    // The view model comes from a composition local, so this composable must be hosted under a
    // provider of localOrderMealViewModel.
    val vm: OrderMealViewModel = localOrderMealViewModel.current
    // The counter survives recomposition and SideEffect increments it only after a composition
    // commits, so the logged value is the count of earlier compositions.
    val composition = remember { CompositionRef(0) }
    SideEffect { composition.value += 1 }
    fsLogger.debug("Compositions: MealOperationBar ${composition.value}")

    // This snapshot is used as a remember key below, so a new UI state object rebuilds the
    // remembered flags and the optMap derivation.
    val viewUiState = vm.viewUiState
    // 当前菜品是否为子菜品
    val isChildDishFlag = remember(currentSelectedDish, dishDetail, viewUiState) {
        // The initial value is false when no dish is selected; it is recomputed whenever the dish,
        // the detail or the UI state changes.
        mutableStateOf(
            currentSelectedDish?.childDishFlag ?: false
        )
    }
    // Starts empty, so optMap stays empty and the bar draws nothing until the LaunchedEffect below
    // assigns the loaded list.
    val optList = remember { mutableStateOf<List<MealOptBean>>(mutableListOf()) }
    // This is only an initial value. The optMap derivation writes to it again, for example forcing
    // it false for child dishes or in batch mode, so its final value depends on that derivation
    // having run.
    val returnDishEnable = remember<MutableState<Boolean>>(viewUiState, currentSelectedDish, isBatchMode) {
        mutableStateOf(
            currentSelectedDish != null
                    && !isBatchMode
                    && currentSelectedDish!!.alreadyOrderFlag
                    && !currentSelectedDish!!.exitFlag
        )
    }
    // It is true only in batch mode for an ordered dish that has already been returned. The
    // derivation below also sets it from exitFlag, and it is passed to the ordered-dish option
    // items to show the return state.
    val returnDishSelected = remember<MutableState<Boolean>>(viewUiState, currentSelectedDish, isBatchMode) {
        mutableStateOf(
            currentSelectedDish != null
                    && isBatchMode
                    && currentSelectedDish!!.alreadyOrderFlag
                    && currentSelectedDish!!.exitFlag
        )
    }
    
    // 拼团预核销
    val grouponPreVerifyEnable = remember {
        // Remembered without keys, so this derived value is created once per entry into
        // composition and is only recalculated if something it reads is snapshot state.
        derivedStateOf {
            // Sorting does not change the result, because only membership of the type values is
            // checked; a null pay method list gives an empty list and so false.
            val payTypes = UserManager.getPayMethodList()?.sortPayList()?.toList()?.map { it.type } ?: listOf()
            // 支付方式中包含券类支付(5、6)
            payTypes.contains(6) || payTypes.contains(5)
        }
    }


    // A fresh derivation is created whenever the loaded list, the selected dish, the detail or the
    // UI state changes. Inside, it mutates the shared MealOptBean objects, so the order of the
    // rules below decides each final flag.
    val optMap = remember(optList.value, currentSelectedDish, dishDetail, viewUiState) {
        derivedStateOf {
            // This shadows the outer snapshot and reads the view model's current UI state each
            // time the derivation runs.
            val viewUiState = vm.viewUiState
            // Every button is first reset to enabled when a dish is selected and disabled
            // otherwise; each later rule only narrows or overrides this baseline.
            optList.value?.forEach {
                it.enable = currentSelectedDish != null
            }
            // associateBy keeps the list order and, for duplicate ids, keeps the last bean, so a
            // repeated id shows up as a single button.
            val tempMap = optList.value?.associateBy { it.id }
            // Read once up front; it only matters for CANCEL_ORDER and CANCEL_TABLE on an ordered
            // set-meal dish in a full order.
            val hasGroupCouponPay = vm.orderDetailVM.viewUiState.orderDetail.hasGroupCouponPay()

            // Before the list loads the map is empty, and returning an empty map makes resultList
            // empty, so the composable returns early and draws nothing.
            if (tempMap.isNullOrEmpty()) {
                return@derivedStateOf emptyMap<String, MealOptBean>()
            }

            if (currentSelectedDish != null) {
                //单点
                tempMap[MealOptType.SPLIT_DISH.id]?.enable = currentSelectedDish.count > 1
                // Child dishes lose every per-dish edit, and returnDishEnable is forced false,
                // whatever the baseline reset set.
                if (currentSelectedDish?.childDishFlag == true) {
                    tempMap[MealOptType.PACK.id]?.enable = false
                    tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                    tempMap[MealOptType.GIVE_DISH.id]?.enable = false
                    tempMap[MealOptType.DELETE.id]?.enable = false
                    tempMap[MealOptType.SPLIT_DISH.id]?.enable = false
                    tempMap[MealOptType.RETURN_DISH.id]?.enable = false
                    tempMap[MealOptType.MODIFY_WEIGHT.id]?.enable = false
                    returnDishEnable.value = false
                    // On top of the child rules, a child of an already ordered set meal also
                    // cannot change size, price or batch state.
                    if (currentSelectedDish.groupMeal == DishGroupMealType.GROUP.typeInt && currentSelectedDish.alreadyOrderFlag) {
                        tempMap[MealOptType.SIZE.id]?.enable = false
                        tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                        tempMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                        tempMap[MealOptType.BATCH_OPERATION.id]?.enable = false
                    }
                } else {
                    //非子菜品
                    tempMap[MealOptType.PACK.id]?.selected = currentSelectedDish.packFlag
                    tempMap[MealOptType.PACK.id]?.selectedOptText = "取消打包"
                    // A saleTypeList that contains 4 marks the dish via isGiveDish. That both
                    // selects GIVE_DISH and blocks DISCOUNT_REDUCTION, even when
                    // manualDiscountFlag is true.
                    val isGiveDish = currentSelectedDish.saleTypeList?.contains(4) == true
                    //允许手工优惠的菜品才出现
                    tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable =
                        currentSelectedDish.manualDiscountFlag && !isGiveDish
                    // A list containing 2 is checked before 3, so a list with both shows the first
                    // cancel label. Neither of them gives an unselected discount button.
                    when {
                        currentSelectedDish.saleTypeList?.contains(2) == true -> {
                            tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.selected = true
                            tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.selectedOptText = "取消打折"
                        }
                        currentSelectedDish.saleTypeList?.contains(3) == true -> {
                            tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.selected = true
                            tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.selectedOptText = "取消减免"
                        }
                        else -> tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.selected = false
                    }
                    if(isGiveDish) {
                        tempMap[MealOptType.GIVE_DISH.id]?.selected = true
                        tempMap[MealOptType.GIVE_DISH.id]?.selectedOptText = "取消赠菜"
                    } else {
                        tempMap[MealOptType.GIVE_DISH.id]?.selected = false
                    }
                    // For a returned dish, the give and discount buttons are shown as unselected
                    // even if the sale types above selected them, and returnDishSelected follows
                    // exitFlag.
                    if(currentSelectedDish.exitFlag) {
                        tempMap[MealOptType.RETURN_DISH.id]?.selected = true
                        tempMap[MealOptType.RETURN_DISH.id]?.selectedOptText = "取消退菜"
                        returnDishSelected.value = true
                        tempMap[MealOptType.GIVE_DISH.id]?.selected = false
                        tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.selected = false
                    } else {
                        tempMap[MealOptType.RETURN_DISH.id]?.selected = false
                        returnDishSelected.value = false
                    }

                    //已下单
                    if (!isFullOrder && currentSelectedDish.alreadyOrderFlag) {
                        tempMap[MealOptType.SIZE.id]?.enable = false
                        tempMap[MealOptType.SIDE.id]?.enable = false
                        tempMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                        tempMap[MealOptType.SINGLE_REMARK.id]?.enable = false
                        tempMap[MealOptType.PACK.id]?.enable = false
                        tempMap[MealOptType.DELETE.id]?.enable = false
                        tempMap[MealOptType.SPLIT_DISH.id]?.enable = false
                    }
                    //已下单的套餐菜
                    if (currentSelectedDish.groupMeal == DishGroupMealType.GROUP.typeInt && currentSelectedDish.alreadyOrderFlag) {
                        tempMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                        tempMap[MealOptType.BATCH_OPERATION.id]?.enable = false
                        tempMap[MealOptType.RETURN_DISH.id]?.enable = true
                        tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                        tempMap[MealOptType.GIVE_DISH.id]?.enable = false
                    }
                    //临时菜
                    if (currentSelectedDish.tempDishFlag) {
                        tempMap[MealOptType.SIZE.id]?.enable = false
                        tempMap[MealOptType.SIDE.id]?.enable = false
                        tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                        tempMap[MealOptType.GIVE_DISH.id]?.enable = false
                        tempMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                        tempMap[MealOptType.SPLIT_DISH.id]?.enable = false
                    }
                    //称重菜品
                    if (currentSelectedDish.weighDishFlag) {
                        tempMap[MealOptType.SPLIT_DISH.id]?.enable = false
                        // A weighed dish's weight can only be changed in a full order; for
                        // example, with isFullOrder false, MODIFY_WEIGHT ends disabled even though
                        // the dish is weighed.
                        tempMap[MealOptType.MODIFY_WEIGHT.id]?.enable = isFullOrder
                    } else {
                        tempMap[MealOptType.MODIFY_WEIGHT.id]?.enable = false
                    }
                }

                //获取当前点菜菜品的菜品详情或套餐详情、在菜品详情获取之前是没有菜品的，当前客户端会选中一个0菜品的显示MealOptBean
                if (dishDetail != null) {
                    // A detail with an empty or zero dish id disables size, side and price and
                    // returns at once. Every rule below is then skipped, so the order, batch and
                    // table buttons keep their earlier values.
                    if (dishDetail.dishId.isEmpty() || dishDetail.dishId.equals("0")) {
                        tempMap[MealOptType.SIZE.id]?.enable = false
                        tempMap[MealOptType.SIDE.id]?.enable = false
                        tempMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                        var dishName = currentSelectedDish.dishName
                        val sizeName = currentSelectedDish.sizeName
                        if (sizeName.isNullOrEmpty().not()) {
                            dishName += "($sizeName)"
                        }
                        return@derivedStateOf tempMap
                    } else {
                        fsLogger.debug("isChildDishFlag ${isChildDishFlag.value}")
                        // Sizes and flavours are counted together; for example, one size and one
                        // flavour give 2 and enable SIZE, while one size and no flavours give 1
                        // and disable it.
                        tempMap[MealOptType.SIZE.id]?.enable = (dishDetail.sizeList.size + dishDetail.flavorList.size) > 1
                        tempMap[MealOptType.SIDE.id]?.enable = dishDetail.sideList.size > 0 //小料
                        // Price changes need the detail's changePriceFlag and must not be on an
                        // already ordered set meal; for example, an unordered set meal with
                        // changePriceFlag true is enabled.
                        tempMap[MealOptType.MODIFY_PRICE.id]?.enable =
                            (dishDetail.changePriceFlag && (currentSelectedDish.groupMeal != DishGroupMealType.GROUP.typeInt || !currentSelectedDish.alreadyOrderFlag))//可改价 && 不是已下单的套餐

                        // In quick ordering this re-applies the ordered-dish lock, because the
                        // lines above may have re-enabled size, side or price from the detail.
                        if (!isFullOrder) {
                            if (currentSelectedDish.alreadyOrderFlag) {
                                tempMap[MealOptType.SIZE.id]?.enable = false
                                tempMap[MealOptType.SIDE.id]?.enable = false
                                tempMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                            }
                        }
                    }
                }
            }

            // With a tempOrderCount of 3 the button is enabled and shows a badge of 3; with 0 it
            // is disabled. In the settlement-cancel state the badge is left as it was.
            if (!viewUiState.isSettlementCancelState) {
                // 取单
                tempMap[MealOptType.GET_ORDER.id]?.enable = (viewUiState.tempOrderCount > 0)
                // 取单红点
                tempMap[MealOptType.GET_ORDER.id]?.redPoint = viewUiState.tempOrderCount
            } else {
                // 取消结算状态下不可取单
                tempMap[MealOptType.GET_ORDER.id]?.enable = false
            }

            // 拼团预核销
            tempMap[MealOptType.GROUPON_PRE_VERIFY.id]?.enable = (viewUiState.rightViewState == OrderMealRightViewState.AddDish)

            //批量模式
            if (isBatchMode) {
                // Batch mode overrides the single-dish result; the batch-only flags are forced off
                // and every selected highlight is cleared before the batch list is inspected.
                tempMap[MealOptType.SIZE.id]?.enable = false
                tempMap[MealOptType.SIDE.id]?.enable = false
                tempMap[MealOptType.SPLIT_DISH.id]?.enable = false
                tempMap[MealOptType.SAVE_ORDER.id]?.enable = false
                tempMap[MealOptType.GET_ORDER.id]?.enable = false
                tempMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                tempMap[MealOptType.RETURN_DISH.id]?.enable = false
                returnDishEnable.value = false
                val batchList = viewUiState.batchSelectedDishList
                tempMap[MealOptType.PACK.id]?.selected = false
                tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.selected = false
                tempMap[MealOptType.GIVE_DISH.id]?.selected = false
                tempMap[MealOptType.RETURN_DISH.id]?.selected = false
                returnDishSelected.value = false
                // A null or empty batch selection disables every batch edit. Otherwise these edits
                // start enabled, and any one dish in the loop below can disable one for the whole
                // batch.
                if (batchList.isNullOrEmpty()) {
                    tempMap[MealOptType.SINGLE_REMARK.id]?.enable = false
                    tempMap[MealOptType.PACK.id]?.enable = false
                    tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                    tempMap[MealOptType.GIVE_DISH.id]?.enable = false
                    tempMap[MealOptType.DELETE.id]?.enable = false
                    tempMap[MealOptType.RETURN_DISH.id]?.enable = false
                    returnDishEnable.value = false
                } else {
                    tempMap[MealOptType.SINGLE_REMARK.id]?.enable = true
                    tempMap[MealOptType.PACK.id]?.enable = true
                    tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = true
                    tempMap[MealOptType.GIVE_DISH.id]?.enable = true
                    tempMap[MealOptType.DELETE.id]?.enable = true
                    tempMap[MealOptType.RETURN_DISH.id]?.enable = true
                    returnDishEnable.value = true
                    // 根据选中菜品的状态调整可用按钮
                    var isGroupMeal = false
                    var hasTempDish = false
                    var hasExchangeCoupon = false
                    // For example, with two selected dishes where only one has packFlag set, PACK
                    // ends disabled for the batch, because one dish is enough to turn it off.
                    batchList.forEach { dish ->
                        if (dish.packFlag) {
                            tempMap[MealOptType.PACK.id]?.enable = false
                        }
                        val isGiveDish =  dish.saleTypeList?.contains(4) == true
                        val isSale = dish.saleTypeList?.let { it.contains(2) || it.contains(3) } == true
                        if (isGiveDish) {
                            tempMap[MealOptType.GIVE_DISH.id]?.enable = false
                        }
                        // A dish whose sale types contain 2 or 3, a gift dish, or a dish without
                        // manualDiscountFlag each block batch discounting.
                        if (isSale || isGiveDish || !dish.manualDiscountFlag) {
                            tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                        }
                        //已退菜，不能再退菜
                        if (dish.exitFlag) {
                            tempMap[MealOptType.RETURN_DISH.id]?.enable = false
                            returnDishEnable.value = false
                        }
                        //已下单
                        if (dish.alreadyOrderFlag && !isFullOrder) {
                            tempMap[MealOptType.SIZE.id]?.enable = false
                            tempMap[MealOptType.SIDE.id]?.enable = false
                            tempMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                            tempMap[MealOptType.SINGLE_REMARK.id]?.enable = false
                            tempMap[MealOptType.PACK.id]?.enable = false
                            tempMap[MealOptType.DELETE.id]?.enable = false
                            tempMap[MealOptType.SPLIT_DISH.id]?.enable = false
                        }
                        //已下单的套餐菜
                        if (dish.groupMeal == DishGroupMealType.GROUP.typeInt && dish.alreadyOrderFlag) {
                            isGroupMeal = true
                        }

                        //临时菜
                        if (dish.tempDishFlag) {
                            hasTempDish = true
                        }
                        //兑换券
                        if (dish.saleTag == "兑换券") {
                            hasExchangeCoupon = true
                        }
                    }
                    //如果已下单的套餐菜，不可改尺寸、改价格
                    if (isGroupMeal) {
                        tempMap[MealOptType.SIZE.id]?.enable = false
                        tempMap[MealOptType.SIDE.id]?.enable = false
                        tempMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                        tempMap[MealOptType.DELETE.id]?.enable = false
                        tempMap[MealOptType.SPLIT_DISH.id]?.enable = false
                        returnDishEnable.value = false
                        tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                        tempMap[MealOptType.GIVE_DISH.id]?.enable = false
                    }

                    //如果临时菜，不可改尺寸、改价格
                    if (hasTempDish) {
                        tempMap[MealOptType.SIZE.id]?.enable = false
                        tempMap[MealOptType.SIDE.id]?.enable = false
                        tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                        tempMap[MealOptType.GIVE_DISH.id]?.enable = false
                        tempMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                        tempMap[MealOptType.SPLIT_DISH.id]?.enable = false
                    }

                    //如果有兑换券，不可改尺寸、改价格
                    if (hasExchangeCoupon) {
                        tempMap[MealOptType.SIZE.id]?.enable = false
                        tempMap[MealOptType.SIDE.id]?.enable = false
                        tempMap[MealOptType.DISCOUNT_REDUCTION.id]?.enable = false
                        tempMap[MealOptType.GIVE_DISH.id]?.enable = false
                        tempMap[MealOptType.MODIFY_PRICE.id]?.enable = false
                        tempMap[MealOptType.SPLIT_DISH.id]?.enable = false
                    }
                }
                // 批量操作
                tempMap[MealOptType.BATCH_OPERATION.id]?.enable = true
            }
            // This runs in every case, so the toggle shows as selected exactly when the
            // isBatchMode parameter is true.
            tempMap[MealOptType.BATCH_OPERATION.id]?.selected = isBatchMode
            tempMap[MealOptType.BATCH_OPERATION.id]?.selectedOptText = "取消批量"
            //开台操作
            if (viewUiState.isFullOrder) {
                //开台操作
                viewUiState.shoppingCar?.let {
                    //服务费按钮---服务费商品不为空才能使用
                    tempMap[MealOptType.SERVICE_FEE.id]?.enable = !it.serviceFeeSaleList.isNullOrEmpty()
                    if (it.unionFlag == true) {
                        tempMap[MealOptType.DISH_DIVIDE.id]?.enable = true
                        tempMap[MealOptType.SHARE_TABLE.id]?.enable = false
                        tempMap[MealOptType.TURN_TABLE.id]?.enable = false
                        tempMap[MealOptType.MERGE_TABLE.id]?.enable = false
                    } else {
                        tempMap[MealOptType.DISH_DIVIDE.id]?.enable = false
                        tempMap[MealOptType.SHARE_TABLE.id]?.enable = true
                        tempMap[MealOptType.TURN_TABLE.id]?.enable = true
                        tempMap[MealOptType.MERGE_TABLE.id]?.enable = true
                    }

                    // A missing cashier switch setting leaves LOCK_TABLE enabled, because the flag
                    // defaults to true.
                    val clockTableSwitch = it.cashierSwitchSetting?.clockTableSwitch ?: true
                    tempMap[MealOptType.LOCK_TABLE.id]?.enable = clockTableSwitch
                    // Cancelling the settlement blocks table changes, on top of the union
                    // choice just above.
                    tempMap[MealOptType.CANCEL_TABLE.id]?.enable = !viewUiState.isSettlementCancelState
                    tempMap[MealOptType.SHARE_TABLE.id]?.enable = it.unionFlag != true && !viewUiState.isSettlementCancelState
                    tempMap[MealOptType.TURN_TABLE.id]?.enable = it.unionFlag != true && !viewUiState.isSettlementCancelState
                    tempMap[MealOptType.MERGE_TABLE.id]?.enable = it.unionFlag != true && !viewUiState.isSettlementCancelState

                }
                // The dish-level menu of a full order is only adjusted when a dish is selected;
                // without one, these buttons keep the disabled baseline from the reset at the top.
                if(currentSelectedDish != null) { //选中了菜品的情况下
                    // 联台模式下不支持转菜
                    tempMap[MealOptType.TURN_DISH.id]?.enable = !(viewUiState.shoppingCar?.unionFlag == true)
                    // 已下单的套餐菜
                    if (currentSelectedDish.alreadyOrderFlag && currentSelectedDish.groupMeal == 1) {
                        tempMap[MealOptType.RETURN_DISH.id]?.enable = true
                        tempMap[MealOptType.TURN_TABLE.id]?.enable = viewUiState.shoppingCar?.unionFlag != true && !viewUiState.isSettlementCancelState
                        // Cancelling the order or the table is blocked once the order detail
                        // reports a group coupon payment.
                        tempMap[MealOptType.CANCEL_ORDER.id]?.enable = !hasGroupCouponPay
                        tempMap[MealOptType.MAKE_DISH.id]?.enable = false
                        tempMap[MealOptType.SHARE_TABLE.id]?.enable = false
                        tempMap[MealOptType.MERGE_TABLE.id]?.enable = false
                        tempMap[MealOptType.CANCEL_TABLE.id]?.enable = !hasGroupCouponPay
                        tempMap[MealOptType.DISH_DIVIDE.id]?.enable = false
                        tempMap[MealOptType.TURN_DISH.id]?.enable = false

                    }

                    //任何时候都可以用的菜品菜单
                    tempMap[MealOptType.WAIT_CALL.id]?.enable = true //等叫
                    tempMap[MealOptType.URGE_DISH.id]?.enable = true //催菜
                    tempMap[MealOptType.ROW_DISH.id]?.enable = true //划菜
                    tempMap[MealOptType.MAKE_DISH.id]?.enable = true //制作
                    // Dividing needs a union table and is refused for an ordered set meal,
                    // matching the set-meal block above.
                    tempMap[MealOptType.DISH_DIVIDE.id]?.enable = viewUiState.shoppingCar?.unionFlag == true && !(currentSelectedDish.alreadyOrderFlag && currentSelectedDish.groupMeal == 1) //分菜
                    tempMap[MealOptType.PRINT_MAKE_TICKET.id]?.enable = true //打印制作小票
                    tempMap[MealOptType.PRINT_CUSTOMER_TICKET.id]?.enable = true //打印客户小票

                    // Child dishes lose every kitchen action. PRINT_CUSTOMER_TICKET is not touched
                    // here, so it stays enabled from the line above.
                    if (currentSelectedDish?.childDishFlag == true) {
                        tempMap[MealOptType.RETURN_DISH.id]?.enable = false //退菜 子菜品不能退菜
                        tempMap[MealOptType.PACK.id]?.enable = false //打包 子菜品不能打包
                        tempMap[MealOptType.WAIT_CALL.id]?.enable = false //等叫 子菜品不能等叫
                        tempMap[MealOptType.URGE_DISH.id]?.enable = false //催菜 子菜品不能催菜
                        tempMap[MealOptType.TURN_DISH.id]?.enable = false //转菜 子菜品不能转菜
                        tempMap[MealOptType.ROW_DISH.id]?.enable = false //划菜 子菜品不能划菜
                        tempMap[MealOptType.MAKE_DISH.id]?.enable = false //制作 子菜品不能制作
                        tempMap[MealOptType.DISH_DIVIDE.id]?.enable = false //分菜
                        tempMap[MealOptType.PRINT_MAKE_TICKET.id]?.enable = false //打印制作小票
                    } else { //是非子菜品
                        // For example, a dishMake of 1 selects WAIT_CALL, enables MAKE_DISH and
                        // disables ROW_DISH. A dishMake of 4 leaves WAIT_CALL unselected, disables
                        // MAKE_DISH, enables ROW_DISH and shows it as selected.
                        var waitFlag = (currentSelectedDish.dishMake == 1)
                        fsLogger.debug("waitFlag = ${currentSelectedDish.dishMake}")
                        tempMap[MealOptType.WAIT_CALL.id]?.selected = waitFlag
                        tempMap[MealOptType.WAIT_CALL.id]?.selectedOptText = "取消等叫"
                        //等叫中的菜品才能制作
                        tempMap[MealOptType.MAKE_DISH.id]?.enable = waitFlag
                        //交叉的状态
                        tempMap[MealOptType.ROW_DISH.id]?.enable = !waitFlag

                        var rowFlag = (currentSelectedDish?.dishMake == 4)
                        tempMap[MealOptType.ROW_DISH.id]?.selected = rowFlag
                        tempMap[MealOptType.ROW_DISH.id]?.selectedOptText = "取消划菜"

                        // In a full order, packing is only offered for dishes that are not yet
                        // ordered; this overrides any earlier PACK enable.
                        tempMap[MealOptType.PACK.id]?.enable = !currentSelectedDish.alreadyOrderFlag
                    }

                }
                fsLogger.debug("batch mode = ${viewUiState.batchState}")
                //批量模式根据是否选中了菜品来确定按钮的可用与否
                if (viewUiState?.batchState == true) {
                    tempMap[MealOptType.WAIT_CALL.id]?.enable = false
                    tempMap[MealOptType.MAKE_DISH.id]?.enable = false
                    tempMap[MealOptType.ROW_DISH.id]?.enable = false
                    tempMap[MealOptType.URGE_DISH.id]?.enable = false
                    tempMap[MealOptType.TURN_DISH.id]?.enable = false
                    tempMap[MealOptType.DISH_DIVIDE.id]?.enable = false
                    tempMap[MealOptType.PRINT_MAKE_TICKET.id]?.enable = false
                    tempMap[MealOptType.ROW_DISH.id]?.selected = false
                    if (viewUiState?.batchSelectedDishList!!.isEmpty()) {
                        tempMap[MealOptType.WAIT_CALL.id]?.enable = false
                        tempMap[MealOptType.PRINT_MAKE_TICKET.id]?.enable = false
                        tempMap[MealOptType.URGE_DISH.id]?.enable = false
                        tempMap[MealOptType.MAKE_DISH.id]?.enable = false
                        tempMap[MealOptType.ROW_DISH.id]?.enable = false
                    } else {
                        tempMap[MealOptType.WAIT_CALL.id]?.enable = true
                        tempMap[MealOptType.PRINT_MAKE_TICKET.id]?.enable = true
                        tempMap[MealOptType.URGE_DISH.id]?.enable = true
                        tempMap[MealOptType.MAKE_DISH.id]?.enable = true
                        tempMap[MealOptType.ROW_DISH.id]?.enable = true
                        // For example, if one of two selected dishes has dishMake 1 and the other
                        // has 4, MAKE_DISH is disabled by the second dish and ROW_DISH is disabled
                        // by it as well.
                        viewUiState?.batchSelectedDishList!!.forEach {
                            var waitFlag = (it!!.dishMake == 1)
                            if (!waitFlag) {
                                tempMap[MealOptType.MAKE_DISH.id]?.enable = false //只要选中的菜里面有一个菜不是等叫状态，都不可制作
                            }
                            var rowFlag = (it!!.dishMake == 4)
                            if (rowFlag) {
                                tempMap[MealOptType.ROW_DISH.id]?.enable = false //只要选中的菜里面有一个菜已划菜，都不可划菜
                            }
                        }
                        // While the order detail panel is shown, batch packing is disabled even
                        // when the selection is not empty.
                        if (viewUiState.rightViewState == OrderMealRightViewState.ShowOrderDetail) {
                            tempMap[MealOptType.PACK.id]?.enable = false
                        }

                        if (viewUiState.isSettlementCancelState) {
                            //如果在取消结算状态，不能催菜、划菜、打包操作
                            tempMap[MealOptType.URGE_DISH.id]?.enable = false
                            tempMap[MealOptType.ROW_DISH.id]?.enable = false
                            tempMap[MealOptType.PACK.id]?.enable = false
                        }
                    }
                }
            }
            // The same map instance whose beans were just mutated is returned, so readers see the
            // updated fields through the shared objects.
            tempMap
        }
    }
    // This scope is only handed to batchOptions at the end of the list.
    val scope = rememberCoroutineScope()

    // 读取操作按钮列表配置，无配置时使用默认列表
    LaunchedEffect(isFullOrdered, isFullOrder) {

        val optListFullOrderedJson = DataStoreUtils.getSyncData("KEY_FULL_MEAL_ORDERED_OPT_LIST", "") as String
        val optListFullJson = DataStoreUtils.getSyncData("KEY_FULL_MEAL_OPT_LIST", "") as String
        val optListQuickJson = DataStoreUtils.getSyncData("KEY_QUICK_MEAL_OPT_LIST", "") as String

        // A full order picks the ordered or not-ordered list from isFullOrdered, and a quick order
        // always uses the quick list. Whenever parsing yields null, the matching default list is
        // used.
        optList.value = if (isFullOrder) {
            if (isFullOrdered) {
                // These logs index the default lists at 0, so each default list must contain at
                // least one entry.
                fsLogger.debug("ordered meal bar = ${defaultFullOrderedOptList[0].title}")
                Gson().fromJson<List<MealOptBean>?>(optListFullOrderedJson, object : TypeToken<List<MealOptBean>>() {}.type)
                    ?: defaultFullOrderedOptList
            } else {
                fsLogger.debug("not ordered meal bar = ${defaultFullOptList[0].title}")
                Gson().fromJson<List<MealOptBean>?>(optListFullJson, object : TypeToken<List<MealOptBean>>() {}.type)
                    ?: defaultFullOptList
            }
        } else {
            fsLogger.debug("not ordered meal bar = ${defaultQuickOptList[0].title}")
            Gson().fromJson<List<MealOptBean>?>(optListQuickJson, object : TypeToken<List<MealOptBean>>() {}.type)
                ?: defaultQuickOptList
        }

    }

    
    // The list keeps the map's iteration order, which is the order of the loaded optList with
    // duplicate ids removed.
    val resultList = remember(optMap.value) {
        derivedStateOf {
            if (optMap.value.isEmpty()) {
                mutableListOf<MealOptBean>()
            } else {
                ArrayList(optMap.value.values)
            }
        }
    }
    // Returning here skips the whole layout, including the fixed dish option items and
    // batchOptions, whenever no buttons are loaded.
    if (resultList.value.isEmpty()) return
    
    val scrollState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // 切换选中菜品时滚动回顶部
    val currentSelectDish = vm.viewUiState.currentSelectDish
    // This keys on the view model's currentSelectDish rather than the currentSelectedDish
    // parameter, so the list scrolls back to the top when that state changes.
    LaunchedEffect(currentSelectDish) {
        scrollState.scrollToItem(0)
    }

    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(120.dp)
                .padding(start = 7.dp, top = 7.dp, end = 7.dp, bottom = 13.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Dragging is sent to the list by hand. The drag amount is negated, so dragging the
            // finger up scrolls the list forward.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        //用纵向拖动手势驱动列表滚动
                        detectVerticalDragGestures { change, dragAmount ->
                            coroutineScope.launch {
                                //按拖动距离滚动列表
                                scrollState.scrollBy(-dragAmount)
                            }
                        }
                    },
                state = scrollState,
            ) {
                // Since && binds tighter than ||, this reads as: in a full order, skip the dish
                // option items when no dish is selected or when the selected dish is already
                // ordered.
                if (vm.viewUiState.isFullOrder && currentSelectedDish == null || vm.viewUiState.isFullOrder && currentSelectedDish != null && currentSelectedDish!!.alreadyOrderFlag) {
                    //正餐 && 没有选中菜品或菜品已下单时不显示点菜操作菜单
                } else {
                    // A weighed dish shows a divider, then the not-ordered options when
                    // alreadyOrderFlag is false, or the ordered options together with the
                    // return-selected state otherwise.
                    if (currentSelectedDish?.weighDishFlag == true) {
                        item { Divider() }

                        if (currentSelectedDish?.alreadyOrderFlag == false) {
                            item { weighDishNotOrderedOptions(currentSelectedDish, onClick) }
                        } else {
                            item { weighDishOrderedOptions(onClick, returnDishSelected) }
                        }
                    } else {
                        // With no dish selected, or an unordered dish, the three dish option
                        // groups are shown; an ordered dish gets only the ordered options.
                        if (currentSelectedDish == null || !currentSelectedDish!!.alreadyOrderFlag) {
                            item { dishOptions1(currentSelectedDish, isBatchMode, onClick) }
                            item { dishOptions2(currentSelectedDish, isBatchMode, onClick) }
                            item { dishOptions3(currentSelectedDish, isBatchMode, onClick) }
                        } else {
                            item { orderedDishOptions(onClick, returnDishSelected) }
                        }
                    }
                }
                
                var list = resultList.value
                // The key joins id, selected and enable; for example, id A that is enabled and not
                // selected gives Afalsetrue. A change to either flag gives a new key, so that item
                // is treated as a new item.
                items(
                    count = list.size,
                    key = {list[it].let {
                        "${it.id}${it.selected}${it.enable}"
                    }}
                ){ index: Int ->
                    MealOperationBarItem(
                        list = list,
                        index = index,
                        onClick = onClick,
                        grouponPreVerifyEnable = grouponPreVerifyEnable,
                        optMap = optMap
                    )  //显示按钮
                }

                // The batch options are always added after the generated buttons and share the
                // scope remembered earlier.
                item { batchOptions(scope, vm) }
            }
        }
    }
}
