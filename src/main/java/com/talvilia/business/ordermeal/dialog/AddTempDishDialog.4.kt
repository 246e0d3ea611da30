package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_drop_down_grey
import org.jetbrains.compose.resources.painterResource
import unnamed.EditTextWithHint

// Drop-down field: a clickable bordered row with title, text entry and arrow, plus a popup menu of items.
@Composable
fun AddTempDishItemWithDropDownMenu(
    modifier: Modifier, title: String, dropDownData: ArrayList<String>,
    hasFocus: Boolean, onReceiveFocus: () -> Unit,
    onDropDownItemSelected: (Int, String) -> Unit, hint: String,
    textStyle: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 16.sp
    )
) {
    var dropDownMenuExpand by remember { mutableStateOf(false) }
    // Text shown in the field; stays empty until an item is picked, so the hint shows until then.
    // It lives only in this composable, so a selection is lost if the composable leaves
    // composition, and it is never reset from outside.
    var showText by remember { mutableStateOf("") }

    // Fixed 380.dp by 60.dp box; the inner row fills it, so the whole area is clickable.
    Column(
        modifier = modifier
            .width(380.dp)
            .height(60.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier
            .fillMaxSize()
            .focusable(true)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                onReceiveFocus()
                // Clicking the row toggles the menu, so a second click on an open field closes it.
                // Focus is reported on every click, opening or closing.
                dropDownMenuExpand = !dropDownMenuExpand
            }
            .border(1.dp, if (hasFocus) mainThemeColor else mainBackgroundColor, RoundedCornerShape(10.dp))
            .padding(start = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        )
        {
            // 设置标题
            Text(
                text = title,
                color = mainTextColor,
                fontSize = 16.sp,
            )
            // The weight pushes the text entry and arrow to the right end of the row, whatever the
            // title length.
            Spacer(modifier = Modifier.weight(1f))
            // 放text
            Row(modifier = Modifier
                .fillMaxHeight()
                .widthIn(max = 250.dp)) {
                // The entry is disabled with a no-op onValueChange: the text can change only
                // through a menu pick, never by typing.
                EditTextWithHint(
                    value = showText,
                    onValueChange = { },
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(0.65789473f)
                        .focusable(true),
                    hint = hint,// 文字提示
                    enabled = false,
                    textStyle = textStyle,
                    singleLine = true
                )
            }
            // 箭头dropDown box
            Image(
                painter = painterResource(Res.drawable.ic_drop_down_grey),
                contentDescription = "",
                modifier = Modifier.size(15.dp).offset(y = 2.dp)
            )
            // Right margin that mirrors the 10.dp start padding, keeping the arrow off the rounded
            // border.
            Spacer(Modifier.width(10.dp))

        }
        // Index of the last picked item; -1 means nothing picked yet, so no label is marked
        // selected.
        var dropMenuSelectedIndex by remember {
            mutableStateOf(
                -1
            )
        }
        // Dismissing by tapping outside only closes the menu; the current selection and text stay
        // as they are.
        DropdownMenu(expanded = dropDownMenuExpand, onDismissRequest = { dropDownMenuExpand = false }, // 点空白位置消失
            Modifier.width(370.dp)
        ) {
            // Indexes follow the order of dropDownData. If the list is replaced or reordered, the
            // stored index and showText may no longer match the same item.
            dropDownData.forEachIndexed { index, item ->
                DropdownMenuItem(onClick = {
                    onDropDownItemSelected(index, item)
                    showText = item
                    dropDownMenuExpand = false
                    dropMenuSelectedIndex = index
                }) {
                    DropDownItemLabel(
                        dropMenuSelectedIndex = dropMenuSelectedIndex,
                        index = index,
                        title = item,
                    )
                }
            }
        }
    }
}
