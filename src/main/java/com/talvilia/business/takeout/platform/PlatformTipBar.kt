/*
 * Shows a full-width, tinted warning banner that asks the user to turn off order taking on other
 * devices, next to a clickable link that opens a help dialog. Whether the dialog shows is held in
 * local remembered state: the link sets it and the dialog's dismiss callback clears it.
 */
package com.talvilia.business.takeout.platform

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.Theme

@Composable
fun PlatformTipBar() {
    // remember keeps the flag only across recompositions, so it resets to false when the bar
    // leaves composition.
    var showHelpDialog by remember { mutableStateOf(false) }
    if (showHelpDialog) {
        PlatformHelpDialog({ showHelpDialog = false })
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFF8E12).copy(alpha = 0.2F), RoundedCornerShape(4.dp))
            .padding(5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1F) gives the message the remaining width and lets it wrap, so the link on the
        // right stays fully visible.
        Text(
            text = "为了保证 码上餐厅 的接单效果，请关闭除智掌柜码上餐厅之外其他设备的接单功能",
            modifier = Modifier.weight(1F),
            color = Color(0xFFFF8E12),
            fontSize = 12.sp,
            lineHeight = 12.sp
        )
        // Tapping sets the flag, and the next recomposition then shows PlatformHelpDialog.
        Text(
            text = "如何关闭？",
            modifier = Modifier.clickable { showHelpDialog = true },
            color = Color.Theme,
            fontSize = 12.sp,
            lineHeight = 12.sp
        )
    }
}
