/*
 * Renders one horizontal row: a tappable checkbox icon whose checked state is held locally and
 * reported upward through a callback, a label, the dish count pushed right by a weighted spacer,
 * and a right-aligned column with the total price over an optional struck-through original price.
 * The caller owns the real packing state, and the row only seeds its local copy from allPackState.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_checkbox_unchecked
import com.talvilia.ordermeal.generated.resources.ic_ordermeal_checkbox_checked
import org.jetbrains.compose.resources.painterResource

/**
 * Shows the total-price row of the fast shopping cart,
 * with the whole-order packing toggle, the dish count, and the total and original prices.
 */
@Composable
fun FastTotalPriceLabel(
    dishSize: Int,
    totalPrice: String,
    originPrice: String? = "",
    allPackState: Boolean = false,
    allPackChecked: (Boolean) -> Unit,
) {
    // Keyed on allPackState, so a new value from the caller discards the local toggle and restarts
    // from it. Between such changes, taps flip this copy so the icon updates without waiting for
    // the caller.
    val checked = remember(allPackState) {
        mutableStateOf(allPackState)
    }
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 5.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        val checkBox = Modifier.size(15.dp)
        // The click lambda keys on the state holder, so it is rebuilt whenever allPackState resets
        // checked. Example: with dishSize 2 and checked false, a tap sets true and calls
        // allPackChecked(true); with dishSize 0 a tap changes nothing.
        IconButton(
            onClick = remember(dishSize, allPackChecked, checked) {
                {
                    // Toggling only makes sense when the cart holds dishes
                    if (dishSize > 0) {
                        checked.value = !checked.value
                        // The callback receives the value just written, not the previous one.
                        allPackChecked(checked.value)
                    }
                }
            },
            modifier = checkBox
        ) {
            Image(
                painter = painterResource(if (checked.value) Res.drawable.ic_ordermeal_checkbox_checked else Res.drawable.ic_checkbox_unchecked),
                contentDescription = null
            )
        }
        Spacer(modifier = Modifier.width(3.dp))
        Text(
            text = "整单打包",
            color = mainTextColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
        // The weighted spacer takes all leftover width, pushing the count and prices to the right
        // edge.
        Spacer(modifier = Modifier.weight(1f))
        // Built by concatenation, so dishSize 3 shows 共3项.
        Text(
            text = "共" + dishSize + "项",
            color = secondTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
        Spacer(modifier = Modifier.width(7.dp))
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            Text(
                text = totalPrice,
                color = mainTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
            // Null, the default empty string and whitespace-only values all skip both the gap and
            // the struck-through price. Inside the branch, originPrice is smart-cast to a non-null
            // String.
            if(!originPrice.isNullOrBlank()){
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = originPrice,
                    color = secondTextColor,
                    fontSize = 12.sp,
                    textDecoration = TextDecoration.LineThrough,
                    textAlign = TextAlign.Center,
                    lineHeight = 14.sp
                )
            }
        }
    }
}
