/*
 * Draws the order summary for a ShoppingCar as one Compose column. From top to bottom it shows a
 * member header, an optional dish table, a service-fee row, the original total, the discount and
 * the amount payable. The header watches the global member flow and is rebuilt whenever that value
 * changes. Phone numbers in the header are masked by encodePhoneNumber, and every money value goes
 * through AmountUtil.changeF2Y before it is shown.
 */
package com.talvilia.business.subwin.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.data.model.bean.PresentationSettingBean
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.base.util.AmountUtil

//副屏点餐清单
@Composable
fun SubWinDishDetail(
    rootModifier: Modifier = Modifier,
    isShowDishInfo: Boolean = false,
    shoppingCar: ShoppingCar,
    presentationSettingBean: PresentationSettingBean
) {
    // Collects memberFlow as Compose state, so this composable recomposes whenever the global
    // member value changes; the same value is used as the name in the greeting.
    val memberChange by GlobalStateManager.state.memberFlow.collectAsState()
    Column(
        modifier = rootModifier,
    ) {
        // Keying on memberChange throws away the header subtree and builds it again each time the
        // member value changes, instead of reusing the earlier composition.
        key(memberChange) {
            // The branch depends on the cart's memberPhone, not on memberChange: a null or empty
            // phone shows the generic welcome even if the flow holds a member value.
            if (shoppingCar.memberPhone.isNullOrEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp)
                        .padding(start = 10.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Text(
                        text = "欢迎光临",
                        color = getMainTextColor(),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 18.sp
                    )
                }
            } else {
                // When the dish table is visible, the name and the masked phone stack in a 60dp
                // column (36dp plus 24dp). Otherwise they share one row and are pushed to opposite
                // ends.
                if (isShowDishInfo) { //显示菜品信息
                    Column(
                        modifier = Modifier
                            .height(60.dp)
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp)
                    ) {
                        // memberChange is joined to the greeting as it is, so the text shows
                        // whatever string form the flow emits.
                        Text(
                            text = "你好," + memberChange, modifier = Modifier
                                .fillMaxWidth()
                                .height(36.dp), color = getMainTextColor(), fontSize = 18.sp, fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "手机：" + encodePhoneNumber(shoppingCar.memberPhone), modifier = Modifier
                                .fillMaxWidth()
                                .height(24.dp), color = getSecondTextColor(), fontSize = 15.sp
                        )
                    }
                } else {
                    // This side-by-side variant uses fixed hex colors instead of the
                    // getMainTextColor and getSecondTextColor theme helpers used elsewhere.
                    Row(
                        modifier = Modifier
                            .height(60.dp)
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = "你好," + memberChange, modifier = Modifier
                                .wrapContentWidth(), color = Color(0xFF333333), fontSize = 18.sp, fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "手机：" + encodePhoneNumber(shoppingCar.memberPhone), modifier = Modifier
                                .wrapContentWidth(), color = Color(0xFF666666), fontSize = 15.sp
                        )
                    }
                }
            }
        }
        // A 1dp divider line separates the header from the content below it.
        Box(modifier = Modifier
            .height(1.dp)
            .fillMaxWidth()
            .background(Color(0xFFDEDEDE)))
        Spacer(modifier = Modifier.height(4.dp))
        //显示菜品列表
        if (isShowDishInfo) {
            // The table takes 82% of the height the column allows. The last argument is true only
            // when showDishUnitPriceFlag equals 1, so any other value passes false.
            DishTable(
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.82f), shoppingCar, presentationSettingBean,
                presentationSettingBean.showDishUnitPriceFlag == 1
            )
        }
        //服务费
        if (shoppingCar.serviceFeePriceSum != null) {
            // The row appears only for a strictly positive sum, so both null and zero hide it. The
            // null check above is what makes the !! here not throw.
            if (shoppingCar.serviceFeePriceSum!! > 0) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .padding(horizontal = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "服务费", color = getSecondTextColor(), fontSize = 15.sp, fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "¥" + AmountUtil.changeF2Y(shoppingCar.serviceFeePriceSum), modifier = Modifier
                            .wrapContentWidth(), color = getSecondTextColor(), fontSize = 15.sp, fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        //合计
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The count is the number of entries in dishList, not a sum of quantities.
            Text(
                text = "菜品价格合计（共 ${shoppingCar.dishList.size} 项）",
                color = getSecondTextColor(),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "¥" + AmountUtil.changeF2Y(shoppingCar.originalAmount),
                modifier = Modifier.wrapContentWidth(),
                color = getSecondTextColor(),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = "优惠合计", color = getSecondTextColor(), fontSize = 15.sp, fontWeight = FontWeight.Bold
            )
            // The discount is originalAmount minus amount, with a null amount treated as 0. For
            // example, originalAmount 5000 and amount 4200 give 800. If originalAmount is null,
            // cutPrice stays null and is passed to changeF2Y as null.
            val cutPrice = shoppingCar.originalAmount?.minus(shoppingCar.amount ?: 0)
            // The "-¥" prefix makes a positive cutPrice read as a deduction; a negative cutPrice
            // would show a double sign.
            Text(
                text = "-¥" + AmountUtil.changeF2Y(cutPrice), modifier = Modifier
                    .wrapContentWidth(), color = getSecondTextColor(), fontSize = 15.sp, fontWeight = FontWeight.Bold
            )
        }
        //应付
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = "应付", color = getMainTextColor(), fontSize = 18.sp, fontWeight = FontWeight.Bold
            )
            // The payable amount uses the main text color at 18sp, the same as the "应付" label, so
            // it stands out from the secondary rows above.
            Text(
                text = "¥" + AmountUtil.changeF2Y(shoppingCar.amount),
                modifier = Modifier.wrapContentWidth(),
                color = getMainTextColor(),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Masks a phone by keeping its first three and last two characters with exactly six asterisks in
 * between, whatever the real length. For example, "12345678901" becomes "123******01". At the
 * minimum length of five, "abcde" becomes "abc******de", which is longer than the input.
 */
private fun encodePhoneNumber(phone: String?): String {
    // Requiring at least five characters means the first three and the last two never overlap, so
    // both substring calls stay in range.
    if (phone.isNullOrEmpty() || phone.length < 5) {
        // A null phone comes back as an empty string, and strings of one to four characters are
        // returned unmasked.
        return phone ?: ""
    }
    val first = phone.substring(0, 3)
    val last = phone.substring(phone.length - 2)
    return "$first******$last"
}
