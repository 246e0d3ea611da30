/*
 * Builds a Compose dialog where the user enters a temporary dish: its name, category, price,
 * quantity, output stalls and unit. The collected values go to a confirm callback.
 * AddTempDishDialog holds all form state and loads its choice lists once from
 * UserManager.tempDishData. It can prefill from an existing order dish, and it draws nothing until
 * those lists exist. The row composables below each receive a value, a focus flag and callbacks
 * that write back into the dialog's state. A single focusIndex picks which row gets the
 * theme-colored border. NumberInputItem is a separate numeric field that tracks focus by a string
 * key instead.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.TempDishBasicInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.logging.fsLogger

import kotlin.math.roundToInt

import unnamed.ConfirmButton
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import unnamed.EditTextWithHint
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_drop_down_grey
import org.jetbrains.compose.resources.painterResource
import java.util.ArrayList
import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor

/**
 * Dialog for adding a temporary dish; when [orderDish] is given, its fields are prefilled from it.
 */
@Composable
fun AddTempDishDialog(
    orderDish: OrderDishDetail? = null,
    dishRowId: String? = null,
    onConfirm: (String?, String, Int, Int, Int, List<Int>, Int) -> Unit,
    onDismiss: () -> Unit = {}
) {

    // Holds the category, stall and unit lists. It stays null until the LaunchedEffect copies
    // UserManager.tempDishData, and while it is null the dialog draws nothing at all.
    var tempDishBasicInfo by remember { mutableStateOf<TempDishBasicInfo?>(null) }
    // The dish name as typed. The confirm button needs it non-blank, and the error row below
    // appears once it passes 10 characters.
    var titleInput by remember { mutableStateOf<String?>("") }
    // Id of the chosen category, or null until one is picked or prefilled; the confirm button
    // stays disabled while null.
    var categoryId by remember { mutableStateOf<Int?>(null) }
    // Raw price text in yuan, kept exactly as typed. Only the derived price below, in cents, is
    // validated and passed to onConfirm.
    var priceInput by remember { mutableStateOf("") }
    // 价格（分）
    val price by remember(priceInput) {
        derivedStateOf {
            if (priceInput.isNotEmpty() && priceInput.all { char -> char.isDigit() || char == '.' }) {
                // roundToInt instead of toInt absorbs floating error. "19.99" × 100 is 1998.9999…,
                // which rounds to 1999, where truncation would give 1998.
                val result = ((priceInput.toDoubleOrNull() ?: 0.0) * 100).roundToInt()
                fsLogger.debug("result = $result")
                result
            } else 0
        }
    }
    // Quantity. Null means the field holds no accepted number, and that keeps the confirm button
    // disabled.
    var count by remember { mutableStateOf<Int?>(null) }
    // Ids of the chosen output stalls. Each change replaces this with a new list instead of only
    // mutating it, so the remember blocks keyed on it see a new value.
    var stallIdList by remember { mutableStateOf(ArrayList<Int>()) }
    // Id of the chosen unit, or null until picked or matched by name during prefill.
    var unitId by remember { mutableStateOf<Int?>(null) }
    // Flag flipped after every stall selection. It serves only as an extra remember key for the
    // confirm button's enabled state.
    var tempHelpRefresh by remember { mutableStateOf(false) }

    // Runs once when the dialog enters composition. Prefill needs both the order dish and the
    // loaded lists, because the unit lookup reads unitList.
    LaunchedEffect(Unit) {
        tempDishBasicInfo = UserManager.tempDishData
        if (orderDish != null && tempDishBasicInfo != null) {
            titleInput = orderDish.dishName
            categoryId = orderDish.categoryId
            // Derives the unit price by dividing the dish's original total by its count.
            // AmountUtil.changeF2Y then turns it into the price text that the price field shows.
            priceInput = AmountUtil.changeF2Y(orderDish.originalTotalPrice / orderDish.count)
            count = orderDish.count
            // Copies the stall ids into a fresh list, so the in-place clear in the stall callback
            // acts on this copy and not on the order dish's list. A null stall list leaves the
            // copy empty.
            stallIdList = ArrayList<Int>().apply { orderDish.stallIdList?.let { addAll(it) } }
            // Matches the unit by name, not id. With no matching name unitId stays null, and the
            // user has to pick a unit before confirming.
            unitId = tempDishBasicInfo!!.unitList.find { it -> it.unitName == orderDish.unitName }?.id
        }
    }

    // 出品档口至少选中一个
    val stallSelected by remember(stallIdList) {
        // Keyed on the list reference, so it recomputes when stallIdList is reassigned, not when
        // an existing list is changed in place.
        derivedStateOf { stallIdList.isNotEmpty() }
    }

    // Inside apply, categoryList, stallList and unitList refer to the loaded tempDishBasicInfo. A
    // null value skips the whole Dialog.
    tempDishBasicInfo?.apply {
        // usePlatformDefaultWidth = false lets the fixed 800×500 dp column below set the dialog's
        // size instead of the platform's default width.
        Dialog(
            onDismissRequest = { onDismiss() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // 当前获得焦点的item的索引
            var focusIndex by remember { mutableStateOf(-1) }
            // Enables the button only when all of these hold: a non-blank name, a category, count
            // and unit that are set, at least one chosen stall, and a price that passes its range
            // check. Every input is a remember key, so the derived state is rebuilt when any of
            // them changes.
            val confirmButtonEnable by remember(titleInput, categoryId, price, count, stallIdList, unitId, tempHelpRefresh) {
                derivedStateOf {
                    (!titleInput.isNullOrBlank()) &&
                            categoryId != null &&
                            (price.toString().toDouble() * 100).toInt() in 1..100000000 &&
                            count != null &&
                            stallSelected &&
                            stallIdList.isNotEmpty() &&
                            unitId != null
                }
            }
            // A white card with rounded corners, 20dp padding on the sides and top, and 10dp at
            // the bottom. Rows stack from the top.
            Column(
                modifier = Modifier
                    .size(
                        width = 800.dp,
                        height = 500.dp
                    )
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(10.dp)
                    )
                    .padding(
                        start = 20.dp,
                        top = 20.dp,
                        end = 20.dp,
                        bottom = 10.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DialogTitleView("添加临时菜", onDismiss)
                Spacer(modifier = Modifier.height(20.dp))

                // Focus indices are 0 for name, 1 for category, 2 for price, 3 for count, 4 for
                // stalls and 5 for unit. Each row compares its own index with focusIndex to pick
                // its border color.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // showErrorJudge is fixed to false here, because the name-length message is
                    // drawn by the dialog's own row below this one.
                    AddTempDishItem(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "菜品名称",
                        hasFocus = focusIndex == 0,
                        onReceiveFocus = {
                            focusIndex = 0
                        },
                        text = titleInput ?: "",
                        onTextInput = {
                            titleInput = it
                        },
                        hint = "请输入菜品名称",
                        showErrorJudge = { false },
                        errorText = "请输入1-10个字符"
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    // selectedIndex comes from matching categoryId against categoryList.
                    // indexOfFirst yields -1 for an unknown id, and the drop-down shows that as
                    // empty text. Passing selectedIndex picks the overload that accepts it.
                    AddTempDishItemWithDropDownMenu(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "菜品分类",
                        dropDownData = ArrayList(categoryList.map { it -> it.categoryName }),
                        selectedIndex = if (categoryId != null) categoryList.indexOfFirst { it -> it.id == categoryId } else null,
                        hasFocus = focusIndex == 1,
                        onReceiveFocus = {
                            focusIndex = 1
                        },
                        onDropDownItemSelected = { index, label ->
                            categoryId = categoryList[index].id
                        },
                        hint = "请选择"
                    )
                }

                // Recomputed on each change of titleInput. The message shows only above 10
                // characters, so an empty name shows no error even though the button stays
                // disabled.
                val showDishNameError by remember(titleInput) {
                    mutableStateOf(if (titleInput == null) false else titleInput!!.length > 10)
                }
                if (showDishNameError) {
                    // Half the dialog width plus the weighted spacer puts the message at the right
                    // edge of the left column, under the name field.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .padding(top = 5.dp, end = 10.dp),
                        horizontalArrangement = Arrangement.End
                    ) {
                        Spacer(modifier = Modifier.weight(1f))

                        Text(
                            text = "请输入1-10个字符",
                            color = darkRedColor,
                            fontSize = 14.sp
                        )
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))

                // Second form row: price on the left, quantity on the right, each taking half the
                // width.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Any typed text is stored without filtering. Validation happens in price, so
                    // letters are accepted here but count as a price of 0.
                    AddTempDishItemWithSuffix(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "菜品价格",
                        suffixText = "元",
                        hasFocus = focusIndex == 2,
                        onReceiveFocus = {
                            focusIndex = 2
                        },
                        text = priceInput,
                        onTextInput = {
                            priceInput = it
                        },
                        hint = "请输入菜品价格",
                        showErrorJudge = { false },
                        errorText = "请输入在0.01-10000的价格"
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    // Shows an empty field both for null and for 0, so an entered "0" disappears
                    // from view while count is still set.
                    AddTempDishItem(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "菜品数量",
                        hasFocus = focusIndex == 3,
                        onReceiveFocus = {
                            focusIndex = 3
                        },
                        text = count?.let { if (it > 0) it.toString() else "" } ?: "",
                        onTextInput = {
                            count = if (it.isBlank() || !it.all { it -> it.isDigit() } || it == "." || it.length > 5) {
                                // Rejects blank text, any non-digit, or more than five characters,
                                // so the largest accepted count is 99999. "0" passes the checks
                                // and is stored as 0.
                                null
                            } else it.toInt()
                        },
                        hint = "请输入菜品数量"
                    )
                }

                // price is in cents, so the row appears below 1 cent or above 100000000 cents. An
                // empty field gives 0, so the message shows as soon as the dialog opens with no
                // price.
                val showPriceError by remember(price) {
                    derivedStateOf { price < 1 || price > 100000000 }
                }
                if (showPriceError) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .padding(top = 5.dp, end = 10.dp),
                        horizontalArrangement = Arrangement.End
                    ) {
                        Spacer(modifier = Modifier.weight(1f))

                        Text(
                            text = "请输入在0.01-10000的价格",
                            color = darkRedColor,
                            fontSize = 14.sp
                        )
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))

                // Third form row: a multi-choice stall picker on the left and a single-choice unit
                // picker on the right.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Stall indices are derived from stallIdList on each recomposition. Ids that
                    // are missing from stallList simply drop out of the highlighted selection.
                    AddTempDishItemWithDropDownMenuMultiple(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "出品档口",
                        dropDownData = ArrayList(stallList.map { it -> it.stallName }),
                        hasFocus = focusIndex == 4,
                        selectIndexList = if (stallIdList.isNotEmpty()) ArrayList(stallList.indices.filter { stallIdList.contains(stallList[it].id) }) else null,
                        onReceiveFocus = {
                            focusIndex = 4
                        },
                        onDropDownItemsSelected = { selects ->
                            stallIdList.clear()
                            val list = arrayListOf<Int>()
                            stallList.forEachIndexed { index, tempStall ->
                                if (selects.contains(index)) {
                                    // Ids are collected in stallList order, not click order. With
                                    // stall ids [7, 9, 12] and selects [2, 0], the new list is [7,
                                    // 12]. The reassignment and the flag flip both change remember
                                    // keys.
                                    list.add(tempStall.id)
                                }
                            }
                            stallIdList = list
                            tempHelpRefresh = !tempHelpRefresh
                            fsLogger.debug(stallIdList.size.toString())
                        },
                        hint = "请选择"
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    // Same single-choice picker as the category row; an unknown unitId turns into
                    // index -1, which shows as empty text.
                    AddTempDishItemWithDropDownMenu(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        title = "单位",
                        dropDownData = ArrayList(unitList.map { it -> it.unitName }),
                        selectedIndex = if (unitId != null) unitList.indexOfFirst { it -> it.id == unitId } else null,
                        hasFocus = focusIndex == 5,
                        onReceiveFocus = {
                            focusIndex = 5
                        },
                        onDropDownItemSelected = { index, label ->
                            unitId = unitList[index].id
                        },
                        hint = "请选择"
                    )
                }

                // The weighted spacer takes all remaining height, which pushes the button row to
                // the bottom of the 500dp card.
                Spacer(modifier = Modifier.weight(1f))

                Row(
                    modifier = Modifier
                        .height(70.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    // Passes dishRowId unchanged and the price in cents. Any id or count still
                    // null is replaced by 0, though the button is enabled only when they are set.
                    // stallIdList is passed as the live list held in state.
                    ConfirmButton(
                        "加入购物车",
                        fontSize = 14.sp,
                        modifier = Modifier.height(60.dp),
                        cornerRadius = 5.dp,
                        enabled = confirmButtonEnable,
                        onClick = {
                            onConfirm.invoke(
                                dishRowId,
                                titleInput ?: "",
                                categoryId ?: 0,
                                price,
                                count ?: 0,
                                stallIdList,
                                unitId ?: 0
                            )
                        }
                    )
                }
            }
        }
    }
}

// A dish input row with a title, an editable hint field and an error line shown when
// showErrorJudge returns true.
@Composable
fun AddTempDishItem(
    modifier: Modifier,
    title: String,
    hasFocus: Boolean,
    onReceiveFocus: () -> Unit,
    text: String = "",
    onTextInput: (String) -> Unit,
    hint: String,
    textStyle: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium, lineHeight = 16.sp),
    showErrorJudge: () -> Boolean = { false },
    errorText: String = "",
) {
    // A titled text field: the bordered row reports focus by click, and the error line below is
    // controlled by showErrorJudge.
    Column(
        modifier = modifier.width(380.dp).focusable(true),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Clicking anywhere on the bordered row reports focus. Because indication is null, it
        // shows no ripple. The border takes the theme color only while hasFocus is true.
        Row(
            modifier = modifier.fillMaxWidth().height(60.dp).focusable(true).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onReceiveFocus
            ).border(
                width = 1.dp,
                color = if (hasFocus) mainThemeColor else mainBackgroundColor,
                shape = RoundedCornerShape(10.dp)
            ).padding(start = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = title, color = mainTextColor, fontSize = 16.sp
            )

            Spacer(modifier = Modifier.weight(1f))

            Row(
                modifier = Modifier.fillMaxHeight().widthIn(max = 320.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // The field takes 0.842105263 of a row capped at 320dp, which is about 269dp at
                // the cap. Gaining keyboard focus also calls onReceiveFocus, so both clicking and
                // focus traversal move the highlight.
                EditTextWithHint(
                    value = text,
                    onValueChange = onTextInput,
                    modifier = Modifier.fillMaxHeight().fillMaxWidth(0.842105263F)
                        .onFocusChanged { if (it.isFocused) onReceiveFocus() },
                    hint = hint,
                    textStyle = textStyle,
                    singleLine = true
                )
            }
        }
        // Evaluated on each recomposition. Both calls in the dialog pass { false }, so this row
        // does not appear there.
        if (showErrorJudge()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {

                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = errorText, color = darkRedColor, fontSize = 14.sp
                )
            }
        }
    }
}

/**
 * A single-line numeric entry that reports focus through a string key. Releasing Backspace on an
 * already empty field moves the key to "quantity" and consumes the event. Every other key event is
 * passed on. placeHolder, when given, replaces hint, and isError turns the text red.
 */
@Composable
fun NumberInputItem(
    modifier: Modifier = Modifier,
    receiveFocus: Boolean,
    focusKey: String,
    updateCurFocusKeyState: (String) -> Unit,
    text: String,
    placeHolder: String? = null,
    isError: Boolean = false,
    fillMaxWidth: Float,
    hint: String,
    onTextInput: (String) -> Unit
) {
    EditTextWithHint(
        value = text,
        onValueChange = onTextInput,
        modifier = modifier.fillMaxWidth(fillMaxWidth).onKeyEvent {
            // Only KeyUp is checked, so one Backspace press acts once, not on both its down and up
            // events.
            if (it.key == Key.Backspace && it.type == KeyEventType.KeyUp) {
                fsLogger.debug("number key backSpace up")
                if (text.isEmpty()) {
                    fsLogger.debug("number key backSpace up, text hasFocus" + receiveFocus)
                    // Always sends "quantity", never focusKey, so every NumberInputItem hands
                    // focus to that key when Backspace is pressed on it while empty.
                    updateCurFocusKeyState("quantity")
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }.onFocusChanged { if (it.isFocused) updateCurFocusKeyState(focusKey) },
        hint = placeHolder ?: hint,
        textStyle = TextStyle(
            color = if (isError) darkRedColor else mainTextColor
        ),
        singleLine = true
    )
}

// A titled row with a focusable input field, a suffix label and an optional error line.
@Composable
fun AddTempDishItemWithSuffix(
    modifier: Modifier,
    title: String,
    suffixText: String,
    hasFocus: Boolean,
    onReceiveFocus: () -> Unit,
    text: String = "",
    onTextInput: (String) -> Unit,
    hint: String,
    textStyle: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 16.sp
    ),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    showErrorJudge: () -> Boolean = { false },
    errorText: String = ""
) {
    // A text field with a unit label after it, used for the price, where the error line is
    // controlled by showErrorJudge.
    val addDishPriceRegex = remember {
        "^[1-9]/d*/./d*|0/./d*[1-9]/d*$".toRegex()
    }
    val regex = addDishPriceRegex
    Column(
        modifier = modifier
            .width(380.dp)
            .focusable(true),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val clickSource = remember { MutableInteractionSource() }
        // The caller's modifier is applied only to the outer column. Clicking the row reports
        // focus without a ripple, and the border follows hasFocus as in AddTempDishItem.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .clickable(
                    onClick = {
                        onReceiveFocus()
                    },
                    interactionSource = clickSource,
                    indication = null
                )
                .border(
                    width = 1.dp,
                    color = if (hasFocus) mainThemeColor else mainBackgroundColor,
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(start = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = mainTextColor,
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.weight(1.0f))
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .widthIn(max = 250.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                val textKeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                // The field takes 0.65789473 of its row's width. At the 250dp cap that is about
                // 164dp. It always opens a numeric keyboard, whatever keyboardOptions the caller
                // passes. onReceiveFocus runs only when the field gains focus.
                EditTextWithHint(
                    value = text,
                    onValueChange = { onTextInput(it) },
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(0.65789473f)
                        .onFocusChanged {
                            if (it.isFocused) {
                                onReceiveFocus()
                            }
                        },
                    hint = hint,
                    textStyle = textStyle,
                    singleLine = true,
                    keyboardOptions = textKeyboardOptions
                )
            }
            // The suffix comes right after the capped field box, followed by a 10dp end gap.
            Text(
                text = suffixText,
                color = mainTextColor,
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.width(10.dp))
        }
        // The dialog passes { false } here, so the price message comes from its own showPriceError
        // row instead.
        if (showErrorJudge()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(modifier = Modifier.weight(1.0f))
                Text(
                    text = errorText,
                    color = darkRedColor,
                    fontSize = 14.sp
                )
            }
        }
    }
}

// Drop-down field: a clickable bordered row with title, text entry and arrow, plus a popup menu of items.
@Composable
fun AddTempDishItemWithDropDownMenu(
    modifier: Modifier, title: String, dropDownData: ArrayList<String>,
    hasFocus: Boolean, onReceiveFocus: () -> Unit,
    onDropDownItemSelected: (Int, String) -> Unit, hint: String,
    textStyle: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 16.sp
    )
) {
    // Menu state and displayed text live only here. This overload takes no starting selection, so
    // the box starts empty and fills only after a menu pick.
    var dropDownMenuExpand by remember { mutableStateOf(false) }
    var showText by remember { mutableStateOf("") }

    Column(
        modifier = modifier
            .width(380.dp)
            .height(60.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A click reports focus and toggles the menu, so a second click on the row closes an open
        // menu.
        Row(modifier = Modifier
            .fillMaxSize()
            .focusable(true)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                onReceiveFocus()
                dropDownMenuExpand = !dropDownMenuExpand
            }
            .border(1.dp, if (hasFocus) mainThemeColor else mainBackgroundColor, RoundedCornerShape(10.dp))
            .padding(start = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        )
        {
            // 设置标题
            Text(
                text = title,
                color = mainTextColor,
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.weight(1f))
            // 放text
            Row(modifier = Modifier
                .fillMaxHeight()
                .widthIn(max = 250.dp)) {
                // enabled = false and an empty onValueChange make this a display only. Its text
                // changes only through showText.
                EditTextWithHint(
                    value = showText,
                    onValueChange = { },
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(0.65789473f)
                        .focusable(true),
                    hint = hint,// 文字提示
                    enabled = false,
                    textStyle = textStyle,
                    singleLine = true
                )
            }
            // 箭头dropDown box
            Image(
                painter = painterResource(Res.drawable.ic_drop_down_grey),
                contentDescription = "",
                modifier = Modifier.size(15.dp).offset(y = 2.dp)
            )
            Spacer(Modifier.width(10.dp))

        }
        // Remembered so DropDownItemLabel can mark the last pick. The value -1 means nothing has
        // been picked yet.
        var dropMenuSelectedIndex by remember {
            mutableStateOf(
                -1
            )
        }
        // Tapping outside closes the menu. Its 370dp width is 10dp narrower than the 380dp field.
        DropdownMenu(expanded = dropDownMenuExpand, onDismissRequest = { dropDownMenuExpand = false }, // 点空白位置消失
            Modifier.width(370.dp)
        ) {
            // onDropDownItemSelected runs first, with the index into dropDownData and its label.
            // After that the box text and highlight update and the menu closes.
            dropDownData.forEachIndexed { index, item ->
                DropdownMenuItem(onClick = {
                    onDropDownItemSelected(index, item)
                    showText = item
                    dropDownMenuExpand = false
                    dropMenuSelectedIndex = index
                }) {
                    DropDownItemLabel(
                        dropMenuSelectedIndex = dropMenuSelectedIndex,
                        index = index,
                        title = item,
                    )
                }
            }
        }
    }
}

/**
 * A labelled form row with an edit box and a drop arrow; clicking it opens a menu
 * of [dropDownData]. The chosen entry is shown in the edit box and reported
 * through [onDropDownItemSelected].
 */
@Composable
fun AddTempDishItemWithDropDownMenu(
    modifier: Modifier,
    title: String,
    dropDownData: ArrayList<String>,
    selectedIndex: Int? = null,
    hasFocus: Boolean,
    onReceiveFocus: () -> Unit,
    onDropDownItemSelected: (index: Int, text: String) -> Unit,
    hint: String,
    textStyle: TextStyle? = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 16.sp,
    ),
) {
    // Whether the menu is open. A row click toggles it, and an item pick or outside tap clears it.
    var dropDownMenuExpand by remember {
        mutableStateOf(false)
    }
    // Keyed on the data and selectedIndex, so a new selection from the caller resets the
    // highlight. An in-menu pick changes it locally until a key changes.
    var dropMenuSelectedIndex by
        remember(dropDownData, selectedIndex) { mutableStateOf(selectedIndex ?: -1) }
    // With data ["Hot", "Cold"] and selectedIndex 1, the box shows "Cold". A null selectedIndex,
    // -1, or an index past the end shows empty text, so the hint appears.
    var showText by remember(dropDownData, selectedIndex) {
        mutableStateOf(if (selectedIndex == null) "" else if (selectedIndex >= 0 && dropDownData.size > selectedIndex) dropDownData[selectedIndex] else "")
    }

    Column(modifier = modifier.width(380.dp).height(60.dp)) {
        // clickable field: label, value box and drop arrow
        val source = remember { MutableInteractionSource() }
        // Rebuilt when onReceiveFocus changes, so these lambdas always call the caller's latest
        // callback.
        val onClickFocus = remember(onReceiveFocus) {
            {
                onReceiveFocus()
                dropDownMenuExpand = !dropDownMenuExpand
            }
        }
        val onFocus = remember(onReceiveFocus) { {
            onReceiveFocus()
        } }
        // Clicking the row runs onClickFocus, which reports focus and toggles the menu. The border
        // follows hasFocus.
        Row(
            modifier = Modifier.fillMaxSize().focusable().clickable(
                interactionSource = source, indication = null
            ) {
                onClickFocus()
            }.border(
                width = 1.dp,
                color = if (hasFocus) mainThemeColor else mainBackgroundColor,
                shape = RoundedCornerShape(10.dp)
            ).padding(start = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(title, color = mainTextColor, fontSize = 16.sp)
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxHeight().widthIn(max = 250.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // value box, filled only from the menu
                EditTextWithHint(hint = hint,
                    textStyle = textStyle ?: TextStyle.Default,
                    singleLine = true,
                    modifier = Modifier.fillMaxHeight().fillMaxWidth(0.65789473f).focusable()
                        .onFocusChanged { if (it.isFocused) onFocus() },
                    value = showText,
                    onValueChange = {})
            }
            Image(
                painter = painterResource(Res.drawable.ic_drop_down_grey),
                modifier = Modifier.size(15.dp).offset(y = 2.dp),
                contentDescription = "",
            )

            Spacer(Modifier.width(10.dp))
        }
        // The menu lists every entry of dropDownData. Tapping outside closes it without changing
        // the selection.
        DropdownMenu(
            expanded = dropDownMenuExpand,
            onDismissRequest = { dropDownMenuExpand = false },
            modifier = Modifier.width(370.dp),
        ) {
            dropDownData.forEachIndexed { index, s ->
                DropdownMenuItem(onClick = {
                    onDropDownItemSelected(index, s)
                    showText = s
                    dropDownMenuExpand = false
                    dropMenuSelectedIndex = index
                }) {
                    // The picked entry uses the theme color, and the others use the main text
                    // color.
                    Text(
                        s,
                        color = if (dropMenuSelectedIndex == index) mainThemeColor else mainTextColor,
                    )
                }

            }
        }
    }
}

// Multi-select drop-down field that shows the chosen entries, opens a menu of choices
// and reports the selection.
@Composable
fun AddTempDishItemWithDropDownMenuMultiple(
    modifier: Modifier,
    title: String,
    dropDownData: ArrayList<String>,
    hasFocus: Boolean,
    selectIndexList: ArrayList<Int>? = null,
    onReceiveFocus: () -> Unit,
    onDropDownItemsSelected: (ArrayList<Int>) -> Unit,
    hint: String,
    textStyle: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 16.sp
    )
) {
    // Menu visibility. Row clicks toggle it, and item clicks leave it open.
    var dropDownMenuExpand by remember { mutableStateOf(false) }
    // When the caller's list is non-empty, this holds that same list, so the in-place toggles
    // below also change it. A null or empty argument gets a fresh empty list. A new data list or
    // argument starts over.
    val selectedIndexList by
        remember(dropDownData, selectIndexList) { mutableStateOf(if (selectIndexList != null && selectIndexList.isNotEmpty()) selectIndexList else arrayListOf<Int>()) }
    // The selection list is mutated in place; toggling this flag forces dependants to refresh.
    var tempHelpListRefresh by remember { mutableStateOf(false) }
    val showText by
        remember(
            dropDownData,
            selectedIndexList,
            tempHelpListRefresh
        ) {
            // Joins the chosen labels in dropDownData order with no separator. Data ["A", "B",
            // "C"] with indices [2, 0] shows "AC".
            derivedStateOf {
                val stringBuilder = StringBuilder()
                dropDownData.forEachIndexed { index, s ->
                    if (selectedIndexList.contains(index)) {
                        stringBuilder.append(s)
                    }
                }
                stringBuilder.toString()
            }
        }
    Column(
        modifier = modifier
            .width(380.dp)
            .height(60.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val interactSource =
            remember { MutableInteractionSource() }
        // A click reports focus and toggles the menu. The border and title colors come from the
        // getter functions instead of the color constants the other rows use.
        Row(
            modifier = Modifier.fillMaxSize()
                .focusable(true)
                .clickable(
                    indication = null,
                    interactionSource = interactSource,
                    onClick = {
                        onReceiveFocus()
                        dropDownMenuExpand = !dropDownMenuExpand
                    })
                .border(
                    1.dp,
                    if (hasFocus) getMainThemeColor() else getMainBackgroundColor(),
                    RoundedCornerShape(10.dp)
                )
                .padding(start = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = getMainTextColor(),
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .widthIn(max = 250.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // onValueChange ignores edits, so the box shows only showText. Unlike the
                // single-choice fields, it is neither disabled nor set to one line.
                EditTextWithHint(
                    value = showText,
                    onValueChange = { },
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(0.65789473f)
                        .focusable(true)
                        .onFocusChanged { if (it.isFocused) onReceiveFocus() },
                    hint = hint,
                    textStyle = textStyle
                )
            }
            Image(
                painter = painterResource(Res.drawable.ic_drop_down_grey),
                contentDescription = "",
                modifier = Modifier.size(15.dp).offset(y = 2.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
        }
        // The menu stays open after each click, so several entries can be toggled. Tapping outside
        // or clicking the row again closes it.
        DropdownMenu(
            expanded = dropDownMenuExpand,
            onDismissRequest = { dropDownMenuExpand = false },
            modifier = Modifier.width(370.dp)
        ) {
            dropDownData.forEachIndexed { index, it ->
                DropdownMenuItem(onClick = {
                    if (selectedIndexList.contains(index)) {
                        // On a list of Int, remove takes the element, not a position, so this
                        // deletes the value index wherever it sits in the list.
                        selectedIndexList.remove(index)
                    } else {
                        selectedIndexList.add(index)
                    }
                    tempHelpListRefresh = !tempHelpListRefresh
                    onDropDownItemsSelected(selectedIndexList)
                }) {
                    // The flipped flag is passed as refresh. That gives the label a changed
                    // argument after an in-place edit, which leaves the list reference unchanged.
                    DropDownItemLabel(
                        refresh = tempHelpListRefresh,
                        index = index,
                        selectedIndexList = selectedIndexList,
                        title = it
                    )
                }
            }
        }
    }
}
