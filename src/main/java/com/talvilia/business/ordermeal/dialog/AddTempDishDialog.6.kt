package com.talvilia.business.ordermeal.dialog

import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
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
import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_drop_down_grey
import org.jetbrains.compose.resources.painterResource
import unnamed.EditTextWithHint

// Multi-select drop-down field that shows the chosen entries, opens a menu of choices
// and reports the selection.
@Composable
fun AddTempDishItemWithDropDownMenuMultiple(
    modifier: Modifier,
    title: String,
    dropDownData: ArrayList<String>,
    hasFocus: Boolean,
    selectIndexList: ArrayList<Int>? = null,
    onReceiveFocus: () -> Unit,
    onDropDownItemsSelected: (ArrayList<Int>) -> Unit,
    hint: String,
    textStyle: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 16.sp
    )
) {
    var dropDownMenuExpand by remember { mutableStateOf(false) }
    // A non-empty selectIndexList is held as is, so the caller's own list receives the in-place
    // edits below. A null or empty argument starts a fresh list. New dropDownData or a new
    // selectIndexList resets the selection.
    val selectedIndexList by
        remember(dropDownData, selectIndexList) { mutableStateOf(if (selectIndexList != null && selectIndexList.isNotEmpty()) selectIndexList else arrayListOf<Int>()) }
    // The selection list is mutated in place; toggling this flag forces dependants to refresh.
    var tempHelpListRefresh by remember { mutableStateOf(false) }
    // The list is mutated in place rather than replaced, so Compose cannot see the change. Keying
    // on tempHelpListRefresh rebuilds this derived value after each toggle.
    val showText by
        remember(
            dropDownData,
            selectedIndexList,
            tempHelpListRefresh
        ) {
            derivedStateOf {
                val stringBuilder = StringBuilder()
                // The text follows dropDownData order, not click order, and joins entries with no
                // separator. For data ["A","B","C"] and selection [2, 0], the text is "AC".
                dropDownData.forEachIndexed { index, s ->
                    if (selectedIndexList.contains(index)) {
                        stringBuilder.append(s)
                    }
                }
                stringBuilder.toString()
            }
        }
    Column(
        modifier = modifier
            .width(380.dp)
            .height(60.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val interactSource =
            remember { MutableInteractionSource() }
        // The click has no indication and uses its own interaction source, so the only visual cue
        // is the focus border.
        Row(
            modifier = Modifier.fillMaxSize()
                .focusable(true)
                .clickable(
                    indication = null,
                    interactionSource = interactSource,
                    onClick = {
                        onReceiveFocus()
                        dropDownMenuExpand = !dropDownMenuExpand
                    })
                .border(
                    1.dp,
                    if (hasFocus) getMainThemeColor() else getMainBackgroundColor(),
                    RoundedCornerShape(10.dp)
                )
                .padding(start = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = getMainTextColor(),
                fontSize = 16.sp
            )
            // The weight pushes the value field and the arrow to the right end of the row,
            // whatever the title's length.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .widthIn(max = 250.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                EditTextWithHint(
                    value = showText,
                    onValueChange = { },
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(0.65789473f)
                        .focusable(true)
                        .onFocusChanged { if (it.isFocused) onReceiveFocus() },
                    hint = hint,
                    textStyle = textStyle
                )
            }
            Image(
                painter = painterResource(Res.drawable.ic_drop_down_grey),
                contentDescription = "",
                modifier = Modifier.size(15.dp).offset(y = 2.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
        }
        // The menu stays open across item clicks and closes only on dismiss or a click on the row.
        DropdownMenu(
            expanded = dropDownMenuExpand,
            onDismissRequest = { dropDownMenuExpand = false },
            modifier = Modifier.width(370.dp)
        ) {
            dropDownData.forEachIndexed { index, it ->
                DropdownMenuItem(onClick = {
                    if (selectedIndexList.contains(index)) {
                        // On a MutableList<Int>, remove(Int) resolves to removing the element
                        // equal to index, not the element at that position. This removes the
                        // toggled entry whatever its place in the list.
                        selectedIndexList.remove(index)
                    } else {
                        selectedIndexList.add(index)
                    }
                    tempHelpListRefresh = !tempHelpListRefresh
                    onDropDownItemsSelected(selectedIndexList)
                }) {
                    DropDownItemLabel(
                        refresh = tempHelpListRefresh,
                        index = index,
                        selectedIndexList = selectedIndexList,
                        title = it
                    )
                }
            }
        }
    }
}
