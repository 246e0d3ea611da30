/*
 * Small text pieces for a dialog's tabs and buttons: a pay-type tab built from a PayType's icon
 * and title, and fixed top-up, cancel and confirm labels. All use 14 sp with the line height equal
 * to the font size, so their heights line up.
 */
package com.talvilia.business.takeout.self.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.textBlack
import org.jetbrains.compose.resources.painterResource

/**
 * 充值方式标签：图标 + 名称
 */
@Composable
internal fun PayTypeTabContent(type: PayType) {
    Row(Modifier.padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // contentDescription is null, so accessibility services announce only the title.
        Image(painterResource(type.res), contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(5.dp))
        Text(type.title, color = Color.textBlack, fontSize = 14.sp, lineHeight = 14.sp)
    }
}

@Composable
internal fun TopUpLabel() = Text("充值", fontSize = 14.sp, lineHeight = 14.sp)

@Composable
internal fun CancelLabel() = Text("取消", fontSize = 14.sp, lineHeight = 14.sp)

/**
 * Only the confirm label sets its colour, to white. The others take the surrounding content
 * colour.
 */
@Composable
internal fun ConfirmLabel() = Text("确认", color = Color.White, fontSize = 14.sp, lineHeight = 14.sp)
