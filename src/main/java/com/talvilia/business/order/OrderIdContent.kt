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

/** The "复制" action after an order number: puts the number on the clipboard. */
@Composable
fun RowScope.orderIdContent(orderId: String) {
    val clipboardManager = LocalClipboardManager.current
    Text(
        "复制",
        modifier = Modifier.padding(start = 10.dp).clickable {
            clipboardManager.setText(AnnotatedString(orderId))
            ToastManager.showToast("复制成功")
        },
        fontSize = 14.sp,
        lineHeight = 14.sp,
        color = Color.theme
    )
}
