package com.talvilia.business.ordermeal.dialog

import androidx.compose.ui.focus.onFocusChanged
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
import java.util.ArrayList
import org.jetbrains.compose.resources.painterResource
import unnamed.EditTextWithHint

/**
 * A labelled form row with an edit box and a drop arrow; clicking it opens a menu
 * of [dropDownData]. The chosen entry is shown in the edit box and reported
 * through [onDropDownItemSelected].
 */
@Composable
fun AddTempDishItemWithDropDownMenu(
    modifier: Modifier,
    title: String,
    dropDownData: ArrayList<String>,
    selectedIndex: Int? = null,
    hasFocus: Boolean,
    onReceiveFocus: () -> Unit,
    onDropDownItemSelected: (index: Int, text: String) -> Unit,
    hint: String,
    textStyle: TextStyle? = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 16.sp,
    ),
) {
    // Kept apart from the keyed state below, so the menu's open or closed state survives a change
    // of data or index.
    var dropDownMenuExpand by remember {
        mutableStateOf(false)
    }
    // Keyed on dropDownData and selectedIndex, so a new list or new index from the caller resets
    // the highlight and drops any local pick; -1 means nothing highlighted.
    var dropMenuSelectedIndex by
        remember(dropDownData, selectedIndex) { mutableStateOf(selectedIndex ?: -1) }
    var showText by remember(dropDownData, selectedIndex) {
        // An index at or past the end of dropDownData, or a null index, shows an empty box instead
        // of throwing; e.g. selectedIndex 3 with 3 entries gives "".
        mutableStateOf(if (selectedIndex == null) "" else if (selectedIndex >= 0 && dropDownData.size > selectedIndex) dropDownData[selectedIndex] else "")
    }

    Column(modifier = modifier.width(380.dp).height(60.dp)) {
        // clickable field: label, value box and drop arrow
        val source = remember { MutableInteractionSource() }
        // Remembered per onReceiveFocus so the lambda is rebuilt when the caller passes a new
        // callback; otherwise a stale callback would keep being called.
        val onClickFocus = remember(onReceiveFocus) {
            {
                onReceiveFocus()
                // Toggles rather than opens, so a second click on the row closes an open menu.
                dropDownMenuExpand = !dropDownMenuExpand
            }
        }
        val onFocus = remember(onReceiveFocus) { {
            onReceiveFocus()
        } }
        Row(
            modifier = Modifier.fillMaxSize().focusable().clickable(
                interactionSource = source, indication = null
            ) {
                onClickFocus()
            }.border(
                width = 1.dp,
                color = if (hasFocus) mainThemeColor else mainBackgroundColor,
                shape = RoundedCornerShape(10.dp)
            ).padding(start = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(title, color = mainTextColor, fontSize = 16.sp)
            // Pushes the value box and arrow to the right edge, whatever the title length.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxHeight().widthIn(max = 250.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // value box, filled only from the menu
                EditTextWithHint(hint = hint,
                    textStyle = textStyle ?: TextStyle.Default,
                    singleLine = true,
                    modifier = Modifier.fillMaxHeight().fillMaxWidth(0.65789473f).focusable()
                        .onFocusChanged { if (it.isFocused) onFocus() },
                    value = showText,
                    onValueChange = {})
            }
            Image(
                painter = painterResource(Res.drawable.ic_drop_down_grey),
                modifier = Modifier.size(15.dp).offset(y = 2.dp),
                contentDescription = "",
            )

            Spacer(Modifier.width(10.dp))
        }
        DropdownMenu(
            expanded = dropDownMenuExpand,
            onDismissRequest = { dropDownMenuExpand = false },
            modifier = Modifier.width(370.dp),
        ) {
            // Selection is reported before local state changes; the caller sees index and text
            // together, and an empty list yields an empty menu.
            dropDownData.forEachIndexed { index, s ->
                DropdownMenuItem(onClick = {
                    onDropDownItemSelected(index, s)
                    showText = s
                    dropDownMenuExpand = false
                    dropMenuSelectedIndex = index
                }) {
                    Text(
                        s,
                        color = if (dropMenuSelectedIndex == index) mainThemeColor else mainTextColor,
                    )
                }

            }
        }
    }
}
