/*
 * Builds the order-taking screen for quick ordering or a table's full order. OrderMealMain creates
 * one OrderMealViewModel, remembers it through rememberSaveable, and exposes it with its launch
 * parameters through composition locals. It lays out a toolbar over a two-pane body, with a dialog
 * layer on top. The toolbar and panes read viewModel.viewUiState and send user actions back as
 * OrderMealViewIntent or OrderDetailViewIntent dispatches, so state comes down from the view model
 * and intents go up. The internal top-level functions map dialog callbacks onto those dispatches.
 * The extension helpers launch scroll and animation work in a scope the caller supplies.
 */
package com.talvilia.business.ordermeal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.talvilia.logging.fsLogger
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.device.ClientDisplayManager
import unnamed.OrderMealViewModel
import unnamed.OrderMealViewState
import kotlinx.coroutines.launch
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.popAllNavTo
import com.talvilia.business.base.view.TopBar
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_right_arrow_grey
import com.talvilia.ordermeal.generated.resources.img_order_assistant_guide
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.painterResource
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.ordermeal.dishmenu.OrderMealDishMenu
import com.talvilia.business.ordermeal.fullorder.mustdish.MultiMustDishedConfirmView
import com.talvilia.business.ordermeal.member.MemberPayMainView
import com.talvilia.business.ordermeal.orderdetail.OrderDetailView
import com.talvilia.business.ordermeal.shopcar.FastShoppingCarView
import com.talvilia.business.ordermeal.shopcar.FullShoppingCarView
import unnamed.OrderMealRightViewState
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.DepositRefundReqBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer
import com.talvilia.business.dialog.LoginAuthor
import com.talvilia.business.ordermeal.dto.OrderPayParams
import moe.tlaster.precompose.viewmodel.viewModelScope
import unnamed.OrderDetailViewIntent
import unnamed.PermissionType

/**
 * There is no usable default: reading this local outside a provider throws with the given message.
 * Every composable that reads it must therefore sit inside OrderMealMain's
 * CompositionLocalProvider.
 */
val LocalOrderMealViewModel: ProvidableCompositionLocal<OrderMealViewModel> =
    compositionLocalOf { error("pls init OrderMealViewModel") }

/**
 * Outside a provider this reads as null, as LocalTableState does; OrderMealMain provides its own
 * shopCarId and tableState arguments.
 */
val LocalShoppingCarId: ProvidableCompositionLocal<String?> = compositionLocalOf { null }

val LocalTableState: ProvidableCompositionLocal<Int?> = compositionLocalOf { null }

/**
 * Outside a provider this and LocalIsFullOrderState read as false, which is the same as the
 * defaults of OrderMealMain's parameters.
 */
val LocalReversePayState: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

val LocalIsFullOrderState: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

/**
 * Entry composable for the screen. isFullOrder selects the full shopping car and the table title,
 * and false selects quick ordering. The other arguments are handed to saveOrderMealState and,
 * except offlineFlag, published as composition locals for the subtree.
 */
@Composable
fun OrderMealMain(
    isFullOrder: Boolean = false,
    shopCarId: String? = null,
    tableState: Int? = null,
    reversePayState: Boolean = false,
    offlineFlag: Boolean=false,
) {
    //点餐模块ViewModel
    var topViewModelState = rememberSaveable { mutableStateOf(OrderMealViewModel()) }
    val windowInfo = LocalWindowInfo.current
    val density = LocalDensity.current
    // Keyed on Unit, so this block runs once when OrderMealMain enters composition and not on
    // recomposition. A DisposableEffect block must end with a dispose result, so the value of
    // OrderMealDisposeEffect(topViewModelState) is what runs when the screen leaves composition.
    DisposableEffect(key1 = Unit){
        if (!isFullOrder){
            // The initial 1.dp by 1.dp value is overwritten right away with the window container
            // size, converted from pixels through density. For example, 1920 px at density 2 gives
            // 960.dp. The size is only written to the debug log.
            var size = DpSize(1.dp,1.dp)
            with(density) {
                size = DpSize(width = windowInfo.containerSize.width.toDp(), height = windowInfo.containerSize.height.toDp())
            }
            fsLogger.debug("类别页面 size:$size")
            // 快速点餐：客显清屏，等待购物车金额
            ClientDisplayManager.instance?.clear()
        }
        saveOrderMealState(isFullOrder, shopCarId, reversePayState, tableState, offlineFlag, topViewModelState)
        OrderMealDisposeEffect(topViewModelState)
    }
    // Keyed on the viewEvents flow instance, so the effect restarts only if orderDetailVM hands
    // out a different flow. The client display is cleared and set to "0.00" before collection
    // starts, because collect suspends for as long as the effect lives.
    LaunchedEffect(topViewModelState.value.orderDetailVM.viewEvents) {
        ClientDisplayManager.instance?.clear()
        ClientDisplayManager.instance?.showPrice("0.00")
        topViewModelState.value.orderDetailVM.viewEvents.collect(OrderDetailEventCollector(topViewModelState))
    }
    // Every composable below reads the view model and these flags from the locals instead of
    // receiving them as parameters. Each value comes straight from OrderMealMain's arguments.
    CompositionLocalProvider(
        LocalOrderMealViewModel provides topViewModelState.value,
        LocalShoppingCarId provides shopCarId,
        LocalTableState provides tableState,
        LocalReversePayState provides reversePayState,
        LocalIsFullOrderState provides isFullOrder,
    ) {
        // This is the same object as topViewModelState.value, which was provided just above. Both
        // names passed on below, viewModel and topViewModel, therefore refer to one instance on
        // this screen.
        val viewModel = LocalOrderMealViewModel.current
        val searchContentFocusRequester = remember { FocusRequester() }
        // OrderMealDialogManagerComponent is declared after the Column inside this centred Box, so
        // dialogs are drawn over the toolbar and body.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // 可以在这里执行一些初始化操作
            LaunchedEffect(viewModel.viewUiState.dialogState) {
                // FocusRequesterAction(...) yields something that is invoked immediately with ().
                // The surrounding effect restarts on each change of viewUiState.dialogState, so
                // this runs once per dialog-state change.
                FocusRequesterAction(viewModel, searchContentFocusRequester)()
            }

            // 全单标题
            val fullOrderTitle by remember(viewModel.viewUiState) {
                // The title is null when there is no shoppingCar. The table name is the first
                // table's tableNo, or "" when the list is null or empty. A union car shows "联-"
                // plus seq, or plus the table name when seq is null. Otherwise seq above 0 is
                // appended to the name. For example, tableNo "A1", seq 2 and unionFlag false give
                // "桌台 A1-2", and the settlement-cancel state adds its prefix in front.
                derivedStateOf {
                    val shoppingCar = viewModel.viewUiState.shoppingCar
                    shoppingCar?.let {
                        val tableName = it.tableList?.takeIf {list -> list.isNotEmpty() }?.get(0)?.tableNo ?: ""
                        val builder =  if(it.unionFlag==true){
                            if(it.seq!=null) "联-${it.seq?:""}" else "联-$tableName"
                        }else {
                            if((it.seq?:0)>0)
                                "$tableName-${it.seq}"
                            else tableName
                        }
                        if(viewModel.viewUiState.isSettlementCancelState){
                            "反结账模式 桌台 $builder"
                        }else {
                            "桌台 $builder"
                        }

                    }
                }
            }
            // A non-null humanCount from combineFullOrderData takes priority. Otherwise the
            // actualHumanCount of every table is summed, and the count is 0 when there is no car
            // or table list. For example, tables of 3 and 4 guests give 7.
            val tableHumanCount by remember(viewModel.viewUiState) {
                derivedStateOf {
                    viewModel.viewUiState.combineFullOrderData.humanCount?:run {
                        viewModel.viewUiState.shoppingCar?.tableList?.sumOf { it.actualHumanCount } ?: 0
                    }
                }
            }
            // remember has no key here, so this value is re-read only through whatever state
            // derivedStateOf observes inside UserManager.orderAssistantOpenState.
            val showOrderAssistantGuide by remember {
                derivedStateOf {
                    !UserManager.orderAssistantOpenState
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(getMainBackgroundColor()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //顶部工具栏
                OrderMainToolbar(
                    viewModel,
                    fullOrderTitle,
                    tableHumanCount,
                    showOrderAssistantGuide,
                    topViewModelState.value,
                    searchContentFocusRequester,
                    isFullOrder
                )

                //主体
                OrderMainContent(isFullOrder, viewModel, topViewModelState.value, shopCarId)
            }


            //所有弹出窗口
            OrderMealDialogManagerComponent()
        }

    }

    //检查是否要显示上班弹窗
    val model = HandoverManager.get()
    // This check sits in the composable body, not in an effect, so it is evaluated on every
    // recomposition of OrderMealMain and not only once.
    if(model.shouldShowStartWorkDialog()){
        model.showStartWorkDialog() //显示等待用户确认是否接下班
    }

}

/**
 * Holds an order key together with a list of InventoryNameKey pairs; no code in this file builds
 * or reads it.
 */
data class QueryInventoryParams(
    val inventoryNameKeys: List<InventoryNameKey>,
    val orderPriKey: Long?,
)

data class InventoryNameKey(
    val inventoryPriKey: Long?,
    val inventoryNameKey: String?,
)

/**
 * Draws the top bar with the search field. isFullOrder in viewUiState selects between the table
 * title with a guest-count chip and the plain "点单" or "反结账模式" title. Search text goes to
 * dishListVM's dishSearchKey through UpdateDishSearchKey. The back action is routed according to
 * the current mode.
 */
@Composable
fun OrderMainToolbar(
    viewModel: OrderMealViewModel,
    fullOrderTitle: String?,
    tableHumanCount: Int?,
    showOrderAssistantGuide: Boolean,
    topViewModel: OrderMealViewModel,
    searchContentFocusRequester: FocusRequester,
    isFullOrder: Boolean = false,
) {
    TopBar(
        showQuickBackIcon = false,
        title = {
            if (viewModel.viewUiState.isFullOrder) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = fullOrderTitle ?: "",
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.sp,
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    // clip comes before clickable, so the touch ripple follows the 23.dp rounded
                    // pill. The click opens ModifyCustomerCountDialog only when tableHumanCount is
                    // not null, and it seeds the dialog with that count.
                    Row(
                        modifier = Modifier.clip(RoundedCornerShape(23.dp))
                            .clickable {
                                tableHumanCount?.let {
                                    viewModel.dispatch(
                                        OrderMealViewIntent.ShowDialog(
                                            OrderMealDialogState.ModifyCustomerCountDialog(
                                                it
                                            )
                                        )
                                    )
                                }
                            }
                            .height(46.dp)
                            .background(
                                color = Color.White.copy(alpha = 0.1f),
                                shape = RoundedCornerShape(23.dp)
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(15.dp))
                        Text(
                            text = "人数:  ${tableHumanCount}人",
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 16.sp,
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = "修改",
                            color = Color.White.copy(0.5f),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 14.sp,
                        )
                        Spacer(modifier = Modifier.width(3.dp))
                        Image(
                            painter = painterResource(Res.drawable.ic_right_arrow_grey),
                            contentDescription = "",
                            modifier = Modifier.size(14.dp, 7.dp),
                        )
                        Spacer(modifier = Modifier.width(15.dp))
                    }
                    // The assistant guide image appears only while showOrderAssistantGuide is
                    // true. Tapping it navigates to the "orderAssistantMain" route, and the
                    // fast-order branch does the same.
                    if (showOrderAssistantGuide) {
                        Spacer(modifier = Modifier.width(5.dp))
                        Image(
                            painter = painterResource(Res.drawable.img_order_assistant_guide),
                            contentDescription = "",
                            modifier = Modifier.size(160.dp, 40.dp)
                                .clip(RoundedCornerShape(20.dp)).clickable {
                                    FSNavigatorManager.navigator.navigate("orderAssistantMain")
                                },
                        )
                    }
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = if (viewModel.viewUiState.isSettlementCancelState) "反结账模式" else "点单",
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.sp,
                    )
                    if (showOrderAssistantGuide) {
                        Spacer(modifier = Modifier.width(5.dp))
                        Image(
                            painter = painterResource(Res.drawable.img_order_assistant_guide),
                            contentDescription = "",
                            modifier = Modifier.size(160.dp, 40.dp)
                                .clip(RoundedCornerShape(20.dp)).clickable {
                                    FSNavigatorManager.navigator.navigate("orderAssistantMain")
                                },
                        )
                    }
                }
            }
        },
        showSearch = true,
        searchHint = "请输入拼音、助记码、菜品名称或扫条码",
        searchKey = viewModel.dishListVM.viewUiState.dishSearchKey,
        onSearchKeyChange = { s ->
            viewModel.dispatch(OrderMealViewIntent.UpdateDishSearchKey(s))
        },
        onBack = {
            if (viewModel.viewUiState.isSettlementCancelState) {
                // In the settlement-cancel state, back asks for confirmation through topViewModel.
                // In a full order, back first shows NotOrderedDishTipsDialog when dishes are still
                // unordered. Otherwise it returns a TableStateEvent whose amount is remainAmount
                // and whose customerCount is humanCount, each falling back to 0 and shopCarId
                // falling back to "".
                topViewModel.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.ReversePayBackConfirmDialog))
            } else {
                if (viewModel.viewUiState.isFullOrder) {
                    if (viewModel.viewUiState.checkHasUnOrderedDish()) {
                        viewModel.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.NotOrderedDishTipsDialog))
                    } else {
                        // Status 2 when the shopping car already has an order, 1 otherwise
                        FSNavigatorManager.navigator.goBackWith(
                            TableStateEvent(
                                tableState = if (viewModel.viewUiState.shoppingCar?.orderPriKey == null) 1 else 2,
                                shopCarId = viewModel.viewUiState.shopCarId ?: "",
                                amount = viewModel.orderDetailVM.viewUiState.orderDetail.remainAmount
                                    ?: 0,
                                customerCount = viewModel.viewUiState.combineFullOrderData?.humanCount
                                    ?: 0
                            )
                        )
                    }
                } else {
                    // Quick ordering has no table to report back, so back clears the navigation
                    // stack down to "homeMain".
                    FSNavigatorManager.navigator.popAllNavTo("homeMain")
                }
            }
        },
    )
}

/**
 * Two-valued marker with OUTSIDE and INSIDE; no code in this file reads it.
 */
enum class ScopeType { OUTSIDE, INSIDE }

/**
 * The animation is launched in the given scope, and any exception from animateTo is caught,
 * including the cancellation thrown when another animation interrupts this one. Because onFinish
 * is not suspending and sits after runCatching, it runs whether the animation completed, failed or
 * was cut off.
 */
internal fun Animatable<Dp, AnimationVector1D>.animateToSafe(
    targetValue: Dp,
    coroutineScope: CoroutineScope,
    onFinish: () -> Unit,
) {
    coroutineScope.launch {
        runCatching { animateTo(targetValue) }
        onFinish()
    }
}

/**
 * A negative index is clamped to 0, so -1 scrolls to the first item. Failures from scrollToItem
 * are swallowed inside the launched coroutine.
 */
internal fun LazyListState.scrollToItemSafe(
    index: Int,
    coroutineScope: CoroutineScope,
) {
    coroutineScope.launch { runCatching { scrollToItem(index.coerceAtLeast(0)) } }
}

/**
 * The target is clamped to the range 0 to maxValue, with maxValue read when the coroutine runs.
 * For example, 500 with a maxValue of 320 scrolls to 320, and -10 scrolls to 0.
 */
internal fun ScrollState.scrollToSafe(
    index: Int,
    coroutineScope: CoroutineScope,
) {
    coroutineScope.launch { runCatching { scrollTo(index.coerceIn(0, maxValue)) } }
}

/**
 * Nothing is scrolled here. The first visible index and the total item count are read inside a
 * launched coroutine, so they reflect the layout at the time it runs, and then they are handed to
 * onSearchFinish.
 */
internal fun LazyGridState.forSafe(
    coroutineScope: CoroutineScope,
    onSearchFinish: (firstVisibleIndex: Int, fullCount: Int) -> Unit,
) {
    coroutineScope.launch { onSearchFinish(firstVisibleItemIndex, layoutInfo.totalItemsCount) }
}

/**
 * Same as the LazyGridState version, for lazy lists.
 */
internal fun LazyListState.forSafe(
    coroutineScope: CoroutineScope,
    onSearchFinish: (firstVisibleIndex: Int, fullCount: Int) -> Unit,
) {
    coroutineScope.launch { onSearchFinish(firstVisibleItemIndex, layoutInfo.totalItemsCount) }
}

/**
 * Value type pairing a categroyKey with a startIndex and a size; as a data class it compares by
 * these three fields.
 */
data class CategoryLocation(val categroyKey: Long, val startIndex: Int, val size: Int)

/**
 * Lays out a row with a shopping-car column on the left at 39% of the padded width and a right
 * area filling the rest. When showMemberPayView.first is true, the right area is replaced by
 * MemberPayMainView. Dish add and remove callbacks are routed to onDishAdd and onDishRemove.
 */
@Composable
fun OrderMainContent(
    isFullOrder: Boolean,
    viewModel: OrderMealViewModel,
    topViewModel: OrderMealViewModel,
    shopCarId: String?,
) {
    Row(
        Modifier
            .fillMaxSize()
            .padding(13.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        ///////////left
        Column(
            modifier = Modifier
                .fillMaxWidth(0.39f)
                .fillMaxHeight()
                .background(Color.White, RoundedCornerShape(7.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The left column depends on the isFullOrder parameter, while the right-side branches
            // below read viewUiState.isFullOrder.
            if (isFullOrder) {
                FullShoppingCarView(
                )

            } else {
                FastShoppingCarView()
            }
        }
        ///////////right
        Spacer(modifier = Modifier.width(7.dp))
        ///////////////////
        if(!viewModel.viewUiState.showMemberPayView.first) //会员支付界面显示 就不显示右侧了
        // The braceless if just above governs only this Box. Either this right pane or
        // MemberPayMainView further down is shown, never both, depending on
        // showMemberPayView.first.
        Box(
            modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
        ) {
            if (viewModel.viewUiState.rightViewState == OrderMealRightViewState.ShowOrderDetail) {
                Row(Modifier.fillMaxSize().background(Color.White, RoundedCornerShape(10.dp))) {
                    // The two halves share the width equally through weight(1f). MorePayView is
                    // told whether the car has a non-blank memberPhone.
                    MorePayView(
                        Modifier
                            .weight(1f)
                            .padding(10.dp), !viewModel.viewUiState.shoppingCar?.memberPhone.isNullOrBlank()
                    )
                    Divider(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(1.dp),
                        color = mainBackgroundColor,
                        thickness = 1.dp,
                        startIndent = 0.dp
                    )
                    OrderDetailView(modifier = Modifier
                        .weight(1f)
                        .padding(10.dp))
                }
            } else if (viewModel.viewUiState.isFullOrder && viewModel.viewUiState.rightViewState == OrderMealRightViewState.ShowFullOrderMustDishesView) {
                // This branch is reached only in a full order with the must-dishes right state.
                // Every other right state that is not ShowOrderDetail falls through to the dish
                // menu.
                val mustDishData = remember(viewModel.viewUiState) { derivedStateOf { viewModel.viewUiState.combineFullOrderData?.mustDishData } }
                MultiMustDishedConfirmView(
                    mustDishListOf(mustDishData),
                    viewModel.viewUiState.shoppingCar?.tableList,
                    ArrayList<OrderDishDetail>().apply {
                        // A new ArrayList is built here, holding the car's dishes or staying empty
                        // when there is no car or dishList.
                        viewModel.viewUiState.shoppingCar?.dishList?.let { addAll(it) }
                    },
                    viewModel.viewUiState.shoppingCar?.vipPriceFlag ?: false,
                    { mustDish, qrCodeNo -> onMustDishConfirm(viewModel, topViewModel, mustDish, qrCodeNo) },
                )
            } else {
                Box(modifier = Modifier.fillMaxSize()) {
                    // The menu gets topViewModel's dishListVM and shopCarId, with "" used when
                    // shopCarId is null. The temp-dish action opens AddTempDishDialog with both
                    // arguments null.
                    OrderMealDishMenu(
                        topViewModel.dishListVM,
                        shopCarId ?: "",
                        { viewModel.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.AddTempDishDialog(null, null))) },
                        { dish -> onDishAdd(isFullOrder, viewModel, dish) },
                        { dish -> onDishRemove(viewModel, dish) },
                    )
                }
            }
        }
        // Falls back to a new empty list when there is no member info, so MemberPayMainView always
        // receives a list.
        val memberActivityList = remember(viewModel.viewUiState) {
            derivedStateOf {
                viewModel.viewUiState.combineMemberInfo?.memberActivityList ?: arrayListOf()
            }
        }
        if (viewModel.viewUiState.showMemberPayView.first) {
            MemberPayMainView(
                viewModel.viewUiState.combineMemberInfo?.memberInfo,
                memberActivityListOf(memberActivityList),
                { index, it -> onMemberActivitySelected(viewModel, index, it) },
                { viewModel.dispatch(OrderMealViewIntent.MemberLogout) },
                { viewModel.dispatch(OrderMealViewIntent.MemberPayConfirm) },
                { viewModel.dispatch(OrderMealViewIntent.ShowMemberPayView(false)) }
            )
        }
    }
}

/**
 * The count is sent as its decimal string, for example 3 becomes "3".
 */
internal fun updateWeightDishCount(vm: OrderMealViewModel, count: Int, multiple: Int) {
    vm.dispatch(OrderMealViewIntent.UpdateWeightDishCount(count.toString()))
}

internal fun confirmOrderFree(vm: OrderMealViewModel, reason: String) {
    vm.dispatch(OrderMealViewIntent.ConfirmOrderFree(reason))
}

internal fun saveTakeNo(vm: OrderMealViewModel, takeNo: String) {
    vm.dispatch(OrderMealViewIntent.SaveTakeNo(takeNo))
}

internal fun searchDepositCustomer(vm: OrderMealViewModel, searchText: String) {
    vm.dispatch(OrderMealViewIntent.SearchDepositCustomer(searchText))
}

/**
 * Coupon lookup goes to orderDetailVM, not to the top view model, using the platformType stored in
 * the open CouponVerifyDialog.
 */
internal fun queryCouponList(
    vm: OrderMealViewModel, data: OrderMealDialogState.CouponVerifyDialog, code: String
) {
    vm.orderDetailVM.dispatch(OrderDetailViewIntent.QueryCouponList(data.platformType, code))
}

/**
 * Pay type is 26 when platformType equals MEITUAN's typeInt and 27 for any other value. The order
 * is created with 0 as the amount argument and the coupons attached.
 */
internal fun createMeituanOrder(vm: OrderMealViewModel, couponList: List<CouponInfo>, platformType: Int) {
    val payType = if (platformType == CouponPlatformType.MEITUAN.typeInt) 26 else 27
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.CreateOrder(
            OrderPayParams(
                payType, 0, "", false,
                couponList = couponList
            )
        )
    )
}

internal fun queryCouponListPreVerify(
    vm: OrderMealViewModel, type: CouponPlatformType, code: String
) {
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.QueryCouponListPreVerify(type, code)
    )
}

/**
 * Full orders verify against the car through GrouponPreVerifyFullJudge, with shopCarId or "".
 * Quick orders use GrouponPreVerifyFastJudge without a car id.
 */
internal fun groupunPreVerify(
    vm: OrderMealViewModel, couponList: List<CouponInfo>, platformType: Int
) {
    vm.orderDetailVM.dispatch(
        if (vm.viewUiState.isFullOrder) {
            OrderDetailViewIntent.GrouponPreVerifyFullJudge(
                vm.viewUiState.shopCarId ?: "", platformType, couponList
            )
        } else {
            OrderDetailViewIntent.GrouponPreVerifyFastJudge(platformType, couponList)
        }
    )
}

/**
 * dialog must be a DepositConfirmDialog, or the cast throws ClassCastException. After the cast,
 * the else branch can read dialog.orderAmount directly. For example, a deposit of 5000 against an
 * order of 3000 sends 3000, while a deposit of 2000 sends 2000. The order is created with pay type
 * 32.
 */
internal fun createDepositOrder(
    dialog: OrderMealDialogState,
    vm: OrderMealViewModel,
    deposit: Deposit
) {
    //若定金金额大于订单金额，实际默认使用订单金额
    val depositAmount = if (deposit.amount <= (dialog as OrderMealDialogState.DepositConfirmDialog).orderAmount)
        deposit.amount
    else dialog.orderAmount
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.CreateOrder(
            OrderPayParams(
                32, depositAmount, "", false,
                deposit = deposit
            )
        )
    )
}

/**
 * The refund reason is always "订金退款". reverseFlag follows the settlement-cancel state at the time
 * of dispatch.
 */
internal fun finishDepositRefund(
    vm: OrderMealViewModel,
    payType: Int,
    depositId: String
) {
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.FinishOrder(
            depositRefundReqBean = DepositRefundReqBean(
                depositId = depositId,
                paymentType = payType,
                reason = "订金退款"
            ),
            reverseFlag = vm.viewUiState.isSettlementCancelState
        )
    )
}

internal fun searchCreditCustomer(vm: OrderMealViewModel, searchText: String) {
    vm.dispatch(OrderMealViewIntent.SearchCreditCustomer(searchText))
}

/**
 * Only opens the confirmation dialog for the chosen customer; payment happens in
 * onCreditConfirmed.
 */
internal fun showCreditConfirm(vm: OrderMealViewModel, customer: OnCreditCustomer) {
    vm.dispatch(
        OrderMealViewIntent.ShowDialog(
            OrderMealDialogState.OnCreditConfirmDialog(
                customer
            )
        )
    )
}

/**
 * A customer with pwdValidate set is sent to the password dialog with the amount and customer.
 * Otherwise payment is dispatched at once as pay type 31, using the dialog customer's id and an
 * empty password.
 */
internal fun onCreditConfirmed(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.OnCreditConfirmDialog,
    customer: OnCreditCustomer,
    amount: Int
) {
    if (customer.pwdValidate) {
        vm.dispatch(
            OrderMealViewIntent.ShowDialog(
                OrderMealDialogState.OnCreditPayPwdVerifyDialog(
                    amount,
                    customer
                )
            )
        )
    } else {
        vm.dispatch(
            OrderMealViewIntent.OrderPay(
                OrderPayParams(
                    31, amount, "", false,
                    onCreditCustomerId = data.customer.id,
                    onCreditCustomerPwd = ""
                )
            )
        )
    }
}

/**
 * Unlike the coupon and deposit paths, this goes through the top view model's OrderPay intent and
 * not through orderDetailVM's CreateOrder. payType, amount and quickPayFlag are passed on
 * unchanged.
 */
internal fun orderPayWithAccount(
    vm: OrderMealViewModel,
    amount: Int,
    payType: Int,
    chargeAccountName: String,
    quickPayFlag: Boolean
) {
    vm.dispatch(
        OrderMealViewIntent.OrderPay(
            OrderPayParams(
                payType, amount, "", quickPayFlag,
                chargeAccountName = chargeAccountName
            )
        )
    )
}

/**
 * A null id is passed through as-is, together with the name, category, price, count, stall ids and
 * unit.
 */
internal fun addTempDish(
    vm: OrderMealViewModel,
    id: String?,
    dishName: String,
    categoryId: Int,
    price: Int,
    count: Int,
    stallIdList: List<Int>,
    unitId: Int
) {
    vm.dispatch(
        OrderMealViewIntent.AddTempDish(id, dishName, categoryId, price, count, stallIdList, unitId)
    )
}

// ---------- 会员：查询 ---------- //
internal fun searchMember(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.MemberSearchDialog, it: String
) {
    // Member search and member login both forward the dialog's isQuickPay flag, so the view model
    // knows which payment flow opened the dialog.
    vm.dispatch(
        OrderMealViewIntent.SearchMember(
            it, data.isQuickPay
        )
    )
}

internal fun memberLogin(
    vm: OrderMealViewModel, data: OrderMealDialogState.MemberSearchDialog, it: MemberInfo
) {
    vm.dispatch(
        OrderMealViewIntent.MemberLogin(
            it, data.isQuickPay
        )
    )
}

// ---------- 会员联查询 ---------- //
internal fun searchMemberChain(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.MemberChainSearchDialog, it: String
) {
    vm.dispatch(
        OrderMealViewIntent.SearchMemberChain(
            it, data.isQuickPay
        )
    )
}

/**
 * The chosen account id and card number are printed to standard output before the login intent is
 * dispatched.
 */
internal fun memberChainLogin(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.MemberChainSelectDialog, it: MemberChainInfo
) {
    println("测试双击是否成功:${it.consumerAccountId}, ${it.membershipCardNo}")
    vm.dispatch(
        OrderMealViewIntent.MemberChainLogin(
            it, data.isQuickPay
        )
    )
}

/**
 * The order is created with pay type 4. It reuses payAmount, quickPayFlag and points from the
 * OrderPayParams the dialog was opened with, and adds the entered password.
 */
internal fun memberPwdVerified(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.MemberPwdVerifyDialog, it: String
) {
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.CreateOrder(
            OrderPayParams(
                4, data.orderPayParams.payAmount, "", data.orderPayParams.quickPayFlag,
                pwd = it,
                points = data.orderPayParams.points
            )
        )
    )
}

internal fun updateMemberUsePoints(vm: OrderMealViewModel, points: Double) {
    vm.dispatch(OrderMealViewIntent.UpdateMemberUsePoints(points))
}

internal fun updateMemberRechargeAmount(
    vm: OrderMealViewModel,
    amount: Int,
    isQuickPay: Boolean
) {
    // The recharge amount is dispatched before the points re-query, so the query sees the new
    // amount. isQuickPay is passed on to the query.
    vm.dispatch(OrderMealViewIntent.UpdateMemberRechargeAmount(amount))
    vm.dispatch(OrderMealViewIntent.QueryMemberPointsInfo(isQuickPay))
}

/**
 * The cancel intent is dispatched before DismissDialog, so the view model receives the cancel
 * request before the dialog state is cleared.
 */
internal fun cancelOrderedTable(
    vm: OrderMealViewModel,
    isPrintTicket: Boolean,
    reduceStock: Boolean
) {
    vm.dispatch(
        OrderMealViewIntent.CancelOrderedTable(
            isPrintTicket, reduceStock
        )
    )
    vm.dispatch(OrderMealViewIntent.DismissDialog)
}

/**
 * turnDishFromResult is a suspending call run in the view model's scope, so it is tied to the view
 * model's lifetime and not to the calling composable.
 */
internal fun launchSelectCount(vm: OrderMealViewModel, selectCount: Int) {
    vm.viewModelScope.launch {
        turnDishFromResult(vm, selectCount)
    }
}

/**
 * Same pattern as launchSelectCount, running modifyTableCustomerCount in viewModelScope.
 */
internal fun launchCount(vm: OrderMealViewModel, count: Int) {
    vm.viewModelScope.launch {
        modifyTableCustomerCount(vm, count)
    }
}

/**
 * Wipe-zero is dispatched to orderDetailVM with the flag set to true and the given zeroAmount.
 */
internal fun wipeZero(vm: OrderMealViewModel, zeroAmount: Int) {
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.WipeZero(true, zeroAmount)
    )
}

/**
 * Same pay type 31 payment as the no-password branch of onCreditConfirmed, but with the entered
 * password. The customer id is taken from the dialog's customer.
 */
internal fun onCreditPwdVerified(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.OnCreditPayPwdVerifyDialog,
    pwd: String,
    amount: Int,
    customer: OnCreditCustomer
) {
    vm.dispatch(
        OrderMealViewIntent.OrderPay(
            OrderPayParams(
                31, amount, "", false,
                onCreditCustomerId = data.customer.id,
                onCreditCustomerPwd = pwd
            )
        )
    )
}

/**
 * The when covers the two LoginAuthor kinds: account and password, or phone and SMS code. In both,
 * the trailing lambda given to the view model runs nextAction first and then dismisses the overlay
 * dialog, so the follow-up action starts before the overlay closes.
 */
internal fun authorizeWithLogin(
    vm: OrderMealViewModel,
    permissionType: PermissionType,
    nextAction: () -> Unit,
    loginAuthor: LoginAuthor
) {
    when (loginAuthor) {
        is LoginAuthor.Password -> {
            vm.accountAuthorize(
                permissionType,
                loginAuthor.account.value,
                loginAuthor.password.value
            ) {
                nextAction.invoke()
                vm.dispatch(OrderMealViewIntent.DismissOverlayDialog)
            }
        }

        is LoginAuthor.VerificationCode -> {
            vm.smsAuthorize(
                permissionType,
                loginAuthor.phone.value,
                loginAuthor.code.value
            ) {
                nextAction.invoke()
                vm.dispatch(OrderMealViewIntent.DismissOverlayDialog)
            }
        }
    }
}

/**
 * Requests a code for the phone number; the code is checked later in the VerificationCode branch
 * of authorizeWithLogin.
 */
internal fun fetchSmsVerifyCode(vm: OrderMealViewModel, phone: String) {
    vm.getSmsVerifyCode(phone)
}

/**
 * Private wrapper that composes OrderMealDialogManagerComponent and nothing else.
 */
@Composable
private fun orderMealDialogManagerComponentRestart() {
    OrderMealDialogManagerComponent()
}
