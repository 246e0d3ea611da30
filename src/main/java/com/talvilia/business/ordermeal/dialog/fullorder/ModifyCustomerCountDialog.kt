/*
 * Shows a modal dialog for changing a table's diner count. The count can be typed into a text
 * field or entered on an on-screen number pad. Both input paths write into one remembered string.
 * That string decides whether the confirm button is enabled, and it is parsed to an Int only when
 * the button is pressed. Tapping outside, pressing back or tapping the close icon calls onDismiss.
 * Confirming only calls onConfirm, so closing the dialog afterwards is up to the caller.
 */
package com.talvilia.business.ordermeal.dialog.fullorder

import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_order_meal_close
import com.talvilia.views.toast.ToastManager
import org.jetbrains.compose.resources.painterResource
import unnamed.ConfirmButton
import unnamed.EditTextWithHint
import unnamed.NumKeyBoard
import unnamed.NumKeyBoardClickEvent

/**
 * 修改就餐人数弹窗
 */
@Composable
fun ModifyCustomerCountDialog(
    count: Int,
    onConfirm:(Int)->Unit=  {

    },
    onDismiss:()->Unit=  {

    }
){
    // Compose's Dialog calls onDismissRequest on a back press or an outside tap, so these routes
    // behave the same as the close icon.
    Dialog(
        onDismissRequest = { onDismiss() }
    ){
        // The card has a fixed 752 by 413 dp size, and its two weighted columns split the width
        // equally after the 20 dp gap between them.
        Row(
            Modifier.size(752.dp,413.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(13.dp),
            Arrangement.Start,
            Alignment.CenterVertically,
        ) {
            // This is remembered without a key, so a later change to count does not reset the
            // text. For example, opening with count 4 starts the field at "4", and it stays as the
            // user edits it.
            var customerCountInput by remember { mutableStateOf(count.toString()) }
            var customerCountInputFocused by remember { mutableStateOf(true) }
            // The pattern accepts only strings of digits, and an empty string matches too, so the
            // user can delete everything. "12" passes, while "1a" or "-3" fails.
            val pattern = remember { Regex("^\\d*$") }
            Column(
                Modifier.weight(1f),
                Arrangement.Top,
                Alignment.Start
            ) {
                Spacer(Modifier.height(14.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Text(
                        text = "修改就餐人数",
                        color = mainTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                Row(
                    modifier = Modifier.height(53.dp)
                        .width(334.dp)
                        .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp))
                        .padding(start=20.dp,end=10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "开台人数",
                        color = mainTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = "*",
                        color = mainThemeColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Row(
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                    ) {
                        EditTextWithHint(
                            value = customerCountInput,
                            onValueChange = { newValue ->
                                // 检查新输入的值是否匹配正则表达式
                                if (pattern.matches(newValue)) {
                                    // When the typed text does not match the pattern, the update
                                    // is dropped and the field keeps its previous text.
                                    customerCountInput = newValue
                                }
                            },
                            modifier = Modifier.fillMaxSize().onFocusChanged {
                                customerCountInputFocused = true
                            },
                            hint = "请输入就餐人数",
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number
                            )
                        )
                    }
                }
                // This weighted spacer takes up the leftover height, which pushes the confirm
                // button to the bottom of the left column.
                Spacer(Modifier.weight(1f))
                // The button stays disabled while the text is empty or only whitespace, so
                // clearing the field disables it.
                ConfirmButton("修改人数",
                    fontSize = 14.sp,
                    enabled = customerCountInput.isNotBlank(),
                    modifier = Modifier.fillMaxWidth().height(40.dp), cornerRadius = 7.dp, onClick =  {
                        try {
                            // toInt throws for text outside Int range. For example, "99999999999"
                            // is larger than 2147483647. Leading zeros parse normally, so "007"
                            // becomes 7. No lower or upper limit is checked here, so "0" is passed
                            // on as 0.
                            val newCount = customerCountInput.toInt()
                            onConfirm(newCount)
                        } catch (e: Exception) {
                            // When parsing fails, the toast is shown and the dialog stays open
                            // with the text unchanged.
                            ToastManager.showToast("输入格式有误")
                        }
                    })
            }
            Spacer(modifier = Modifier.width(20.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.height(20.dp))
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Spacer(Modifier.weight(1f))
                    // The close icon calls onDismiss, the same as an outside tap, and passes back
                    // none of the edited count.
                    Image(
                        painterResource(Res.drawable.ic_order_meal_close), contentDescription = "",
                        modifier = Modifier.size(20.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .clickable {
                                onDismiss()
                            }
                    )
                }
                Spacer(Modifier.height(19.dp))
                // Keypad events change the text directly and do not go through the regex check.
                // Num appends the event's text, and Delete removes the last character, doing
                // nothing when the text is already empty. Clear empties the text, which disables
                // the confirm button.
                NumKeyBoard(Modifier.fillMaxSize()){ event ->
                    when(event){
                        is NumKeyBoardClickEvent.Num -> customerCountInput += event.numText
                        is NumKeyBoardClickEvent.Delete -> customerCountInput = customerCountInput.dropLast(1)
                        is NumKeyBoardClickEvent.Clear -> customerCountInput = ""
                    }
                }
            }
        }
    }
}
