/*
 * Shows the results of checking a third-party coupon: an empty state, a multi-select voucher list,
 * or a group-buying set-meal match. VouchersCouponListView keeps the selected positions in Compose
 * state and hands the chosen CouponInfo objects to its callback in list order.
 * GroupBuyingCouponMatchView asks matchSetMealCoupon, which delegates to GroupBuyingCouponMatcher,
 * to find the set meal in the menu and cart read from LocalOrderMealViewModel. It allows
 * confirming only when the menu holds that set meal. Both views report through the same
 * List<CouponInfo> callback type, so a caller can handle either result the same way.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_no_match_coupon
import org.jetbrains.compose.resources.painterResource
import unnamed.CommonCheckBox
import unnamed.ConfirmButton

/** 核销结果里没有可用券 */
@Composable
fun EmptyCouponResultView(modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Image(painterResource(Res.drawable.ic_no_match_coupon), "", Modifier.size(80.dp))
        Spacer(Modifier.height(10.dp))
        Text("暂无可用券", color = secondTextColor, fontSize = 14.sp)
    }
}

/** 一张代金券：名称、售价、有效期，右侧勾选 */
@Composable
fun VouchersCouponItem(couponInfo: CouponInfo, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // A click anywhere on the row sends the negation of checked. The checkbox gets the same
    // onCheckedChange, so both paths feed the list's handler. The border turns mainThemeColor
    // while the item is checked.
    Row(
        Modifier.padding(horizontal = 10.dp, vertical = 5.dp).fillMaxWidth()
            .border(1.dp, if (checked) mainThemeColor else mainBackgroundColor, RoundedCornerShape(7.dp))
            .background(Color.White, RoundedCornerShape(7.dp))
            .clickable { onCheckedChange(!checked) }
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(couponInfo.couponName, color = mainTextColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(5.dp))
            Text("类型：代金券  售价：${AmountUtil.changeF2Y(couponInfo.buyPrice)}", color = secondTextColor, fontSize = 12.sp)
            Text("有效期：${couponInfo.couponStartTime}至${couponInfo.couponEndTime}", color = secondTextColor, fontSize = 12.sp)
        }
        CommonCheckBox(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/** 代金券列表：可多选，确定后把选中的券交给 onCouponConfirmClick */
@Composable
fun VouchersCouponListView(
    modifier: Modifier = Modifier,
    couponList: List<CouponInfo>,
    onCouponConfirmClick: (List<CouponInfo>) -> Unit,
) {
    // Selection is stored as positions instead of coupon objects. Because remember is keyed on
    // couponList, a new list starts with nothing selected, and old positions never index into a
    // different list.
    val selectedIndexList = remember(couponList) { mutableStateListOf<Int>() }
    Column(modifier) {
        couponList.forEachIndexed { index, coupon ->
            VouchersCouponItem(coupon, index in selectedIndexList) { checked ->
                if (checked && index !in selectedIndexList) selectedIndexList.add(index)
                // On a list of Int, remove takes an element, so this drops the value index
                // wherever it sits rather than the item at that position.
                if (!checked) selectedIndexList.remove(index)
            }
        }
        Spacer(Modifier.height(10.dp))
        ConfirmButton(
            text = "确定使用(${selectedIndexList.size})",
            modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth().height(50.dp),
            enabled = selectedIndexList.isNotEmpty(),
            cornerRadius = 5.dp,
        ) {
            // Sorting returns coupons in display order, not tap order. Tapping the third coupon
            // and then the first gives [0, 2], which sends coupons 0 and 2 in that order.
            onCouponConfirmClick(selectedIndexList.sorted().map { couponList[it] })
        }
    }
}

/**
 * 团购套餐券：先按券关联的商品规格 id，没有 id 再按套餐名称在菜单和购物车里找套餐。
 * 返回 菜单里的套餐 与 购物车里的套餐；菜单里没有时券不能用。
 */
fun matchSetMealCoupon(
    coupon: CouponInfo,
    menuList: List<OrderMenu>?,
    cartDishes: List<OrderDishDetail>?,
): Pair<MenuDish?, OrderDishDetail?> {
    // A non-empty dishAndSizeId selects the id lookups for both the menu and the cart, so the two
    // searches always use the same key. A null or empty id falls back to matching by name.
    val byId = !coupon.dishAndSizeId.isNullOrEmpty()
    val menuDish = if (byId) GroupBuyingCouponMatcher.checkSetMealInDishListById(coupon.dishAndSizeId, menuList)
    else GroupBuyingCouponMatcher.checkSetMealInDishListByName(coupon, menuList)
    // Without a menu match the cart is not searched, so a result never holds a cart dish without a
    // menu dish.
    if (menuDish == null) return null to null
    val cartDish = if (byId) GroupBuyingCouponMatcher.checkSetMealInShopCarById(coupon.dishAndSizeId, cartDishes)
    else GroupBuyingCouponMatcher.checkSetMealInShopCarByName(coupon, cartDishes)
    return menuDish to cartDish
}

/** 团购券匹配结果：券信息、匹配到的套餐，菜单里有套餐才可确定使用 */
@Composable
fun GroupBuyingCouponMatchView(
    modifier: Modifier = Modifier,
    couponBean: CouponInfo,
    onCouponConfirmClick: (List<CouponInfo>) -> Unit,
) {
    val vm = LocalOrderMealViewModel.current
    // This is keyed only on couponBean, so the match is computed once per coupon. It is not redone
    // when the menu list or shopping cart changes while the same coupon is shown.
    val match = remember(couponBean) {
        matchSetMealCoupon(
            couponBean,
            vm.dishListVM.viewUiState.originalOrderMenuList,
            vm.viewUiState.shoppingCar?.dishList
        )
    }
    // The platform is the enum entry whose typeInt equals platformType. A value that matches no
    // entry is shown as MEITUAN.
    val platform = CouponPlatformType.entries.firstOrNull { it.typeInt == couponBean.platformType } ?: CouponPlatformType.MEITUAN
    Column(modifier) {
        Spacer(Modifier.height(10.dp))
        GroupBuyingCouponItem(couponBean, platform)
        Spacer(Modifier.height(10.dp))
        val (menuDish, cartDish) = match
        Column(Modifier.padding(horizontal = 10.dp)) {
            if (menuDish == null) {
                Text("暂无套餐券", color = mainTextColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Text("请在收银机上添加可核销的套餐", color = darkRedColor, fontSize = 12.sp)
            } else {
                // When the set meal is already in the cart, the cart dish's name and price are
                // shown. A menu-only match shows the menu name and no price line.
                Text(cartDish?.dishName ?: menuDish.dishName, color = mainTextColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Text("套餐券  销售状态：在售", color = secondTextColor, fontSize = 12.sp)
                if (cartDish != null) Text("售价：${AmountUtil.changeF2Y(cartDish.singlePrice.toString())}", color = secondTextColor, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(Modifier.padding(horizontal = 10.dp)) {
            // Confirming wraps the single coupon in a list, so callers share the voucher list's
            // callback type. The button stays disabled when no menu set meal was found.
            ConfirmButton(
                text = "确定使用",
                modifier = Modifier.fillMaxWidth().height(50.dp),
                enabled = menuDish(match) != null,
                cornerRadius = 5.dp,
            ) { onCouponConfirmClick(listOf(couponBean)) }
        }
    }
}

/**
 * Returns the menu half of a match pair, which alone decides whether the confirm button is
 * enabled.
 */
private fun menuDish(match: Pair<MenuDish?, OrderDishDetail?>) = match.first
