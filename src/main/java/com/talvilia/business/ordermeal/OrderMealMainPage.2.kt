package com.talvilia.business.ordermeal

import kotlinx.coroutines.launch
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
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
import unnamed.OrderMealViewModel


data class QueryInventoryParams(
    val inventoryNameKeys: List<InventoryNameKey>,
    val orderPriKey: Long?,
)

data class InventoryNameKey(
    val inventoryPriKey: Long?,
    val inventoryNameKey: String?,
)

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
                    // clip comes before clickable, so the ripple and the tap area follow the 23dp
                    // rounded shape. 23dp is half of the 46dp height, which makes the ends fully
                    // round.
                    Row(
                        modifier = Modifier.clip(RoundedCornerShape(23.dp))
                            .clickable {
                                // When the head count is null, tapping the chip does nothing. The
                                // label above still renders the text "null".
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
                    // The guide image is drawn in both header modes when the flag is set, and it
                    // opens the same "orderAssistantMain" route.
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
                // In settlement-cancel mode, back dispatches the confirm dialog to topViewModel
                // rather than viewModel. The page stays open until that dialog resolves.
                topViewModel.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.ReversePayBackConfirmDialog))
            } else {
                if (viewModel.viewUiState.isFullOrder) {
                    // Unordered dishes block leaving a full order. A tips dialog is shown instead
                    // of navigating back.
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
                    // Outside full-order mode, the whole back stack is cleared to "homeMain"
                    // instead of popping a single screen.
                    FSNavigatorManager.navigator.popAllNavTo("homeMain")
                }
            }
        },
    )
}

/**
 * This names which side of a boundary an action applies to.
 */
enum class ScopeType { OUTSIDE, INSIDE }

/**
 * This is implemented per platform. When the animation to targetValue ends, onFinish is invoked.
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
 * This is implemented per platform. The scroll is launched in the given scope, so callers need not
 * be inside a coroutine.
 */
internal fun LazyListState.scrollToItemSafe(
    index: Int,
    coroutineScope: CoroutineScope,
) {
    coroutineScope.launch { runCatching { scrollToItem(index.coerceAtLeast(0)) } }
}

internal fun ScrollState.scrollToSafe(
    index: Int,
    coroutineScope: CoroutineScope,
) {
    coroutineScope.launch { runCatching { scrollTo(index.coerceIn(0, maxValue)) } }
}

/**
 * This is implemented per platform. It reports the first visible index and the total item count
 * through onSearchFinish.
 */
internal fun LazyGridState.forSafe(
    coroutineScope: CoroutineScope,
    onSearchFinish: (firstVisibleIndex: Int, fullCount: Int) -> Unit,
) {
    coroutineScope.launch { onSearchFinish(firstVisibleItemIndex, layoutInfo.totalItemsCount) }
}

internal fun LazyListState.forSafe(
    coroutineScope: CoroutineScope,
    onSearchFinish: (firstVisibleIndex: Int, fullCount: Int) -> Unit,
) {
    coroutineScope.launch { onSearchFinish(firstVisibleItemIndex, layoutInfo.totalItemsCount) }
}

/**
 * This gives a category's slice of a flat list. For example, startIndex 12 and size 5 cover items
 * 12 to 16.
 */
data class CategoryLocation(val categroyKey: Long, val startIndex: Int, val size: Int)
