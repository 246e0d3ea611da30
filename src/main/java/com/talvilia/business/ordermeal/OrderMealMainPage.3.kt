package com.talvilia.business.ordermeal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.ordermeal.dishmenu.OrderMealDishMenu
import com.talvilia.business.ordermeal.fullorder.mustdish.MultiMustDishedConfirmView
import com.talvilia.business.ordermeal.member.MemberPayMainView
import com.talvilia.business.ordermeal.orderdetail.OrderDetailView
import com.talvilia.business.ordermeal.shopcar.FastShoppingCarView
import com.talvilia.business.ordermeal.shopcar.FullShoppingCarView
import unnamed.OrderMealDialogState
import unnamed.OrderMealRightViewState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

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
        // This if has no braces, so it guards only this Box; while the member pay view is shown
        // the right side shows neither detail, must-dish nor menu content.
        Box(
            modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
        ) {
            if (viewModel.viewUiState.rightViewState == OrderMealRightViewState.ShowOrderDetail) {
                // Order detail and the payment panel split the width evenly, each with weight 1.
                Row(Modifier.fillMaxSize().background(Color.White, RoundedCornerShape(10.dp))) {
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
                // The key is the whole viewViewState object, so the derived value is rebuilt
                // whenever a new UI state instance arrives, not only when mustDishData changes.
                val mustDishData = remember(viewModel.viewUiState) { derivedStateOf { viewModel.viewUiState.combineFullOrderData?.mustDishData } }
                MultiMustDishedConfirmView(
                    mustDishListOf(mustDishData),
                    viewModel.viewUiState.shoppingCar?.tableList,
                    ArrayList<OrderDishDetail>().apply {
                        // A fresh list is built each recomposition so the confirm view gets its
                        // own copy; a null cart or dish list gives an empty list.
                        viewModel.viewUiState.shoppingCar?.dishList?.let { addAll(it) }
                    },
                    viewModel.viewUiState.shoppingCar?.vipPriceFlag ?: false,
                    { mustDish, qrCodeNo -> onMustDishConfirm(viewModel, topViewModel, mustDish, qrCodeNo) },
                )
            } else {
                Box(modifier = Modifier.fillMaxSize()) {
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
        // Keyed on the whole UI state; a missing member info or activity list yields an empty
        // list, so the pay view never receives null.
        val memberActivityList = remember(viewModel.viewUiState) {
            derivedStateOf {
                viewModel.viewUiState.combineMemberInfo?.memberActivityList ?: arrayListOf()
            }
        }
        // Same flag as the check above the Box, so exactly one of the right-hand Box or the member
        // pay view fills the remaining width.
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
