/*
 * Wraps the state of a temporary-dish dialog in small getter and setter extensions on Compose
 * State and MutableState, and filters text input before it reaches that state. Each setter writes
 * the holder's value, which makes Compose recompose whatever read it. The ignore helpers drop
 * their text. forwardTextInput passes text on unchanged, while forwardDigitsInput passes it on
 * only after checking it.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.TempDishBasicInfo

/**
 * Reading value inside a composable subscribes that composable to later writes of this holder.
 */
private fun MutableState<TempDishBasicInfo>.tempDishBasicInfo(): TempDishBasicInfo {
    return value
}

private fun MutableState<TempDishBasicInfo>.setTempDishBasicInfo(info: TempDishBasicInfo) {
    value = info
}

private fun MutableState<String>.titleInput(): String {
    return value
}

private fun MutableState<String>.setTitleInput(text: String) {
    value = text
}

private fun MutableState<Int?>.categoryId(): Int? {
    return value
}

private fun MutableState<Int?>.setCategoryId(id: Int?) {
    value = id
}

private fun MutableState<String>.priceText(): String {
    return value
}

private fun MutableState<String>.setPriceText(text: String) {
    value = text
}

/**
 * Price and stallSelected have only read-only getters here, so nothing in this file can write
 * them.
 */
private fun State<Int>.price(): Int {
    return value
}

private fun MutableState<Int?>.count(): Int? {
    return value
}

private fun MutableState<Int?>.setCount(count: Int?) {
    value = count
}

private fun MutableState<ArrayList<Int>>.stallIdList(): ArrayList<Int> {
    return value
}

private fun MutableState<ArrayList<Int>>.setStallIdList(idList: ArrayList<Int>) {
    value = idList
}

private fun MutableState<Int?>.unitId(): Int? {
    return value
}

private fun MutableState<Int?>.setUnitId(id: Int?) {
    value = id
}

private fun MutableState<Boolean>.tempHelpRefresh(): Boolean {
    return value
}

private fun MutableState<Boolean>.setTempHelpRefresh(refresh: Boolean) {
    value = refresh
}

private fun State<Boolean>.stallSelected(): Boolean {
    return value
}

private fun MutableState<Boolean>.dropDownMenuExpand(): Boolean {
    return value
}

private fun MutableState<Boolean>.setDropDownMenuExpand(expand: Boolean) {
    value = expand
}

private fun State<String>.showText(): String {
    return value
}

private fun MutableState<String>.setShowText(text: String) {
    value = text
}

/**
 * These internal getters are visible to other files in the module, unlike the private ones.
 */
internal fun MutableState<Int>.dropMenuSelectedIndex(): Int {
    return value
}

private fun MutableState<Int>.setDropMenuSelectedIndex(index: Int) {
    value = index
}

internal fun MutableState<ArrayList<Int>>.selectedIndexList(): ArrayList<Int> {
    return value
}

internal fun MutableState<Boolean>.tempHelpListRefresh() = value

private fun MutableState<Boolean>.setTempHelpListRefresh(refresh: Boolean) {
    value = refresh
}

/**
 * These discard their argument, so each can serve as a (String) -> Unit callback that does
 * nothing.
 */
private fun ignoreDropDownItem(text: String) {
    // Input is ignored
}

private fun ignoreSelectedDropDownItem(text: String) {
    // Input is ignored
}

private fun ignoreSelectedDropDownItems(text: String) {
    // Input is ignored
}

private fun forwardTextInput(
    onTextInput: (String) -> Unit,
    newText: String,
) {
    onTextInput(newText)
}

/**
 * With the default limit of 8, "1234.56" (7 characters) is forwarded, "12345678" fails the length
 * check, and "12a" fails the character check.
 */
private fun forwardDigitsInput(
    digitCountLimit: Int = 8,
    onTextInput: (String) -> Unit,
    newText: String,
) {
    var isPassValidation = true
    when {
        // 只允许数字和小数点
        newText.any { !it.isDigit() && it != '.' } -> {
            isPassValidation = false
        }
        // The decimal point counts toward the length, and the empty string passes both checks.
        newText.length >= digitCountLimit -> {
            isPassValidation = false
        }
        else -> {}
    }
    // On rejection onTextInput is never called, so the caller's text stays as it was.
    if (isPassValidation) {
        onTextInput(newText)
    }
}
