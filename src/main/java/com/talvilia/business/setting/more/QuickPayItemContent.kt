/*
 * Shows one payment method as a row with its name and a switch. The switch's position comes from
 * quickState, and a flip dispatches EnableMethodState with the item and the new value. The row
 * keeps no state of its own. The switch therefore moves only when the view model delivers an item
 * with a changed quickState.
 */
package com.talvilia.business.setting.more

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.transaction.QuickPayMethodBean
import com.talvilia.business.base.util.TextBlack
import unnamed.CustomSwitch

/** A payment method of the quick-pay list: its switch puts it on the quick-pay bar or takes it off. */
@Composable
fun QuickPayItemContent(item: QuickPayMethodBean, viewModel: QuickPayViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth().height(56.dp).background(Color.White).padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(item.name, color = Color.TextBlack, fontSize = 15.sp)
        // Only a quickState of 1 reads as on; any other value shows the switch off.
        CustomSwitch(checked = item.quickState == 1, onCheckedChange = {
            viewModel.dispatch(QuickPayUiIntent.EnableMethodState(item, it))
        })
    }
}
