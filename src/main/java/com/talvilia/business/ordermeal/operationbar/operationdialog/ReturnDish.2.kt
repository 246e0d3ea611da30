package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import unnamed.NumKeyBoardClickEvent
import com.talvilia.views.toast.ToastManager
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_back_circle
import unnamed.ConfirmButton
import unnamed.EditTextWithHint
import unnamed.NumKeyBoard

// Dialog for entering how many of a dish to return: back button, title,
// the count input with its number keyboard, and the confirm button.
@Composable
fun ReturnDishCountModifyDialog(
    title: String,
    dishCount: Int,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit = {},
) {
    // Holds the typed count as text, not as an Int, so the field can be empty before anything is
    // entered. It is shared by the text field and the on-screen number keyboard, so both always
    // edit the same value.
    val customerCountInput = remember { mutableStateOf("") }
    // Starts as true, so the input counts as focused when the dialog opens even before the field
    // reports focus.
    val customerCountInputFocused = remember { mutableStateOf(true) }
    // Accepts only strings made entirely of ASCII-style digits, including the empty string, so
    // clearing the field is allowed while signs, decimal points and spaces are not. Held in
    // remember so the regex is compiled once and not on every recomposition.
    val pattern = remember { Regex("^\\d*\$") }
    // Remembered so the back button keeps one interaction source across recompositions. Passed
    // with indication = null, so a tap on it shows no ripple.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(13.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weight makes this column take all height left in the outer column after its padding.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(14.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(Res.drawable.ic_back_circle),
                    modifier = Modifier
                        .size(25.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            // Only closes the dialog and never calls onConfirm, so backing out
                            // returns no count.
                            onDismiss()
                        }
                        .padding(3.dp),
                    contentDescription = "back",
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    modifier = Modifier,
                    text = title,
                    color = mainTextColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            Row(
                modifier = Modifier
                    .height(60.dp)
                    .fillMaxWidth()
                    .border(1.dp, mainThemeColor, RoundedCornerShape(7.dp))
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                EditTextWithHint(
                    value = getCustomerCountInput(customerCountInput),
                    onValueChange = {
                        onCustomerCountChanged(pattern, customerCountInput, it)
                    },
                    modifier = Modifier.fillMaxSize(),
                    hint = "请输入菜品数量",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
            }
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = "请输入退菜数量",
                color = secondTextColor,
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Shares the remaining height with the content above it through its weight.
            // wrapContentHeight keeps the keys at their natural size inside that space.
            NumKeyBoard(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .background(Color.White),
                onKeyClick = {
                    onNumKeyClick(customerCountInput, it)
                }
            )
            Spacer(modifier = Modifier.height(50.dp))
            ConfirmButton(
                text = "确定",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                fontSize = 14.sp,
                enabled = true,
                cornerRadius = 7.dp,
                onClick = {
                    confirmReturnDishCount(dishCount, onConfirm, customerCountInput)
                }
            )
        }
    }
}

private fun getCustomerCountInput(input: MutableState<String>): String = input.value

/** 只接受数字 */
private fun onCustomerCountChanged(pattern: Regex, input: MutableState<String>, value: String) {
    if (pattern.matches(value)) input.value = value
}

private fun onNumKeyClick(input: MutableState<String>, event: NumKeyBoardClickEvent) {
    when (event) {
        is NumKeyBoardClickEvent.Num -> input.value += event.numText
        is NumKeyBoardClickEvent.Delete -> input.value = input.value.dropLast(1)
        is NumKeyBoardClickEvent.Clear -> input.value = ""
        else -> {}
    }
}

/** 退菜数量：不能为 0、不能超过点菜数量，非数字提示格式有误 */
internal fun confirmReturnDishCount(dishCount: Int, onConfirm: (Int) -> Unit, input: MutableState<String>) {
    val count = input.value.toIntOrNull()
    when {
        count == null -> ToastManager.showToast("输入格式有误")
        count == 0 -> ToastManager.showToast("退菜数量不能为0")
        count > dishCount -> ToastManager.showToast("退菜数量不能超过点菜数量")
        else -> onConfirm(count)
    }
}
