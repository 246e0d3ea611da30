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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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

// Total-price row: whole-order packing checkbox, item count, total and original prices.
@Composable
fun FastTotalPriceLabel(
    dishSize: Int, totalPrice: String,
    originPrice: String? = "",
    allPackState: Boolean = false,
    allPackChecked: (Boolean) -> Unit,
) {
    // Keyed on allPackState, so a new value from the caller resets the local toggle; between
    // changes the box flips locally without waiting for the caller to echo it back.
    var checked by remember(allPackState) { mutableStateOf(allPackState) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 5.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        IconButton(
            onClick = {
                // Toggles whole-order packing when the cart has items
                if (dishSize > 0) {
                    // Local state flips before the callback so the icon updates at once and the
                    // callback receives the new value.
                    checked = !checked
                    allPackChecked(checked)
                }
            },
            modifier = Modifier.size(15.dp)
        ) {
            Image(
                painterResource(
                    if (checked) {
                        Res.drawable.ic_ordermeal_checkbox_checked
                    } else {
                        Res.drawable.ic_checkbox_unchecked
                    }
                ),
                contentDescription = null
            )
        }
        Spacer(Modifier.width(3.dp))
        Text(
            text = "整单打包",
            color = mainTextColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )
        // Weighted spacer takes the leftover width, pushing the count and prices to the right edge
        // while the checkbox and label stay left.
        Spacer(modifier = Modifier.weight(1f))
        // With dishSize 3 this renders "共3项"; the count is shown even when it is zero.
        Text(
            text = "${"共$dishSize"}项",
            color = secondTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
        Spacer(Modifier.width(7.dp))
        Column(
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = totalPrice,
                color = mainTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
            // Null, empty or whitespace-only originPrice hides the struck-through price and its
            // spacer, so the total sits alone in the column.
            if (!originPrice.isNullOrBlank()) {
                Spacer(Modifier.height(3.dp))
                // Smart cast makes originPrice non-null here because of the isNullOrBlank check
                // above.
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
