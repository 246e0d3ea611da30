/*
 * Shared style values for the full-order dialogs, plus a clock for title bars. clrMain and labH6
 * are getters that read mainThemeColor and mainTextColor on every access, so they follow changes
 * to those values. The other values are fixed once, when the object is first used.
 */
package com.talvilia.business.ordermeal.dialog.fullorder

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.views.text.TextClock

/**
 * 正餐弹窗用的颜色、形状和文字样式
 */
object Uis {
    val clrCard = Color.White
    val clrWhite = Color.White
    val clrBlack = Color(0xFF333333)
    val clrMain get() = mainThemeColor
    val dialog = RoundedCornerShape(10.dp)
    val universal2 = RoundedCornerShape(2.dp)
    val labH4Bold = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
    val labH6 get() = TextStyle(fontSize = 15.sp, color = mainTextColor)
}

/** 标题栏右侧的当前时间，每秒刷新 */
@Composable
fun CurrentTime() {
    // Keeps a 24dp gap at the end so the clock does not touch the title bar edge.
    TextClock(Modifier.padding(end = 24.dp), color = Uis.clrBlack)
}
