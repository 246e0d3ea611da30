/*
 * Two verification-code buttons that share CountDownText: one counts while an outside flag is
 * true, the other starts its own count on click. In both, the count is remembered Int state that a
 * LaunchedEffect lowers once a second.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * "获取验证码" whose count-down is started from outside: while [isCountingDown] it counts
 * [countDown] seconds down, takes no clicks, and at zero calls [onCountDownFinish] (the caller
 * then clears its flag). A click otherwise asks for a code through [onClick]; the caller sets the
 * flag once the code is sent.
 */
@Composable
fun OuterControlCountDownButton(
    modifier: Modifier = Modifier,
    countDown: Int = 60,
    isCountingDown: Boolean,
    onClick: () -> Unit,
    onCountDownFinish: () -> Unit,
) {
    var left by remember { mutableStateOf(countDown) }
    // Keyed on the flag: setting it true restarts the count from countDown. Clearing it cancels
    // the loop, so stopping early never calls onCountDownFinish.
    LaunchedEffect(isCountingDown) {
        if (!isCountingDown) return@LaunchedEffect
        left = countDown
        while (left > 0) {
            delay(1000)
            left--
        }
        // Reached only after the full count; until the caller clears the flag, the text shows 0s.
        onCountDownFinish()
    }
    CountDownText(modifier, isCountingDown, left, onClick)
}

/**
 * "获取验证码" that counts down by itself: clickable while [check] holds (a valid phone number);
 * a click calls [onClick] and blocks the button for [countDown] seconds.
 */
@Composable
fun VerificationCodeCountDownButton(
    modifier: Modifier = Modifier,
    countDown: Int = 60,
    check: () -> Boolean = { true },
    onClick: () -> Unit,
) {
    var left by remember { mutableStateOf(0) }
    // Keyed on left > 0, so the effect restarts only when counting starts or ends, not every
    // second; e.g. a click sets 60, the key turns true, and the loop runs down to 0.
    LaunchedEffect(left > 0) {
        while (left > 0) {
            delay(1000)
            left--
        }
    }
    // check() runs again on every recomposition to decide enabled, and once more on click before
    // the count starts.
    CountDownText(modifier, left > 0, left, onClick = {
        if (check()) {
            onClick()
            left = countDown
        }
    }, enabled = check())
}

@Composable
private fun CountDownText(modifier: Modifier, counting: Boolean, left: Int, onClick: () -> Unit, enabled: Boolean = true) {
    val active = enabled && !counting
    Text(
        text = if (counting) "${left}s后重新获取" else "获取验证码",
        color = if (active) WidgetTheme else WidgetTextGray,
        fontSize = 16.sp,
        modifier = modifier.clickable(enabled = active, onClick = onClick).padding(4.dp)
    )
}
