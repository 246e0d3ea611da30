/*
 * Renders a bold, right-aligned text field that writes every edit straight into a caller-owned
 * MutableState, with no length cap. The field fills the width left over in the caller's row. While
 * the state is empty, a grey placeholder is drawn beside the field inside a right-to-left layout
 * scope. Once any text exists, only the field itself is drawn.
 */
package com.talvilia.business.deposit.index.subpage.add

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.textLightGray

/**
 * 表示可组合项的文本输入项内容的类。
 *
 * @property text 用于存储输入文本的可变状态。
 */
internal class TextInputItemContent(
    private val text: MutableState<String>
) {

    /**
     * 在 RowScope 中渲染 BasicTextField。
     *
     * @param rowScope [RowScope] 包含组合项的范围。
     */
    @Composable
    operator fun invoke(rowScope: RowScope) = with(receiver = rowScope) {
        // weight(1f) resolves only because invoke runs with rowScope as its receiver. It gives the
        // field whatever row width the unweighted siblings leave.
        BasicTextField(
            value = text.value,
            onValueChange = { text.value = it },
            modifier = Modifier
                .weight(weight = 1f),
            textStyle = TextStyle(
                fontSize = 16.sp,
                lineHeight = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Right
            ),
            decorationBox = { innerTextField ->
                if (text.value.isEmpty())
                    // 空内容时以从右到左方向显示占位提示，使其与右对齐的输入框对齐
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                        // This placeholder appears only while text.value is empty, and it
                        // disappears on the first keystroke.
                        Text(
                            text = "请输入",
                            color = Color.textLightGray,
                            fontSize = 16.sp,
                            lineHeight = 16.sp
                        )
                        // While the state is empty, the field itself is also composed under the
                        // Rtl layout direction. Typing the first character switches the field to
                        // the else branch and back to the inherited direction.
                        innerTextField()
                    }
                else
                    innerTextField()
            }
        )
    }
}
