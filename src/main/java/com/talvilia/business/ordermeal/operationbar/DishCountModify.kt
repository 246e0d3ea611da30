/*
 * Shows a dialog for entering a quantity for the named dish, then hands the parsed number to the
 * caller. One state string holds the quantity. The text field and the on-screen number keyboard
 * both write into it, and the confirm button parses it. Only a nonzero integer reaches onConfirm;
 * empty, zero or unparsable text shows a toast instead. The dialog keeps no visibility state of
 * its own, so the caller decides when to remove it.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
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
 * onDismiss defaults to a no-op, so the close icon does nothing unless the caller passes a
 * handler.
 */
@Composable
fun DishCountModifyDialog(
    dishName : String,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit = {}
){
    // 会员号码内容
    var memberInput by remember { mutableStateOf("") }
    // 顾客数量内容
    var customerCountInput by remember { mutableStateOf("") }

    // 顾客数量输入框是否获取焦点，默认获取焦点
    var customerCountInputFocused by remember { mutableStateOf(true) }
    // 数字校验的正则表达式
    val pattern = remember { Regex("^\\d*$") }

    // The white rounded background is applied before the padding, so it also covers the padded
    // area around the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(13.dp)
    ) {
        // 对话框主要内容
        Column(
            modifier = Modifier
                .weight(1f)
        ) {
            // 头部标题和关闭按钮区域
            Spacer(modifier = Modifier.height(14.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = dishName,
                    color = mainTextColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                // The weighted spacer takes all leftover width, which pushes the close icon to the
                // right edge whatever the length of the dish name.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(Res.drawable.ic_order_meal_close),
                    contentDescription = "",
                    modifier = Modifier
                        .size(20.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .clickable(onClick = {
                            onDismiss.invoke()
                        })
                )
            }

            Spacer(modifier = Modifier.height(20.dp))
            // 顾客数量输入框,默认获取焦点
            Row(
                modifier = Modifier
                    .height(60.dp)
                    .fillMaxWidth()
                    .border(
                        1.dp,
                        mainThemeColor,
                        RoundedCornerShape(7.dp)
                    )
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Typing and keyboard taps edit the same string, so switching between them
                // continues one value.
                EditTextWithHint(
                    value = customerCountInput,
                    onValueChange = { newValue ->
                        if (pattern.matches(newValue)) {
                            // The regex must match the whole new value, so "12" is accepted but
                            // "12a" is dropped and the previous text stays. An empty string also
                            // matches, which lets the user clear the field.
                            customerCountInput = newValue
                        }
                    },
                    hint = "请输入菜品数量",
                    modifier = Modifier.fillMaxSize(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }

            Modifier.height(20.dp)
            // 数字键盘区域
            NumKeyBoard(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .background(color = Color.White),
                onKeyClick = {
                    when (it) {
                        is NumKeyBoardClickEvent.Num -> {
                            // Keyboard text is appended without the pattern check, so a
                            // non-numeric result is caught only when confirm parses it.
                            customerCountInput += it.numText
                        }

                        is NumKeyBoardClickEvent.Delete -> {
                            // dropLast on an empty string returns an empty string, so Delete on an
                            // empty field leaves it empty.
                            customerCountInput = customerCountInput.dropLast(1)
                        }

                        is NumKeyBoardClickEvent.Clear -> {
                            customerCountInput = ""
                        }

                        else -> {

                        }
                    }
                }
            )
            Spacer(Modifier.height(50.dp))
            // 确认按钮
            ConfirmButton(
                text = "确定",
                fontSize = 14.sp,
                modifier = Modifier.fillMaxWidth().height(40.dp),
                cornerRadius = 7.dp,
                onClick = {
                    try {
                        // toInt throws for empty text or for digits beyond the Int range, such as
                        // "3000000000", and the catch below turns that into the format toast.
                        // Leading zeros parse away, so "007" gives 7.
                        val count = customerCountInput.toInt()
                        // "00" also parses to 0 and lands here.
                        if(count == 0){
                            ToastManager.showToast("菜品数量不能为0")
                            // This returns only from the onClick lambda, so onConfirm is skipped
                            // and the typed input is kept for correction.
                            return@ConfirmButton
                        }
                        onConfirm(count)
                    }catch (e:Exception){
                        // Any parse failure ends here with an input-format toast, and onConfirm is
                        // not called.
                        ToastManager.showToast("输入格式有误")
                    }
                }
            )
        }
    }
}
