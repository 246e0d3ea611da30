/*
 * Builds a self-service queue-number screen: a left branding panel with the ordering steps, and a
 * right panel with a party-size field, an optional phone field, an on-screen numeric keypad and a
 * confirm button. Both fields and their focus requesters live in viewModel.viewUiState, so the
 * keypad callbacks and the fields read and write the same states. The focusOnCustomerCountInput
 * flag decides both which field is outlined and which one the keypad edits. Confirm checks the
 * inputs and then dispatches a QueueWait intent with the raw texts. Long-pressing the logo opens a
 * confirmation dialog whose confirm pops the navigation stack to the login route.
 */
package com.talvilia.business.setting.more.queuemanage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.popAllNavTo
import com.talvilia.business.base.util.RegexUtils
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.setting.generated.resources.Res
import com.talvilia.setting.generated.resources.ic_logo
import com.talvilia.views.toast.ToastManager

import kotlinx.coroutines.Job

import kotlin.math.max

import org.jetbrains.compose.resources.painterResource

import unnamed.CommonConfirmDialog
import unnamed.EditTextWithHint

/**
 * Makes the page's view model reachable from composables nested under TakeNumSelfServicePage
 * without passing it down as a parameter.
 */
private val LocalTakeNumSelfServiceViewModel: ProvidableCompositionLocal<TakeNumSelfServiceViewModel> =
    compositionLocalOf {
        // There is no usable default, so any read outside the CompositionLocalProvider in
        // TakeNumSelfServicePage throws instead of returning an empty model.
        error("not init")
    }

/**
 * Entry composable that owns the view model and lays out both panels. Every input and dialog flag
 * lives in viewModel.viewUiState, and the callbacks defined here are the only place that state is
 * changed.
 */
@Composable
fun TakeNumSelfServicePage() {
    // Created once and kept across recompositions, so typed digits and the dialog flag survive
    // redraws of the page.
    val viewModel = rememberSaveable {
        TakeNumSelfServiceViewModel()
    }

    // This counter and timerJob below are touched only by the logo's long-press handler in the
    // shown code.
    val longPressTimes = remember {
        mutableStateOf(0)
    }
    val timerJob = remember {
        mutableStateOf<Job?>(null)
    }

    // Provides the same instance that the lambdas below capture directly, so both ways of reaching
    // the view model see one state.
    CompositionLocalProvider(LocalTakeNumSelfServiceViewModel provides viewModel) {
        Box(Modifier.fillMaxSize()) {
            Row(
                Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Left panel takes 30% of the row's width, and the right column fills the rest.
                Column(
                    Modifier.fillMaxWidth(0.3f).fillMaxHeight().background(Color(0xffedf3f6)),
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(Modifier.height(100.dp))
                    Image(
                        painter = painterResource(Res.drawable.ic_logo), contentDescription = null,
                        modifier = Modifier.size(120.dp).pointerInput(Unit) {
                            // A long press cancels and clears any pending timerJob, bumps
                            // longPressTimes and sets the flag that ExitSelfModeConfirmDialog
                            // further down observes.
                            detectTapGestures(onLongPress = {
                                timerJob.value?.cancel()
                                timerJob.value = null
                                longPressTimes.value += 1
                                viewModel.viewUiState.showExitConfirmDialog.value = true
                            })
                        }
                    )
                    Spacer(Modifier.height(33.dp))
                    Text(
                        text = "智掌柜排队取号系统", fontSize = 33.sp, fontWeight = FontWeight.Bold,
                        color = mainTextColor,
                    )
                    // The weighted spacer absorbs the free height, pushing the ordering steps
                    // toward the bottom while the logo stays near the top.
                    Spacer(Modifier.weight(1f))
                    Text(
                        text = "取号流程", fontSize = 19.sp, fontWeight = FontWeight.Medium,
                        color = mainTextColor
                    )
                    Spacer(Modifier.height(20.dp))
                    Text(
                        text = "1. 输入就餐人数及手机号", fontSize = 16.sp, fontWeight = FontWeight.Medium,
                        color = secondTextColor
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = "2. 点击排队取号按钮取号", fontSize = 16.sp, fontWeight = FontWeight.Medium,
                        color = secondTextColor
                    )
                    Spacer(Modifier.height(150.dp))
                }
                // Right panel holds both input fields, the keypad and the exit dialog.
                Column(
                    Modifier.fillMaxSize()
                        .background(Color(0xffffffff))
                        .padding(start = 50.dp, top = 67.dp, end = 50.dp, bottom = 20.dp),
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The focus requesters come from the view state, so the keypad and confirm
                    // handlers can move focus between the two fields.
                    val focusRequester = remember {
                        viewModel.viewUiState.countFocusRequester
                    }
                    val phoneFocusRequester = remember {
                        viewModel.viewUiState.phoneFocusRequester
                    }
                    // Runs once when this part of the page enters composition and focuses the
                    // party-size field, so keypad input goes there first.
                    LaunchedEffect(Unit) {
                        focusRequester.requestFocus()
                    }

                    // remember returns the view state's own MutableState object, so writing
                    // inputCount.value and viewModel.viewUiState.inputCount.value updates the same
                    // state.
                    val inputCount = remember(viewModel.viewUiState.inputCount, viewModel.viewUiState) {
                        viewModel.viewUiState.inputCount
                    }
                    val inputPhone = remember(viewModel.viewUiState.inputPhone, viewModel.viewUiState) {
                        viewModel.viewUiState.inputPhone
                    }
                    // True while the party-size field is the active target. It is set by each
                    // field's onFocused and read for the borders and the keypad routing.
                    val focusOnCustomerCountInput = remember(viewModel.viewUiState.focusOnCustomerCountInput) {
                        viewModel.viewUiState.focusOnCustomerCountInput
                    }

                    // The style depends on whether the text is blank: light 27sp when empty, bold
                    // 29sp in the main colour once something is typed.
                    val customerCountTextStyle = if (inputCount.value.text.isBlank()) {
                        TextStyle(
                            color = secondTextColor, fontSize = 27.sp,
                        )
                    } else {
                        TextStyle(
                            color = mainTextColor, fontSize = 29.sp, fontWeight = FontWeight.Bold,
                        )
                    }

                    // Party-size field with the system soft keyboard turned off, so input comes
                    // from the keypad below or from a hardware keyboard. Gaining focus marks it as
                    // the keypad target.
                    EditTextWithHint(
                        inputCount.value,
                        onValueChange = {
                            if (it.text.all {
                                    // Any edit containing a non-digit is dropped. For example
                                    // "12a" leaves the state untouched, so the field keeps showing
                                    // "12".
                                    it.isDigit()
                                }) {
                                // An emptied field is replaced with a fresh TextFieldValue, which
                                // also resets the selection instead of keeping the old cursor
                                // range.
                                inputCount.value = if (it.text.isEmpty()) {
                                    TextFieldValue("")
                                } else {
                                    it
                                }
                            }
                        },
                        modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth().height(80.dp).border(
                            1.dp,
                            if (focusOnCustomerCountInput.value) {
                                // Only the active field gets the theme-coloured border. The phone
                                // field uses the opposite test, so exactly one of the two is
                                // highlighted.
                                mainThemeColor
                            } else {
                                mainBackgroundColor
                            },
                            RoundedCornerShape(10.dp)
                        ).padding(horizontal = 15.dp),
                        hint = "请输入就餐人数",
                        hintTextStyle = customerCountTextStyle,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        showSoftKeyboard = false,
                        onFocused = {
                            focusOnCustomerCountInput.value = true
                        },
                        focusRequester = focusRequester
                    )

                    Spacer(Modifier.height(15.dp))

                    // Same blank/filled style switch as the party-size field, driven by the phone
                    // text.
                    val phoneNumTextStyle = if (inputPhone.value.text.isBlank()) {
                        TextStyle(
                            color = secondTextColor, fontSize = 27.sp,
                        )
                    } else {
                        TextStyle(
                            color = mainTextColor, fontSize = 29.sp, fontWeight = FontWeight.Bold,
                        )
                    }

                    // Phone field, optional at confirm time. It gets the same digit-only filter,
                    // and focusing it clears focusOnCustomerCountInput so the keypad writes here.
                    EditTextWithHint(
                        inputPhone.value,
                        onValueChange = {
                            if (it.text.all {
                                    it.isDigit()
                                }) {
                                inputPhone.value = if (it.text.isEmpty()) {
                                    TextFieldValue("")
                                } else {
                                    it
                                }
                            }
                        },
                        modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth().height(80.dp).border(
                            1.dp,
                            if (!focusOnCustomerCountInput.value) {
                                // Highlighted whenever the party-size field is not the active one.
                                mainThemeColor
                            } else {
                                mainBackgroundColor
                            },
                            RoundedCornerShape(10.dp)
                        ).padding(horizontal = 15.dp),
                        hint = "请输入手机号（选填）",
                        hintTextStyle = phoneNumTextStyle,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        showSoftKeyboard = false,
                        onFocused = {
                            focusOnCustomerCountInput.value = false
                        },
                        focusRequester = phoneFocusRequester
                    )

                    Spacer(Modifier.height(40.dp))

                    // The confirm button is enabled only when the party size has non-blank text.
                    // The phone number does not affect it.
                    val enableConfirm = !inputCount.value.text.isBlank()
                    // Each key press is sent to whichever field focusOnCustomerCountInput marks:
                    // digits are inserted, 'c' clears the field and '-' removes text. Any other
                    // character changes nothing.
                    KeyBoardForTakeNum(enableConfirm, onClick = {
                        if (focusOnCustomerCountInput.value) {
                            // Focus is requested again before editing, so the target field keeps
                            // focus after a tap on a keypad key.
                            focusRequester.requestFocus()
                            // The digit goes in at the current selection through the insert
                            // helper, and the result replaces the whole TextFieldValue.
                            if (it.isDigit()) {
                                val oldValue = inputCount.value
                                val sel = oldValue.selection
                                val old = oldValue.insert(it.toString(),
                                    sel
                                )

                                viewModel.viewUiState.inputCount.value = old
                            } else if (it.toString() == "c") {
                                // 'c' clears only the active field. The other field keeps its
                                // text.
                                viewModel.viewUiState.inputCount.value = TextFieldValue("")
                            } else if (it.toString() == "-") {
                                // With exactly one character, '-' resets straight to an empty
                                // value, whatever the cursor position.
                                if (inputCount.value.text.length == 1) {
                                    inputCount.value = TextFieldValue()
                                } else {
                                    val oldValue = inputCount.value
                                    val sel = oldValue.selection
                                    // A non-empty selection is removed as a whole. Otherwise the
                                    // single character before the cursor is targeted.
                                    val old = if (sel.length > 0) {
                                        oldValue.delete(sel)
                                    } else {
                                        // For "123" with the cursor at 3 the range is 2 until 3,
                                        // the last digit. With the cursor at 0, max clamps the
                                        // range to 0 until 0, which is empty.
                                        oldValue.delete(TextRange(
                                                max(0, sel.end - 1), sel.end
                                            )
                                        )
                                    }

                                    viewModel.viewUiState.inputCount.value = old
                                }
                            }
                        } else {
                            // Phone branch, the same steps as the party-size branch but on
                            // inputPhone and its focus requester.
                            phoneFocusRequester.requestFocus()
                            if (it.isDigit()) {
                                val oldValue = inputPhone.value
                                val sel = oldValue.selection
                                val old = oldValue.insert(it.toString(),
                                    sel
                                )
                                viewModel.viewUiState.inputPhone.value = old
                            } else if (it.toString() == "c") {
                                viewModel.viewUiState.inputPhone.value = TextFieldValue("")
                            } else if (it.toString() == "-") {
                                if (inputPhone.value.text.length == 1) {
                                    inputPhone.value = TextFieldValue()
                                } else {
                                    val oldValue = inputPhone.value
                                    val sel = oldValue.selection
                                    val old = if (sel.length > 0) {
                                        oldValue.delete(sel)
                                    } else {
                                        oldValue.delete(TextRange(
                                                max(0, sel.end - 1), sel.end
                                            )
                                        )
                                    }
                                    viewModel.viewUiState.inputPhone.value = old
                                }
                            }
                        }
                    }, onClickConfirm = {
                        if (inputCount.value.text.isEmpty()) {
                            // Check order matters: a missing party size is reported first and
                            // focus returns to that field, before the phone is looked at.
                            ToastManager.showToast("就餐人数不能为空！")
                            focusRequester.requestFocus()
                        } else if (inputPhone.value.text.isNotEmpty() && !RegexUtils.isMobileSimple(inputPhone.value.text)) {
                            // A phone number is checked only when one was entered, so an empty
                            // phone passes. A non-matching one keeps the user on the phone field.
                            ToastManager.showToast("请输入正确的手机号！")
                            phoneFocusRequester.requestFocus()
                        } else {
                            // Both values are sent as raw digit strings with no numeric
                            // conversion, and the phone may be an empty string.
                            viewModel.dispatch(
                                TakeNumSelfServiceUiIntent.QueueWait(
                                    inputCount.value.text, inputPhone.value.text
                                )
                            )
                        }
                    })

                    // The same MutableState the logo's long press sets to true. The dialog shows
                    // while it holds true.
                    val showExitConfirmDialog = viewModel.viewUiState.showExitConfirmDialog

                    // Confirm pops the whole navigation stack to the login route. Cancel only
                    // clears the flag and leaves the typed inputs as they are.
                    ExitSelfModeConfirmDialog(showExitConfirmDialog, onConfirm = {
                        FSNavigatorManager.navigator.popAllNavTo("loginMain/{loggedPhone}?")
                    }, onCancel = {
                        viewModel.viewUiState.showExitConfirmDialog.value = false
                    })
                }
            }
        }
    }
}

/**
 * Four equal-width columns: 1/4/7/c, 2/5/8/0 and 3/6/9/- as keys, with a full-height confirm
 * button in the fourth. Every key reports its label character through onClick, and the caller
 * decides what that character does.
 */
@Composable
private fun KeyBoardForTakeNum(
    enableConfirm: Boolean = false, onClick: (Char) -> Unit, onClickConfirm: () -> Unit
) {
    // The row is marked non-focusable, so tapping the pad area does not take focus itself.
    Row(
        Modifier.padding(
            start = 10.dp, end = 10.dp, bottom = 50.dp
        ).fillMaxSize().focusable(false),
        verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        //第1列
        Column(
            Modifier.weight(1f), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Made inside the column's scope so the weight splits the column height evenly among
            // its four keys. It is remembered so each recomposition reuses the same modifier.
            val itemModifier = remember {
                Modifier.weight(1f)
            }
            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "1",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                onClick('1')
            }
            Spacer(Modifier.height(10.dp))

            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "4",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                onClick('4')
            }
            Spacer(Modifier.height(10.dp))

            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "7",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                onClick('7')
            }

            Spacer(Modifier.height(10.dp))

            //清空输入框
            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "c",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                // Sends the lowercase letter 'c', which the page handler compares as the string
                // "c" to clear the active field.
                onClick('c')
            }
        }

        Spacer(Modifier.width(10.dp))

        //第2列
        Column(
            Modifier.weight(1f), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val itemModifier = remember {
                Modifier.weight(1f)
            }
            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "2",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                onClick('2')
            }
            Spacer(Modifier.height(10.dp))

            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "5",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                onClick('5')
            }
            Spacer(Modifier.height(10.dp))

            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "8",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                onClick('8')
            }

            Spacer(Modifier.height(10.dp))

            // Zero sits at the bottom of the middle column, under 8.
            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "0",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                onClick('0')
            }
        }

        Spacer(Modifier.width(10.dp))

        //第3列
        Column(
            Modifier.weight(1f), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val itemModifier = remember {
                Modifier.weight(1f)
            }
            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "3",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                onClick('3')
            }
            Spacer(Modifier.height(10.dp))

            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "6",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                onClick('6')
            }
            Spacer(Modifier.height(10.dp))

            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "9",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                onClick('9')
            }
            Spacer(Modifier.height(10.dp))

            KeyBoardItem(itemModifier, content = {
                Text(
                    text = "-",
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Bold,
                    color = mainTextColor,
                )
            }) {
                // Sends '-', which the page handler treats as delete-backward or delete-selection.
                onClick('-')
            }
        }

        Spacer(Modifier.width(10.dp))

        //第4列
        val brush = if (enableConfirm) {
            // When enabled the gradient has two identical stops, which gives a flat fill. When
            // disabled the theme colour fades from 0.5 to 0.2 alpha top to bottom, so the button
            // looks greyed out.
            Brush.verticalGradient(listOf(mainThemeColor, mainThemeColor))
        } else {
            Brush.verticalGradient(listOf(
                mainThemeColor.copy(alpha = 0.5f), mainThemeColor.copy(alpha = 0.4f),
                mainThemeColor.copy(alpha = 0.3f), mainThemeColor.copy(alpha = 0.2f),
            ))
        }
        // Clipping before clickable keeps the ripple inside the rounded corners. The modifier
        // turns off clicks entirely while the button is disabled.
        Column(
            Modifier.weight(1f).fillMaxSize().focusable(false).clip(RoundedCornerShape(10.dp)).clickable(enabled = enableConfirm) {
                // A second check inside the handler, so onClickConfirm runs only while
                // enableConfirm is true.
                if (enableConfirm) {
                    onClickConfirm()
                }
            }.background(
                brush, RoundedCornerShape(10.dp)
            ), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The blank lines in the label stack its two halves vertically in the tall button.
            Text(
                text = "排队\n\n取号", fontSize = 29.sp, fontWeight = FontWeight.Bold, color = Color.White,
            )
        }
    }
}

/**
 * A single bordered key cell. The caller passes a weight modifier so each key gets an equal share
 * of its column, and tapping anywhere in the cell calls onClick.
 */
@Composable
private fun KeyBoardItem(
    modifier: Modifier, content: @Composable () -> Unit, onClick: () -> Unit
) {
    // The caller's modifier, such as the column weight, comes first, then fillMaxSize, so the key
    // fills whatever share the weight gives it.
    Box(Modifier.then(modifier.fillMaxSize())) {
        Box(
            Modifier.focusable(false).clip(RoundedCornerShape(10.dp))
                .fillMaxSize().border(1.dp, mainBackgroundColor, RoundedCornerShape(10.dp))
                .clickable {
                    // The inner box is marked non-focusable, so a tap does not move focus off the
                    // active input field.
                    onClick()
                }, contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

/**
 * Wraps CommonConfirmDialog with fixed text and button labels. It shows while showDialog is true
 * and forwards the two button presses unchanged.
 */
@Composable
private fun ExitSelfModeConfirmDialog(
    showDialog: MutableState<Boolean>, onConfirm: () -> Unit, onCancel: () -> Unit
) {
    // showDialog is passed as the MutableState itself, not its value, so the dialog reads the same
    // flag the page sets.
    CommonConfirmDialog(showDialog, content = {
        Text(
            text = "解除自助排队模式需要验证管理员身份，是否开始进行人脸验证？", fontWeight = FontWeight.Medium, fontSize = 12.sp, textAlign = TextAlign.Center,
            color = secondTextColor
        )
    }, cancelButtonText = "取消", confirmButtonText = "确定", onCancel = {
        onCancel()
    }, onConfirm = {
        onConfirm()
    })
}
