package com.talvilia.business.table.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.table.LocalTableViewModel
import unnamed.TableViewIntent

// Small state accessors and a member-picking helper used by the dialogs.
private fun memberListValue(memberListResult: MutableState<ArrayList<MemberInfo>?>): ArrayList<MemberInfo>? = memberListResult.value
/**
 * A null value clears the list, and each write recomposes whatever read memberListResult.
 */
private fun setMemberListValue(memberListResult: MutableState<ArrayList<MemberInfo>?>, value: ArrayList<MemberInfo>?) {
    memberListResult.value = value
}
/**
 * Reading value during composition subscribes the caller, so it recomposes when the flag flips.
 */
private fun showMemberListDialogValue(showMemberListDialog: State<Boolean>): Boolean = showMemberListDialog.value
private fun showMemberNotFoundDialogValue(showMemberNotFoundDialog: State<Boolean>): Boolean = showMemberNotFoundDialog.value
private fun memberInputValue(memberInput: MutableState<String>): String = memberInput.value
private fun setMemberInputValue(memberInput: MutableState<String>, value: String) {
    memberInput.value = value
}

// Puts the picked member's phone number into the member input.
private fun onMemberPicked(memberInput: MutableState<String>, memberInfo: MemberInfo) {
    // Overwrites anything already typed, so the input holds only the picked member's phone.
    setMemberInputValue(memberInput, memberInfo.phone)
}

/**
 * 开台弹窗：输入就餐人数（联台开台只要人数），可按会员号/手机号后四位查会员；查到多位时列表选择，
 * 没查到时提示重输或新增会员。确定后由 [OpenTableDialogContent] 发开台（或联台）意图。
 *
 * @param searchMemberResultList 会员查询结果：null 未查询，空表示没查到
 * @param carNoContentInitText 默认就餐人数（桌台预设人数）
 */
@Composable
fun OpenTableDialog(
    tableNumber: String?,
    isUnionTable: Boolean,
    searchMemberResultList: ArrayList<MemberInfo>?,
    carNoContentInitText: Int? = null,
    onDismiss: () -> Unit,
) {
    val viewModel = LocalTableViewModel.current
    val memberInput = remember { mutableStateOf("") }
    val memberListResult = remember(searchMemberResultList) { mutableStateOf(searchMemberResultList) }
    val showMemberListDialog = remember(memberListResult) { derivedStateOf { !memberListValue(memberListResult).isNullOrEmpty() } }
    val showMemberNotFoundDialog = remember(memberListResult) { derivedStateOf { memberListValue(memberListResult)?.isEmpty() == true } }
    val clearMembers = {
        setMemberListValue(memberListResult, null)
        viewModel.dispatch(TableViewIntent.ClearMemberCache)
    }
    val content = remember(isUnionTable, viewModel, carNoContentInitText, tableNumber) {
        OpenTableDialogContent(isUnionTable, viewModel, carNoContentInitText, tableNumber, memberInput, onDismiss)
    }
    Dialog(onDismissRequest = onDismiss) { content() }
    if (showMemberListDialogValue(showMemberListDialog)) {
        MemberSearchList(
            memberListValue(memberListResult) ?: arrayListOf(),
            onDismiss = clearMembers,
            onConfirm = {
                onMemberPicked(memberInput, it)
                clearMembers()
            }
        )
    }
    MemberNotFindTipDialog(
        show = showMemberNotFoundDialogValue(showMemberNotFoundDialog),
        onReInput = { setMemberInputValue(memberInput, "") },
        addNewMember = { FSNavigatorManager.navigator.navigate("memberMain/{isAddMember}?/{isRecharge}?/{rechargeKey}&isAddMember=true") },
        onDismiss = clearMembers
    )
}
