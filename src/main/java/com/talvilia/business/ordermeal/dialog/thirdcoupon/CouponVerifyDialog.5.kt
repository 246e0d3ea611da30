package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.runtime.MutableState

// Keeps the selected index list and its size in step when a voucher item is checked or unchecked.
private fun onVoucherCheckedChange(
    index: Int,
    selectedIndexList: MutableState<ArrayList<Int>>,
    selectedIndexSize: MutableState<Int>,
    isChecked: Boolean
) {
    // The contains checks keep duplicate checks or repeated unchecks from drifting the size away
    // from the list's real count.
    if (isChecked) {
        if (!selectedIndexList.value.contains(index)) {
            selectedIndexSize.value++
            selectedIndexList.value.add(index)
        }
    } else {
        if (selectedIndexList.value.contains(index)) {
            // In Kotlin this removes the element equal to index, not the item at that position, so
            // the other selected entries keep their places.
            selectedIndexList.value.remove(index)
            selectedIndexSize.value--
        }
    }
}

// No-op confirm callbacks used by the preview.
private fun onTestPreviewItemsChangedA(list: List<*>) {
}

private fun onTestPreviewItemsChangedB(list: List<*>) {
}
