/*
 * Renders the cart's one-row totals bar: an optional pair of ticket-printing checkboxes on the
 * left, then the item count, the bold total price and, when given, a struck-through original price
 * on the right. Each checkbox keeps its own checked flag in a local MutableState, seeded from the
 * matching Boolean parameter. Toggling a box goes through a private handler. The handler reports
 * the new value to the caller's callback first, then stores it locally, so the box shows the click
 * even if the caller never passes back a new value.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import unnamed.CommonCheckBoxWithEnable

@Composable
fun FullTotalPriceLabel(
    dishSize: Int,
    totalPrice: String,
    originPrice: String? = "", // 商品原价字符串
    makeTicketPrint: Boolean = true,
    customerTicketPrint: Boolean = true,
    showTicketCheck: Boolean = true,
    makeTicketPrintChecked: (Boolean) -> Unit,
    customerTicketPrintChecked: (Boolean) -> Unit,
) {
    // The key makes a new parent value replace any local toggle. For example, the parent passes
    // true and the user unchecks, so the state becomes false. If the parent keeps passing true,
    // false survives recomposition. If the parent then passes false, a fresh holder starts at
    // false.
    val makeTicketChecked = remember(makeTicketPrint) {
        mutableStateOf(makeTicketPrint)
    }
    val customerTicketChecked = remember(customerTicketPrint) {
        mutableStateOf(customerTicketPrint)
    }
    // 合计栏
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 5.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With showTicketCheck false, both boxes and their labels are skipped. The two state
        // holders above are still remembered, so showing the boxes again restores their last
        // values.
        if (showTicketCheck) {
            // 打印制作单
            CommonCheckBoxWithEnable(
                modifier = Modifier.size(15.dp),
                checked = isMakeTicketChecked(makeTicketChecked),
                onCheckedChange = remember(makeTicketChecked,makeTicketPrintChecked) {
                    { checked ->
                        onMakeTicketPrintChanged(
                            makeTicketPrintChecked = makeTicketPrintChecked,
                            makeTicketChecked = makeTicketChecked,
                            checked = checked,
                        )
                    }
                },
            )
            Spacer(modifier = Modifier.width(3.dp))
            Text(
                text = "打印制作单",
                color = mainTextColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
            Spacer(modifier = Modifier.width(5.dp))
            CommonCheckBoxWithEnable(
                modifier = Modifier.size(15.dp),
                checked = isCustomerTicketChecked(customerTicketChecked),
                onCheckedChange = remember(customerTicketChecked,customerTicketPrintChecked) {
                    { checked ->
                        onCustomerTicketPrintChanged(
                            customerTicketPrintChecked = customerTicketPrintChecked,
                            customerTicketChecked = customerTicketChecked,
                            checked = checked
                        )
                    }
                },
            )
            Spacer(modifier = Modifier.width(3.dp))
            Text(
                text = "打印客单",
                color = mainTextColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
        }

        // The weighted spacer takes all width left in the row, which pushes the count and the
        // prices to the right edge.
        Spacer(modifier = Modifier.weight(1f))
        // The count is shown exactly as given, so 3 becomes "共3项"; zero or negative values are not
        // filtered.
        Text(
            text = "共${dishSize}项",
            color = secondTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )
        Spacer(modifier = Modifier.width(7.dp))
        // End alignment right-aligns the original price under the total, whatever their widths.
        Column(horizontalAlignment = Alignment.End) {
            Text(
                text = totalPrice,
                color = mainTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
            // A null, empty or whitespace-only original price skips both the spacer and the text.
            // The null check also smart-casts originPrice to non-null for the Text below.
            if (!originPrice.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = originPrice,
                    color = secondTextColor,
                    fontSize = 12.sp,
                    textDecoration = TextDecoration.LineThrough,
                    textAlign = TextAlign.Center,
                    lineHeight = 14.sp,
                )
            }
        }
    }
}

/**
 * Reading value during composition subscribes the caller to this state, so a change to it triggers
 * recomposition.
 */
private fun isMakeTicketChecked(makeTicketChecked: MutableState<Boolean>): Boolean =
    makeTicketChecked.value

private fun isCustomerTicketChecked(
    customerTicketChecked: MutableState<Boolean>,
): Boolean = customerTicketChecked.value

private fun onMakeTicketPrintChanged(
    makeTicketPrintChecked: (Boolean) -> Unit,
    makeTicketChecked: MutableState<Boolean>,
    checked: Boolean,
) {
    // The caller is notified before the local flag changes. If the callback throws, the box keeps
    // its old value.
    makeTicketPrintChecked.invoke(checked)
    makeTicketChecked.value = checked
}

private fun onCustomerTicketPrintChanged(
    customerTicketPrintChecked: (Boolean) -> Unit,
    customerTicketChecked: MutableState<Boolean>,
    checked: Boolean,
) {
    // This follows the same order as the first checkbox: the callback runs first, then the local
    // flag is set.
    customerTicketPrintChecked.invoke(checked)
    customerTicketChecked.value = checked
}
