/*
 * Shows a tappable text label, padded from its left neighbour in the row, that copies the given
 * order id to the system clipboard and then shows a toast.
 */
package com.talvilia.business.order

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.theme
import com.talvilia.views.toast.ToastManager

@Composable
fun RowScope.OrderStatusCopyButton(orderId: String) {
    // Fetched during composition, since composition locals can't be read inside the click lambda.
    val clipboardManager = LocalClipboardManager.current
    Text(
        text = "复制",
        modifier = Modifier
            .padding(start = 10.dp)
            .clickable {
                // An empty orderId still copies and still shows the toast.
                clipboardManager.setText(AnnotatedString(orderId))
                ToastManager.showToast("复制成功")
            },
        color = Color.theme,
        fontSize = 14.sp,
        lineHeight = 14.sp
    )
}
