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

val LocalOrderMealViewModel: ProvidableCompositionLocal<OrderMealViewModel> =
    compositionLocalOf { error("pls init OrderMealViewModel") }

val LocalShoppingCarId: ProvidableCompositionLocal<String?> = compositionLocalOf { null }

val LocalTableState: ProvidableCompositionLocal<Int?> = compositionLocalOf { null }

val LocalReversePayState: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

val LocalIsFullOrderState: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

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
    // Keyed on Unit, so the client display and initData run once per entry into composition; later
    // changes to the parameters do not re-run them.
    DisposableEffect(key1 = Unit){
        // The client display is only initialised outside full-order mode.
        if (!isFullOrder){
            var size = DpSize(1.dp,1.dp)
            with(density) {
                // containerSize is in pixels and is converted to dp with the current density
                // before being handed to the client display.
                size = DpSize(width = windowInfo.containerSize.width.toDp(), height = windowInfo.containerSize.height.toDp())
            }
            fsLogger.debug("类别页面 size:$size")
            // 快速点餐：客显清屏，等待购物车金额
            ClientDisplayManager.instance?.clear()
        }
        saveOrderMealState(isFullOrder, shopCarId, reversePayState, tableState, offlineFlag, topViewModelState)
        OrderMealDisposeEffect(topViewModelState)
    }
    // Resets the customer-facing display to a cleared 0.00 price before collecting events, and
    // restarts this whenever the viewEvents instance changes.
    LaunchedEffect(topViewModelState.value.orderDetailVM.viewEvents) {
        ClientDisplayManager.instance?.clear()
        ClientDisplayManager.instance?.showPrice("0.00")
        topViewModelState.value.orderDetailVM.viewEvents.collect(OrderDetailEventCollector(topViewModelState))
    }
    CompositionLocalProvider(
        LocalOrderMealViewModel provides topViewModelState.value,
        LocalShoppingCarId provides shopCarId,
        LocalTableState provides tableState,
        LocalReversePayState provides reversePayState,
        LocalIsFullOrderState provides isFullOrder,
    ) {
        val viewModel = LocalOrderMealViewModel.current
        val searchContentFocusRequester = remember { FocusRequester() }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // 可以在这里执行一些初始化操作
            LaunchedEffect(viewModel.viewUiState.dialogState) {
                FocusRequesterAction(viewModel, searchContentFocusRequester)()
            }

            // 全单标题
            val fullOrderTitle by remember(viewModel.viewUiState) {
                derivedStateOf {
                    val shoppingCar = viewModel.viewUiState.shoppingCar
                    shoppingCar?.let {
                        // Falls back to an empty name when tableList is null or empty, so the
                        // title still renders with only the prefix.
                        val tableName = it.tableList?.takeIf {list -> list.isNotEmpty() }?.get(0)?.tableNo ?: ""
                        val builder =  if(it.unionFlag==true){
                            // When unionFlag is true, seq wins if non-null, else the first table's
                            // number is used, e.g. seq 3 gives "联-3". Otherwise seq is appended
                            // only when positive, e.g. table "A1" with seq 2 gives "A1-2", seq 0
                            // or null gives "A1".
                            if(it.seq!=null) "联-${it.seq?:""}" else "联-$tableName"
                        }else {
                            if((it.seq?:0)>0)
                                "$tableName-${it.seq}"
                            else tableName
                        }
                        // The cancel-settlement prefix is chosen from the state, not from the
                        // reversePayState parameter.
                        if(viewModel.viewUiState.isSettlementCancelState){
                            "反结账模式 桌台 $builder"
                        }else {
                            "桌台 $builder"
                        }

                    }
                }
            }
            val tableHumanCount by remember(viewModel.viewUiState) {
                derivedStateOf {
                    // A humanCount from combineFullOrderData takes precedence; otherwise the
                    // actual counts of all tables are summed, and a missing shopping car or table
                    // list yields 0.
                    viewModel.viewUiState.combineFullOrderData.humanCount?:run {
                        viewModel.viewUiState.shoppingCar?.tableList?.sumOf { it.actualHumanCount } ?: 0
                    }
                }
            }
            // No key, so this derivation is kept for the life of the composition and only reacts
            // if orderAssistantOpenState is observable state.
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
    // Evaluated on every recomposition of this function, outside the providers, so the dialog
    // check is not tied to the order state.
    if(model.shouldShowStartWorkDialog()){
        model.showStartWorkDialog() //显示等待用户确认是否接下班
    }

}
