/*
 * Shows a member-card search dialog with a numeric input field, an on-screen four-column keyboard
 * and, once results exist, a second column that lists matching members for single selection. The
 * keyboard's search key passes the current text to onSearch, and the confirm button passes the
 * selected MemberInfo to onConfirm. Nothing in this file fills the result list: its state object
 * is handed to MemberSearchEventCollector, started once in a LaunchedEffect. The dialog widens and
 * shows the result column whenever that list is non-empty. Hardware key events go to
 * MemberSearchKeyHandler together with a remembered list of key codes, and MemberInfoResultItem
 * draws one result row with a round selection marker.
 */
package com.talvilia.business.ordermeal.dialog.member

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_member_avatar
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty

import kotlin.math.max
import kotlinx.coroutines.launch

import moe.tlaster.precompose.viewmodel.viewModelScope

import org.jetbrains.compose.resources.painterResource

import unnamed.ConfirmButton
import unnamed.EditTextWithHint

/**
 * Builds the whole dialog: a search column that is always shown and a result column that appears
 * only when results exist. The modifier parameter is applied only to the result LazyColumn, not to
 * the dialog root.
 */
@Composable
fun MemberSearchDialog(
    modifier: Modifier = Modifier,
    onSearch: (String) -> Unit,
    onConfirm: (MemberInfo) -> Unit,
    onDismiss: () -> Unit
) {
    // With usePlatformDefaultWidth set to false, the platform's default dialog width does not
    // limit the content, so the panel can grow when the result column appears.
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        val vm = LocalOrderMealViewModel.current
        // Remembered for the dialog's lifetime and read only by MemberSearchKeyHandler in this
        // file, so key codes it collects persist across recompositions.
        val keyCodeList = remember { mutableStateListOf<Long>() }
        // Holds the selection as well as the text, because the keyboard callbacks insert and
        // delete at the stored selection.
        var contentInput by remember { mutableStateOf(TextFieldValue("")) }
        // The list sits in a MutableState so another object can replace it. Only assigning a new
        // list triggers recomposition, because changes made inside an ArrayList are not observed.
        val memberInfoListState = remember { mutableStateOf(ArrayList<MemberInfo>())}
        var memberInfoList by memberInfoListState

        // Keyed on Unit, so collection starts once when the dialog enters composition and its
        // coroutine is cancelled when the dialog leaves.
        LaunchedEffect(Unit) {
            MemberSearchEventCollector(vm, memberInfoListState).collect()
        }

        // Recomputes only when the list state changes, so readers recompose only when the list
        // switches between empty and non-empty.
        val showListResultView by remember { derivedStateOf { memberInfoList.isNotEmpty() } }

        Column(
            modifier = Modifier
                .background(Color.White, shape = RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .height(430.dp)
                .focusable()
                .onKeyEvent(MemberSearchKeyHandler(keyCodeList)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(
                modifier = Modifier.height(10.dp)
            )

            // Both branches show the same title and differ only in row width: 700dp when the
            // result column is present and 370dp for the search column alone.
            if (showListResultView) {
                Row(
                    modifier = Modifier
                        .width(700.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    DialogTitleView(
                        title = "搜索会员卡",
                        onDismissClick = onDismiss
                    )
                }
            } else {
                Row(
                    modifier = Modifier
                        .width(370.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    DialogTitleView(
                        title = "搜索会员卡",
                        onDismissClick = onDismiss
                    )
                }
            }

            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Spacer(
                        modifier = Modifier
                            .height(13.dp)
                    )

                    EditTextWithHint(
                        value = contentInput.text,
                        onValueChange = { newValue ->
                            contentInput = newValue.trim().let { TextFieldValue(it, TextRange(it.length)) }
                        },
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .width(360.dp)
                            .height(65.dp)
                            .border(
                                width = 1.dp,
                                color = getMainThemeColor(),
                                shape = RoundedCornerShape(10.dp)
                            ),
                        hint = "会员卡号/刷卡/手机号后四位",
                        textStyle = TextStyle(
                            fontSize = 18.sp
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)

                    )

                    Spacer(
                        modifier = Modifier
                            .height(10.dp)
                    )

                    Row(
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .width(360.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Spacer(
                            modifier = Modifier
                                .weight(1f, fill = true)
                        )

                        Text(
                            text = "新增会员 >",
                            color = getMainThemeColor(),
                            fontSize = 12.sp,
                            modifier = Modifier
                                .clip(RoundedCornerShape(3.dp))
                                .clickable {
                                    // Runs in the view model's scope rather than the
                                    // composition's, so it is not cancelled when this dialog
                                    // leaves composition.
                                    vm.viewModelScope.launch {
                                        MemberMainNavigation(vm).open()
                                    }
                                })
                    }

                    Spacer(
                        modifier = Modifier
                            .height(10.dp)
                    )

                    // Digit, delete and clear keys edit contentInput at its stored selection. The
                    // confirm key labelled "搜索" sends contentInput.text to onSearch without
                    // changing any state here. The dot key is hidden because showDot is false.
                    FourColumnKeyboardView(
                        modifier = Modifier
                            .width(380.dp)
                            .fillMaxHeight(),
                        onNumClick = { key ->
                            val oldValue = contentInput
                            val oldSelection = oldValue.selection
                            val newValue = oldValue.insert(key.numText, oldSelection)
                            contentInput = newValue
                        },
                        onDeleteClick = {
                            val oldValue = contentInput
                            val oldSelection = oldValue.selection
                            // Delete the selection, or the character before the cursor
                            val newValue = if (oldSelection.length > 0) {
                                // A non-empty selection, such as TextRange(1, 3) in "1234", is
                                // removed as a whole, which leaves "14".
                                oldValue.delete(oldSelection)
                            } else {
                                // A collapsed caret at 4 in "1234" deletes TextRange(3, 4), which
                                // gives "123". max keeps the start at or above 0, so a caret at 0
                                // produces the empty range (0, 0).
                                oldValue.delete(TextRange(max(0, oldSelection.end - 1), oldSelection.end))
                            }
                            contentInput = newValue
                        },
                        onClearClick = {
                            contentInput = TextFieldValue()
                        },
                        onConfirmClick = {
                            onSearch(contentInput.text)
                        },
                        confirmButtonProperty = KeyBoardViewConfirmButtonProperty(
                            isShowConfirm = true,
                            confirmText = "搜索"
                        ),
                        showDot = false
                    )
                }

                // This column is composed only when memberInfoList is non-empty, which means index
                // 0 exists whenever the confirm button can be pressed.
                if (showListResultView) {
                    Spacer(modifier = Modifier.width(30.dp))
                    Column(
                        modifier = Modifier
                            .padding(10.dp)
                            .width(300.dp)
                            .fillMaxHeight()
                            .background(Color.White)
                    ) {

                        // Keyed on the list, so every new result list resets the selection to its
                        // first entry. selectedIndex therefore always refers to the list that is
                        // currently shown.
                        var selectedIndex by remember(memberInfoList) { mutableStateOf(0) }

                        LazyColumn(
                            modifier = modifier
                                .fillMaxWidth()
                                .height(300.dp)
                        ) {
                            // Items have no stable key, so selection is tracked purely by
                            // position: the row whose index equals selectedIndex draws as
                            // selected.
                            itemsIndexed(memberInfoList) { index, item ->
                                MemberInfoResultItem(memberInfo = item,
                                    selected = index == selectedIndex,
                                    onClick = {
                                        selectedIndex = index
                                    })
                            }
                        }

                        // The weighted spacer takes up the leftover height, which pushes the
                        // confirm row to the bottom of the column.
                        Spacer(
                            modifier = Modifier
                                .weight(1f, fill = true)
                        )

                        Row(
                            modifier = Modifier
                                .height(50.dp),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Spacer(
                                modifier = Modifier
                                    .weight(1f, fill = true)
                            )

                            // Always enabled. The click reads memberInfoList[selectedIndex] at the
                            // moment of the click, so the member sent is the one selected in the
                            // list currently shown.
                            ConfirmButton(
                                text = "确定",
                                fontSize = 14.sp,
                                enabled = true,
                                modifier = Modifier
                                    .width(100.dp)
                                    .height(55.dp),
                                cornerRadius = 5.dp,
                                onClick = {
                                    onConfirm(memberInfoList[selectedIndex])
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one result as an avatar, the phone number, the card name with its level, and a round
 * marker that is filled when selected is true. A click only reports through onClick, because the
 * caller owns the selection state.
 */
@Composable
fun MemberInfoResultItem(
    memberInfo: MemberInfo,
    selected: Boolean = false,
    onClick: () -> Unit
) {
    // Modifier order matters here. The outer 5dp vertical padding spaces the rows apart, clip
    // comes before clickable so the ripple keeps the rounded corners, and the final 10dp padding
    // lies inside the tinted background.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .background(
                color = getMainThemeColor().copy(alpha = 0.2f),
                shape = RoundedCornerShape(10.dp)
            )
            .padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(Res.drawable.ic_member_avatar),
            contentDescription = "avatar",
            modifier = Modifier
                .size(40.dp)
                .background(
                    color = Color.Transparent
                ),
        )

        Spacer(modifier = Modifier.width(10.dp))

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = memberInfo.phone,
                fontSize = 14.sp,
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Joins the card name and level name with a middle dot, for example "Gold·VIP".
            Text(
                text = "${memberInfo.cardName}·${memberInfo.cardLevelName}",
                fontSize = 12.sp,
                color = getSecondTextColor()
            )
        }

        Spacer(
            modifier = Modifier.weight(1f)
        )

        // A 16dp box with a corner radius of 8dp, half its size, draws as a circle outline.
        Box(
            modifier = Modifier
                .size(16.dp) // 控制圆圈大小
                .border(
                    width = 1.dp,
                    color = getSecondTextColor(),
                    shape = RoundedCornerShape(8.dp)
                )
                .background(
                    color = Color.Transparent
                ),
            contentAlignment = Alignment.Center
        ) {
            // When selected, a 14dp box with a 7dp corner radius becomes a filled circle in the
            // theme color. The outer box's center alignment places it inside the 16dp outline,
            // leaving a 1dp ring on each side.
            if (selected) {
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .background(
                            color = getMainThemeColor(),
                            shape = RoundedCornerShape(7.dp)
                        ),
                    contentAlignment = Alignment.TopStart
                ) {}
            }
        }
    }

}
