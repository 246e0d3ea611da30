/*
 * Draws the empty-state placeholder for the table screen: an 80 dp icon, a 27 dp gap and a 13 sp
 * hint in the secondary text color, stacked in one centered column.
 */
package com.talvilia.business.table

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_no_table_data
import org.jetbrains.compose.resources.painterResource

@Composable
fun NoTableBackground() {
    // The Box fills whatever space the caller gives it and centers the column in both directions.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Image(painterResource(Res.drawable.ic_no_table_data), "", modifier = Modifier.size(80.dp))
            Spacer(modifier = Modifier.height(27.dp))
            // The hint is hardcoded here rather than loaded from string resources; it says no
            // tables match the current table status and asks the user to switch below.
            Text("当前桌台状态下没有桌台，请在下方更换桌台", color = secondTextColor, fontSize = 13.sp)
        }
    }
}
