/*
 * Builds the body of a sellout confirmation dialog as an object that can be called like a
 * composable lambda: a title, then the caller's content column, then a cancel/confirm button row.
 * The title and the cancel button both receive onDismissRequest, and only the confirm button calls
 * onSelloutRequest.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talvilia.business.view.FsButton
import com.talvilia.business.view.FsOutlinedButton

internal class SelloutConfirmDialogContent(
    private val onDismissRequest: () -> Unit,
    private val content: @Composable ColumnScope.() -> Unit,
    // 确认按钮点击事件
    private val onSelloutRequest: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
            Title(onDismissRequest)
            // 额外的内容区域
            Column(modifier = Modifier.fillMaxWidth(), content = content)
            // Leaves 10dp between the caller's content and the buttons, and the row's 20dp padding
            // adds to that.
            Spacer(modifier = Modifier.height(10.dp))
            // 按钮区域
            Row(
                modifier = Modifier.padding(20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 取消按钮
                FsOutlinedButton(text = "取消", onClick = onDismissRequest, modifier = Modifier.weight(1f))
                // Both buttons have weight 1f, so they split the row width, minus this 10dp gap,
                // equally.
                Spacer(modifier = Modifier.width(10.dp))
                // 确定按钮
                FsButton(text = "确认", onClick = onSelloutRequest, modifier = Modifier.weight(1f))
            }
        }
    }
}
