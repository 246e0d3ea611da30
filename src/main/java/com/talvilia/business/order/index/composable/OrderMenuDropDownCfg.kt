/*
 * Bundles a dropdown's current value, options, menu and item label formatters, and selection
 * callback.
 */
package com.talvilia.business.order.index.composable

class OrderMenuDropDownCfg<T>(
    val curr: T,
    val items: List<T>,
    val menuFormat: (item: T) -> String,
    val itemFormat: (item: T) -> String,
    val onSelected: (item: T) -> Unit
)
