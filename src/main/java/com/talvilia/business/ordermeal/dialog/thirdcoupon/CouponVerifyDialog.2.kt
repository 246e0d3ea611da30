package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import unnamed.OrderMealViewModel

// Checks the set-meal coupon against the menu and the shopping cart and fills the item states.
@Composable
fun GroupBuyingLocalDishItemPreview(
    setMealCoupon: CouponInfo
) {
    val userViewModel: OrderMealViewModel = LocalOrderMealViewModel.current
    // All states are keyed on setMealCoupon, so a different coupon starts again from these
    // defaults.
    val dishNameState = remember(setMealCoupon) { mutableStateOf("") }
    val couponTypeState = remember(setMealCoupon) { mutableStateOf("套餐券") }
    val menuDishPriceState = remember(setMealCoupon) { mutableStateOf("") }
    val menuDishValidateState = remember(setMealCoupon) { mutableStateOf("") }
    val isDishExistState = remember(setMealCoupon) { mutableStateOf(false) }
    val zzgIconClickableState = remember(setMealCoupon) { mutableStateOf(false) }
    val confirmEnabledState = remember(setMealCoupon) { mutableStateOf(false) }
    // Keyed on setMealCoupon, this effect runs again whenever setMealCoupon changes.
    LaunchedEffect(setMealCoupon) {
        // A null or empty dishAndSizeId counts as having no linked ID, so matching falls back to
        // the coupon's name.
        val isHaveRelativedId = setMealCoupon.dishAndSizeId?.isNotEmpty() ?: false
        val originalMenuDisList =
            userViewModel.dishListVM.viewUiState.originalOrderMenuList
        val shoppingCar = userViewModel.viewUiState.shoppingCar
        val shoppingCarDishList = shoppingCar?.dishList
        val isDishExistResult: MenuDish?
        if (isHaveRelativedId) {
            isDishExistResult = GroupBuyingCouponMatcher.checkSetMealInDishListById(
                setMealCoupon.dishAndSizeId,
                originalMenuDisList
            )
        } else {
            isDishExistResult = GroupBuyingCouponMatcher.checkSetMealInDishListByName(
                setMealCoupon,
                originalMenuDisList
            )
        }
        if (isDishExistResult != null) {
            isDishExistState.value = true
            // Confirm depends only on the set meal being on the menu. It does not need the set
            // meal to be in the shopping cart.
            confirmEnabledState.value = true
            val isInShopingCarResult: OrderDishDetail?
            if (isHaveRelativedId) {
                isInShopingCarResult = GroupBuyingCouponMatcher.checkSetMealInShopCarById(
                    setMealCoupon.dishAndSizeId,
                    shoppingCarDishList
                )
            } else {
                isInShopingCarResult = GroupBuyingCouponMatcher.checkSetMealInShopCarByName(
                    setMealCoupon,
                    shoppingCarDishList
                )
            }
            // The name comes from the cart entry, so it stays empty when the set meal is on the
            // menu but not in the cart.
            dishNameState.value = isInShopingCarResult?.dishName ?: ""
            couponTypeState.value = "套餐券"
            menuDishPriceState.value =
                "售价：${AmountUtil.changeF2Y(isInShopingCarResult?.singlePrice.toString())}"
            menuDishValidateState.value = "销售状态：在售"
            // The icon is clickable only when a matching cart entry exists.
            zzgIconClickableState.value = isInShopingCarResult != null
        } else {
            isDishExistState.value = false
            confirmEnabledState.value = false
            // With no menu match, the name and type states carry the empty-state hint text
            // instead.
            dishNameState.value = "暂无套餐券"
            couponTypeState.value = "请在收银机上添加可核销的套餐"
        }
    }
}
