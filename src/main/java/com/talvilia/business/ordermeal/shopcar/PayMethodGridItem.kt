/*
 * Renders one cell of a lazy grid of payment options, picking its entry from the shared list by
 * the grid's index. Entries with a positive type become filled, coloured tiles with an optional
 * icon and the name, and a click runs a PayMethodClickHandler built from the view model, the
 * quick-pay flag and that entry. Every other entry becomes an outlined tile whose click opens the
 * order detail through ShowOrderDetailHandler. The list, view model and flag are fixed at
 * construction, so one instance serves every index of the grid.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.data.model.bean.PayMethodType
import org.jetbrains.compose.resources.painterResource
import unnamed.OrderMealViewModel

class PayMethodGridItem(
    private val payMethods: List<PayMethodType>,
    private val orderMealVM: OrderMealViewModel,
    private val isQuickPay:Boolean
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within payMethods, or the list lookup throws.
        val payMethod = payMethods[index]
        // A type of zero or below, for example 0, selects the outlined tile in the else branch
        // instead of a payment tile.
        if (payMethod.type > 0) {
            // Clipping comes before clickable, so the press ripple stays inside the 7dp rounded
            // corners.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Bottom,
                modifier = Modifier
                    .height(53.dp)
                    .clip(
                        RoundedCornerShape(7.dp)
                    )
                    .clickable(
                        onClick = PayMethodClickHandler(orderMealVM,isQuickPay,payMethod)
                    )
                    .background(payMethod.backgroundColor, shape = RoundedCornerShape(7.dp))

            ) {
                // With no drawable, the spacer is skipped too, and the name alone sits at the
                // bottom because of Arrangement.Bottom.
                payMethod.drawableResource?.let {
                    Image(
                        painter = painterResource(it),
                        "",
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.height(3.dp))
                }

                Text(
                    payMethod.payName,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    color = Color.White,
                    lineHeight = 12.sp
                )
                // This trailing gap keeps the name 4dp above the tile's lower edge.
                Spacer(modifier = Modifier.height(4.dp))
            }
        } else {
            // The height is set to 53dp, the same as the filled tile's, so both kinds of cell line
            // up in the grid.
            Box(
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(7.dp)
                    )
                    .clickable(
                        onClick = ShowOrderDetailHandler(orderMealVM)
                    )
                    .border(1.dp, mainBackgroundColor, shape = RoundedCornerShape(7.dp))
                    .height(53.dp),
                contentAlignment = Alignment.Center
            ) {
                // The 24sp line height is twice the font size, unlike the 12sp used in the filled
                // tile.
                Text(
                    payMethod.payName,
                    color = mainTextColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )
            }
        }
    }
}
