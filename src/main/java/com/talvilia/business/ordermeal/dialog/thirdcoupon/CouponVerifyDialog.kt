/*
 * Draws parts of a third-party coupon verification dialog in Compose: a card for a group-buying
 * coupon, a warning row with the refund rule of the coupon's platform, and a preview that matches
 * a set-meal coupon against the menu and the cart. The card and the warning row both compare
 * typeInt with MEITUAN, so every other platform value gets the non-MEITUAN logo and text. The
 * preview reads the order-meal view model from LocalOrderMealViewModel, so it must run under a
 * provider of that composition local. onVoucherCheckedChange updates a selection list and its
 * count together when voucher items are checked or unchecked.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_logo_meituan
import com.talvilia.ordermeal.generated.resources.ic_logo_tictok
import org.jetbrains.compose.resources.painterResource
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import unnamed.OrderMealViewModel
import androidx.compose.foundation.layout.wrapContentHeight
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.ordermeal.generated.resources.ic_waring
import androidx.compose.runtime.MutableState

/**
 * Shows one coupon as a card of fixed 140dp height; platformType is MEITUAN when the caller passes
 * none.
 */
@Composable
fun GroupBuyingCouponItem(couponInfo: CouponInfo, platformType: CouponPlatformType = CouponPlatformType.MEITUAN) {
    // Modifier order matters: the outer horizontal padding sits outside the card, and clip, border
    // and background share the 7dp corner so the white fill stays inside the rounded outline. The
    // final 10dp padding insets the content.
    Column(
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 0.dp)
            .fillMaxWidth()
            .height(140.dp)
            .clip(RoundedCornerShape(7.dp))
            .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp))
            .background(Color.White, RoundedCornerShape(7.dp))
            .padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(5.dp))

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // Platform logo: Meituan, otherwise Douyin
            Image(
                painter = painterResource(if (platformType.typeInt == CouponPlatformType.MEITUAN.typeInt) Res.drawable.ic_logo_meituan else Res.drawable.ic_logo_tictok),
                contentDescription = "",
                modifier = Modifier.size(15.dp, 15.dp)
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = couponInfo.couponName,
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 15.sp,
                overflow = TextOverflow.Ellipsis
            )

            // The weighted spacer takes all remaining row width and pushes what follows to the
            // right edge; here only the fixed 3dp spacer follows.
            Spacer(modifier = Modifier.weight(1f))
            Spacer(modifier = Modifier.width(3.dp))
        }
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "类型：团购券",
            color = secondTextColor,
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.height(1.dp))
        // marketPrice is turned into a string and formatted by AmountUtil.changeF2Y before the
        // label is put in front of it.
        Text(
            text = "售价：${AmountUtil.changeF2Y(couponInfo.marketPrice.toString())}",
            color = secondTextColor,
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.height(1.dp))
        // Start and end times are inserted as they are, with no formatting, on either side of the
        // connecting character.
        Text(
            text = "有效期：${couponInfo.couponStartTime}至${couponInfo.couponEndTime}",
            color = secondTextColor,
            fontSize = 12.sp
        )
    }
}

// Checks the set-meal coupon against the menu and the shopping cart and fills the item states.
@Composable
fun GroupBuyingLocalDishItemPreview(
    setMealCoupon: CouponInfo
) {
    // Values read inside the effect below do not restart it; it reruns only when setMealCoupon
    // changes.
    val userViewModel: OrderMealViewModel = LocalOrderMealViewModel.current
    // Every state is keyed on setMealCoupon, so a new coupon gets fresh defaults before the effect
    // fills them: empty strings, false flags and the set-meal type label.
    val dishNameState = remember(setMealCoupon) { mutableStateOf("") }
    val couponTypeState = remember(setMealCoupon) { mutableStateOf("套餐券") }
    val menuDishPriceState = remember(setMealCoupon) { mutableStateOf("") }
    val menuDishValidateState = remember(setMealCoupon) { mutableStateOf("") }
    val isDishExistState = remember(setMealCoupon) { mutableStateOf(false) }
    val zzgIconClickableState = remember(setMealCoupon) { mutableStateOf(false) }
    val confirmEnabledState = remember(setMealCoupon) { mutableStateOf(false) }
    // Keyed on setMealCoupon, this effect runs again whenever setMealCoupon changes.
    LaunchedEffect(setMealCoupon) {
        // A null dishAndSizeId and an empty one both give false, so matching falls back to the
        // coupon itself. For example, dishAndSizeId = "" selects checkSetMealInDishListByName.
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
        // Finding the dish on the menu is enough to enable confirm. Whether it is in the cart is
        // checked separately and only sets the name, price and icon states.
        if (isDishExistResult != null) {
            isDishExistState.value = true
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
            // When the dish is on the menu but not in the cart, the name becomes empty and the
            // icon is not clickable. The exist and confirm flags stay true.
            dishNameState.value = isInShopingCarResult?.dishName ?: ""
            couponTypeState.value = "套餐券"
            menuDishPriceState.value =
                "售价：${AmountUtil.changeF2Y(isInShopingCarResult?.singlePrice.toString())}"
            menuDishValidateState.value = "销售状态：在售"
            zzgIconClickableState.value = isInShopingCarResult != null
        } else {
            // In this branch the price and sales-status states keep the empty values they were
            // created with for this coupon. The two text states get a no-coupon message and a
            // prompt to add a redeemable set meal at the cashier.
            isDishExistState.value = false
            confirmEnabledState.value = false
            dishNameState.value = "暂无套餐券"
            couponTypeState.value = "请在收银机上添加可核销的套餐"
        }
    }
}

// Warning row explaining the refund window of the selected coupon platform.
@Composable
fun PlatformCouponTipsView(
    couponPlatformType: CouponPlatformType,
) {
    // Padding comes before the tinted background, so the 10dp horizontal margin stays outside the
    // tint. The last padding insets the icon and text inside it.
    Row(
        modifier = Modifier.padding(horizontal = 10.dp)
            .background(
                color = darkRedColor.copy(alpha = 0.2f),
                shape = RoundedCornerShape(5.dp)
            )
            .fillMaxWidth()
            .wrapContentHeight().padding(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // With Alignment.Top, the 13dp icon lines up with the first line of the message when the
        // message wraps.
        Image(
            painter = painterResource(Res.drawable.ic_waring),
            "",
            modifier = Modifier.size(13.dp, 13.dp)
        )
        Spacer(Modifier.width(5.dp))
        // The MEITUAN text gives a 60-day refund window and the other branch a one-hour window.
        // Each message ends with that platform's service hotline.
        Text(
            if (couponPlatformType.typeInt == CouponPlatformType.MEITUAN.typeInt)
                "根据美团券规则，码上餐厅收银机上使用美团券订单，60天内可以操作退货/反结账退券，60天后则无法退券！美团服务热线：10105557"
            else
                "根据抖音券规则，码上餐厅收银机上使用抖音券订单，1小时内可以操作退货/反结账退券，1小时后则无法退券！抖音服务热线：95152",
            color = darkRedColor,
            fontSize = 12.sp,
            lineHeight = 13.sp
        )
    }
}

// Keeps the selected index list and its size in step when a voucher item is checked or unchecked.
private fun onVoucherCheckedChange(
    index: Int,
    selectedIndexList: MutableState<ArrayList<Int>>,
    selectedIndexSize: MutableState<Int>,
    isChecked: Boolean
) {
    // Both branches check membership first, so the list never holds an index twice and the count
    // never drops for an unselected index. For example, with [0, 2] and size 2: checking 2 changes
    // nothing, unchecking 2 gives [0] and 1, and unchecking 5 changes nothing.
    if (isChecked) {
        if (!selectedIndexList.value.contains(index)) {
            // Adding to or removing from the list leaves selectedIndexList.value as the same
            // object, so that state is not written. The Int state is written, and that is the
            // change readers of selectedIndexSize observe.
            selectedIndexSize.value++
            selectedIndexList.value.add(index)
        }
    } else {
        if (selectedIndexList.value.contains(index)) {
            // On an ArrayList<Int>, Kotlin's remove takes the element, so this removes the value
            // index and not the item at that position.
            selectedIndexList.value.remove(index)
            selectedIndexSize.value--
        }
    }
}

// No-op confirm callbacks used by the preview.
private fun onTestPreviewItemsChangedA(list: List<*>) {
}

/**
 * Takes List<*>, so it fits wherever a list of any element type is passed, and discards it just as
 * the function above does.
 */
private fun onTestPreviewItemsChangedB(list: List<*>) {
}
