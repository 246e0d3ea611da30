/*
 * Small adapters for OrderMainContent: two unwrap State values, and the rest turn a user action
 * into a call on OrderMealViewModel, either a direct method or a dispatched OrderMealViewIntent.
 */
package com.talvilia.business.ordermeal

import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivity
import com.talvilia.business.base.data.model.bean.orderMeal.MustDishListRsp
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

// OrderMainContent 的回调：点菜、长按沽清、必点菜确认、会员活动选择

internal fun mustDishListOf(mustDishData: State<MustDishListRsp?>): MustDishListRsp? = mustDishData.value

internal fun memberActivityListOf(list: State<ArrayList<MemberActivity>>): ArrayList<MemberActivity> = list.value

/** 点菜：取餐号检查、套餐/规格/称重/普通菜的分流都在 preHandleAddDishClick 中 */
internal fun onDishAdd(isFullOrder: Boolean, viewModel: OrderMealViewModel, dish: MenuDish) {
    viewModel.preHandleAddDishClick(dish)
}

/** 长按菜品：快速沽清 */
internal fun onDishRemove(viewModel: OrderMealViewModel, dish: MenuDish) {
    viewModel.showQuickSelloutDialog(dish)
}

/** 必点菜：按桌台二维码号加入购物车，数量取最小份数 */
internal fun onMustDishConfirm(
    viewModel: OrderMealViewModel,
    topViewModel: OrderMealViewModel,
    mustDish: MenuDish,
    qrCodeNo: String,
) {
    // A non-empty sizeId wins, otherwise mainSizeId is used; if neither is usable the function
    // returns without dispatching anything.
    val sizeId = mustDish.sizeId?.takeIf { it.isNotEmpty() } ?: mustDish.mainSizeId ?: return
    // The dish is added through viewModel, while the dish list passed along is the one held by
    // topViewModel.
    viewModel.dispatch(
        OrderMealViewIntent.AddDish(
            sizeId, arrayListOf(), qrCodeNo, true, mustDish.dishId, mustDish.minNum,
            dishMenuVM = topViewModel.dishListVM,
        )
    )
}

internal fun onMemberActivitySelected(viewModel: OrderMealViewModel, index: Int, activity: MemberActivity) {
    // The list position travels with the activity so the view model can toggle that exact entry.
    viewModel.dispatch(OrderMealViewIntent.ToggleSelectMemberActivity(index, activity))
}
