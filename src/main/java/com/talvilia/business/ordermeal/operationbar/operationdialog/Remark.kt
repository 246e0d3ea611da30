/*
 * Shows a remark dialog for either one dish or a whole order. A free-text field capped at 200
 * characters sits above a two-column grid of preset remarks, and a bottom confirm button returns
 * the chosen presets plus the typed text. In single mode the presets come from the dish detail's
 * remark configuration; otherwise they come from UserManager's order remark data. While building
 * that list, the derived state also restores earlier choices: a remark with id "-1" goes into the
 * text field, and other ids are mapped to grid positions. The grid items and the confirm handler
 * share selection as a list of indexes into remarkList, so those indexes hold only while
 * remarkList keeps its order.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import kotlinx.coroutines.launch
import unnamed.ConfirmButton

/**
 * selectedWholeRemarkList is read only in whole-order mode. onConfirm receives the selected
 * presets and the trimmed free text.
 */
@Composable
fun RemarkDialog(
    type: RemarkType,
    dish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    selectedWholeRemarkList: ArrayList<RemarkInfo>? = null,
    onConfirm: (ArrayList<RemarkInfo>, String) -> Unit,
    onDismiss: () -> Unit
) {
    // This is recomputed only when type changes, by comparing typeInt rather than the enum
    // instance.
    val singleType by remember(type) { mutableStateOf(type.typeInt == RemarkType.SINGLE.typeInt) }
    var inputText by remember { mutableStateOf("") } //备注的输入内容
    // This holds the untrimmed text the field displays, while inputText keeps the trimmed copy.
    var inputTextState by remember { mutableStateOf(TextFieldValue("", selection = TextRange(0))) }
    // inputText is the remember key, so the count is rebuilt on every change; typing " ab " leaves
    // inputText "ab" and shows 2.
    val textLength by remember(inputText) { mutableStateOf(inputText.length) }
    val selectedIndexList = remember { mutableStateListOf<Int>() } //选中的备注的索引列表

    // This is keyed on dish and dishDetail only. Besides returning the presets, the block writes
    // selectedIndexList and both text states, so restoring earlier choices happens as a side
    // effect of computing the list.
    val remarkList by remember(dish, dishDetail) { derivedStateOf {
        val dataList = ArrayList<RemarkInfo>()
        if (singleType){
            // Grid indexes follow the order of remarkConfList, and the restored selection below
            // depends on that order.
            dishDetail?.remarkConfList?.let { remarkConfList ->
                dataList.addAll(remarkConfList)
            }
            // Earlier choices are restored only when the dish carries a non-empty remark list;
            // otherwise the current selection is left untouched.
            dish?.remarkInfoList?.let { remarkInfoList ->
                if (remarkInfoList.isNotEmpty()) {
                    // The list is cleared first so a repeated evaluation does not add the same
                    // indexes twice.
                    selectedIndexList.clear()
                    remarkInfoList.forEach { remarkInfo ->
                        if (remarkInfo.id == "-1") {
                            //手动输入的备注 不是固定的则输入备注候选列表中
                            inputText = remarkInfo.content ?: ""
                            // The cursor goes to the end of the restored text, so content "no ice"
                            // gives selection 6.
                            inputTextState = inputTextState.copy(text = inputText, selection = TextRange(inputText.length))
                        } else {
                            // 从配置的候选备注列表进入
                            dataList.forEachIndexed { index, remarkConfig ->
                                if (remarkInfo.id == remarkConfig.id) {
                                    // Each preset with a matching id adds its index, and a saved
                                    // id that matches no preset is dropped.
                                    selectedIndexList.add(index)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // If the order remark data is null, the grid stays empty.
            UserManager.orderRemarkInfo?.data?.let { data -> dataList.addAll(data) }
            // Comparing with true covers a null list as well as an empty one.
            if (selectedWholeRemarkList?.isNotEmpty() == true) {
                selectedIndexList.clear()
                selectedWholeRemarkList.forEach { remarkInfo ->
                    if (remarkInfo.id == "-1") {
                        //手动输入的备注 不是固定的则输入备注候选列表中
                        inputText = remarkInfo.content ?: ""
                        inputTextState = inputTextState.copy(text = inputText, selection = TextRange(inputText.length))
                    } else {
                        dataList.forEachIndexed { index, remarkConfig ->
                            if (remarkInfo.id == remarkConfig.id) {
                                selectedIndexList.add(index)
                            }
                        }
                    }
                }
            }
        }
        return@derivedStateOf dataList
    } }
    // The column's 75dp bottom padding equals the 55dp button plus its 10dp padding on each side,
    // so the grid ends just above the button.
    Box(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight(), contentAlignment = Alignment.TopStart) {
        // 界面
        Column(
            modifier = Modifier
                .padding(bottom = 75.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp).focusable(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            //标题栏
            DialogTitleView(
                title = if (singleType) "单品备注-${dishDetail?.dishName}" else "整单备注",
                onDismissClick = onDismiss)

            Spacer(modifier = Modifier.height(13.dp))

            // The clickable text area and the text field share this requester, so a tap anywhere
            // in the 200dp box focuses the field.
            val focusRequester = remember { FocusRequester() }
            // This source is paired with a null indication, so tapping the text area shows no
            // ripple.
            val source = remember { MutableInteractionSource() }

            // 手动输入备注界面
            Column(
                modifier = Modifier
                    .height(200.dp)
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth()
                    .background(
                        getMainThemeColor().copy(alpha = 0.1f),
                        RoundedCornerShape(10.dp)
                    )
                    .clickable(interactionSource = source,  indication = null) { focusRequester.requestFocus() }
                    .padding(10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // SideEffect runs after every successful recomposition of this column, so focus is
                // requested again each time it recomposes, not only when the dialog first opens.
                SideEffect {
                    focusRequester.requestFocus()
                }
                BasicTextField(
                    modifier = Modifier.background(Color.Transparent).focusRequester(focusRequester),
                    value = inputTextState.text,
                    onValueChange = {
                        if (it.length <= 200) {
                            // The 200-character limit is checked before trimming. The field keeps
                            // the text as typed, and the cursor is put at the end. inputText holds
                            // the trimmed copy that is used for the counter and the result.
                            inputText = it.trim()
                            inputTextState = inputTextState.copy(text = it, selection = TextRange(it.length))
                        }
                    },
                    decorationBox = { innerTextField ->
                        if (inputText.isBlank()) {
                            // The check uses the trimmed text, so input made only of spaces still
                            // shows this hint behind it.
                            Text("请输入自定义不超过200个字符", fontSize = 16.sp, color = Color.textLightGray, lineHeight = 16.sp)
                        }
                        innerTextField()
                    },
                    textStyle = TextStyle(color = getMainTextColor(), fontSize = 16.sp, lineHeight = 16.sp),
                )

                // The weighted spacer pushes the counter row to the bottom of the fixed-height
                // text area.
                Spacer(modifier = Modifier.weight(1f))
                Row(horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Bottom) {
                    Spacer(modifier = Modifier.weight(1f))
                    // This shows the trimmed length, which can be smaller than what the field
                    // displays.
                    Text(text = "$textLength", color = getSecondTextColor())
                    Text(text = "/200", color = getMainTextColor())
                }
            }

            // The drag handler below needs this scope because scrollBy is a suspending call.
            val scope = rememberCoroutineScope()
            val listState = rememberLazyGridState()
            //备注列表
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .padding(10.dp)
                    .pointerInput(Unit) {
                        // Each vertical drag delta launches its own scroll; the amount is negated,
                        // so dragging down scrolls toward the start of the grid.
                        detectVerticalDragGestures { change, dragAmount ->
                            // 处理手势事件
                            scope.launch {
                                listState.scrollBy(-dragAmount)
                            }
                        }
                    },
                state = listState,
                verticalArrangement = Arrangement.spacedBy(space = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // RemarkItemContent is given the whole list and the shared selection list, and
                // then called with the grid item scope and the index; the item argument itself is
                // not used.
                itemsIndexed(remarkList) { index, item ->
                    RemarkItemContent(remarkList, selectedIndexList)(this, index)
                }
            }
        }
        //底部按钮确认
        ConfirmButton(
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(55.dp)
                .align(Alignment.BottomCenter),
            text = "确定",
            fontSize = 14.sp,
            enabled = true,
            cornerRadius = 5.dp,
            onClick = {
               // 确认按钮逻辑
                if (selectedIndexList.isEmpty() && inputText.isBlank()) {
                    // With no preset chosen and blank text, the caller gets an empty list and an
                    // empty string.
                    onConfirm(ArrayList(), "")
                } else {
                    // The result keeps presets in remarkList order, not in the order they were
                    // tapped; a position is found with indexOf, which returns the first equal
                    // entry.
                    val remarkResultList = remarkList.filter { item ->
                        val index = remarkList.indexOf(item)
                        selectedIndexList.contains(index)
                    }
                    // The text passed on is the trimmed copy, so when only presets are chosen it
                    // may be an empty string.
                    onConfirm(ArrayList(remarkResultList), inputText)
                }
            }
        )
    }
}
