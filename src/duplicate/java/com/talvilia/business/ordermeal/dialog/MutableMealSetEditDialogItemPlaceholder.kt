package com.talvilia.business.ordermeal.dialog

private class MutableMealSetEditDialogItemPlaceholder(
    private val items: List<MutableMealSetDetailUiModel?>
) : (index: Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Item is read only for the index check; no content type is given
        items[index]
        return null
    }
}
