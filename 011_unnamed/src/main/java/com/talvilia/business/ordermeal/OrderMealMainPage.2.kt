package com.talvilia.business.ordermeal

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

/**
 * This holds the difference between the cart and the order. remove and removeORDERED are kept
 * apart because removals on the order page go through stock deduction, while already ordered
 * dishes in the order list do not.
 */
data class OrderDetailDiff(
    val addUnOrder: List<OrderDetailBean>,
    //点餐页面删除菜品，展示走减库存，订单列表已下单的菜品不走减库存
    val remove: List<OrderDetailBean>,
    val removeORDERED: List<OrderDetailBean>,
    val unOrderUpdateWaitDish: List<OrderDetailBean>,
    val addUnOrderDishCount: Double,
    var addUnOrderFamilyDishGroup: Long? = null,
) {
    /**
     * showInventoryPackages 消费明细
     * 1.打印菜品消费明细
     * 2.菜品折扣消费明细 折扣金额
     */
    fun detailSettlementShouldRefresh(): Boolean {
        // The unOrderUpdateWaitDish check sits in the else branch, so it is evaluated only when
        // groupRemoveBackInventoryDetails is empty. When that map has entries, the result depends
        // on addUnOrder and the inventory groups alone.
        return addUnOrder.isNotEmpty() || if (groupRemoveBackInventoryDetails.isNotEmpty()) {
            // A group counts only when one of its items gives back a positive quantity, is a
            // normal dish and is not an auto-up-inventory dish. A null quantity is read as 0.0, so
            // it never counts.
            groupRemoveBackInventoryDetails.values.any { group ->
                group.any {
                    (it.totalBackUpInventoryQuantity ?: 0.0) > 0.0
                            && DishTool.isNormalDish(it.productType)
                            && !it.isAutoUpInventoryDish
                }
            }
        } else false || unOrderUpdateWaitDish.any {
            // Both values must be non-zero. An extra amount with a zero prepare count, or the
            // reverse, does not trigger a refresh.
            it.extraAmount != 0.0 && it.usePrepareCount != 0.0
        }
    }

    /**
     * showInventoryPackages 加菜提醒(点餐页)
     * 出现在点餐页
     * 1.消费明细 加菜菜品和改数量菜品 - 未点赠菜品 - 如果同一个菜品加菜菜品数量和改数量菜品数量之和=0，则不显示
     * 2.加菜菜品 - 赠菜菜品
     * 3.新增未点菜品 - 赠菜菜品
     * 4.赠菜类型
     */
    fun additionalRemindShouldRefresh(): Boolean {
        // Any pending unordered change or any removed ordered dish is enough to refresh the
        // add-dish reminder on the order page. New dishes alone do the same.
        return addUnOrder.isNotEmpty() || unOrderUpdateWaitDish.isNotEmpty()
                || unOrderUpdateWaitDish.any { it.unOrderUpdateWaitType() == UnOrderUpdateWaitType.GIFTED }
                || removeORDERED.isNotEmpty()
                || removeORDERED.any { it.unOrderUpdateWaitGiftType != UnOrderUpdateWaitGiftType.NONE }
                || addUnOrder.any { it.isWeightDish() || DishTool.isInventoryDish(it.productType) }
    }

    /**
     * showInventoryPackages 加菜提醒(消费明细)
     * 出现在点餐页
     * 1.新点菜品 - 称重菜品
     * 2.数量变更｜新点菜品 - 库存菜品
     */
    fun detailAdditionalRemindShouldRefresh(): Boolean {
        // This is narrower than additionalRemindShouldRefresh. Only newly added weighed or
        // inventory dishes matter here; removals and quantity edits are ignored.
        return addUnOrder.any { it.isWeightDish() || DishTool.isInventoryDish(it.productType) }
    }

    /**
     * This is true when an ordered dish was removed, or when a pending change has non-blank print
     * detail text.
     */
    fun hasUnOrderRemoveOrUpdatePrintDetail(): Boolean = removeORDERED.isNotEmpty()
            || unOrderUpdateWaitDish.any { it.unOrderUpdateWaitPrintDetail().isNotBlank() }
}

@Composable
internal expect fun BindRegisterClaim(viewModel: OrderMealViewModel)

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
        showSearchBox = true,
        searchHint = "请输入拼音、助记码、菜品名称或扫条码",
        searchContent = viewModel.dishListVM.viewUiState.dishSearchKey,
        focusRequester = searchContentFocusRequester,
        onSearchKeyEnter = { s, b ->
            viewModel.dispatch(OrderMealViewIntent.DishSearchKeyEnter(s, b))
        },
        needBackInfo = false,
        cancelButtons = {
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
                                orderStatus = if (viewModel.viewUiState.shoppingCar?.orderPriKey == null) 1 else 2,
                                shopCarId = viewModel.viewUiState.shopCarId ?: "",
                                orderPriKey = viewModel.orderDetailVM.viewUiState.orderDetail.remainAmount
                                    ?: 0,
                                humanCount = viewModel.viewUiState.combineFullOrderData?.humanCount
                                    ?: 0
                            )
                        )
                    }
                } else {
                    // Outside full-order mode, the whole back stack is cleared to "homeMain"
                    // instead of popping a single screen.
                    popAllNavTo(FSNavigatorManager.navigator, "homeMain")
                }
            }
        },
        isShowCommitText = !isFullOrder,
    )
}

/**
 * This names which side of a boundary an action applies to.
 */
enum class ScopeType { OUTSIDE, INSIDE }

/**
 * This is implemented per platform. When the animation to targetValue ends, onFinish is invoked.
 */
internal expect fun Animatable<Dp, AnimationVector1D>.animateToSafe(
    targetValue: Dp,
    coroutineScope: CoroutineScope,
    onFinish: () -> Unit,
)

/**
 * This is implemented per platform. The scroll is launched in the given scope, so callers need not
 * be inside a coroutine.
 */
internal expect fun LazyListState.scrollToItemSafe(
    index: Int,
    coroutineScope: CoroutineScope,
)

internal expect fun ScrollState.scrollToSafe(
    index: Int,
    coroutineScope: CoroutineScope,
)

/**
 * This is implemented per platform. It reports the first visible index and the total item count
 * through onSearchFinish.
 */
internal expect fun LazyGridState.forSafe(
    coroutineScope: CoroutineScope,
    onSearchFinish: (firstVisibleIndex: Int, fullCount: Int) -> Unit,
)

internal expect fun LazyListState.forSafe(
    coroutineScope: CoroutineScope,
    onSearchFinish: (firstVisibleIndex: Int, fullCount: Int) -> Unit,
)

/**
 * This gives a category's slice of a flat list. For example, startIndex 12 and size 5 cover items
 * 12 to 16.
 */
data class CategoryLocation(val categroyKey: Long, val startIndex: Int, val size: Int)
