/*
 * Validates the diner count and runs the share-table dialog; its two text fields live in local
 * state while the view model does the searching. The search result comes back as
 * searchMemberResultList: null shows nothing, an empty list opens the not-found tip, and a
 * non-empty list opens the picker. Dismissing either sub-dialog dispatches
 * ClearOpenTableMemberCache. The start button dispatches ShareTable and then closes through
 * onDismissRequest.
 */
package com.talvilia.business.ordermeal.dialog.fullorder

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.business.ordermeal.dialog.member.MemberMainNavigation
import kotlinx.coroutines.launch
import unnamed.ConfirmButton
import unnamed.EditTextWithHint
import unnamed.OrderMealViewIntent

/** 拼桌开台的就餐人数：1-999 的整数，否则 null */
fun shareTableCustomerCount(input: String): Int? = input.trim().toIntOrNull()?.takeIf { it in 1..999 }

/**
 * 拼桌开台：输入就餐人数，可按手机号后四位查会员并选一位（查到多位时列表选择，没查到时提示重输或新增会员），
 * 确定后发 ShareTable
 */
@Composable
fun OpenTableForShareTableDialog(
    searchMemberResultList: ArrayList<MemberInfo>?,
    onDismissRequest: () -> Unit,
) {
    val vm = LocalOrderMealViewModel.current
    val scope = rememberCoroutineScope()
    // Both inputs are remembered only while this dialog is in composition, so reopening it starts
    // with empty fields.
    var customerCount by remember { mutableStateOf("") }
    var memberInput by remember { mutableStateOf("") }
    Dialog(onDismissRequest = onDismissRequest) {
        Column(Modifier.width(420.dp).background(Color.White, RoundedCornerShape(10.dp)).padding(vertical = 13.dp)) {
            DialogTitleView("拼桌开台", onDismissRequest)
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                // Non-digits and a fourth digit are refused before validation. An empty string
                // passes all, so the field can be cleared. "0" is accepted as text but keeps the
                // start button disabled, while "007" parses to 7 and enables it.
                LabeledInput("就餐人数", customerCount, "请输入就餐人数") { if (it.all(Char::isDigit) && it.length <= 3) customerCount = it }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // Up to 11 digits, which covers both the short tail search and a full
                        // number.
                        LabeledInput("会员", memberInput, "手机号后四位/手机号") { if (it.all(Char::isDigit) && it.length <= 11) memberInput = it }
                    }
                    Spacer(Modifier.width(10.dp))
                    // Search needs at least four digits. The result arrives later through the
                    // parameter, not from this call.
                    ConfirmButton("查找", cornerRadius = 5.dp, enabled = memberInput.length >= 4,
                        modifier = Modifier.width(80.dp).height(45.dp)) {
                        vm.dispatch(OrderMealViewIntent.OpenTableSearchMember(memberInput))
                    }
                }
                ConfirmButton("开台", cornerRadius = 5.dp, enabled = shareTableCustomerCount(customerCount) != null,
                    modifier = Modifier.fillMaxWidth().height(50.dp)) {
                    // Sends the trimmed count text, not the parsed Int, so "007" goes out
                    // unchanged, and the member text may be empty. The dispatch happens before the
                    // dialog closes.
                    vm.dispatch(OrderMealViewIntent.ShareTable(customerCount.trim(), memberInput))
                    onDismissRequest()
                }
            }
        }
    }
    if (!searchMemberResultList.isNullOrEmpty()) {
        // Choosing a member only writes its phone into the member field; it neither searches again
        // nor opens the table.
        MemberSearchList(
            searchMemberResultList,
            onDismiss = { vm.dispatch(OrderMealViewIntent.ClearOpenTableMemberCache) },
            onConfirm = { memberInput = it.phone }
        )
    }
    // Always composed, but shown only for an empty result. Re-input clears the field. Adding a
    // member opens member navigation in the remembered scope, which is cancelled when this
    // composable leaves composition.
    MemberNotFindTipDialog(
        show = searchMemberResultList != null && searchMemberResultList.isEmpty(),
        onReInput = { memberInput = "" },
        addNewMember = { scope.launch { MemberMainNavigation(vm).open() } },
        onDismiss = { vm.dispatch(OrderMealViewIntent.ClearOpenTableMemberCache) }
    )
}

@Composable
private fun LabeledInput(label: String, value: String, hint: String, onValueChange: (String) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = mainTextColor, fontSize = 15.sp, modifier = Modifier.width(80.dp))
        EditTextWithHint(
            value = value, onValueChange = onValueChange, hint = hint,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.weight(1f).height(45.dp).border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp)).padding(horizontal = 10.dp)
        )
    }
}
