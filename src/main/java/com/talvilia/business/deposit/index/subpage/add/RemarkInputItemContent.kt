/*
 * Renders a multi-line remark input whose text lives in a MutableState owned by the caller, so the
 * caller reads the remark back from that same state. Edits are cut to at most `limit` characters
 * before they are stored. A grey placeholder shows while the field is empty, and a right-aligned
 * counter underneath shows the current length against the limit.
 */
package com.talvilia.business.deposit.index.subpage.add

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.textLightGray

/**
 * 表示备注输入项目内容的组合性。
 *
 * @property text 用于存储输入文本的可变状态。
 * @property limit 输入限制的最大字符长度。
 */
internal class RemarkInputItemContent(
    private val text: MutableState<String>,
    private val limit: Int
) {

    /**
     * 将组合函数调用为一个组合。
     *
     * @param rowScope 包含组合的行范围。
     */
    @Composable
    operator fun invoke(rowScope: RowScope) = Column(
        modifier = Modifier
            .padding(start = 16.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        // Input longer than `limit` is truncated rather than rejected: with limit 50, pasting 60
        // characters stores only the first 50. `limit` must not be negative, or substring throws.
        // Setting minLines and maxLines both to 3 gives the field a fixed three-line height. The
        // placeholder is composed before innerTextField while the state is empty.
        BasicTextField(
            value = text.value,
            onValueChange = {
                text.value =
                    if (it.length > limit) it.substring(startIndex = 0, endIndex = limit) else it
            },
            modifier = Modifier
                .fillMaxWidth(),
            textStyle = TextStyle(
                fontSize = 16.sp,
                lineHeight = 16.sp,
                fontWeight = FontWeight.Bold
            ),
            maxLines = 3,
            minLines = 3,
            decorationBox = { innerTextField ->
                if (text.value.isEmpty())
                    Text(
                        text = "请输入",
                        color = Color.textLightGray,
                        fontSize = 16.sp,
                        lineHeight = 16.sp
                    )
                innerTextField()
            }
        )
        // The counter reads the same state, so it recomposes on every edit. For example, 12
        // characters with limit 200 shows "12/200". The Column's End alignment puts it at the
        // right edge. The first number can exceed the second only if the shared state is set
        // longer elsewhere.
        Text(
            text = "${text.value.length}/$limit",
            color = Color.DarkGray,
            fontSize = 14.sp,
            lineHeight = 14.sp
        )
    }
}
