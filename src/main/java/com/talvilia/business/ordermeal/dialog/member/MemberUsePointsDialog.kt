/*
 * Shows a modal dialog where the user enters how many member points to spend, using a text field,
 * an on-screen four-column keypad and a tip line. The entry lives in one TextFieldValue state. The
 * text field, the keypad callbacks and the effect keyed on memberUsePoints all overwrite that
 * state, and the keypad edits it at its current selection through the insert and delete
 * extensions. Confirm checks the text in order: not blank, parses as a Double, and not above
 * availablePointsAmount. It then calls onConfirm with the value and then onDismiss. Integer mode,
 * derived from memberPointsInfo, hides the dot key and floors a preset value.
 */
package com.talvilia.business.ordermeal.dialog.member

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberPointsInfo
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty
import com.talvilia.views.toast.ToastManager

import unnamed.EditTextWithHint

@Composable
fun MemberPointsPayDialog(
    modifier: Modifier = Modifier,
    memberPointsInfo: MemberPointsInfo? = null,
    memberUsePoints:Double?=null,
    onConfirm: (Double) -> Unit,
    onDismiss: () -> Unit
) {
    val vm=LocalOrderMealViewModel.current
    // Null info or null fields are concatenated as the literal text "null".
    val tips by remember (memberPointsInfo) {
        derivedStateOf {
            "当前积分"+memberPointsInfo?.totalPoints+"，最多使用"+memberPointsInfo?.availablePoints+"个"
        }
    }
    // Keyed on memberPointsInfo so a new info object rebuilds the derived flag; a null info means
    // decimal input is allowed.
    val isOnlyIntegerInputMode by remember(memberPointsInfo) {
        derivedStateOf {
            memberPointsInfo?.isIntegerInput()?:false
        }
    }
    // Filled by keyEventHandler from the key events of the dialog column.
    val keyCodeList= remember {
        mutableStateListOf<Long>()
    }
    // The selection stored here matters because the keypad inserts and deletes at it. Every writer
    // in this function places the caret at the end of the text, except clear, which resets to an
    // empty value.
    var contentInput by remember {
        mutableStateOf(TextFieldValue(""))
    }
    // Re-runs only when memberUsePoints changes, overwriting whatever was typed; a change to
    // memberPointsInfo alone does not re-format the preset text.
    LaunchedEffect( memberUsePoints ) {
        // A null preset clears the field. Otherwise the caret is placed after the last character,
        // so "12" gets TextRange(2) and keypad digits append. In decimal mode Double.toString is
        // used, so a preset of 5.0 shows as "5.0".
        contentInput=if(memberUsePoints==null) TextFieldValue("") else {
            // In integer mode the preset value is floored before display, so 12.7 shows as 12 and
            // a negative value such as -0.5 becomes -1.
            (if(isOnlyIntegerInputMode) Math.floor(memberUsePoints).toInt().toString()
            else (memberUsePoints).toString()).let { TextFieldValue(it, TextRange(it.length)) }
        }
    }
    // Turning off the platform default width lets the content's fixed widths of 360 to 380 dp size
    // the dialog.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        )
    ){
        // focusable comes before onKeyEvent so that the column can hold focus and receive hardware
        // key events. The handler is remembered once and fills keyCodeList for the life of this
        // composition.
        Column(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top=13.dp)
                .height(430.dp)
                .focusable()
                .onKeyEvent(remember { MemberPointsKeyHandler(keyCodeList) })
        ) {
            Spacer(modifier= Modifier.height(10.dp))
            Row (
                modifier=Modifier.width(370.dp)
            ){
                // The title view receives onDismiss directly, so closing from the title dismisses
                // without calling onConfirm.
                DialogTitleView(title = "使用积分", onDismiss)
            }
            Row (
                modifier=Modifier.wrapContentWidth().fillMaxHeight()
            ){
                Column (
                    modifier=Modifier.wrapContentWidth().fillMaxHeight()
                ) {
                    Spacer(modifier = Modifier.height(13.dp))
                    // Only the text is handed to the field, so each edit is trimmed and the caret
                    // is forced to the end. For example, " 30 " becomes "30" with the caret at 2.
                    EditTextWithHint(
                        value = contentInput.text,
                        onValueChange = {
                            contentInput= it.trim().let { t -> TextFieldValue(t, TextRange(t.length)) }
                        },
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .width(360.dp)
                            .height(65.dp)
                            .border(
                                1.dp,
                                mainThemeColor,
                                RoundedCornerShape(10.dp)
                            ),
                        textStyle = TextStyle(fontSize = 18.sp),
                        hint="",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        modifier = Modifier.padding(horizontal = 10.dp)
                            .width(360.dp)
                    ) {
                        Text(
                            text =tips,
                            color = secondTextColor,
                            fontSize = 12.sp
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                    // The number key passes the key's numText and the current selection to the
                    // insert extension. Delete removes the selected range, or else the one
                    // character before the caret. Clear resets to an empty value with its caret at
                    // 0. showDot is the inverse of integer mode, so integer mode offers no way to
                    // type a decimal point from the keypad.
                    FourColumnKeyboardView(
                        modifier=Modifier.width(380.dp).fillMaxHeight(),
                        onNumClick={
                            val oldValue=contentInput
                            val oldSelection=oldValue.selection
                            contentInput=oldValue.insert(it.numText,oldSelection)
                        },
                        onDeleteClick = {
                            val oldValue=contentInput
                            val oldSelection=oldValue.selection
                            contentInput=when(oldSelection.length>0){
                                // With a selection, the whole selected range is removed; otherwise
                                // one character before the caret goes, and max(0, ...) keeps a
                                // caret at 0 from producing a negative start.
                                true-> oldValue.delete(oldSelection)
                                else->oldValue.delete(TextRange(Math.max(0,oldSelection.end-1),oldSelection.end))
                            }
                        },
                        onClearClick = {
                            contentInput= TextFieldValue()
                        },
                        onConfirmClick = {
                            if(contentInput.text.isBlank()){
                                // The blank check runs first, so empty or whitespace-only input
                                // gets this message rather than the invalid-number one.
                                ToastManager.showToast("输入内容不能为空")
                                return@FourColumnKeyboardView
                            }
                            if(contentInput.text.toDoubleOrNull()==null){
                                ToastManager.showToast("请输入有效数字")
                                return@FourColumnKeyboardView
                            }
                            if(contentInput.text.toDouble()>(memberPointsInfo?.availablePointsAmount?.toDouble()?:0.0)){
                                // The ceiling is availablePointsAmount, not the availablePoints
                                // shown in the tip. A null info or null amount makes the ceiling
                                // 0.0, so any positive entry is refused. With a ceiling of 100, an
                                // entry of 100 passes and 100.5 is refused.
                                ToastManager.showToast("不能超过最大使用积分")
                                // The labelled return leaves only the confirm lambda, so the
                                // dialog stays open with the entry unchanged.
                                return@FourColumnKeyboardView
                            }
                            onConfirm(contentInput.text.toDouble())
                            onDismiss()
                        },
                        confirmButtonProperty = KeyBoardViewConfirmButtonProperty(enabled = true, confirmText = "确认"),
                        showDot = !isOnlyIntegerInputMode
                    )
                }
            }
        }
    }
}
