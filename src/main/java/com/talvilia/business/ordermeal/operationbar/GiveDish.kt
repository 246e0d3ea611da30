/*
 * Shows a dialog for giving dishes away free and a confirm dialog for discount conflicts, and
 * checks the gift before handing it to the caller. GiveDishDialog works out a default count from
 * the passed dishes and keeps the typed count, the custom reason text and the chosen reason
 * indexes in remembered state. The confirm button passes all of them to confirmGiveDish.
 * confirmGiveDish needs a chosen reason or non-blank text; for a single dish it also parses and
 * bounds the typed count, then calls onConfirm. GiveDishConflictDialog shows a fixed title and
 * prompt above caller-supplied text, with cancel and confirm buttons.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.toast.ToastManager

import kotlin.math.ceil

import kotlinx.coroutines.launch

import unnamed.CommonConfirmDialog
import unnamed.ConfirmButton

/**
 * 赠菜
 *
 * @param dishList  赠菜的菜品明细
 */
@Composable
fun GiveDishDialog(
    dishList: ArrayList<OrderDishDetail> = arrayListOf(),
    onConfirm: (Int, ArrayList<RemarkInfo>, String) -> Unit,
    onDismiss: () -> Unit
) {
    // 每个菜品应该赠的菜数量
    val giveCountPerDish by remember(dishList) {
        // This block reads only the plain dishList, which is not snapshot state, so the value
        // changes only when the remember key dishList changes. For several dishes it takes the
        // smallest count, so one count fits every dish. Example: counts 3 and 5 give 3; a single
        // dish with count 4 gives 4; an empty list gives 0.
        derivedStateOf {
            when {
                dishList.isEmpty() ->  0
                dishList.size > 1 -> dishList.minOf { item ->
                        item.count }
                else -> dishList[0].count.toInt()
            }
        }
    }

    // Keyed on giveCountPerDish, so a new default throws away whatever was typed. TextRange(0)
    // places the cursor at offset 0, before the default text, and keypad input is inserted at the
    // current selection.
    var inputCount by remember(giveCountPerDish) {
        mutableStateOf(TextFieldValue(giveCountPerDish.toString(), TextRange(0)))
    }

    // The custom reason text is not keyed, so it survives recomposition while the dialog stays in
    // the composition; confirmGiveDish trims it before passing it on.
    var inputText: String by remember {
        mutableStateOf("")
    }
    // Re-keyed on inputText, so the counter is recreated from the text on every change.
    var textLength by remember(inputText) {
        mutableStateOf(inputText.length)
    }

    // 提示：
    // 当选择多个菜品时，不展示此字段。
    // 若单个菜品，则显示：【菜品已点数量X份】
    val countTips by remember(giveCountPerDish) {
        derivedStateOf {
            // A tip is built only for exactly one dish; otherwise it is the empty string. For a
            // weighed dish it shows weightCount as stored, not the integer default. Example: one
            // ordinary dish with count 2 gives "菜品已点数量2份".
            if (dishList.isNotEmpty() && dishList.size == 1) String.format(
                "菜品已点数量%s份",
                if (dishList[0].weighDishFlag)  dishList[0].weightCount else giveCountPerDish
            ) else ""
        }
    }

    // 赠菜总数
    val allGiveCount by remember(dishList) { mutableStateOf(dishList.sumOf { item -> item.count.toInt() }) }

    // 选中的赠菜原因下标
    val selectedIndexList: SnapshotStateList<Int> = remember { mutableStateListOf() }

    // 赠菜原因列表
    val reasonList by remember(dishList) {
        // Copies the reasons held by UserManager into a new list. If the holder or its data is
        // null, the list is empty and the grid shows no items. selectedIndexList stores indexes
        // into this list, so its order matters.
        derivedStateOf {
            val list = arrayListOf<RemarkInfo>()
            UserManager.giveDishReasons?.data?.let {
                list.addAll(it)
            }
            list
        }
    }

    // The Box stacks the scrolling content and the confirm button aligned to the bottom.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        // The 75.dp bottom padding keeps the content clear of the button: 10.dp top padding +
        // 55.dp height + 10.dp bottom padding = 75.dp.
        Column(
            modifier = Modifier
                .padding(bottom = 75.dp)
                .background(Color.White, shape = RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .focusable(false),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 标题
            Spacer(modifier = Modifier.height(10.dp))
            DialogTitleView(
                title = with(StringBuilder()) {
                    append("赠菜")
                    if(dishList.size > 1) {
                        append("-").append(allGiveCount).append("份")
                    } else if(dishList.isNotEmpty()){
                        append("-").append(dishList[0].dishName)
                    }
                    toString()
                },
                onDismissClick = onDismiss
            )
            
            // 中部
                val scrollState = rememberScrollState()
                var offset by remember {
                    mutableStateOf(0F)
                }
                // Scrolling can come both from verticalScroll and from the manual drag handler
                // below, and both move the same scrollState.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .pointerInput(Unit) {
                            // Drag deltas are fed to the scroll state by hand, inverted so content
                            // follows the finger; the delta is applied directly without
                            // suspending the gesture callback.
                            detectVerticalDragGestures(
                                onVerticalDrag = { _, delta ->
                                    offset += delta
                                    scrollState.dispatchRawDelta(-delta)
                                }
                            )
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The count row, tip, keypad and divider appear only for exactly one dish.
                    // With several dishes the count cannot be edited, and confirmGiveDish uses
                    // giveCountPerDish.
                    if(dishList.size == 1){
                        Spacer(
                            modifier = Modifier.height(13.dp)
                        )
                        Row(
                            modifier = Modifier
                                .padding(10.dp)
                                .fillMaxWidth()
                                .border(1.dp, mainThemeColor, RoundedCornerShape(5.dp))
                                .padding(horizontal = 10.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "赠菜数量",
                                fontWeight = FontWeight.Bold
                            )
                            // The row shows the typed text as it stands. After a clear or the last
                            // delete the text is empty, so the row stays blank until a digit is
                            // entered.
                            Text(
                                text = if(giveCountPerDish.toString() != inputCount.text) inputCount.text
                                else giveCountPerDish.toString(),
                                fontWeight = FontWeight.Bold
                            )
                        }

                        // 点菜提示
                        Spacer(
                            modifier = Modifier.height(10.dp)
                        )
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 10.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(text = countTips, color = secondTextColor)
                        }
                        
                        // 四列键盘
                        Spacer(
                            modifier = Modifier.height(8.dp)
                        )
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 10.dp)
                                .height(150.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Every key edits inputCount through the insert and delete helpers at
                            // the current selection. Nothing here limits the number of digits; the
                            // bound is checked only on confirm.
                            FourColumnKeyboardView(
                                onNumClick = { data ->
                                    // 赠菜数量增加
                                    inputCount = inputCount.insert(data.numText, inputCount.selection)
                                },
                                onDeleteClick = {
                                    // 赠菜数量回退
                                    if(inputCount.text.length == 1){
                                        // A one-character text is reset to an empty value whatever
                                        // the selection is.
                                        inputCount = TextFieldValue()
                                    }else{
                                        // 有选定的情况下：删除选定的内容
                                        val selection = inputCount.selection
                                        // If text is selected, the selection is removed. Otherwise
                                        // the character before the cursor is removed. maxOf(0, …)
                                        // keeps the start from going negative: with the cursor at
                                        // offset 0 the range is (0,0), which covers no characters.
                                        inputCount = if(selection.length > 0)
                                            inputCount.delete(selection)
                                        else
                                            inputCount.delete(
                                                TextRange(
                                                    maxOf(0, selection.end - 1),
                                                    selection.end
                                                )
                                            )
                                    }
                                },
                                onClearClick = {
                                    // 赠菜数量清空
                                    inputCount = TextFieldValue()
                                })
                        }

                        // 一条分割线
                        Divider(
                            modifier = Modifier
                                .padding(horizontal = 10.dp)
                                .height(1.dp)
                                .fillMaxWidth()
                        )
                    }

                    Spacer(
                        modifier = Modifier.height(7.dp)
                    )
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The reasons can come from the chip grid, from the free-text field, or
                        // from both; confirmGiveDish accepts either one.
                        Text(
                            text = "赠菜原因",
                            color = secondTextColor
                        )
                    }

                    Column(
                        modifier = Modifier
                            .height(70.dp)
                            .padding(horizontal = 10.dp)
                            .fillMaxWidth()
                            .background(
                                mainThemeColor.copy(alpha = 0.1f),
                                shape = RoundedCornerShape(10.dp)
                            )
                            .padding(10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The custom reason field. It is the only text field here; the count is
                        // edited only through the keypad.
                        BasicTextField(
                            value = inputText,
                            onValueChange = {
                                if(it.length <= 20){
                                    // The text is kept as typed (at most 20 characters); input
                                    // longer than 20 is dropped entirely, not truncated.
                                    // Surrounding spaces are trimmed on confirm.
                                    inputText = it
                                    // textLength feeds the counter below. Example: seven typed
                                    // characters show "7/20".
                                    textLength = it.length
                                }
                            },
                            modifier = Modifier
                                .background(Color.Transparent),
                            textStyle = TextStyle(
                                color = mainTextColor,
                                fontSize = 16.sp,
                                lineHeight = 16.sp
                            ),
                            decorationBox = {
                                if (inputText.isBlank()) {
                                    // 显示提示文本
                                    Text(
                                        text = "请输入自定义不超过20个字符",
                                        color = Color.textLightGray,
                                        fontSize = 16.sp,
                                        lineHeight = 16.sp
                                    )
                                }
                                it()
                            }
                        )
                        // The weighted spacer pushes the counter row to the bottom of the fixed
                        // 70.dp box, however many lines the text takes.
                        Spacer(modifier = Modifier.weight(1F))
                        Row(
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.Bottom
                        ) {
                            Spacer(modifier = Modifier.weight(1F))
                            // The count shown is the untrimmed length, so leading and trailing
                            // spaces count toward the 20.
                            Text(text = textLength.toString(), color = secondTextColor)
                            Text(text = "/20", color = mainTextColor)
                        }
                    }

                    // scrollBy is a suspending function, and the drag callback below is not, so
                    // every drag delta is launched in this scope.
                    val scope = rememberCoroutineScope()
                    val listState = rememberLazyGridState()
                    val rowSize = ceil(reasonList.size.toDouble() / 2).toInt()
                    // A two-column grid of reason items fills the height left over through
                    // weight(1F). Drags are routed to listState by hand, with the delta inverted
                    // so the content follows the finger.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier
                            .padding(10.dp)
                            .weight(1F)
                            .pointerInput(Unit) {
                                detectVerticalDragGestures(
                                    onVerticalDrag = { _, delta ->
                                        scope.launch {
                                            listState.scrollBy(-delta)
                                        }
                                    }
                                )
                            },
                        state = listState,
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Each item gets the whole reason list and the shared selectedIndexList,
                        // the same list that confirmGiveDish later reads to pick the chosen
                        // reasons.
                        itemsIndexed(reasonList) { index, item ->
                            GiveDishItemContent(reasonList, selectedIndexList)(this, index)
                        }
                    }
                }
        }

        // 底部按钮
        ConfirmButton(
            text = "确定",
            fontSize = 14.sp,
            enabled = true,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(55.dp)
                .align(Alignment.BottomCenter),
            onClick = {
                confirmGiveDish(
                    selectedIndexList,
                    dishList,
                    onConfirm,
                    inputText,
                    inputCount,
                    giveCountPerDish,
                    reasonList
                )
            }
        )
    }
}

/**
 * The conflict prompt is shown through CommonConfirmDialog. The caller's content string lists what
 * changes, and the two callbacks are passed through unchanged.
 */
@Composable
fun GiveDishConflictDialog(
    show: Boolean,
    content: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // The visibility state is recreated whenever show changes, so a new show value from the parent
    // always resets it. Between changes, CommonConfirmDialog gets this mutable state to read or
    // change.
    val showDialog = remember(show) {
        mutableStateOf(show)
    }

    // 优惠活动冲突提示弹窗
    CommonConfirmDialog(
        showDialog = showDialog,
        content = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "优惠冲突提示",
                    color = mainTextColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(22.dp))
                Text(
                    text = "赠菜后将导致以下活动变化，是否继续？",
                    color = mainThemeColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(14.dp))
                Text(
                    text = content,
                    color = secondTextColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        },
        cancelButtonText = "取消",
        confirmButtonText = "确定",
        onCancel = { onCancel() },
        onConfirm = { onConfirm() }
    )
}

/**
 * Checks happen in a fixed order: first a reason, then, for a single dish, a count that parses and
 * is within bounds. Each failure shows a toast and returns without calling onConfirm.
 */
private fun confirmGiveDish(
    selectedIndexList: SnapshotStateList<Int>,
    dishList: ArrayList<OrderDishDetail>,
    onConfirm: (Int, ArrayList<RemarkInfo>, String) -> Unit,
    inputText: String,
    inputCount: TextFieldValue,
    giveCountPerDish: Int,
    reasonList: List<RemarkInfo>
) {
    // Text made only of whitespace counts as no reason, so at least one selected chip or some
    // visible text is needed.
    if (selectedIndexList.isEmpty() && inputText.isBlank()) {
        ToastManager.showToast("输入原因不能为空")
        return
    }

    // With several dishes this default is passed on as it is.
    var giveCount = giveCountPerDish
    if (dishList.size == 1) {
        val dish = dishList[0]
        val num =
            (if (dish.weighDishFlag) inputCount.text.toDoubleOrNull()?.let { (it * (dish.multiple ?: 100)).toInt() } else {
                inputCount.text.toIntOrNull()
            }) ?: run {
                ToastManager.showToast("请输入赠菜数量")
                return
            }
        // The parsed number is compared with giveCountPerDish, which for one dish is
        // dish.count.toInt(). A number equal to it passes; a larger one is rejected. Example:
        // count 3 with input "4" shows the toast and stops.
        if (num > giveCountPerDish) {
            ToastManager.showToast("赠菜数量超过已点数量")
            return
        }
        giveCount = num
    }

    // Reasons keep the order of reasonList, not the order in which they were selected. indexOf
    // returns the first equal element, so two equal entries both map to the first one's index.
    val remarkResultList = reasonList.filter { selectedIndexList.contains(reasonList.indexOf(it)) }
    // The count passed on is the checked num for a single dish (the scaled value for a weighed
    // dish); with several dishes it is giveCountPerDish.
    onConfirm.invoke(giveCount, arrayListOf<RemarkInfo>().also { it.addAll(remarkResultList) }, inputText.trim())
}
