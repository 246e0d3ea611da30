/*
 * A Compose dialog that collects an on-account payment password with an on-screen keypad and
 * passes it back to the caller for checking. The text field is disabled, so only the
 * FourColumnKeyboardView callbacks change the input, and they edit one remembered TextFieldValue
 * at its selection. Confirm runs two local checks and then calls onPwdVerify with the text, amount
 * and customer. It then calls onDismiss right away without waiting for any result. The dialog's
 * own dismiss request and the title view's onDismissClick also lead to onDismiss.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty
import com.talvilia.views.toast.ToastManager

import unnamed.EditTextWithHint
import unnamed.NumKeyBoardClickEvent

/**
 * 挂账支付密码验证弹窗
 */
@Composable
fun PayOnAccountPwdVerifyDialog(
    modifier: Modifier = Modifier,  //布局变量
    customer: OnCreditCustomer,     //挂账客户信息
    amount: Int,                    //支付金额
    onPwdVerify: (String, Int, OnCreditCustomer) -> Unit, // 密码校验回调
    onDismiss: () -> Unit           //取消事件
){

    // Keeps both the text and a selection, because the keypad callbacks insert and delete relative
    // to that selection. It is remembered so that it survives recomposition while the dialog stays
    // shown.
    var contentInput by remember { mutableStateOf(TextFieldValue("")) }  //校验内容
    // Setting usePlatformDefaultWidth to false lets the fixed 360 to 380 dp widths inside size the
    // dialog instead of the platform default width.
    Dialog(
        onDismissRequest = { onDismiss.invoke() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The 430 dp height bounds the content below it, and the inner Row and Column use
        // fillMaxHeight so the keypad gets the space left after the title, spacers and field.
        Column(
            modifier = Modifier
                .background(color = Color.White, shape = RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .height(430.dp),
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            //标题栏
            Row(
                modifier = Modifier.width(370.dp)
            ) {
                DialogTitleView(title = "挂账支付验证", onDismissClick = onDismiss)
            }

            Row(
                modifier = Modifier //主要内容
                    .wrapContentWidth()
                    .fillMaxHeight(),
            ) {
                //标题栏下面的组合
                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight()
                ) {
                    Spacer(modifier = Modifier.height(13.dp))
                    // The field only displays contentInput.text, and with enabled set to false the
                    // keypad callbacks below are what edit the state.
                    EditTextWithHint(
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .width(360.dp)
                            .height(65.dp)
                            .border(width = 1.dp, color = mainThemeColor, shape = RoundedCornerShape(10.dp)),
                        value = contentInput.text,
                        onValueChange = {
                            //过滤文本
                            it.trim().let { num ->
                                contentInput = TextFieldValue(num)
                            }
                        },
                        hint = "",
                        enabled = false,
                        textStyle = TextStyle(
                            fontSize = 18.sp,
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // Each digit press passes the key's numText and the current selection to the
                    // insert helper, and the returned value becomes the new state.
                    FourColumnKeyboardView(
                        modifier = Modifier.width(380.dp).fillMaxHeight(),
                        onNumClick = { event: NumKeyBoardClickEvent.Num ->
                            contentInput = contentInput.insert(event.numText, contentInput.selection)
                        },
                        onDeleteClick = {
                            val selection = contentInput.selection
                            contentInput = if (selection.length > 0) {
                                // A non-empty selection is removed as a whole.
                                contentInput.delete(selection)
                            }else{
                                // With no selection, one character before the cursor is removed,
                                // and max keeps the start at zero. With end 4 the range is (3, 4).
                                // With end 0 the range is (0, 0), so nothing is removed.
                                contentInput.delete(TextRange(kotlin.math.max(0, selection.end - 1), selection.end))
                            }
                        },
                        onClearClick = {
                            contentInput = TextFieldValue()
                        },
                        onConfirmClick = {
                            contentInput.text?.let {
                                // Empty or whitespace-only input gets its own message before the
                                // length check runs.
                                if (contentInput.text.isBlank()) {
                                    ToastManager.showToast("输入内容不能为空")
                                    // The labelled return leaves only the confirm lambda, so the
                                    // dialog stays open with its input for correction.
                                    return@FourColumnKeyboardView
                                }

                                // This is only a minimum length. For example, "12345" is rejected
                                // and "123456" passes, and nothing caps longer input.
                                if (contentInput.text.length < 6) {
                                    ToastManager.showToast("请输入正确密码")
                                    return@FourColumnKeyboardView
                                }
                                //提交密码校验
                                onPwdVerify.invoke(contentInput.text,amount,customer)
                                // The dialog closes as soon as the password is handed off,
                                // whatever the caller's check later decides.
                                onDismiss.invoke()
                            }
                        },
                        confirmButtonProperty = KeyBoardViewConfirmButtonProperty(
                            confirmText = "验证"
                        )
                    )
                }
            }
        }
    }
}
