/*
 * Shows a fixed-size modal that waits for a handheld scanner to type a payment code, then hands
 * that code to the caller. Key-down events on an inner focusable Column are buffered in a state
 * list until Enter arrives. At that point the buffer is joined into one string, cleared and passed
 * to confirm. Focus is requested back onto that Column after each recomposition and cleared when
 * the composable leaves composition, so keystrokes reach the buffer while the dialog is showing.
 * The rest of the layout shows the amount from the view model, a scan illustration and three
 * payment method icons, and both the close icon and dismissal call cancel.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.logging.fsLogger

import unnamed.MemberPageViewModel

/**
 * Both callbacks come from the caller. The dialog never closes itself: confirm can run more than
 * once while it stays open, once for each Enter.
 */
@Composable
fun ScanPayDialog(
    confirm: (code: String) -> Unit,
    cancel: () -> Unit,
    viewModel: MemberPageViewModel,
) {

    // Holds the last submitted code. It is only written on Enter and no layout reads it, so
    // changing it does not alter what is shown.
    var code by remember {
        mutableStateOf("")
    }
    // Character buffer for the scan in progress, kept across recompositions by remember. Every
    // entry added is a Char despite the Any element type, so joinToString("") puts them back to
    // back; for example '6', '2', '8' becomes "628".
    val keyCodeList: SnapshotStateList<Any> = remember {
        mutableStateListOf()
    }

    // Remembered so that the requester attached by the focusRequester modifier and the one the
    // SideEffect calls stay the same object across recompositions.
    val focusRequester: FocusRequester by remember {
        mutableStateOf(FocusRequester())
    }

    val focusManager = LocalFocusManager.current
    // Keyed on Unit, so it starts once on entry and its onDispose runs only when ScanPayDialog
    // leaves composition, releasing the focus held by the key-listening Column.
    DisposableEffect(Unit) {
        onDispose {
            focusManager.clearFocus()
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Setting usePlatformDefaultWidth to false stops the dialog from imposing its default
        // width, so the Column's fixed 360 by 500 dp size applies. A dismiss request from the
        // dialog calls cancel.
        Dialog(
            properties = DialogProperties(usePlatformDefaultWidth = false),
            onDismissRequest = cancel
        ) {
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier
                    .width(360.dp)
                    .height(500.dp)
                    .background(Color.White, RoundedCornerShape(13.dp))
                    .padding(20.dp)
            ) {

                Row(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = "请使用扫码枪/小白盒",
                        modifier = Modifier.weight(1f),
                        color = Color.AHEX_FF333333,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The close icon is read from the bundled resources during composition.
                    // Clicking it calls cancel, the same path as dismissing the dialog.
                    Image(
                        painter = BitmapPainter(
                            useResource(
                                "images/common_close.png"
                            ) { loadImageBitmap(it) }
                        ),
                        contentDescription = "icon",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable {
                                cancel()
                            }
                    )
                }

                // Key handling sits on this Column rather than on a text field, so scanned
                // characters are never displayed. The Column must hold focus for onKeyEvent to
                // receive them, and the focusable and focusRequester modifiers below provide that
                // focus.
                Column(
                    modifier = Modifier
                        .onFocusEvent { fsLogger.debug("isFocus = ${it.isFocused}") }
                        // The scanner types the code as key strokes and finishes with Enter
                        .onKeyEvent { keyEvent ->
                            if (keyEvent.type == KeyEventType.KeyDown) {
                                // Only KeyDown is acted on, so each physical key adds one
                                // character even though its key-up event also arrives here.
                                if (keyEvent.key == Key.Enter) {
                                    code = keyCodeList.joinToString("")
                                    // The buffer is emptied before confirm runs, so the next scan
                                    // starts from nothing. An Enter with nothing buffered calls
                                    // confirm with an empty string.
                                    keyCodeList.clear()
                                    confirm(code)
                                } else if (keyEvent.utf16CodePoint != 0 && keyEvent.utf16CodePoint != 0xFFFF) {
                                    // Every key-down that is not Enter is buffered as its UTF-16
                                    // code point cast to a Char. Keys that type nothing, such as
                                    // Shift, report a zero code point (or AWT's CHAR_UNDEFINED,
                                    // 0xFFFF, on desktop) and are skipped.
                                    keyCodeList.add(keyEvent.utf16CodePoint.toChar())
                                }
                            }
                            // Returning true marks every key event as consumed, including key-ups
                            // and skipped keys, so none of them go on to other handlers from here.
                            true
                        }
                        .focusable(true)
                        .focusRequester(focusRequester),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally

                ) {

                    // SideEffect runs after each successful composition of this content, once the
                    // focusRequester modifier is attached. Focus is therefore requested again
                    // whenever this Column recomposes, which pulls it back to the key handler.
                    SideEffect {
                        focusRequester.requestFocus()
                    }

                    Spacer(Modifier.height(30.dp))
                    // The amount shown is realAmount passed through AmountUtil.changeF2Y before
                    // display.
                    Text(
                        text = AmountUtil.changeF2Y(viewModel.viewUiState.realAmount),
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.Black,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(30.dp))
                    // The scan illustration is also focusable and is loaded from resources during
                    // composition, like the other images.
                    Image(
                        painter = BitmapPainter(
                            useResource(
                                "images/base_img_scan_pay.png"
                            ) { loadImageBitmap(it) }
                        ),
                        contentDescription = "",
                        modifier = Modifier
                            .size(width = 177.dp, height = 199.dp)
                            .focusable(true)
                    )
                    // Takes the space left in the 500 dp column, so the row of payment icons sits
                    // at its bottom edge.
                    Spacer(Modifier.weight(1f))
                    // Three equally weighted columns split the row width into thirds, and each
                    // pairs a 28 dp icon with a short label below it.
                    Row(
                        modifier = Modifier.padding(horizontal = 13.dp, vertical = 0.dp)
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = BitmapPainter(
                                    useResource(
                                        "images/base_wechat_pay.png"
                                    ) { loadImageBitmap(it) }
                                ),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(28.dp)
                            )
                            Spacer(Modifier.height(7.dp))
                            Text(
                                text = "微信扫码",
                                color = secondTextColor,
                                fontSize = 12.sp,
                                lineHeight = 17.sp
                            )
                        }
                        Column(
                            modifier = Modifier.weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = BitmapPainter(
                                    useResource(
                                        "images/base_alipay.png"
                                    ) { loadImageBitmap(it) }
                                ),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(28.dp)
                            )
                            Spacer(Modifier.height(7.dp))
                            Text(
                                text = "支付宝扫码",
                                color = secondTextColor,
                                fontSize = 12.sp,
                                lineHeight = 17.sp
                            )
                        }
                        Column(
                            modifier = Modifier.weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = BitmapPainter(
                                    useResource(
                                        "images/base_union_pay.png"
                                    ) { loadImageBitmap(it) }
                                ),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(28.dp)
                            )
                            Spacer(Modifier.height(7.dp))
                            Text(
                                text = "银联二维码",
                                color = secondTextColor,
                                fontSize = 12.sp,
                                lineHeight = 17.sp
                            )
                        }

                    }
                }
            }
        }
    }
}
