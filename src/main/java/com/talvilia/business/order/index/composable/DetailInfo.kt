/*
 * Composable rows and a button for an order detail screen, each drawn at 14sp with 15dp side
 * padding. Amount rows pass downward: DetailInfoAmountItem drops null or zero amounts,
 * DetailInfoSimpleAmountItem turns the amount into a yuan-prefixed string through
 * AmountUtil.changeF2Y, and DetailInfoItem lays out label, optional info and text in one row. Each
 * function takes chained alias parameters whose defaults fall back to earlier ones, and only the
 * last alias in each chain is read, so it wins when a caller passes more than one.
 */
package com.talvilia.business.order.index.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray

/**
 * Precedence follows the default chain: with label = "A" and name = "B", title defaults to "B" and
 * "B" is shown. A passed title overrides both.
 */
@Composable
fun DetailInfoAmountItem(
    label: String = "",
    labelStyle: TextStyle = LocalTextStyle.current.copy(
        color = Color.textDarkGray
    ),
    info: String = "",
    infoStyle: TextStyle = LocalTextStyle.current.copy(
        color = Color.textDarkGray
    ),
    amount: Int?,
    negative: Boolean = false,
    // the names other callers give the label, its style, the info and the minus sign
    name: String = label, title: String = name, nameStyle: TextStyle = labelStyle, ext: String = info,
    minus: Boolean = negative, preTips: Boolean = minus,
) {
    // Nothing is shown for a missing or zero amount
    if (amount == null || amount == 0) return
    // Arguments are positional, so ext becomes the callee's info and preTips becomes its negative
    // flag.
    DetailInfoSimpleAmountItem(title, nameStyle, ext, infoStyle, amount, preTips)
}

@Composable
fun DetailInfoSimpleAmountItem(
    label: String = "",
    labelStyle: TextStyle = LocalTextStyle.current.copy(
        color = Color.textDarkGray
    ),
    info: String = "",
    infoStyle: TextStyle = LocalTextStyle.current.copy(
        color = Color.textDarkGray
    ),
    amount: Int?,
    negative: Boolean = false,
    value: String = info,
) {
    // Shadows the info parameter. Because value defaults to info, a caller passing value replaces
    // info.
    val info = value
    // If changeF2Y returns "12.50", a negative amount shows "-¥12.50" and a positive one shows
    // "¥12.50". No zero or null check happens here when this function is called directly.
    val text = if (negative) "-¥${AmountUtil.changeF2Y(amount)}" else "¥${
        AmountUtil.changeF2Y(
            amount
        )
    }"
    // Named because the alias parameters come before text's position. text then feeds content,
    // value and size in the callee.
    DetailInfoItem(label, labelStyle, info, infoStyle, text = text)
}

@Composable
fun DetailInfoItem(
    label: String = "",
    labelStyle: TextStyle = LocalTextStyle.current.copy(
        color = Color.textDarkGray
    ),
    info: String = "",
    infoStyle: TextStyle = LocalTextStyle.current.copy(
        color = Color.textDarkGray
    ),
    text: String = "",
    textStyle: TextStyle = LocalTextStyle.current.copy(
        color = Color.textBlack,
        fontWeight = FontWeight.SemiBold
    ),
    // the names other callers give the label, its style and the text
    name: String = label, title: String = name, nameStyle: TextStyle = labelStyle,
    content: String = text, value: String = content, size: String = value,
    action: @Composable RowScope.() -> Unit = {}
) {
    // Resolves the aliases. title beats name beats label, nameStyle beats labelStyle, and size
    // beats value, content and text.
    val label = title
    val labelStyle = nameStyle
    val text = size
    // The label keeps its natural width, while the info and text share the rest by equal weight.
    // Without info, the text takes all remaining width, end-aligned.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            style = labelStyle
        )
        // An empty info is skipped entirely so it takes no half of the width.
        if (info.isNotEmpty()) {
            Text(
                text = info,
                modifier = Modifier.weight(1f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp,
                style = infoStyle
            )
        }
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            fontSize = 14.sp,
            textAlign = TextAlign.End,
            lineHeight = 14.sp,
            style = textStyle
        )
        // Unweighted RowScope slot, measured before the weighted texts, so it keeps its natural
        // width and shrinks them. The default draws nothing.
        action()
    }
}

/**
 * Stacks label above text in a column. title beats time beats label, and log beats value, content
 * and text.
 */
@Composable
fun DetailInfoLogsItem(
    label: String = "",
    labelStyle: TextStyle = LocalTextStyle.current.copy(
        color = Color.textDarkGray
    ),
    text: String = "",
    textStyle: TextStyle = LocalTextStyle.current.copy(
        color = Color.textBlack,
        fontWeight = FontWeight.SemiBold
    ),
    // the names other callers give the label and the text
    time: String = label, title: String = time, content: String = text, value: String = content, log: String = value,
) {
    val label = title
    val text = log
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            style = labelStyle
        )
        Text(
            text = text,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            style = textStyle
        )
    }
}

/**
 * The caller's modifier is chained first, so its sizing or weight applies before the fixed 10dp
 * padding and 40dp height. textStr overrides text.
 */
@Composable
fun DetailBottomOutlineBtn(text: String = "", onClick: () -> Unit, modifier: Modifier, textStr: String = text) {
    val text = textStr
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier
            .then(modifier)
            .padding(horizontal = 10.dp)
            .height(40.dp)
    ) {
        // Weight inside the button's RowScope stretches the text across the content width so the
        // centered alignment takes effect.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = Color.textDarkGray,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp,
        )
    }
}
