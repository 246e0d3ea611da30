/*
 * Draws order line items in Compose from plain parameters, with no state of their own.
 * DishListItem lays out a header row that splits the width into thirds for name, quantity and
 * price. Below it may come a second row with caller-supplied flags and a struck-through original
 * price, then labelled flavor and side lines. MealSetItem draws one component of a set meal the
 * same way, but with smaller dark-gray text, an optional per-portion surcharge and an unlabelled
 * flavor line.
 */
package com.talvilia.business.order.index.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.textLightGray

/**
 * The flags slot runs in RowScope, so the caller's content can use Row modifiers such as weight.
 * Prices are Int values that are shown through AmountUtil.changeF2Y.
 */
@Composable
fun DishListItem(
    dishName: String?,
    sizeName: String?,
    count: Number?,
    countUnit: String?,
    totalPrice: Int?,
    originalTotalPrice: Int?,
    flags: @Composable (RowScope.() -> Unit)? = null,
    flavor: String?,
    side: String?,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null name shows "-". The size is added in parentheses only when it is non-empty,
            // so "Noodles" with "Large" gives "Noodles(Large)", and with a null size it gives
            // "Noodles".
            Text(
                (dishName ?: "-") + (if (sizeName.isNullOrEmpty()) "" else "($sizeName)"),
                color = Color.textBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Start,
                modifier = Modifier.weight(1f),
                lineHeight = 14.sp
            )

            // A null count shows "-". The unit is added only when it is non-null, so 2 with "kg"
            // gives "x2(kg)", and a null count with no unit gives "x-".
            Text(
                if (countUnit == null) "x${count ?: "-"}" else "x${count ?: "-"}(${countUnit})",
                color = Color.textBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1f),
                lineHeight = 14.sp
            )

            Text(
                "¥" + AmountUtil.changeF2Y(totalPrice),
                color = Color.textBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End,
                modifier = Modifier.weight(1f),
                lineHeight = 16.sp
            )

        }
        // The Int? values are compared by value, so two nulls count as equal and hide the row. A
        // null on one side only counts as a difference. For example, a total of 1800 against an
        // original of 2000 shows the row.
        if (flags != null || originalTotalPrice != totalPrice) {
            Spacer(modifier = Modifier.height(5.dp))
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weighted wrapper gives the flags the left half when the original price is
                // also shown. When it is not, the wrapper is the only weighted child and takes the
                // full width.
                flags?.let {
                    Row(
                        Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        it()
                    }
                }

                // Without flags, this text is the row's only weighted child, so it fills the row
                // and sits right-aligned.
                if (originalTotalPrice != totalPrice) {
                    Text(
                        "¥" + AmountUtil.changeF2Y(originalTotalPrice),
                        color = Color.textLightGray,
                        fontSize = 14.sp,
                        textDecoration = TextDecoration.LineThrough,
                        textAlign = TextAlign.End,
                        modifier = Modifier.weight(1f),
                        lineHeight = 14.sp
                    )
                }
            }
        }

        // The flavor line appears only for non-empty text and gets a fixed label prefix and a 5 dp
        // gap above it.
        if (flavor.isNullOrEmpty().not()) {
            Spacer(modifier = Modifier.height(5.dp))
            Text(
                "做法：$flavor",
                color = Color.textLightGray,
                fontSize = 13.sp,
                textAlign = TextAlign.Start,
                lineHeight = 13.sp
            )
        }
        // The side line follows the same rule as the flavor line, so either line can appear
        // without the other.
        if (side.isNullOrEmpty().not()) {
            Spacer(modifier = Modifier.height(5.dp))
            Text(
                "加料：$side",
                color = Color.textLightGray,
                fontSize = 13.sp,
                textAlign = TextAlign.Start,
                lineHeight = 13.sp
            )
        }
    }
}

@Composable
fun MealSetItem(
    dishName: String,
    sizeName: String,
    count: Int,
    price: Int?,
    flavor: String?,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                dishName + "($sizeName)",
                color = Color.textDarkGray,
                fontSize = 13.sp,
                textAlign = TextAlign.Start,
                modifier = Modifier.weight(1f),
                lineHeight = 13.sp
            )

            Text(
                "x$count",
                color = Color.textDarkGray,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1f),
                lineHeight = 13.sp
            )

            // A null price gives an empty string, but the weighted Text still reserves its third
            // of the row, which keeps the name and count columns in place.
            Text(
                price?.let { "+¥" + AmountUtil.changeF2Y(it) + "/份" } ?: "",
                color = Color.textDarkGray,
                fontSize = 13.sp,
                textAlign = TextAlign.End,
                modifier = Modifier.weight(1f),
                lineHeight = 13.sp
            )

        }
        // The flavor text is shown as given, with no label prefix, and uses top padding rather
        // than a Spacer for its 5 dp gap.
        if (!flavor.isNullOrEmpty()) {
            Text(
                flavor,
                Modifier.padding(top = 5.dp),
                color = Color.textLightGray,
                fontSize = 13.sp,
                textAlign = TextAlign.Start,
                lineHeight = 13.sp
            )
        }
    }
}
