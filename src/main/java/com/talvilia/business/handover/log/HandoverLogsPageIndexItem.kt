/*
 * Draws one page number as clickable text. It shares a page-number state with its creator, so a
 * tap writes this page into that state. The selected page shows in the theme color and the others
 * in light gray.
 */
package com.talvilia.business.handover.log

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.getTextLightGray
import com.talvilia.business.base.util.getTheme

internal class HandoverLogsPageIndexItem(private val pageNo: MutableState<Int>) {

    @Composable
    operator fun invoke(items: LazyItemScope, idx: Int) {
        // Turns the zero-based item index into a one-based page number, so idx 0 shows and selects
        // page 1.
        val pageNow = idx + 1
        val checked = pageNow == pageNo.value
        Text(
            pageNow.toString(),
            Modifier
                .clickable(onClick = {
                    pageNo.value = pageNow
                })
                .padding(horizontal = 10.dp, vertical = 5.dp),
            fontSize = 14.sp,
            lineHeight = 14.sp,
            color = if (checked) Color.getTheme() else Color.getTextLightGray()
        )
    }
}
