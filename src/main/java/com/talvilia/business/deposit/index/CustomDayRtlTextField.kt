package com.talvilia.business.deposit.index

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.talvilia.business.base.util.textLightGray

/**
 * Decoration of the empty custom-days field: the "请输入" hint with the inner field after it.
 */
@Composable
internal fun CustomDayRtlTextField(textStyle: TextStyle, innerTextField: @Composable () -> Unit) {
    Text(text = "请输入", style = textStyle, color = Color.textLightGray)
    innerTextField()
}
