/*
 * Shows a deposit date picker's title as semi-bold 20sp text, padded 15dp from the start and 20dp
 * from the top.
 */
package com.talvilia.business.deposit.index

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DepositDatePickerTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(start = 15.dp, top = 20.dp),
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold
    )
}
