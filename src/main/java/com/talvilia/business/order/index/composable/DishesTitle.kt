/*
 * Draws the header for an order's dishes. The first row has the order number on the left, the dish
 * count in the middle and the total on the right. Below that row, an original price struck through
 * and aligned right can appear. Both prices come in as Int and are formatted by
 * AmountUtil.changeF2Y before display. The original price shows only when it is non-null and
 * differs from totalPrice.
 */
package com.talvilia.business.order.index.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray

@Composable
fun DishesTitle(orderNumber: String, dishCount: Int, totalPrice: Int, originalPrice: Int?) {
    Column(
        modifier = Modifier.padding(10.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "${orderNumber}-菜品信息",
                color = Color.textBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp
            )

            // weight(1f) gives this text all the width the two unweighted texts leave over.
            // TextAlign.End then pushes the count against the total, so a long order number
            // narrows only this middle text.
            Text(
                text = "共${dishCount}项，",
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 10.dp),
                color = Color.textLightGray,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End,
                lineHeight = 14.sp
            )

            Text(
                text = "合计¥${AmountUtil.changeF2Y(totalPrice)}",
                color = Color.textBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp
            )
        }

        // A null originalPrice renders nothing below the row. For example, originalPrice 1200 with
        // totalPrice 1000 shows the formatted 1200 struck through, while 1000 with 1000 shows
        // nothing.
        originalPrice?.also {
            if (it != totalPrice) {//原价不等于实际价格的情况下展示原价，否则不展示
                // Alignment.End here is the Column's horizontal alignment, which puts the price
                // under the total on the right. The text has no ¥ prefix, unlike the total.
                Text(
                    text = AmountUtil.changeF2Y(it),
                    modifier = Modifier.align(Alignment.End),
                    color = Color.textLightGray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    textDecoration = TextDecoration.LineThrough,
                    lineHeight = 12.sp
                )
            }
        }
    }
}
