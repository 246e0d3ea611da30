/*
 * Collects the details of a dish refund and passes them to onConfirm: the count, an optional
 * stock-loss flag, per-table allocations when one dish spans several tables, the tapped reasons, a
 * free-text cause and a print flag. Table allocations come from the view model's selected dish and
 * shopping cart. They are edited in place, and a key is flipped to force a redraw. For a single
 * non-weighed dish outside union mode, tapping the count replaces the whole layout with
 * ReturnDishCountModifyDialog. The integer confirmed there is stored as newNormalDishCount and
 * takes priority on confirm. Otherwise confirm falls back to the weighed dish's count or to the
 * count text, which the +/- buttons rewrite. The private helpers at the end let the text field and
 * the number keyboard share one count string, and confirmReturnDishCount checks it before calling
 * back.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.SyjSettings
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_back_circle
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_plus_white

import org.jetbrains.compose.resources.painterResource

import unnamed.CommonCheckBoxWithEnable
import unnamed.ConfirmButton
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.MutableState
import unnamed.NumKeyBoardClickEvent
import com.talvilia.views.toast.ToastManager
import androidx.compose.ui.text.input.KeyboardType
import unnamed.EditTextWithHint
import unnamed.NumKeyBoard

/**
 * Every read of innerDishList[0] happens only when the list has exactly one entry. This is ensured
 * by the size check, by isWeighDish, or by the count dialog, which can only be opened from the
 * single-dish row.
 */
@Composable
fun RefundDishDialog(
    dishList: ArrayList<OrderDishDetail> = arrayListOf(),
    unionFlag: Boolean,
    onConfirm: (
        count: Int,
        isReduceStockChecked: Boolean,//是否报损
        prepareAllocationTableCountList: ArrayList<DishAllocationInfo>?,
        countTableList: ArrayList<RemarkInfo>?,
        cause: String,
        printFlag: Boolean,
    ) -> Unit,
    onDismiss: (() -> Unit),
) {
    // The view model provides the selected dish's per-table counts and the shopping cart's table
    // list used for allocations.
    val vm = LocalOrderMealViewModel.current
    // Remembered without a key, so it keeps the first dishList even if the caller later passes a
    // different one.
    val innerDishList by remember { mutableStateOf(dishList) }
    // In union mode the title is the number of dishes, for example 3 dishes gives "3"; otherwise
    // it is empty.
    val title by remember(innerDishList, unionFlag) {
        // Also follows unionFlag, so switching union mode updates the title.
        derivedStateOf {
            if (unionFlag) "${innerDishList.size}"
            else ""
        }
    }
    // Read once, when this is first composed: the stock-loss checkbox only shows when
    // refundDishSellOutSetting is 3.
    val showReduceStockChecked by remember {
        derivedStateOf {
            // A null setting makes the comparison false, which hides the stock-loss checkbox.
            val syjSetting: SyjSettings? = UserManager.getBaseSetting()
            syjSetting?.refundDishSellOutSetting == 3
        }
    }
    //作为 key 切换时重新生成联台编辑列表
    var tempHelpListRefresh by remember {
        // Only a change of this value matters, not the value itself; each flip invalidates the
        // editable allocation list below.
        mutableStateOf(false)
    }
    // Rebuilt when the UI state object is replaced or innerDishList changes, and also when state
    // read inside derivedStateOf changes.
    val tableCountList by remember(innerDishList, vm.viewUiState) {
        derivedStateOf {
            // Counts come from the view model's currently selected dish, not from innerDishList.
            val countList = vm.viewUiState.currentSelectDish?.countList
            val tableList = vm.viewUiState.shoppingCar?.tableList
            // The result is null unless both the count list and the table list have entries. A
            // null result hides the multi-table view and also sends a null allocation on confirm.
            if (!countList.isNullOrEmpty() && !tableList.isNullOrEmpty()) {
                val tableinnerDishList = arrayListOf<DishAllocationInfo>()
                // For example, count items for codes A and B with tables A and C give a one-entry
                // list containing only A.
                for (countItem in countList) {
                    for (table in tableList) {
                        if (countItem.qrCodeNo == table.qrCodeNo) {
                            // This sets tableNo on the view model's own count item as a side
                            // effect; it is not limited to the copy being built.
                            countItem.tableNo = table.tableNo
                            // The trailing positional argument fills the next parameter with the
                            // same count, so both start equal.
                            tableinnerDishList.add(
                                DishAllocationInfo(
                                    qrCodeNo = countItem.qrCodeNo,
                                    tableNo = countItem.tableNo,
                                    count = countItem.count, countItem.count
                                )
                            )
                            // Each count item pairs with the first table that shares its qrCodeNo;
                            // if no table matches, the item is left out of the list.
                            break
                        }
                    }
                }
                // Can be empty when no qrCodeNo matches. That still counts as a non-null result,
                // and confirm then sends an empty allocation list.
                tableinnerDishList
            } else {
                null
            }
        }
    }
    // Keying on tempHelpListRefresh re-runs this block, but it rewraps the same tableCountList
    // instance. Counts that were edited in place stay as they are; only a recomposition is forced.
    val unionEditingTableCountList by remember(tableCountList, tempHelpListRefresh) {
        mutableStateOf(tableCountList)
    }
    val isWeighDish by remember(innerDishList) {
        derivedStateOf {
            // Only a single dish can count as weighed; an empty list or several dishes are treated
            // as not weighed.
            when {
                (innerDishList.isEmpty()) -> false
                (innerDishList.size == 1) -> innerDishList[0].weighDishFlag
                else -> false
            }
        }
    }
    // Feeds only the initial count text below; the +/- row starts from the dish fields directly.
    val originalInputCount by remember(innerDishList) {
        derivedStateOf {
            // When several dishes are refunded together their counts are summed, for example
            // counts 2 and 3 give 5. An empty list gives 0.
            when {
                (innerDishList.isEmpty()) -> 0
                (innerDishList.size > 1) -> innerDishList.sumOf { it.count }
                else -> innerDishList[0].count
            }
        }
    }
    // The key is dishList, not innerDishList. The text starts as originalInputCount with the
    // cursor at the start and is replaced after each +/- press.
    var orginalInputCountText by remember(dishList) {
        // The cursor starts at position 0. This value is read on confirm only when no edited count
        // is in use and the dish is not weighed.
        mutableStateOf(
            TextFieldValue(originalInputCount.toString(), TextRange(0))
        )
    }
    // Free-text refund cause, sent as the cause argument on confirm.
    var inputText by remember { mutableStateOf("") }
    // Recounted whenever the cause text changes; for example, typing "cold" shows 4.
    val textLength by remember(inputText) {
        mutableStateOf(inputText.length)
    }
    // Indices into reasonList in tap order; confirm maps them back to reason items in that same
    // order.
    val selectedIndexList = remember { mutableStateListOf<Int>() }
    // Keyed on innerDishList, so the reasons are read from UserManager once per dish list. A null
    // result gives an empty grid.
    val reasonList by remember(innerDishList) {
        derivedStateOf {
            val result = arrayListOf<RemarkInfo>()
            UserManager.getRefundDishReasons()?.data?.let {
                result.addAll(it)
            }
            result
        }
    }
    // Switches the multi-table view between the read-only summary and the per-table editor. It
    // also controls whether the back arrow is shown.
    var showUnionModifyCountView by remember { mutableStateOf(false) }
    // Sent only when the stock-loss row is visible; otherwise confirm passes false.
    var reduceStockChecked by remember { mutableStateOf(false) }
    // While true for a single non-weighed dish, the count dialog replaces the whole layout.
    var showDishCountEditLayout by remember { mutableStateOf(false) }
    //新的单个菜品的整数退菜
    var useEditCount by remember { mutableStateOf(false) }
    // Stays null until the count dialog confirms, and from then on takes priority over the
    // displayed text on confirm.
    var newNormalDishCount by remember { mutableStateOf<Int?>(null) }
    // Shared by the back arrow and the tappable count text, both of which use no press indication.
    val interactionSource = remember { MutableInteractionSource() }

    //单个菜品的退菜数量 并且非称重
    if (showDishCountEditLayout && !isWeighDish && !unionFlag) {
        // The confirmed count must be between 1 and the dish's ordered count, checked in
        // confirmReturnDishCount.
        ReturnDishCountModifyDialog(
            title, innerDishList[0].count,
            { count ->
                newNormalDishCount = count
                // Flipping useEditCount to true changes the key of inputCount, so that value is
                // rebuilt from newNormalDishCount.
                useEditCount = true
                // Closing the dialog brings back the main layout, which now shows the edited
                // count.
                showDishCountEditLayout = false
            },
            {
                // Backing out leaves newNormalDishCount and inputCount as they were.
                showDishCountEditLayout = false
            }
        )
    } else {
        // The Box lets the bottom column sit over the bottom of the main column, which leaves a
        // 75dp bottom padding for it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            Column(
                modifier = Modifier
                    .padding(bottom = 75.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(10.dp))
                    .padding(top = 13.dp)
                    .focusable(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    // The back arrow is shown only while the per-table editor is open.
                    if (showUnionModifyCountView) {
                        Image(
                            painter = painterResource(Res.drawable.ic_back_circle),
                            contentDescription = "back",
                            modifier = Modifier
                                .padding(start = 7.dp)
                                .size(25.dp)
                                .clip(RoundedCornerShape(3.dp))
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null
                                ) {
                                    // Returns to the summary; per-table edits are kept because
                                    // they were written into the list items.
                                    showUnionModifyCountView = false
                                }
                                .padding(3.dp)
                        )
                    }
                    // The title is empty unless unionFlag is set, in which case it shows the dish
                    // count.
                    DialogTitleView(title, onDismiss)
                }
                Spacer(modifier = Modifier.height(13.dp))
                // Count controls appear only for exactly one dish. With several dishes confirm
                // parses the summed count text; for example, counts 2 and 3 send 5.
                if (innerDishList.size == 1) {
                    // More than one allocation switches to the per-table view; one or none uses
                    // the plain +/- row.
                    if (!tableCountList.isNullOrEmpty() && tableCountList!!.size > 1) {
                        //多桌的情况
                        if (!showUnionModifyCountView) {
                            Column(
                                modifier = Modifier,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Shows how many tables the refund covers; for example, two
                                // allocations show 2.
                                Text(
                                    text = "当前退菜桌台：共${tableCountList!!.size}桌",
                                    modifier = Modifier.padding(horizontal = 10.dp),
                                    color = mainTextColor,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 15.sp,
                                    lineHeight = 15.sp
                                )
                                Row(
                                    modifier = Modifier
                                        .height(47.dp)
                                        .padding(horizontal = 10.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The sum comes from the same list instance that the editor
                                    // changes, so after an edit it shows the new total; for
                                    // example, 2 and 1 show 3.
                                    Text(
                                        text = "退菜数量:${tableCountList!!.sumOf { it.count }}份",
                                        color = mainTextColor,
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 15.sp,
                                        lineHeight = 15.sp
                                    )
                                    Spacer(modifier = Modifier.weight(1f))
                                    Text(
                                        text = "修改退菜数量",
                                        color = mainThemeColor,
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 15.sp,
                                        lineHeight = 15.sp,
                                        modifier = Modifier.clickable {
                                            // Opens the per-table editor in place of this summary.
                                            showUnionModifyCountView = true
                                        })
                                }
                            }

                        } else {
                            // This branch is only reached when tableCountList has more than one
                            // entry, so unionEditingTableCountList, built from it, is non-null
                            // here.
                            UnionRefundModifyCountView(
                                unionEditingTableCountList!!,
                                { index ->
                                    unionEditingTableCountList?.get(index)?.let { it.count -= 1 }
                                    // The count is changed in place on a plain object, so flipping
                                    // this key is the only thing that makes the new count show up.
                                    tempHelpListRefresh = !tempHelpListRefresh
                                },
                                { index ->
                                    unionEditingTableCountList?.get(index)?.let { it.count += 1 }
                                    tempHelpListRefresh = !tempHelpListRefresh
                                }
                            )
                        }
                    } else {
                        // The plain +/- row, used when there are fewer than two table allocations.
                        Row(
                            modifier = Modifier
                                .height(47.dp)
                                .padding(horizontal = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "退菜数量",
                                color = mainTextColor,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 15.sp
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            // Keyed on innerDishList, which is remembered without a key, so this
                            // stays the first dish for the life of the dialog.
                            val singleRefundDish by remember(innerDishList) { mutableStateOf(innerDishList[0]) }
                            // The count dialog replaces this layout while it is open, so this
                            // value is rebuilt from the edited count after each edit.
                            var inputCount by remember(useEditCount) {
                                // Rebuilt only when useEditCount changes. Otherwise it keeps its
                                // value across recompositions, so each +/- step is remembered.
                                mutableStateOf(
                                    if (useEditCount && newNormalDishCount != null) {
                                        // The integer from the count dialog, shown as a Double;
                                        // for example, 2 shows as 2.0.
                                        newNormalDishCount!!.toDouble()
                                    } else if (singleRefundDish.weighDishFlag) {
                                        // A weighed dish shows its weight, and both +/- buttons
                                        // are disabled for it.
                                        singleRefundDish.weightCount
                                    } else {
                                        // A plain dish starts at its full count; for example, 4
                                        // starts at 4.0.
                                        singleRefundDish.count.toDouble()
                                    }
                                )
                            }
                            val minusEnable by remember(singleRefundDish) {
                                derivedStateOf {
                                    // The minus button is disabled for weighed dishes and once the
                                    // count reaches 0. The key is only singleRefundDish, but
                                    // derivedStateOf still follows inputCount.
                                    singleRefundDish.weighDishFlag.not() && inputCount > 0.0
                                }
                            }
                            // Keyed only on singleRefundDish, but derivedStateOf still follows
                            // inputCount reads.
                            val plusEnable by remember(singleRefundDish) {
                                derivedStateOf {
                                    // The plus button stays enabled only while the count is below
                                    // the ordered count. Since the value starts at that count,
                                    // plus starts disabled until minus is pressed.
                                    singleRefundDish.weighDishFlag.not() && inputCount < singleRefundDish.count
                                }
                            }
                            Image(
                                painter = painterResource(Res.drawable.ic_minus_white),
                                contentDescription = "minus",
                                modifier = Modifier.size(20.dp).clip(RoundedCornerShape(3.dp))
                                    .clickable(enabled = minusEnable) {
                                        // The edited count steps with inputCount, so confirm
                                        // sends the displayed value.
                                        if (useEditCount && newNormalDishCount != null) {
                                            newNormalDishCount = newNormalDishCount!! - 1
                                        }
                                        // Steps by whole units; for example, 4.0 becomes 3.0.
                                        inputCount -= 1.0
                                        orginalInputCountText =
                                            TextFieldValue(inputCount.toString())
                                    }
                                    .background(
                                        color = if (minusEnable) mainThemeColor else mainBackgroundColor,
                                        shape = RoundedCornerShape(3.dp)
                                    )
                                    .padding(3.dp)
                            )
                            // Shows the Double form; tapping it opens the count dialog for the
                            // non-weighed single-dish case.
                            Text(
                                text = inputCount.toString(),
                                color = mainTextColor,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 15.sp,
                                modifier = Modifier.clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = {
                                        showDishCountEditLayout = true
                                    }
                                ).padding(horizontal = 5.dp)
                            )
                            Image(
                                painter = painterResource(Res.drawable.ic_plus_white),
                                contentDescription = "plus",
                                modifier = Modifier.size(20.dp).clip(RoundedCornerShape(3.dp))
                                    .clickable(enabled = plusEnable) {
                                        // Keeps the edited count in step with the displayed value,
                                        // so confirm sends what is shown.
                                        if (useEditCount && newNormalDishCount != null) {
                                            newNormalDishCount = newNormalDishCount!! + 1
                                        }
                                        // The plus button's enabled rule prevents going above the
                                        // ordered count.
                                        inputCount += 1.0
                                        // Keeps the fallback text in step for the case where no
                                        // edited count is in use.
                                        orginalInputCountText =
                                            TextFieldValue(inputCount.toString())
                                    }
                                    .background(
                                        color = if (plusEnable) mainThemeColor else mainBackgroundColor,
                                        shape = RoundedCornerShape(3.dp)
                                    )
                                    .padding(3.dp)
                            )
                        }
                    }
                }
                // The stock-loss row appears only when refundDishSellOutSetting is 3.
                if (showReduceStockChecked) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(20.dp)
                            .padding(horizontal = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(3.dp))
                        Text(
                            text = "是否报损：",
                            color = mainTextColor,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // Always enabled; the tick is sent only while the row is visible.
                        CommonCheckBoxWithEnable(
                            Modifier.size(15.dp),
                            reduceStockChecked,
                            true
                        ) { isChecked ->
                            reduceStockChecked = isChecked
                        }
                    }
                }
                Spacer(modifier = Modifier.height(7.dp))
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(text = "退菜原因", color = secondTextColor)
                }
                // Used by the side effect and by the box tap to give the cause field focus.
                val focusRequester = remember { FocusRequester() }
                // The key is the text length, so a new state is built whenever the length changes.
                // Its cursor is placed at the end.
                val inputTextState = remember(inputText.length) {
                    mutableStateOf(
                        TextFieldValue(
                            text = inputText,
                            selection = TextRange(inputText.length)
                        )
                    )
                }
                // This runs after every successful recomposition: it pulls focus back to the
                // reason field and puts the cursor at the end again.
                SideEffect {
                    focusRequester.requestFocus()
                    // mutableStateOf compares values with structural equality by default, so
                    // writing an equal value here does not start another recomposition.
                    inputTextState.value = inputTextState.value.copy(
                        selection = TextRange(inputTextState.value.text.length)
                    )
                }
                // A tap anywhere in the 70dp box focuses the field.
                Column(
                    modifier = Modifier
                        .height(70.dp)
                        .padding(horizontal = 10.dp)
                        .fillMaxWidth()
                        .background(
                            color = mainThemeColor.copy(alpha = 0.1f),
                            shape = RoundedCornerShape(10.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            focusRequester.requestFocus()
                        }
                        .padding(10.dp)
                ) {
                    // The full TextFieldValue is kept for the cursor, and its text is copied into
                    // inputText, which drives the counter and the cause.
                    BasicTextField(
                        modifier = Modifier
                            .background(Color.Transparent)
                            .focusRequester(focusRequester),
                        value = inputTextState.value,
                        onValueChange = {
                            inputTextState.value = it
                            inputText = it.text
                        },
                        textStyle = TextStyle(
                            color = mainTextColor,
                            fontSize = 16.sp,
                            lineHeight = 16.sp
                        ),
                        decorationBox = { innerTextField ->
                            if (inputText.isBlank()) {
                                // The placeholder shows only while the cause is blank, including
                                // when it holds only spaces.
                                Text(
                                    text = "请输入自定义不超过20个字符",
                                    color = Color.textLightGray,
                                    fontSize = 16.sp,
                                    lineHeight = 16.sp
                                )
                            }
                            innerTextField()
                        }
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Row(
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        Spacer(modifier = Modifier.weight(1f))
                        // Shows the untrimmed length of inputText.
                        Text(
                            text = textLength.toString(),
                            color = secondTextColor,
                        )
                        Text(
                            text = "/20",
                            color = mainTextColor,
                        )
                    }
                }
                // A two-column grid of reasons. A tap toggles the reason's index in
                // selectedIndexList, and the cells have no selected styling.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .padding(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    content = {
                        itemsIndexed(reasonList) { index, reason ->
                            Text(
                                text = reason.content ?: "",
                                modifier = Modifier.clickable {
                                    // Reasons are tracked by their grid index, so these indices
                                    // line up with reasonList only while that list keeps its
                                    // order.
                                    if (selectedIndexList.contains(index)) {
                                        // Kotlin's remove takes an element, so this removes the
                                        // value index rather than the entry at that position.
                                        selectedIndexList.remove(index)
                                    } else {
                                        // Appended at the end, so confirm sends reasons in tap
                                        // order.
                                        selectedIndexList.add(index)
                                    }
                                }
                            )
                        }
                    }
                )
            }
            // The bottom area holds the print checkbox and the confirm button.
            Column(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .height(75.dp)
                    .align(Alignment.BottomCenter)
            ) {
                // Printing starts ticked. This state is remembered inside this column.
                var isCheckedTicketPrint by remember { mutableStateOf(true) }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp)
                        .padding(horizontal = 5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CommonCheckBoxWithEnable(
                        Modifier.size(15.dp),
                        isCheckedTicketPrint,
                        true
                    ) {
                        // The new ticked state is sent as printFlag on confirm.
                        isCheckedTicketPrint = it
                    }
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(
                        text = "打印退菜单",
                        color = mainTextColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp
                    )
                }

                // Always enabled; confirm does not check the count or the cause here.
                ConfirmButton(
                    text = "确定",
                    fontSize = 14.sp,
                    enabled = true,
                    modifier = Modifier
                        .padding(10.dp)
                        .fillMaxWidth()
                        .height(55.dp),
                    cornerRadius = 5.dp,
                    onClick = {
                        val selectedReasons = arrayListOf<RemarkInfo>()
                        selectedIndexList.forEach { index ->
                            selectedReasons.add(reasonList[index])
                        }
                        val refundCount = if (useEditCount && newNormalDishCount != null) {
                            // An integer from the count dialog takes priority over any other
                            // source.
                            newNormalDishCount!!
                        } else if (isWeighDish) {
                            // For a weighed dish the integer count is sent, not weightCount.
                            innerDishList[0].count
                        } else {
                            // Parses the count text; for example, "3.0" gives 3, and text that
                            // cannot be parsed gives 0.
                            orginalInputCountText.text.toDoubleOrNull()?.toInt() ?: 0
                        }
                        val allocationList =
                            if (unionFlag || tableCountList.isNullOrEmpty()) null else unionEditingTableCountList
                        onConfirm(
                            refundCount,
                            showReduceStockChecked && reduceStockChecked,
                            allocationList,
                            selectedReasons,
                            inputText,
                            isCheckedTicketPrint
                        )
                    },
                )
            }
        }
    }

}

// Dialog for entering how many of a dish to return: back button, title,
// the count input with its number keyboard, and the confirm button.
@Composable
fun ReturnDishCountModifyDialog(
    title: String,
    dishCount: Int,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit = {},
) {
    // Holds the typed count as text, not as an Int, so the field can be empty before anything is
    // entered. It is shared by the text field and the on-screen number keyboard, so both always
    // edit the same value.
    val customerCountInput = remember { mutableStateOf("") }
    // Starts as true, so the input counts as focused when the dialog opens even before the field
    // reports focus.
    val customerCountInputFocused = remember { mutableStateOf(true) }
    // Accepts only strings made entirely of ASCII-style digits, including the empty string, so
    // clearing the field is allowed while signs, decimal points and spaces are not. Held in
    // remember so the regex is compiled once and not on every recomposition.
    val pattern = remember { Regex("^\\d*\$") }
    // Remembered so the back button keeps one interaction source across recompositions. Passed
    // with indication = null, so a tap on it shows no ripple.
    val interactionSource = remember {
        // A single source is kept for the back button.
        MutableInteractionSource()
    }

    // Fills the space the refund dialog used, with a white rounded background and 13dp padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(13.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weight makes this column take all height left in the outer column after its padding.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Top gap above the back-and-title row.
            Spacer(modifier = Modifier.height(14.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // A 25dp back icon with 3dp inner padding and rounded clipping.
                Image(
                    painter = painterResource(Res.drawable.ic_back_circle),
                    modifier = Modifier
                        .size(25.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            // Only closes the dialog and never calls onConfirm, so backing out
                            // returns no count.
                            onDismiss()
                        }
                        .padding(3.dp),
                    contentDescription = "back",
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Shows the title passed in by the caller, which is the same text as the refund
                // dialog's title.
                Text(
                    modifier = Modifier,
                    text = title,
                    color = mainTextColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            // A 60dp outlined box for the typed count.
            Row(
                modifier = Modifier
                    .height(60.dp)
                    .fillMaxWidth()
                    .border(1.dp, mainThemeColor, RoundedCornerShape(7.dp))
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Edits that fail the digit pattern are dropped, so the field keeps showing the
                // previous text.
                EditTextWithHint(
                    value = getCustomerCountInput(customerCountInput),
                    onValueChange = {
                        onCustomerCountChanged(pattern, customerCountInput, it)
                    },
                    modifier = Modifier.fillMaxSize(),
                    hint = "请输入菜品数量",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
            }
            Spacer(modifier = Modifier.height(20.dp))
            // A hint under the input that tells the user to enter the refund count.
            Text(
                text = "请输入退菜数量",
                color = secondTextColor,
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Shares the remaining height with the content above it through its weight.
            // wrapContentHeight keeps the keys at their natural size inside that space.
            NumKeyBoard(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .background(Color.White),
                onKeyClick = {
                    onNumKeyClick(customerCountInput, it)
                }
            )
            // Fixed gap between the keyboard and the confirm button.
            Spacer(modifier = Modifier.height(50.dp))
            // Invalid input shows a toast and keeps this dialog open. Only a valid count reaches
            // onConfirm, and the refund dialog's callback then closes it.
            ConfirmButton(
                text = "确定",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                fontSize = 14.sp,
                enabled = true,
                cornerRadius = 7.dp,
                onClick = {
                    confirmReturnDishCount(dishCount, onConfirm, customerCountInput)
                }
            )
        }
    }
}

/**
 * Reads the shared count text for the field.
 */
private fun getCustomerCountInput(input: MutableState<String>): String = input.value

/** 只接受数字 */
private fun onCustomerCountChanged(pattern: Regex, input: MutableState<String>, value: String) {
    // For example, "12" is accepted, while "1a" and "-1" are rejected and the old value stays.
    if (pattern.matches(value)) input.value = value
}

/**
 * Key presses skip the regex check that typed text goes through. confirmReturnDishCount still
 * rejects any result that does not parse as an integer.
 */
private fun onNumKeyClick(input: MutableState<String>, event: NumKeyBoardClickEvent) {
    // Delete on an empty string leaves it empty. Event types not listed here are ignored.
    when (event) {
        is NumKeyBoardClickEvent.Num -> input.value += event.numText
        is NumKeyBoardClickEvent.Delete -> input.value = input.value.dropLast(1)
        is NumKeyBoardClickEvent.Clear -> input.value = ""
        else -> {}
    }
}

/** 退菜数量：不能为 0、不能超过点菜数量，非数字提示格式有误 */
internal fun confirmReturnDishCount(dishCount: Int, onConfirm: (Int) -> Unit, input: MutableState<String>) {
    // Empty text, or a number outside the Int range, gives null. Leading zeros are accepted; for
    // example, "007" gives 7.
    val count = input.value.toIntOrNull()
    // The checks run in order: format, then zero, then the upper limit. With dishCount 4, "5"
    // shows the limit toast and "4" calls onConfirm(4).
    when {
        count == null -> ToastManager.showToast("输入格式有误")
        count == 0 -> ToastManager.showToast("退菜数量不能为0")
        count > dishCount -> ToastManager.showToast("退菜数量不能超过点菜数量")
        else -> onConfirm(count)
    }
}
