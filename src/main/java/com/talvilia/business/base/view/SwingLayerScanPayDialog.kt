/*
 * Supplies the parts of the scan-pay dialog. px2Dp converts pixel sizes to dp. observeFieldEffect
 * waits until a hidden Swing field is showing and then focuses it, so scanner keystrokes go there.
 * scanPayListener pays and then closes the dialog. SwingLayerScanPayDialog is the Compose card
 * where a code can be typed by hand: input is filtered to letters and digits, and Enter or the
 * button passes the fen amount as a Long, the trimmed code and false to onPayClick.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import javax.swing.JDialog
import javax.swing.JTextField
import kotlinx.coroutines.delay

/** A length of [px] screen pixels in dp at the current density. */
@Composable
fun px2Dp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }

/**
 * Gives the hidden scanner [field] the keyboard focus as soon as it is on screen, so a scanner's
 * keystrokes (ending with Enter) land in it.
 */
suspend fun observeFieldEffect(field: JTextField) {
    // The loop polls every 50 ms, because AWT can only give focus to a component that is showing.
    // It ends only when the field shows, or when the calling coroutine is cancelled.
    while (!field.isShowing) {
        delay(50)
    }
    // Focus is requested only once. If another component takes it later, this does not take it
    // back.
    field.requestFocusInWindow()
}

/** Pays with the given amount and code, then closes the scan-pay [jDialog]. */
internal fun scanPayListener(
    onPayClick: (Long, String, Boolean) -> Unit,
    jDialog: JDialog
): (Long, String, Boolean) -> Unit = { amount, authCode, isQuickPay ->
    onPayClick(amount, authCode, isQuickPay)
    jDialog.isVisible = false
    jDialog.dispose()
}

/**
 * The scan-pay card: the amount due ([amount] in fen), a prompt to scan the customer's payment
 * code, and a field to type the code by hand; Enter or the button pays, the close icon dismisses.
 */
@Composable
fun SwingLayerScanPayDialog(
    amount: Int,
    onPayClick: (Long, String, Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    // remember has no key, so the typed code survives recomposition but starts empty each time the
    // card enters composition.
    val authCode = remember { mutableStateOf("") }
    // The amount is widened from fen as an Int to a Long, and false is passed as the third
    // argument. The card does not close itself, so that is left to onPayClick.
    val pay = {
        if (authCode.value.isNotBlank()) {
            // A blank code does nothing. The code is trimmed here, although the filter below
            // already keeps only letters and digits.
            onPayClick(amount.toLong(), authCode.value.trim(), false)
        }
    }
    Column(
        modifier = Modifier
            .width(420.dp)
            .height(500.dp)
            .background(Color.White, RoundedCornerShape(10.dp))
            // Taps on the card must not reach the backdrop, which dismisses.
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {})
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title takes the free width, which keeps the close icon at the end of the row.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "扫码支付",
                modifier = Modifier.weight(1f),
                color = Color.textBlack,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // The close icon only calls onDismiss. It does not hide or dispose any dialog itself.
            Icon(
                Icons.Default.Close,
                contentDescription = null,
                tint = Color.black50,
                modifier = Modifier.size(30.dp).clickable(onClick = onDismiss).padding(5.dp)
            )
        }
        // This spacer and the one below share the leftover height equally, which centres the
        // amount block between the title and the input field.
        Spacer(modifier = Modifier.weight(1f))
        Text("待支付", color = Color.textLightGray, fontSize = 15.sp)
        Spacer(modifier = Modifier.height(10.dp))
        // amount is in fen, and AmountUtil.changeF2Y turns it into the yuan text shown after the
        // currency sign.
        Text("¥" + AmountUtil.changeF2Y(amount), color = Color.theme, fontSize = 36.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(20.dp))
        Text("请使用扫码枪扫描顾客的付款码", color = Color.textLightGray, fontSize = 15.sp)
        Spacer(modifier = Modifier.weight(1f))
        // Only letters and digits are kept, so typing 1234 5678 stores 12345678. isLetterOrDigit
        // also accepts non-Latin letters.
        BasicTextField(
            authCode.value,
            onValueChange = { code -> authCode.value = code.filter { it.isLetterOrDigit() } },
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                .padding(horizontal = 15.dp, vertical = 12.dp)
                .onPreviewKeyEvent {
                    // Only the key-down of Enter is consumed, and that stops the field from
                    // handling it. Every other key, and the key-up of Enter, passes through to
                    // normal editing.
                    if (it.type == KeyEventType.KeyDown && it.key == Key.Enter) {
                        pay()
                        true
                    } else {
                        false
                    }
                },
            textStyle = TextStyle(color = Color.textBlack, fontSize = 16.sp),
            singleLine = true,
            decorationBox = {
                if (authCode.value.isEmpty()) Text("或手动输入付款码", color = Color.textLightGray, fontSize = 16.sp)
                it()
            }
        )
        Spacer(modifier = Modifier.height(15.dp))
        // enabled uses the same blank check as pay, so the button and the Enter key always agree
        // on whether a payment can be made.
        Button(
            onClick = pay,
            modifier = Modifier.fillMaxWidth().height(44.dp),
            enabled = authCode.value.isNotBlank(),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.theme)
        ) {
            Text("确认收款", color = Color.White, fontSize = 15.sp)
        }
    }
}
