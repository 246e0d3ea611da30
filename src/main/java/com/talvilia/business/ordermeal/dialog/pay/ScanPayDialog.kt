/*
 * Shows a payment dialog that charges an amount, starting from remainAmount, against a payment
 * code that comes either from key events or from manual entry. ScanPayDialog owns the shared
 * state: the amount text, the ceiling taken from remainAmount, a list of key codes and a focus
 * requester. It passes that state to ScanKeyEventHandler through onKeyEvent on a focusable column.
 * Two overlay views, ScanPayModifyAmountView and ManualInputAuthCodeView, are drawn over that
 * column in the same Box when their flags are true. The first writes an edited amount back into
 * the shared text; the second checks that amount against the ceiling before calling
 * OnScanPayListener.onBookPayConfirm.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.runtime.setValue
import androidx.compose.runtime.getValue
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.logging.fsLogger
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_alipay
import com.talvilia.ordermeal.generated.resources.ic_union_pay
import com.talvilia.ordermeal.generated.resources.ic_wechat_pay
import com.talvilia.ordermeal.generated.resources.img_scan_pay
import com.talvilia.views.edittext.AmountInputLayoutView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import unnamed.NumKeyBoardClickEvent
import kotlin.math.max

private const val DURATION_SCAN_AUDIO_PLAY = 5000L

@Composable
fun ScanPayDialog(
    remainAmount: Int? = null,
    isQuickPay: Boolean = false,
    onPayClick: OnScanPayListener,
    onDismiss: () -> Unit = {}
) {

    val focusManager = LocalFocusManager.current
    // Held with rememberSaveable, so the time passed to playQrcodePrompt survives recreation of
    // this composable and not just recomposition.
    val lastPlayTime = rememberSaveable {
        mutableStateOf(0L)
    }
    val scope = rememberCoroutineScope()

    // With the Unit key this starts once when the dialog enters composition; the prompt coroutine
    // is launched in the remembered scope rather than the effect's own coroutine.
    LaunchedEffect(Unit) {
        scope.launch {
            playQrcodePrompt(lastPlayTime)
        }

    }

    // When the dialog leaves composition, focus is cleared so it does not remain with the removed
    // focusable column.
    DisposableEffect(Unit) {
        onDispose {
            focusManager.clearFocus()
        }
    }

    // Keyed on remainAmount, so a new remaining amount resets the text; the selection is placed at
    // the end of the converted text, so for four characters the cursor index is 4.
    val inputAmount = remember(remainAmount) {
        mutableStateOf(
            TextFieldValue(
                AmountUtil.changeF2Y(remainAmount),
                TextRange(AmountUtil.changeF2Y(remainAmount).length)
            )
        )
    }

    // A null remainAmount becomes 0 here. This value is the ceiling that manual confirmation
    // checks against, and it is also handed to the key handler.
    val originalRemainAmount = remember(remainAmount) {
        mutableStateOf((remainAmount ?: 0))
    }


    // In this file the list is only created and passed to ScanKeyEventHandler, which shares it
    // across key events.
    val keyCodeList = remember {
        mutableStateListOf<Long>()
    }

    // The same FocusRequester instance is kept across recompositions, so the requestFocus call
    // below always targets the node it was attached to.
    val focusRequester = remember {
        mutableStateOf(FocusRequester())
    }

    Dialog(
        onDismissRequest = {
            onDismiss()
        }
    ) {
        // These flags live inside the dialog content; each one decides whether its overlay is
        // composed at all, and closing an overlay sets its flag back to false.
        val showModifyView = remember {
            mutableStateOf(false)
        }
        val showManualInputView = remember {
            mutableStateOf(false)
        }

        // The fixed-size Box stacks its children, so an overlay composed after the Column is drawn
        // on top of it at the same size.
        Box(
            Modifier
                .width(360.dp)
                .height(500.dp)
        ) {

            Column(
                Modifier
                    .background(
                        Color.White,
                        RoundedCornerShape(10.dp)
                    )
                    .padding(top = 13.dp)
                    .fillMaxSize()
                    .onFocusEvent {
                        // Logs every focus change of the column, which shows whether key events
                        // can currently reach the handler.
                        fsLogger.debug("isFocus = ${it.isFocused}")
                    }
                    .onKeyEvent(
                        ScanKeyEventHandler(
                            keyCodeList,
                            inputAmount,
                            onPayClick,
                            isQuickPay,
                            onDismiss,
                            originalRemainAmount
                        )
                    )
                    .focusable(enabled = true)
                    .focusRequester(focusRequester.value),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Runs after every successful composition of this content and asks for focus
                // again, so the column can regain the key input it needs after a recomposition.
                SideEffect {
                    focusRequester.value.requestFocus()
                }
                Spacer(modifier = Modifier.height(10.dp))

                DialogTitleView(
                    title = "请使用扫码枪/小白盒",
                    onDismiss
                )

                Spacer(modifier = Modifier.height(13.dp))

                Box(
                    Modifier
                        .height(70.dp)
                        .fillMaxWidth()
                ) {
                    // Displays the shared inputAmount; any change made through
                    // ScanPayModifyAmountView shows up here because both use the same state
                    // object.
                    AmountInputLayoutView(
                        inputAmount = inputAmount,
                        enabled = true,
                        backgroundColor = mainBackgroundColor
                    )

                    // Transparent overlay that opens the amount editor unless this is a quick pay
                    Box(
                        Modifier
                            .fillMaxSize()
                            .clickable(
                                interactionSource = MutableInteractionSource(),
                                indication = null,
                                enabled = !isQuickPay
                            ) {
                                // Only reachable when isQuickPay is false, because the clickable
                                // is disabled otherwise; with indication null the tap shows no
                                // ripple.
                                showModifyView.value = true
                            }
                    ) {

                    }
                }

                Spacer(modifier = Modifier.height(20.dp))

                Image(
                    painter = painterResource(Res.drawable.img_scan_pay),
                    contentDescription = "扫码支付",
                    modifier = Modifier
                        .size(177.dp, 199.dp),
                )



                Spacer(modifier = Modifier.height(27.dp))


                Row(
                    modifier = Modifier.padding(horizontal = 13.dp)
                ) {

                    // Each item gets weight 1f, so the three payment labels split the row width
                    // equally.
                    ScanPayTypeItem(
                        Modifier.weight(1f),
                        Res.drawable.ic_wechat_pay,
                        "微信扫码"
                    )
                    ScanPayTypeItem(
                        Modifier.weight(1f),
                        Res.drawable.ic_alipay,
                        "支付宝扫码"
                    )
                    ScanPayTypeItem(
                        Modifier.weight(1f),
                        Res.drawable.ic_union_pay,
                        "银联二维码"
                    )

                }

                Spacer(modifier = Modifier.height(20.dp))

                Text(
                    text = "手动输入付款码",
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .clickable {
                            // Opening manual entry only composes the ManualInputAuthCodeView
                            // overlay; the amount is not checked until the user confirms there.
                            showManualInputView.value = true
                        }
                        .width(200.dp)
                        .border(1.dp, mainBackgroundColor, RoundedCornerShape(5.dp))
                        .padding(vertical = 5.dp),
                    color = mainTextColor,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            }

            // Receives the current amount text and, on confirm, replaces the shared inputAmount
            // with the edited text and then hides itself.
            ScanPayModifyAmountView(
                showModifyView.value,
                inputAmount.value.text,
                onDismiss = {
                    showModifyView.value = false
                },
                onConfirmClick = {
                    inputAmount.value = TextFieldValue(it)
                    showModifyView.value = false
                },
                modifier = Modifier.fillMaxSize()
                    .background(
                        Color.White,
                        RoundedCornerShape(10.dp)
                    )
            )

            // The current amount is passed down for display on the confirm button, while the check
            // below reads the shared state directly when the user confirms.
            ManualInputAuthCodeView(
                showManualInputView.value,
                inputAmount.value.text,
                onDismiss = {
                    showManualInputView.value = false
                },
                onConfirmClick = {
                    val amount = AmountUtil.changeY2F(inputAmount.value.text)
                    if (amount > originalRemainAmount.value) {
                        // Example: with remainAmount 100 and an entered amount that changeY2F
                        // turns into 150, this toast is shown and the overlay stays open.
                        ToastManager.showToast("输入金额不能超过应收金额")
                    } else {
                        // The amount goes out in the same unit as remainAmount, together with the
                        // typed code and the quick-pay flag; the overlay closes only after this
                        // call.
                        onPayClick.onBookPayConfirm(amount, it, isQuickPay)
                        showManualInputView.value = false
                    }

                },
                modifier = Modifier.fillMaxSize()
                    .background(
                        Color.White,
                        RoundedCornerShape(10.dp)
                    )
            )
        }
    }
}

/**
 * Draws one payment-type tile: a 28dp icon above a small label. The caller's modifier sets the
 * width share.
 */
@Composable
fun ScanPayTypeItem(
    modifier: Modifier,
    drawableResource: DrawableResource,
    text: String
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Image(
            painter = painterResource(drawableResource),
            contentDescription = "",
            modifier = Modifier.size(28.dp)
        )

        Spacer(modifier = Modifier.height(7.dp))

        Text(
            text = text,
            color = secondTextColor,
            fontSize = 12.sp,
            lineHeight = 17.sp
        )

    }
}

/**
 * Edits an amount on a local copy and reports the final text through onConfirmClick; the caller's
 * state stays unchanged until confirmation.
 */
@Composable
fun ScanPayModifyAmountView(
    show: Boolean = false,
    amount: String,
    onDismiss: () -> Unit,
    onConfirmClick: (String) -> Unit,
    modifier: Modifier,
) {
    if (show) {

        // Keyed on amount, so reopening with a different caller amount starts from that text, with
        // the cursor placed at its end.
        val inputAmount = remember(amount) {
            mutableStateOf(TextFieldValue(amount, TextRange(amount.length)))
        }

        // The column itself is made non-focusable, so it does not take focus from the element that
        // handles key input.
        Column(
            modifier = modifier.focusable(enabled = false),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.height(23.dp))

            DialogTitleView(
                title = "修改金额",
                onDismiss
            )

            Spacer(modifier = Modifier.height(13.dp))

            AmountInputLayoutView(inputAmount = inputAmount)

            Spacer(modifier = Modifier.height(27.dp))

            Spacer(modifier = Modifier.height(7.dp))

            val property = KeyBoardViewConfirmButtonProperty(
                enabled = true
            )
            // Each key edit is computed from the current selection. An edit that fails validation
            // is dropped, and the previous value stays.
            FourColumnKeyboardView(
                onNumClick = {

                    val oldValue = inputAmount.value
                    val oldSelection = oldValue.selection
                    val newValue = oldValue.insert(it.numText, oldSelection)
                    // Accept at most 4 characters, or up to 7 once a decimal point is present
                    if (
                        (newValue.text.length < 5 || ((newValue.text.contains(".") && newValue.text.length < 8))) &&
                        com.talvilia.business.base.util.AmountUtil.checkYuan(newValue.text)
                    ) {
                        inputAmount.value = newValue
                    }
                },
                onDeleteClick = {
                    val oldValue = inputAmount.value
                    val oldSelection = oldValue.selection
                    val newValue = if (oldSelection.length > 0) {
                        // A non-empty selection is deleted as a whole, in the same way as a text
                        // field.
                        oldValue.delete(oldSelection)
                    } else {
                        // With no selection, the character before the cursor is removed; at cursor
                        // 0, max keeps the range at the empty TextRange(0, 0).
                        oldValue.delete(
                            TextRange(max(0, oldSelection.end - 1), oldSelection.end)
                        )
                    }
                    if (com.talvilia.business.base.util.AmountUtil.checkYuan(newValue.text)) {
                        // Deletions are also validated, so a deletion that would leave text
                        // rejected by checkYuan is ignored.
                        inputAmount.value = newValue
                    }
                },
                onClearClick = {
                    inputAmount.value = TextFieldValue("")
                },
                onConfirmClick = {
                    onConfirmClick(inputAmount.value.text)
                },
                confirmButtonProperty = property,
                showDot = true
            )

        }
    }
}

/**
 * Collects a payment code through a text field and a key pad. The code goes to onConfirmClick, and
 * amount is only displayed.
 */
@Composable
fun ManualInputAuthCodeView(
    show: Boolean = false,
    amount: String,
    onDismiss: () -> Unit,
    onConfirmClick: (String) -> Unit,
    modifier: Modifier,
) {
    // While show is false nothing is composed, so the code state below is discarded and every
    // opening starts empty.
    if (show) {

        // Keyed on amount as well, so a change of amount also clears any code typed so far.
        var inputAuthCode by remember(amount) {
            mutableStateOf(TextFieldValue(""))
        }

        val focusRequester = remember {
            mutableStateOf(FocusRequester())
        }

        Column(
            modifier = modifier.focusable(enabled = false),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.height(23.dp))

            DialogTitleView(
                title = "手动输入付款码",
                onDismiss
            )

            Spacer(modifier = Modifier.height(13.dp))

            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .border(1.dp, mainThemeColor, RoundedCornerShape(4.dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Typing through the system keyboard and pressing the on-screen pad both write
                // into the same inputAuthCode.
                BasicTextField(
                    value = inputAuthCode,
                    onValueChange = {
                        inputAuthCode = it
                    },

                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 15.dp, vertical = 8.dp)
                        .focusRequester(focusRequester.value),
                    textStyle = TextStyle(
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 22.sp
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    singleLine = true
                )

                // Runs after each composition; captureFocus holds focus on the text field, so
                // other focus requests fail while the capture lasts.
                SideEffect {
                    focusRequester.value.requestFocus()
                    focusRequester.value.captureFocus()
                }
            }

            Spacer(modifier = Modifier.height(27.dp))

            Spacer(modifier = Modifier.height(7.dp))

            // The confirm button shows the amount text after the currency sign, so the user sees
            // the amount that will be charged.
            val property = KeyBoardViewConfirmButtonProperty(
                enabled = true,
                confirmText = "确认收款\n\n￥" + amount
            )
            FourColumnKeyboardView(
                onNumClick = {

                    val oldValue = inputAuthCode
                    val oldSelection = oldValue.selection
                    val newValue = oldValue.insert(it.numText, oldSelection)
                    inputAuthCode = newValue
                },
                onDeleteClick = {
                    val oldValue = inputAuthCode
                    val oldSelection = oldValue.selection
                    val newValue = if (oldSelection.length > 0) {
                        oldValue.delete(oldSelection)
                    } else {
                        // Same rule as in the amount editor: the character before the cursor is
                        // removed, and at position 0 the range is empty.
                        oldValue.delete(
                            TextRange(max(0, oldSelection.end - 1), oldSelection.end)
                        )
                    }
                    inputAuthCode = newValue
                },
                onClearClick = {
                    inputAuthCode = TextFieldValue("")
                },
                onConfirmClick = {
                    onConfirmClick(inputAuthCode.text)
                },
                confirmButtonProperty = property,
                showDot = false
            )
        }
    }
}

/**
 * Renders the dialog with remainAmount 100 and isQuickPay true, so the amount overlay is disabled;
 * the listener does nothing.
 */
@Composable
fun ScanPayDialogPreview() {
    ScanPayDialog(
        100,
        true,
        object : OnScanPayListener {
            override fun onBookPayConfirm(amount: Long, authCode: String, isQuickPay: Boolean) {

            }
        }
    )
}
