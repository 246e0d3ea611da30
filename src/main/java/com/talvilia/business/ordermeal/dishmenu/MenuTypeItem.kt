/*
 * Draws one chip in a row of dish-menu categories. Most items show their name and change colour
 * with the item's selected flag, while typeId -2 shows a fixed icon-and-text entry instead. The
 * function keeps no state and only reads the MenuType, so the caller must supply a new selected or
 * pointNumber value to update the chip. Categories with a positive pointNumber get a count badge
 * pinned to the chip's top-right corner.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.MenuType
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_category_blue
import org.jetbrains.compose.resources.painterResource

@Composable
fun MenuTypeItem(
    item: MenuType,
    onClick: () -> Unit = {}
) {
    // typeId -2 marks the "display rules" settings entry
    if (item.typeId == -2) {
        // The clip comes before clickable so the touch ripple stays inside the 7dp rounded
        // corners, and the padding after the border sets the tap area around the icon and text.
        Row(
            Modifier
                .padding(top = 7.dp, end = 7.dp)
                .clip(RoundedCornerShape(7.dp))
                .clickable { onClick() }
                .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp))
                .padding(vertical = 10.dp, horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painterResource(Res.drawable.ic_category_blue),
                "",
                Modifier.size(19.dp)
            )
            Spacer(Modifier.width(5.dp))
            Text("设置展示规则", color = mainTextColor, fontSize = 16.sp, textAlign = TextAlign.Center, lineHeight = 19.sp)
        }
    } else {
        // The outer Box stacks the label and the badge. The inner Box's 7dp top and end padding
        // leaves a margin where the TopEnd-aligned badge can overlap the chip's corner.
        Box {
            Box(
                modifier = Modifier
                    .padding(top = 7.dp, end = 7.dp)
            ) {
                // A selected chip is filled with mainThemeColor, uses white text and has a
                // transparent border. An unselected chip is white, with mainTextColor text and a
                // mainBackgroundColor border.
                Text(
                    text = item.typeName,
                    modifier = Modifier
                        .clip(RoundedCornerShape(7.dp))
                        .clickable { onClick() }
                        .background(if (item.selected) mainThemeColor else Color.White)
                        .border(
                            1.dp,
                            if (!item.selected) mainBackgroundColor else Color.Transparent,
                            RoundedCornerShape(7.dp)
                        )
                        .padding(vertical = 10.dp, horizontal = 20.dp),
                    color = if (item.selected) Color.White else mainTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 19.sp
                )
            }
            // A count of zero or less shows no badge, so pointNumber 3 draws "3" and 0 draws
            // nothing.
            if (item.pointNumber > 0) {
                // The badge is a fixed 20dp high and at least 20dp wide, with a 10dp corner
                // radius. One digit makes a circle, and more digits widen it into a pill.
                Text(
                    text = item.pointNumber.toString(),
                    color = Color.White,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .height(20.dp)
                        .widthIn(min = 20.dp)
                        .background(mainThemeColor, RoundedCornerShape(10.dp))
                        .align(Alignment.TopEnd)
                        .padding(horizontal = 3.dp)
                        .offset(y = 1.dp),
                    lineHeight = 12.sp
                )
            }
        }
    }
}

/**
 * Calls MenuTypeItem with a fixed MenuType and the default no-op onClick, so tapping it does
 * nothing.
 */
@Composable
fun Test() {
    MenuTypeItem(MenuType(-2, "", ArrayList()))
}
