/*
 * Private helpers that read and write the Compose state holders of the size and flavor pickers:
 * each getter returns a holder's `.value` and each setter assigns it, so callers pass the holder
 * itself rather than a copied value. `selectDefaultSize` picks the opening size id, and
 * `onFlavorSelectionChange` records one group's picks and reports the merged picks of every group.
 * The flavor map lives in a `MutableState` but is edited in place, so it is the same map object
 * across calls and the merged result reaches callers only through the callback.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.talvilia.business.base.data.model.bean.LabelViewData
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishFlavorGroup
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

/**
 * Replaces the whole list held by the state; `onFlavorListChange` routes through here, so every
 * flavor-list update assigns a new list to `.value`.
 */
private fun setFlavorList(flavorList: MutableState<ArrayList<String>>, list: ArrayList<String>) {
    flavorList.value = list
}

/**
 * Reads the offset value; `setOffset` below is its only writer in this file.
 */
private fun getOffset(offset: MutableState<Float>): Float {
    return offset.value
}

private fun setOffset(offset: MutableState<Float>, value: Float) {
    offset.value = value
}

/**
 * Delegates to setSizeId so size changes go through one setter.
 */
private fun onSizeIdChange(sizeId: MutableState<String>, value: String) {
    setSizeId(sizeId, value)
}

private fun onFlavorListChange(flavorList: MutableState<ArrayList<String>>, value: ArrayList<String>) {
    setFlavorList(flavorList, value)
}

/**
 * No-op callback for callers that need a selection result but nothing reported.
 */
private val neverSelected: (String) -> Unit = {}

/**
 * Supplies the label list that `selectDefaultSize` falls back on when there is no order dish.
 */
private fun getSizeResultList(resultList: State<ArrayList<LabelViewData>>): ArrayList<LabelViewData> {
    return resultList.value
}

// Picks the dish's current size, else the first listed size, and reports it.
private fun selectDefaultSize(
    orderDish: OrderDishDetail?,
    onSelected: (String) -> Unit,
    resultList: State<ArrayList<LabelViewData>>
): String {
    // An existing order dish wins even with a null sizeId, giving "" rather than the first listed
    // size.
    val defaultId = when {
        // For example, an order dish with sizeId "s2" gives "s2" even when the first listed label
        // is "s1".
        orderDish != null -> orderDish.sizeId ?: ""
        // A null id on the first label also yields "".
        getSizeResultList(resultList).isNotEmpty() -> getSizeResultList(resultList)[0].id ?: ""
        else -> ""
    }
    // The callback runs on every call, including when the result is "", so listeners must accept
    // an empty id.
    onSelected(defaultId)
    return defaultId
}

private fun getInitSelectId(initSelectId: State<String>): String {
    return initSelectId.value
}

private fun getCurrentSelectId(currentSelectId: MutableState<String>): String {
    return currentSelectId.value
}

/**
 * Assigns the current selection id; `getInitSelectId` reads a separate read-only holder, so this
 * write never changes the initial id.
 */
private fun setCurrentSelectId(currentSelectId: MutableState<String>, value: String) {
    currentSelectId.value = value
}

/**
 * Returns the map object held by the state itself, so the put and remove calls in
 * `onFlavorSelectionChange` change it in place without assigning `.value`.
 */
private fun getSelectedResults(
    selectedResultList: MutableState<HashMap<String, HashSet<String>>>
): HashMap<String, HashSet<String>> {
    return selectedResultList.value
}

private fun getFlavorList(flavorList: State<List<DishFlavorGroup>>): List<DishFlavorGroup> {
    return flavorList.value
}

// Stores the selection of one flavor group and reports the union of all groups' selections.
private fun onFlavorSelectionChange(
    flavor: DishFlavorGroup,
    onSelectedChange: (ArrayList<String>) -> Unit,
    selectedResultList: MutableState<HashMap<String, HashSet<String>>>,
    selectedFlavorIds: ArrayList<String>
) {
    // An empty selection only deletes the group's entry when one exists; for a group not yet
    // stored it falls through and stores an empty set, which adds nothing to the union.
    if (selectedFlavorIds.isEmpty() && getSelectedResults(selectedResultList).containsKey(flavor.flavorName)) {
        // Removing the group drops its ids from the union built below, so clearing one group's
        // picks leaves the other groups' picks reported.
        getSelectedResults(selectedResultList).remove(flavor.flavorName)
    } else {
        // Each group gets a fresh set, so later edits to the caller's list don't change the stored
        // selection, and reselecting a group replaces its previous ids.
        getSelectedResults(selectedResultList)[flavor.flavorName] = HashSet<String>().apply {
            addAll(selectedFlavorIds)
        }
    }

    // Merging into a set drops ids shared by several groups, e.g. {a,b} and {b,c} report three
    // ids, in no fixed order.
    val allSelectedIds = HashSet<String>()
    // Rebuilds the union from every stored group on each change rather than adjusting the previous
    // result, so the report always matches the map.
    getSelectedResults(selectedResultList).entries.forEach {
        allSelectedIds.addAll(it.value)
    }
    // The set is copied into a new `ArrayList`, so the callback receives a list that is separate
    // from the working set.
    onSelectedChange(ArrayList(allSelectedIds.toList()))
}

private fun getSelectedType(selectedType: State<Int>): Int {
    return selectedType.value
}

private fun getTitleTip(titleTip: State<String>): String {
    return titleTip.value
}

private fun getTitleTipNum(titleTipNum: State<String>): String {
    return titleTipNum.value
}

private fun getMaxLength(maxLength: State<Int>): Int {
    return maxLength.value
}

private fun getInnerLabelList(innerLabelList: State<ArrayList<LabelViewData>>): ArrayList<LabelViewData> {
    return innerLabelList.value
}

/**
 * Inner selection index, the only index in this group that is also written, through
 * `setInnerSelectedIndex`.
 */
private fun getInnerSelectedIndex(innerSelectedIndex: MutableState<Int>): Int {
    return innerSelectedIndex.value
}

private fun setInnerSelectedIndex(innerSelectedIndex: MutableState<Int>, value: Int) {
    innerSelectedIndex.value = value
}

private fun getRows(rows: State<Int>): Int {
    return rows.value
}

/**
 * The single writer of the size id; `onSizeIdChange` delegates here.
 */
private fun setSizeId(sizeId: MutableState<String>, value: String) {
    sizeId.value = value
}
