package com.talvilia.business.table.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo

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
