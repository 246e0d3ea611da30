/*
 * Two dialogs for chain members. The search dialog edits a TextFieldValue, so its on-screen
 * keyboard can insert and delete at the cursor. It passes hardware key events of the focused
 * column to MemberChainKeyHandler along with a remembered key-code list, and the search text goes
 * out only through onMemberChainSearch. The select dialog keeps the chosen index and hands that
 * card back through its listener. Neither dialog closes itself after acting, so the caller owns
 * dismissal.
 */
package com.talvilia.business.ordermeal.dialog.member

import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty
import unnamed.ConfirmButton
import unnamed.EditTextWithHint

/**
 * 连锁会员搜索：输入会员卡号/手机号，键盘"搜索"交给 onMemberChainSearch（空输入提示不能为空）
 */
@Composable
fun MemberChainSearchDialog(onMemberChainSearch: (String) -> Unit, onDismissRequest: () -> Unit) {
    // Platform default width is turned off so that the explicit 380dp width below is the one used.
    Dialog(onDismissRequest, DialogProperties(usePlatformDefaultWidth = false)) {
        // Kept across recompositions, while the handler below is built anew on each one and always
        // receives this same list.
        val keyCodeList = remember { mutableStateListOf<Long>() }
        var contentInput by remember { mutableStateOf(TextFieldValue("")) }
        // focusable lets the column take focus, which onKeyEvent needs before any hardware key
        // reaches the handler.
        Column(
            Modifier.background(Color.White, RoundedCornerShape(10.dp)).padding(top = 13.dp).width(380.dp).height(430.dp)
                .focusable().onKeyEvent(MemberChainKeyHandler(keyCodeList))
        ) {
            DialogTitleView("搜索连锁会员", onDismissRequest)
            Spacer(Modifier.height(13.dp))
            // Typed text is trimmed and the cursor is put at its end, so " 138 " becomes "138"
            // with the cursor at 3, and typing in the middle moves the cursor to the end.
            EditTextWithHint(
                value = contentInput.text,
                onValueChange = { contentInput = TextFieldValue(it.trim(), TextRange(it.trim().length)) },
                modifier = Modifier.padding(horizontal = 10.dp).width(360.dp).height(65.dp)
                    .border(1.dp, mainThemeColor, RoundedCornerShape(10.dp)),
                hint = "会员卡号/手机号",
                textStyle = TextStyle(fontSize = 18.sp)
            )
            Spacer(Modifier.height(10.dp))
            // Keyboard actions work on the same TextFieldValue: digits go in at the current
            // selection, and clear resets both text and cursor. Delete removes a non-empty
            // selection, or otherwise the character before the cursor. For example, "1234" with
            // the cursor at 4 deletes the range 3 to 4 and keeps "123"; at position 0 the range is
            // empty, because maxOf keeps the start from going below zero.
            FourColumnKeyboardView(
                modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth().weight(1f).padding(bottom = 10.dp),
                onNumClick = { contentInput = contentInput.insert(it.numText, contentInput.selection) },
                onDeleteClick = {
                    val selection = contentInput.selection
                    contentInput = if (selection.length > 0) contentInput.delete(selection)
                    else contentInput.delete(TextRange(maxOf(0, selection.end - 1), selection.end))
                },
                onClearClick = { contentInput = TextFieldValue() },
                onConfirmClick = {
                    if (contentInput.text.isBlank()) {
                        // Blank text, spaces included, gets only this toast and no search.
                        com.talvilia.views.toast.ToastManager.showToast("输入内容不能为空")
                    } else {
                        // Text entered from the keyboard is not trimmed on this path.
                        onMemberChainSearch(contentInput.text)
                    }
                },
                confirmButtonProperty = KeyBoardViewConfirmButtonProperty(confirmText = "搜索"),
                showDot = false
            )
        }
    }
}

/**
 * 连锁会员选择：一个手机号查到多张连锁会员卡时列出，选中一张后确定
 */
@Composable
fun MemberChainSelectDialog(
    memberChainInfoList: List<MemberChainInfo>,
    memberChainSelectClickListener: (MemberChainInfo) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Keyed on the list, so a new list starts again at the first card. Index 0 of an empty list is
    // handled by getOrNull below.
    var selectedIndex by remember(memberChainInfoList) { mutableStateOf(0) }
    Dialog(onDismissRequest, DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.background(Color.White, RoundedCornerShape(10.dp)).padding(13.dp).width(420.dp).height(480.dp)) {
            DialogTitleView("选择会员卡", onDismissRequest)
            Spacer(Modifier.height(13.dp))
            LazyColumn(Modifier.weight(1f)) {
                // A card is highlighted by its position, and a click selects it even when it is
                // disabled; the confirm button then stays off.
                itemsIndexed(memberChainInfoList) { index, info ->
                    val selected = index == selectedIndex
                    Column(
                        Modifier.padding(vertical = 5.dp).fillMaxWidth()
                            .border(1.dp, if (selected) mainThemeColor else secondTextColor.copy(alpha = 0.3f), RoundedCornerShape(7.dp))
                            .background(if (selected) mainThemeColor.copy(alpha = 0.1f) else Color.White, RoundedCornerShape(7.dp))
                            .clickable { selectedIndex = index }
                            .padding(10.dp)
                    ) {
                        Row {
                            // A null vipName shows as empty text, and the phone comes from
                            // getEncryptPhone.
                            Text("${info.vipName ?: ""} ${info.getEncryptPhone()}", color = mainTextColor, fontSize = 15.sp)
                        }
                        // remainingAmount goes through AmountUtil.changeF2Y before the unit text
                        // is added.
                        Text("${info.membershipCardName}·${info.cardLevelName}  余额：${AmountUtil.changeF2Y(info.remainingAmount)}元",
                            color = secondTextColor, fontSize = 12.sp)
                        if (info.getShopNames().isNotBlank()) Text("适用门店：${info.getShopNames()}", color = secondTextColor, fontSize = 12.sp)
                        if (!info.enabled) Text("该卡不可用", color = secondTextColor, fontSize = 12.sp)
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
            // Enabled only when an entry exists at selectedIndex and that entry is enabled, so an
            // empty list or a disabled card can never reach the direct index in the click.
            ConfirmButton("确定", cornerRadius = 5.dp, modifier = Modifier.fillMaxWidth().height(50.dp),
                enabled = memberChainInfoList.getOrNull(selectedIndex)?.enabled == true) {
                memberChainSelectClickListener(memberChainInfoList[selectedIndex])
            }
        }
    }
}

