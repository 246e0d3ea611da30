/*
 * Shows a modal dialog for booking an amount to a charge account. It holds an editable amount, a
 * numeric keypad, a scrollable radio list of account methods and a confirm button. The amount
 * lives as a TextFieldValue prefilled from remainAmount; the keypad handlers rewrite that value,
 * and in quick-pay mode they ignore all input. The account list comes from
 * UserManager.getAccountPayMethodList, and selectTypeIndex records the chosen row. Confirm
 * validates the text, passes the amount, payType 30, the selected account name and isQuickPay to
 * onConfirm, then dismisses. AccountingPayMethodItem draws one list row.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.edittext.AmountInputLayoutView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.toast.ToastManager
import kotlin.math.max
import unnamed.ConfirmButton

// 记账支付
@Composable
fun AccountingPayDialog(
    modifier: Modifier = Modifier,
    remainAmount: Int,              //待记账金额
    isQuickPay: Boolean = false,    // 是否是快捷支付 (快捷支付时输入框固定待支付金额)
    onConfirm: (               // 确定回调
        amount: Int,                // 支付金额
        payType: Int,               // 支付类型
        accountType: String,        // 账户类型 (详情见 [getAccountPayMethodList] )
        isQuickPay: Boolean         // 是否是快捷支付
    ) -> Unit,
    onDismiss: () -> Unit = {}      // 关闭回调
) {
    val current = LocalOrderMealViewModel.current
    // 挂账方式 (checkType) 列表
    val chargeTypeList = remember { mutableStateOf(UserManager.getAccountPayMethodList()?.data) }
    // 选中的位置
    val selectTypeIndex = remember { mutableStateOf(0) }

    // The amount state is created inside the dialog content and keyed on remainAmount, so a new
    // remainAmount resets the input to the new prefilled text.
    androidx.compose.ui.window.Dialog(
        onDismissRequest = onDismiss
    ) {
        // 获取输入框中金额的值
        val inputAmount = remember(remainAmount) {
            // The text comes from AmountUtil.changeF2Y(remainAmount), with the cursor moved to the
            // end so keypad digits append rather than prepend.
            mutableStateOf(
                TextFieldValue(
                    text = AmountUtil.changeF2Y(remainAmount),
                    selection = TextRange.Zero,
                ).let { textFiledValue ->
                    val length = textFiledValue.text.length
                    // For example, a text of "12.50" has length 5, so the selection becomes
                    // TextRange(5), a collapsed cursor after the last character.
                    return@let textFiledValue.copy(selection = TextRange(length))
                }
            )
        }

        // 剩余金额
        val originalRemainAmount = remember(remainAmount) { mutableStateOf(remainAmount) }

        // The focus requester is only handed to the input when not in quick pay, because the field
        // is read-only then.
        val focusRequester = remember { (FocusRequester()) }

        // The Box lets the confirm button, aligned BottomCenter, float over the bottom of the
        // column instead of taking a row of its own.
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            // The card is a fixed 360dp wide and fills 80% of the available height, which leaves a
            // bounded height for the list to scroll in.
            Column(
                modifier = modifier
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(top = 13.dp)
                    .width(360.dp)
                    .fillMaxHeight(0.8f)
                    .focusable(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(10.dp))

                // The title's close action calls onDismiss directly, so it skips the confirm
                // checks.
                DialogTitleView("请选择记账方式", onDismiss)

                Spacer(modifier = Modifier.height(13.dp))

                // 快捷支付不需要指定焦点
                AmountInputLayoutView(
                    inputAmount = inputAmount,
                    focusRequester = if (isQuickPay.not()) focusRequester else null,
                    isReadOnly = isQuickPay,    // 快捷支付时禁用输入框
                )

                Spacer(modifier = Modifier.height(13.dp))

                // A digit is inserted at the current selection and kept only if the result is
                // under 5 characters, or contains "." and is under 8, and AmountUtil.checkYuan
                // accepts it. For example, "1234" plus "5" gives "12345", which is length 5 with
                // no dot and is dropped, while "1234.5" is length 6 with a dot and passes the
                // length test. Clear resets to an empty TextFieldValue.
                FourColumnKeyboardView(
                    modifier = Modifier
                        .padding(horizontal = 13.dp)
                        .height(150.dp)
                        .fillMaxWidth(),
                    onNumClick = {
                        val oldValue = inputAmount.value
                        val newValue = oldValue.insert(
                            it.numText,
                            oldValue.selection
                        )
                        if(isQuickPay.not())
                            if (newValue.text.length < 5
                                || (newValue.text.contains(".") && newValue.text.length < 8)
                            )
                                if (AmountUtil.checkYuan(newValue.text))
                                    inputAmount.value = newValue
                    },
                    onDeleteClick = {
                        if(isQuickPay.not()) {
                            // Delete works on the current selection.
                            val oldValue = inputAmount.value
                            val range = oldValue.selection
                            // A non-empty selection is deleted whole; otherwise the character
                            // before the cursor is removed.
                            val newValue = if(range.length > 0)
                                oldValue.delete(range)
                            else oldValue.delete(TextRange(max(0,range.end - 1), range.end))
                            // Even a deletion must leave text that checkYuan accepts, or the old
                            // value stays.
                            if (AmountUtil.checkYuan(newValue.text))
                                inputAmount.value = newValue
                        }
                    },
                    onClearClick = {
                        if(isQuickPay.not())
                            inputAmount.value = TextFieldValue()
                    },
                    showConfirm = false,
                )

                Divider(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 13.dp)
                    .height(1.dp))

                Spacer(modifier = Modifier.height(10.dp))

                // When the method list or its data is null, no list is drawn, and confirm then has
                // nothing to select, so it does nothing.
                chargeTypeList.value?.let { list ->
                    val scrollState = rememberLazyListState()
                    // The scope and list state are passed to dragToScroll from a pointerInput
                    // keyed on Unit, so the gesture handler is installed once and not restarted on
                    // recomposition.
                    val coroutineScope = rememberCoroutineScope()
                    // The 75dp bottom padding equals the 55dp button plus its 10dp padding above
                    // and below, so the last rows can scroll clear of the overlaid button.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .pointerInput(Unit) {
                                dragToScroll(coroutineScope, scrollState)
                            }
                            .padding(bottom = 75.dp),
                            state = scrollState
                    ) {
                        // The index is part of the key, so rows with the same name and type still
                        // get distinct keys, which LazyColumn requires.
                        itemsIndexed(
                            list,
                            key = { index,item ->
                                item.chargeAccountName + item.chargeAccountType+index
                            }){ index,item->
                            AccountingPayMethodItem(
                                payInfo = item,
                                isSelected = selectTypeIndex.value == index,
                                onClick = { selectTypeIndex.value = index }
                            )
                        }
                    }
                }
            }

            // Clicking runs the checks in order and stops at the first failure, showing a toast
            // and leaving the dialog open.
            ConfirmButton(
                text = "确定",
                fontSize = 16.sp,
                modifier = Modifier
                    .padding(10.dp)
                    .width(340.dp)
                    .align(Alignment.BottomCenter)
                    .height(55.dp),
                cornerRadius = 5.dp
            ) {
                val priceStr = inputAmount.value.text
                // An empty or whitespace-only amount is rejected first, before any conversion of
                // the text is attempted.
                if (priceStr.isBlank()) {
                    ToastManager.showToast("输入内容不能为空")
                    return@ConfirmButton
                }
                // 判断输入金额是否超过待收金额
                if (AmountUtil.changeY2F(priceStr) > originalRemainAmount.value) {
                    // The text is converted with changeY2F and compared with originalRemainAmount,
                    // which is the remainAmount captured when the dialog state was created; an
                    // equal amount is allowed.
                    ToastManager.showToast("输入金额不能超过应收金额")
                    return@ConfirmButton
                }
                // The list is indexed by selectTypeIndex, which starts at 0. If the list is null
                // or has no entry at that index, nothing happens and the dialog stays open.
                chargeTypeList.value?.getOrNull(selectTypeIndex.value)?.let {payInfo->
                    onConfirm(
                        AmountUtil.changeY2FInt(priceStr),
                        30,
                        payInfo.chargeAccountName,
                        isQuickPay
                    )
                    // The dialog closes only after a successful onConfirm; every failed check
                    // returns earlier and keeps it open.
                    onDismiss()
                }
            }
        }
    }
}

/**
 * Draws one account row: the bold account name, then a weighted spacer that pushes the radio
 * button to the right edge. The selected state is owned by the caller, and only the radio button,
 * not the whole row, triggers onClick.
 */
@Composable
fun AccountingPayMethodItem(
    modifier: Modifier = Modifier,
    payInfo: BookPayInfo,
    isSelected: Boolean = false,
    onClick: () -> Unit = {}
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = payInfo.chargeAccountName,
            color = mainTextColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.weight(1f))

        // Selected and unselected colours are both mainThemeColor, so only the filled dot
        // distinguishes the chosen row.
        RadioButton(
            selected = isSelected,
            onClick = onClick,
            modifier = Modifier,
            colors = RadioButtonDefaults.colors(
                selectedColor = mainThemeColor,
                unselectedColor = mainThemeColor
            )
        )
    }
}
