package com.talvilia.business.order.index.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Content of a single dropdown menu entry: renders the given item with the item builder.
internal fun <T> dropdownItemContent(
    itemBuilder: @Composable RowScope.(T) -> Unit,
    item: T
): @Composable RowScope.() -> Unit = {
    itemBuilder.invoke(this, item)
}
