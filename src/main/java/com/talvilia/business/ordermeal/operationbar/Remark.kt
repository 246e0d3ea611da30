/*
 * Shows a remark dialog for either a single dish or the whole order, where the user picks preset
 * remarks from a two-column grid and may type up to 200 characters of custom text. Presets come
 * from the dish detail's remarkConfList in single mode or from UserManager.orderRemarkInfo
 * otherwise, and earlier choices are mapped back to grid positions in selectedIndexList, with an
 * entry whose id is "-1" restoring the typed text. That index list is passed to each grid item and
 * read by the confirm button, which hands the matching presets and the trimmed text to onConfirm.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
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
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.util.getTextLightGray
import com.talvilia.business.ordermeal.dialog.DialogTitleView

import kotlinx.coroutines.launch

import unnamed.ConfirmButton

@Composable
fun RemarkDialog(
    type: RemarkType,
    dish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    selectedWholeRemarkList: ArrayList<RemarkInfo>? = null,
    onConfirm: (remarkList: ArrayList<RemarkInfo>, inputRemark: String) -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed on type, so switching type recomputes the mode, and that mode picks which preset
    // source and title are used.
    var singleType by remember(type) { mutableStateOf(type.typeInt == RemarkType.SINGLE.typeInt) }
    var inputText: String by remember { mutableStateOf("") }
    // Keyed on inputText, so it is recreated with the current length whenever the text changes,
    // including when the text is restored from a "-1" remark during derivation.
    var textLength: Int by remember(inputText) { mutableStateOf(inputText.length) }
    // Holds positions in remarkList, not remark ids, so it only stays meaningful while remarkList
    // keeps the same order.
    val selectedIndexList = remember { mutableStateListOf<Int>() }
    // Deriving the list also seeds selectedIndexList and inputText from earlier choices, and it is
    // remembered per dish and dishDetail.
    val remarkList by remember(dish, dishDetail) {
        derivedStateOf {
            if (singleType) {
                val list = ArrayList<RemarkInfo>()
                dishDetail?.remarkConfList?.let {
                    list.addAll(it)
                }
                val selectRemarkList = dish?.remarkInfoList
                if (!selectRemarkList.isNullOrEmpty()) {
                    // Cleared only when there is an earlier selection to restore, so re-deriving
                    // does not append the same indices twice.
                    selectedIndexList.clear()
                    for (selectRemark in selectRemarkList) {
                        // The "-1" id marks the custom text and is not matched against the grid,
                        // e.g. [{id "-1", content "less salt"}, {id "7"}] with preset ids
                        // ["3","7"] gives inputText "less salt" and indices [1].
                        if (selectRemark.id == "-1") {
                            inputText = selectRemark.content ?: ""
                        } else {
                            // Every preset with a matching id adds its index, so duplicate preset
                            // ids add several indices, and ids absent from the presets are
                            // ignored.
                            list.forEachIndexed { index, remarkConfig ->
                                if (selectRemark.id == remarkConfig.id) {
                                    selectedIndexList.add(index)
                                }
                            }
                        }
                    }
                }
                list
            } else {
                val list = ArrayList<RemarkInfo>()
                // A null order remark config leaves the grid empty.
                UserManager.orderRemarkInfo?.data?.let {
                    list.addAll(it)
                }
                // Same restore rule as single mode, driven by the list passed in by the caller.
                if (!selectedWholeRemarkList.isNullOrEmpty()) {
                    selectedIndexList.clear()
                    for (selectRemark in selectedWholeRemarkList) {
                        if (selectRemark.id == "-1") {
                            inputText = selectRemark.content ?: ""
                        } else {
                            list.forEachIndexed { index, remarkConfig ->
                                if (selectRemark.id == remarkConfig.id) {
                                    selectedIndexList.add(index)
                                }
                            }
                        }
                    }
                }
                list
            }
        }
    }

    // Scope and grid state are shared with the drag handler below.
    val scope = rememberCoroutineScope()
    val listState = rememberLazyGridState()

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {

        // The 75dp bottom padding equals the confirm button's 55dp height plus its 10dp padding
        // above and below, so the content ends just above the button.
        Column(
            modifier = Modifier
                .padding(bottom = 75.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .focusable(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // title
            Spacer(modifier = Modifier.height(10.dp))
            DialogTitleView(
                title = if (singleType) "单品备注-" + dishDetail?.dishName else "整单备注",
                onDismissClick = onDismiss
            )
            Spacer(modifier = Modifier.height(13.dp))
            // custom remark
            Column(
                modifier = Modifier
                    .height(200.dp)
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth()
                    .background(
                        color = getMainThemeColor().copy(alpha = 0.1f),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .padding(10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Edits that would exceed 200 characters are dropped whole, so pasting text that
                // makes 201 characters keeps the old value rather than truncating.
                BasicTextField(
                    value = inputText,
                    onValueChange = {
                        if (it.length <= 200) {
                            // The text is kept as typed; surrounding spaces are trimmed on confirm.
                            inputText = it
                            textLength = inputText.length
                        }
                    },
                    modifier = Modifier.background(Color.Transparent),
                    textStyle = TextStyle(
                        color = getMainTextColor(),
                        fontSize = 16.sp,
                        lineHeight = 16.sp,
                    ),
                    decorationBox = { innerTextField ->
                        if (inputText.isBlank()) {
                            Text(
                                text = "请输入自定义不超过200个字符",
                                color = Color.getTextLightGray(),
                                fontSize = 16.sp,
                                lineHeight = 16.sp,
                            )
                        }
                        innerTextField()
                    }
                )
                // Takes the remaining height of the 200dp box so the counter sits at its bottom.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    // Shows the length of the untrimmed text, so surrounding spaces count toward
                    // the limit.
                    Text(
                        text = "$textLength",
                        color = getSecondTextColor()
                    )
                    Text(
                        text = "/200",
                        color = getMainTextColor()
                    )
                }
            }
            // remark list
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .padding(10.dp)
                    .pointerInput(Unit) {
                        // Each drag delta starts a coroutine that scrolls the grid through
                        // listState by that amount.
                        detectVerticalDragGestures { change, dragAmount ->
                            scope.launch {
                                scrollGridBy(listState = listState, dragAmount = dragAmount)
                            }
                        }
                    },
                state = listState,
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // RemarkItemContent returns a function that is then called with the grid item
                // scope and the index, and it receives the shared selection list.
                itemsIndexed(remarkList) { index, item ->
                    RemarkItemContent(remarkList, selectedIndexList)(this, index)
                }
            }
        }

        ConfirmButton(
            text = "确定",
            fontSize = 14.sp,
            enabled = true,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(55.dp)
                .align(Alignment.BottomCenter),
            cornerRadius = 5.dp
        ) {
            // Confirming with any selected index or any non-blank text reports the selection, and
            // otherwise reports nothing chosen.
            if (!selectedIndexList.isNullOrEmpty() || inputText.isNotBlank()) {
                // Filtering keeps list order, e.g. remarkList [A,B,C] with selected indices [2,0]
                // yields [A,C], and indexOf gives the first equal entry's position.
                val remarkResultList = remarkList.filter {
                    selectedIndexList.contains(remarkList.indexOf(it))
                }.let {
                    val result = ArrayList<RemarkInfo>()
                    result.addAll(it)
                    result
                }
                // The text is trimmed only here, so the stored input keeps its spaces until
                // confirm.
                onConfirm(remarkResultList, inputText.trim())
            } else {
                // An empty list and empty string tell the caller that no remark was chosen, and
                // onDismiss is not called on this path.
                onConfirm(arrayListOf(), "")
            }
        }

    }
}
