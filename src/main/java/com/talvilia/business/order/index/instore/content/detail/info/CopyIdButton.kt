/*
 * Shows a small themed text action in a row that copies the order's id to the system clipboard and
 * confirms with a toast. The top-level extension builds a CopyIdButton for the given detail and
 * invokes it with its own row as the receiver scope.
 */
package com.talvilia.business.order.index.instore.content.detail.info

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

import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.util.theme
import com.talvilia.views.toast.ToastManager

internal class CopyIdButton(
    private val detail: OrderDetailBean
) {

    @Composable
    operator fun invoke(
        rowScope: RowScope
    ) = with(rowScope) {
        // Read during composition because the click lambda runs outside composition and cannot
        // read composition locals itself.
        val clipboardManager = LocalClipboardManager.current
        Text(
            "复制",
            modifier = Modifier
                .padding(start = 10.dp)
                .clickable {
                    // A null id copies "-", so the toast still appears on every click.
                    clipboardManager.setText(AnnotatedString(detail.id ?: "-"))
                    ToastManager.showToast("复制成功")
                },
            fontSize = 14.sp,
            lineHeight = 14.sp,
            color = Color.theme
        )
    }
}

/** The copy action on the order number row of the in-store order detail. */
@Composable
fun RowScope.OrderContentDetailInfoIconItem(detail: OrderDetailBean) = CopyIdButton(detail)(this)
