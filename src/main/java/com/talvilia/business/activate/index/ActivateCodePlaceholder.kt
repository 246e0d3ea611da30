/*
 * Shows a gray hint while the bound code is empty, then always emits the supplied inner text
 * field.
 */
package com.talvilia.business.activate.index

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.textLightGray

@Composable
fun ActivateCodePlaceholder(code: MutableState<String>, innerTextField: @Composable () -> Unit) {
    //输入框placeholder
    if (code.value.isEmpty()) {
        Text(
            "请输入激活码",
            color = Color.textLightGray,
            fontSize = 16.sp,
            lineHeight = 16.sp
        )
    }
    innerTextField()
}
