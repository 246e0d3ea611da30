/*
 * Shows a cart-review screen split into two side-by-side panes. The left pane has the shop header
 * and a dish table, and the right pane has dish details, a dashed divider and a payment row with
 * the discount. The screen also watches a global pay-finished flag. While the flag is true it
 * overlays a success badge and clears the flag after three seconds. DashedDivider draws its dashes
 * by hand on a Canvas.
 */
package com.talvilia.business.subwin

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.LoginInfo
import com.talvilia.business.base.data.model.bean.PresentationSettingBean
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.subwin.views.DishTable
import com.talvilia.business.subwin.views.SubWinDishDetail

import kotlinx.coroutines.delay

@Composable
fun PureDishInfoStage(
    loginInfo: LoginInfo?,
    shoppingCar: ShoppingCar,
    presentationSettingBean: PresentationSettingBean,
) {

    // Collecting the flow as state makes this composable recompose whenever the shared
    // pay-finished flag changes. That recomposition is what shows or hides the success badge
    // below.
    val isPayFinished by GlobalStateManager.state.isPayFinishedFlow.collectAsState()

    Row(modifier = Modifier.fillMaxSize().padding(8.dp)) {
        // The left pane takes half of the row width. The shop name falls back to an empty string
        // when there is no login info. Unit prices are shown only when the setting equals exactly
        // 1, so any other value hides them.
        DishSetInfoView(
            Modifier.fillMaxWidth(0.5f).fillMaxHeight(),
            loginInfo?.shopName ?: "",
            presentationSettingBean.showDishUnitPriceFlag == 1,
            shoppingCar,
            presentationSettingBean
        )
        // A 1dp grey vertical line separates the two panes.
        Box(
            modifier = Modifier.width(1.dp).fillMaxHeight()
                .background(Color(0xFFDEDEDE))
        )
        // fillMaxSize already fixes the width constraint, so the later fillMaxWidth(0.5f) cannot
        // shrink it. The column therefore takes whatever width remains after the left pane and the
        // separator.
        Column(modifier = Modifier.fillMaxSize().fillMaxWidth(0.5f)){
            // weight(1f) gives the detail list all the vertical space left over after the divider
            // and the fixed 30dp payment row are measured.
            SubWinDishDetail(Modifier.fillMaxWidth().weight(1f).background(Color.White), shoppingCar = shoppingCar, presentationSettingBean = presentationSettingBean)

            // 分割线
            DashedDivider(
                color = Color(0xFFDEDEDE),
                thickness = 1.dp,
                dashWidth = 6.dp,
                dashGap = 4.dp,
                modifier = Modifier.fillMaxWidth().padding(10.dp)
            )

            // 支付方式与金额
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp)
                    .padding(horizontal = 10.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically

            ){
                // The payment label is fixed text and does not come from the cart.
                Text(
                    text = "现金-人民币",
                    color = secondTextColor,
                    fontSize = 15.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
                // A null amount counts as 0, and a null originalAmount makes cutPrice null. For
                // example, originalAmount 5000 and amount 4200 give 800, which
                // AmountUtil.changeF2Y then formats after a leading minus and currency sign.
                val cutPrice = shoppingCar.originalAmount?.minus(shoppingCar.amount ?: 0)
                Text(
                    text = "-¥${AmountUtil.changeF2Y(cutPrice)}",
                    modifier = Modifier.wrapContentWidth(),
                    color = secondTextColor,
                    fontSize = 15.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
            }
        }
    }
    // The badge is emitted after the Row as a sibling, so how it stacks over the panes depends on
    // the caller's layout.
    if (isPayFinished){
        // The effect is keyed on the flag and starts once when the flag becomes true. When the
        // reset sets the flag to false, this branch leaves composition and the effect is cancelled
        // with it.
        LaunchedEffect(isPayFinished) {
            // The badge stays visible for 3000 ms before the shared flag is cleared.
            delay(3000)
            GlobalStateManager.state.resetPayFinished()
        }

        PaySuccessDialog()
    }
}

/**
 * Builds the left pane from top to bottom: a 60dp header row with the shop icon and name, a 1dp
 * grey rule, then DishTable, which receives the cart, the settings and the unit-price flag.
 */
@Composable
private fun DishSetInfoView(
    modifier: Modifier = Modifier,
    shopName: String = "",
    isShowUnitPrice: Boolean,
    shoppingCar: ShoppingCar,
    presentationSettingBean: PresentationSettingBean
) {
    Column(
        modifier = modifier
    ) {
        Row (
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            Image(
                painter = painterResource("images/preview_shop_icon.png"),
                contentDescription = "预览图标",
                modifier = Modifier.size(30.dp)
            )
            Spacer(Modifier.width(10.dp))
            Text(
                text = shopName,
                color = mainTextColor,
                fontSize = 16.sp,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
        }
        // 分割线
        Box(
            modifier = Modifier.height(1.dp).fillMaxWidth()
                .background(Color(0xFFDEDEDE))
        )

        // DishTable gets only full width and no weight, so its height comes from its own content.
        DishTable(
            Modifier.fillMaxWidth(),
            shoppingCar,
            presentationSettingBean,
            isShowUnitPrice
        )
    }

}

/**
 * Draws dashes along the top edge (y = 0) of the canvas, stepping by dash width plus gap. With a
 * width of 95px, a 6px dash and a 4px gap, dashes start at 0, 10, …, 90, and the last one is
 * trimmed to end at 95.
 */
@Composable
fun DashedDivider(
    color: Color = Color(0xFFDEDEDE),
    thickness: Dp = 1.dp,
    dashWidth: Dp = 6.dp,
    dashGap: Dp = 4.dp,
    modifier: Modifier = Modifier
) {
    Canvas(modifier = modifier) {
        val totalWidth = size.width
        val dashWidthPx = dashWidth.toPx()
        val dashGapPx = dashGap.toPx()

        var startX = 0f
        while (startX < totalWidth) {
            // coerceAtMost keeps the final dash from running past the right edge of the canvas.
            val endX = (startX + dashWidthPx).coerceAtMost(totalWidth)
            drawLine(
                color = color,
                start = Offset(startX, 0f),
                end = Offset(endX, 0f),
                strokeWidth = thickness.toPx(),
                cap = StrokeCap.Butt
            )
            // Each step advances by a whole dash plus a gap, so the next dash begins after the
            // space that was left blank.
            startX += dashWidthPx + dashGapPx
        }
    }
}

@Composable
fun PaySuccessDialog(modifier: Modifier = Modifier) {
    // fillMaxSize followed by wrapContentSize(Center) places the 160dp badge in the middle of the
    // available area.
    Box(modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.Center)) {
        // A translucent dark rounded square holds a white check icon and a label, centred both
        // vertically and horizontally.
        Column(
            modifier = Modifier
                .size(160.dp)
                .background(
                    color = Color(0xAA333333),
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(horizontal = 0.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = "支付成功",
                modifier = Modifier.size(48.dp),
                tint = Color.White
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = "支付成功",
                color = Color.White,
                fontSize = 20.sp
            )
        }
    }
}
