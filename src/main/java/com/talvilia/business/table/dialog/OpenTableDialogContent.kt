/*
 * Builds an open-table dialog as a two-column Compose layout. The left column holds a guest-count
 * field, a member field with a search button (not shown in union mode) and a confirm button; the
 * right column holds a close icon and an on-screen number pad. Each field can be filled by typing
 * or by the pad, and a remembered focus flag decides which field the pad writes to. Focusing a
 * field sets that flag. The member text lives in a MutableState owned by the caller, while the
 * guest count and the focus flag are remembered inside this content. Search and confirm are
 * dispatched as intents to the view model.
 */
package com.talvilia.business.table.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_close
import com.talvilia.views.toast.ToastManager

import unnamed.ConfirmButton
import unnamed.EditTextWithHint
import unnamed.NumKeyBoard
import unnamed.NumKeyBoardClickEvent
import unnamed.TableViewIntent
import unnamed.TableViewModel

/**
 * Holds the dialog's fixed inputs. The table number and the default guest count are used only
 * outside union mode, and onDismiss is called only from the close icon.
 */
class OpenTableDialogContent(
    private val isUnion: Boolean, // 是否联台开台
    private val viewModel: TableViewModel,
    private val humanCount: Int?, // 默认就餐人数
    private val tableNo: String?, // 台号
    private val memberInput: MutableState<String>,
    private val onDismiss: () -> Unit
) {
    /**
     * Lets the instance be called like a composable function. The count and focus states are
     * remembered inside the outer Row, so they start over whenever this content leaves composition
     * and comes back.
     */
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .size(width = 752.dp, height = 413.dp)
                .background(color = Color.White, shape = RoundedCornerShape(10.dp))
                .padding(13.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The field starts empty even when a default guest count exists. That default is shown
            // only as the hint and is substituted when confirm is pressed.
            var customerCountInput = remember { mutableStateOf("") }
            // 为 true 时数字键盘输入开台人数，否则输入会员号
            var customerCountInputFocused = remember { mutableStateOf(true) }
            // Accepts only strings made entirely of digits, and it also matches the empty string,
            // so clearing the member field still passes onMemberInputChange.
            val pattern = remember { Regex("^\\d*$") }
            Column(modifier = Modifier.weight(1f)) {
                Spacer(modifier = Modifier.height(14.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = if (isUnion) "联台开台" else "开台",
                        color = mainTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    if (!isUnion) {
                        // Shows 000 when no table number was given.
                        Text(
                            text = "当前桌号：${tableNo ?: "000"}",
                            color = mainTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))

                Row(
                    modifier = Modifier
                        .height(53.dp)
                        .width(334.dp)
                        .border(
                            width = 1.dp,
                            color = mainBackgroundColor,
                            shape = RoundedCornerShape(7.dp)
                        )
                        .padding(start = 20.dp, end = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "开台人数",
                        color = mainTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = "*",
                        color = mainThemeColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.weight(1f))
                    Row(
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Typed edits go through onCustomerCountChange, which may drop them, and
                        // gaining focus points the number pad at this field. The hint shows the
                        // default count only outside union mode and only when it is above zero:
                        // humanCount 4 gives the hint 4, while 0 or null gives the prompt text.
                        EditTextWithHint(
                            value = customerCountInput.value,
                            onValueChange = {
                                onCustomerCountChange(
                                    pattern,
                                    customerCountInput,
                                    it
                                )
                            },
                            modifier = Modifier.fillMaxSize().onFocusChanged { if (it.isFocused) setCustomerCountFocused(customerCountInputFocused, true) },
                            hint = if (isUnion) "请输入就餐人数" else
                                humanCount?.let { if (it > 0) "$humanCount" else "请输入就餐人数" } ?: "请输入就餐人数",
                            enabled = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        )
                    }
                }

                // Outside union mode a second field can take focus. In union mode the member field
                // never exists, so nothing sets the focus flag to false and the pad always writes
                // to the count field.
                if (!isUnion) {
                    Spacer(modifier = Modifier.height(13.dp))
                    Row(
                        modifier = Modifier
                            .height(53.dp)
                            .width(334.dp)
                            .border(
                                width = 1.dp,
                                color = Color.Transparent,
                                shape = RoundedCornerShape(7.dp)
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Takes 82 percent of the row width, and the spacer leaves the rest of the
                        // width to the search button.
                        Row(
                            modifier = Modifier
                                .height(53.dp)
                                .fillMaxWidth(0.82f)
                                .border(
                                    width = 1.dp,
                                    color = mainBackgroundColor,
                                    shape = RoundedCornerShape(
                                        topStart = 7.dp, topEnd = 0.dp,
                                        bottomStart = 7.dp, bottomEnd = 0.dp
                                    )
                                )
                                .padding(start = 15.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "会员",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(40.dp),
                                color = mainTextColor,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                lineHeight = 40.sp
                            )
                            // Typed edits go through onMemberInputChange, and gaining focus here
                            // switches the number pad to member input.
                            EditTextWithHint(
                                value = memberInputValue(memberInput),
                                onValueChange = {
                                    onMemberInputChange(
                                        pattern,
                                        memberInput,
                                        it
                                    )
                                },
                                modifier = Modifier.fillMaxHeight().width(190.dp).onFocusChanged { if (it.isFocused) setCustomerCountFocused(customerCountInputFocused, false) },
                                hint = "会员卡号/刷卡/手机号后四位",
                                enabled = true,
                                textStyle = TextStyle(fontSize = 10.sp, lineHeight = 12.sp),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            )
                        }
                        Spacer(modifier = Modifier.weight(1f))
                        // The clip comes before clickable so the press indication follows the
                        // rounded right corners. fillMaxWidth lets the button take whatever width
                        // the 82 percent member box leaves.
                        Text(
                            text = "搜索",
                            modifier = Modifier
                                .clip(RoundedCornerShape(topEnd = 7.dp, bottomEnd = 7.dp))
                                .clickable {
                                    // Sends whatever the member state holds at the moment of the
                                    // click, even when it is empty. No length check is applied
                                    // here.
                                    viewModel.dispatch(TableViewIntent.SearchMember(memberInputValue(memberInput)))
                                }
                                .background(
                                    color = mainThemeColor.copy(alpha = 0.2f),
                                    shape = RoundedCornerShape(topEnd = 7.dp, bottomEnd = 7.dp)
                                )
                                .border(
                                    BorderStroke(1.dp, mainThemeColor),
                                    RoundedCornerShape(
                                        topEnd = 7.dp,
                                        bottomEnd = 7.dp,
                                    )
                                )
                                .height(51.dp)
                                .fillMaxWidth(),
                            color = mainThemeColor,
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 40.sp
                        )
                    }
                }

                // Pushes the confirm button to the bottom of the left column.
                Spacer(modifier = Modifier.weight(1f))
                ConfirmButton(
                    modifier = Modifier.fillMaxWidth().height(40.dp),
                    text = "开台",
                    fontSize = 14.sp,
                    enabled = true,
                    cornerRadius = 7.dp
                ) {
                    // Reads both fields at click time, so the latest edits from typing or from the
                    // pad are the ones sent.
                    onConfirmClick(isUnion, viewModel, humanCount, customerCountInput, memberInput)
                }
            }
            Spacer(modifier = Modifier.width(20.dp))
            Column(modifier = Modifier.weight(1f)) {
                Spacer(modifier = Modifier.height(20.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Spacer(Modifier.weight(1f))
                    // This icon is the only place that calls onDismiss. Confirm and search do not
                    // close the dialog here.
                    Image(
                        painter = painterResource(Res.drawable.ic_table_close),
                        contentDescription = "",
                        modifier = Modifier
                            .size(20.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .clickable {
                                onDismiss()
                            },
                    )
                }
                Spacer(modifier = Modifier.height(19.dp))
                // Each key event goes to onKeyboardClick, which reads the focus flag when the
                // event arrives to choose the target field.
                NumKeyBoard(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    onKeyboardClick(pattern, customerCountInputFocused, customerCountInput, memberInput, it)
                }
            }
        }
    }

    /**
     * The small accessors below read and write the MutableState passed to them. Writing a value
     * causes any composable that read that state to recompose.
     */
    private fun customerCountInputValue(customerCountInput: MutableState<String>): String =
        customerCountInput.value

    private fun setCustomerCountInputValue(
        customerCountInput: MutableState<String>,
        value: String
    ) {
        customerCountInput.value = value
    }

    private fun memberInputValue(memberInput: MutableState<String>): String = memberInput.value

    private fun customerCountFocusedValue(customerCountFocused: MutableState<Boolean>): Boolean =
        customerCountFocused.value

    private fun setMemberInputValue(memberInput: MutableState<String>, value: String) {
        memberInput.value = value
    }

    private fun setCustomerCountFocused(customerCountFocused: MutableState<Boolean>, value: Boolean) {
        customerCountFocused.value = value
    }

    /**
     * Handles only typed edits, because pad keys go through onKeyboardClick, which applies its own
     * limit of 999. For example, 12 is kept, while 12a or 10000 is dropped and the field keeps its
     * earlier text.
     */
    private fun onCustomerCountChange(pattern: Regex, customerCountInput: MutableState<String>, text: String) {
        // A typed count is accepted only if it is non-blank, all digits and at most 9999; anything
        // else leaves the field unchanged. The digit check runs before the parse, so it never sees
        // a non-numeric string, and a digit string too long for an Int is left out as well.
        if (text.isNotBlank() && text.matches(pattern) && text.all { item -> item.isDigit() } && (text.toIntOrNull() ?: return) <= 9999) {
            setCustomerCountInputValue(customerCountInput, text)
        }
    }

    /**
     * Any all-digit string, of any length and including the empty string, replaces the member
     * text. A pasted value that contains a letter or a space is dropped whole.
     */
    private fun onMemberInputChange(pattern: Regex, memberInput: MutableState<String>, text: String) {
        if (text.matches(pattern)) {
            setMemberInputValue(memberInput, text)
        }
    }

    /**
     * In union mode only the count text is sent, and it may be empty. Otherwise an empty count is
     * replaced by the default humanCount: empty input with humanCount 4 sends 4, typed 6 sends 6,
     * and the member text is sent with it.
     */
    private fun onConfirmClick(
        isUnion: Boolean,
        viewModel: TableViewModel,
        humanCount: Int?,
        customerCountInput: MutableState<String>,
        memberInput: MutableState<String>,
    ) {
        if (isUnion) {
            viewModel.dispatch(TableViewIntent.UnionTable(customerCountInputValue(customerCountInput)))
        } else {
            viewModel.dispatch(TableViewIntent.OpenTableConfirmClick(
                if (customerCountInputValue(customerCountInput).isEmpty()) humanCount.toString() else customerCountInputValue(customerCountInput),
                memberInputValue(memberInput)
            ))
        }
    }

    /**
     * Applies one pad event to the count field when the focus flag is true, and to the member
     * field otherwise.
     */
    private fun onKeyboardClick(
        pattern: Regex,
        customerCountInputFocused: MutableState<Boolean>,
        customerCountInput: MutableState<String>,
        memberInput: MutableState<String>,
        it: NumKeyBoardClickEvent
    ) {
        if (customerCountFocusedValue(customerCountInputFocused)) {
            when (it) {
                is NumKeyBoardClickEvent.Num -> {
                    // The first digit into an empty count is appended with no checks, so a lone 0
                    // can be entered this way.
                    if (customerCountInputValue(customerCountInput).isBlank()) {
                        setCustomerCountInputValue(
                            customerCountInput,
                            customerCountInputValue(customerCountInput) + it.numText
                        )
                    } else {
                        // Appends the new key and keeps the result only if it is still within
                        // limits. For example, 99 plus 9 gives 999 and is kept, while 999 plus 1
                        // gives 1000, which shows the over-max toast and leaves the field
                        // unchanged.
                        var tmp = customerCountInputValue(customerCountInput) + it.numText
                        // The pattern and digit checks come first and short-circuit, so toInt only
                        // ever runs on an all-digit string. Because the stored value never exceeds
                        // 999, adding one digit cannot overflow an Int.
                        if (tmp.isNotBlank() && tmp.matches(pattern) && tmp.all { item -> item.isDigit() } && tmp.toInt() <= 999)
                            setCustomerCountInputValue(customerCountInput, tmp)
                        else ToastManager.showToast("超过最大人数")
                    }
                }

                is NumKeyBoardClickEvent.Delete -> {
                    // dropLast(1) on an empty string returns an empty string, so Delete on an
                    // empty field leaves it empty.
                    setCustomerCountInputValue(
                        customerCountInput,
                        customerCountInputValue(customerCountInput).dropLast(1)
                    )
                }

                is NumKeyBoardClickEvent.Clear -> {
                    setCustomerCountInputValue(customerCountInput, "")
                }
            }
        } else {
            when (it) {
                is NumKeyBoardClickEvent.Num -> {
                    // Pad digits are appended to the member text with no pattern or length check,
                    // unlike typed member input.
                    setMemberInputValue(
                        memberInput,
                        memberInputValue(memberInput) + it.numText
                    )
                }

                is NumKeyBoardClickEvent.Delete -> {
                    // Removes the last character, and an empty member field stays empty.
                    setMemberInputValue(
                        memberInput,
                        memberInputValue(memberInput).dropLast(1)
                    )
                }

                is NumKeyBoardClickEvent.Clear -> {
                    // Clears only the member text. The count field keeps its value.
                    setMemberInputValue(memberInput, "")
                }
            }
        }
    }

}
