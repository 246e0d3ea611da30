/*
 * Wraps a key function of index and item as a function of index alone, reading the item from
 * items.
 */
package com.talvilia.business.ordermeal.dialog

private class MutableMealSetEditDialogItemKey(
    private val key: (index: Int, item: MutableMealSetDetailUiModel) -> Any,
    private val items: List<MutableMealSetDetailUiModel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws IndexOutOfBoundsException.
        return key(index, items[index])
    }
}
