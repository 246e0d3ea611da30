/*
 * Two row composables for the take-order dialog: `ItemOrder` draws a 48dp held-order row whose
 * background and text colour switch on `isSelected` and whose taps go to `onClick`, and `ItemDish`
 * draws a non-interactive numbered dish line. The caller owns the selection and passes it in on
 * each composition.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor

/** 取单弹窗左侧的挂单行：显示序号，选中时主题色 */
@Composable
internal fun ItemOrder(number: Int, isSelected: Boolean, onClick: () -> Unit) {
    // The background is applied before `clickable` and padding after it, so the colour fills the
    // whole row and the 13dp side padding is inside the touch area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(if (isSelected) mainThemeColor else mainBackgroundColor)
            .clickable { onClick() }
            .padding(horizontal = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The white text is used only on the theme-coloured background; unselected rows use the
        // main text colour on the main background.
        Text("挂单$number", color = if (isSelected) Color.White else mainTextColor, fontSize = 15.sp)
    }
}

/** 取单弹窗右侧所选挂单中的一道菜 */
@Composable
internal fun ItemDish(number: Int, dishName: String) {
    // This row has no click handler, so dish lines only display the selected held order's
    // contents.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 13.dp, vertical = 8.dp)) {
        Text("$number.", color = mainTextColor, fontSize = 14.sp)
        Spacer(Modifier.width(8.dp))
        Text(dishName, color = mainTextColor, fontSize = 14.sp)
    }
}
