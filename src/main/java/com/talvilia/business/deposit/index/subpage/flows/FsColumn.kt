package com.talvilia.business.deposit.index.subpage.flows

import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

/** One fixed-width cell of a table row, in the row's text style. */
@Composable
internal fun FsColumn(text: String, width: Dp) {
    Text(text = text, modifier = Modifier.width(width), maxLines = 1, overflow = TextOverflow.Ellipsis)
}
