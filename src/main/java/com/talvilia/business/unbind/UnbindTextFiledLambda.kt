/*
 * Draws a field's inner composable and then a gray 16sp hint text, both on each invocation.
 */
package com.talvilia.business.unbind

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.textLightGray

internal class UnbindTextFiledLambda(private val innerTextField: @Composable () -> Unit,private val hint: String) {
    @Composable
    operator fun invoke() {
        innerTextField()
        // Shown every time, whatever the field holds; placement depends on the caller's layout.
        Text(
            text = hint,
            fontSize = 16.sp,
            color = Color.textLightGray,
            lineHeight = 16.sp
        )
    }
}
