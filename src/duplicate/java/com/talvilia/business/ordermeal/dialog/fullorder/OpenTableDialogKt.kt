/*
 * Wraps access to the dialogs' Compose state in small read and write helpers, and provides
 * wrappers that call the open-table, member-not-found, member-search and result-item composables
 * again with a given composer. Each wrapper sets the lowest bit of the incoming changed flags
 * before passing them through updateChangedFlags, then forwards the remaining arguments unchanged.
 */
package com.talvilia.business.ordermeal.dialog.fullorder

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo

// State read/write helpers and the recompose-scope wrappers for the open-table and member dialogs.

private fun readMemberListResult(memberListResult: MutableState<ArrayList<MemberInfo>?>): ArrayList<MemberInfo>? {
    // Returns null while no member list is stored, so callers must handle the absent case.
    return memberListResult .value
}

private fun writeMemberListResult(memberListResult: MutableState<ArrayList<MemberInfo>?>, list: ArrayList<MemberInfo>?) {
    // Passing null clears the stored list; any list replaces the previous reference as a whole.
    memberListResult .value = list
}

private fun readShowMemberListDialog(showMemberListDialog: State<Boolean>): Boolean {
    return showMemberListDialog .value
}

private fun readShowMemberNotFoundDialog(showMemberNotFoundDialog: State<Boolean>): Boolean {
    return showMemberNotFoundDialog .value
}

private fun readMemberInput(memberInput: MutableState<String>): String {
    return memberInput .value
}

private fun writeMemberInput(memberInput: MutableState<String>, s: String) {
    memberInput .value = s
}

// Puts the picked member's phone number into the member input.
private fun onMemberPicked(memberInput: MutableState<String>, member: MemberInfo) {
    // Overwrites whatever text was typed before, and no other MemberInfo field reaches the input.
    writeMemberInput(memberInput, member.phone)
}

private fun updateOpenTableForShareTableDialog(
    memberInfoList: ArrayList<MemberInfo>?,
    onDismiss: (() -> Unit)?,
    changed: Int,
    i: Int,
    composer: Composer?,
    force: Int,
) {
    // changed or 1 forces the lowest flag bit on, so 6 becomes 7 and 7 stays 7; i is passed on as
    // the last argument exactly as received.
    OpenTableForShareTableDialog(memberInfoList, onDismiss, composer,
        RecomposeScopeImplKt.updateChangedFlags(flags = changed or 1), i)
}

private fun updateMemberNotFindTipDialog(
    show: Boolean,
    onReInput: () -> Unit,
    addNewMember: () -> Unit,
    onDismiss: () -> Unit,
    changed: Int,
    composer: Composer?,
    force: Int,
) {
    MemberNotFindTipDialog(
        show = show,
        onReInput = onReInput,
        addNewMember = addNewMember,
        onDismiss = onDismiss,
        composer = composer,
        changed = RecomposeScopeImplKt.updateChangedFlags(flags = changed or 1))
}

private fun updateMemberSearchList(
    memberInfoList: ArrayList<MemberInfo>,
    onDismiss: () -> Unit,
    onConfirm: (MemberInfo) -> Unit,
    changed: Int,
    composer: Composer?,
    force: Int,
) {
    MemberSearchList(
        memberInfoList = memberInfoList,
        onDismiss = onDismiss,
        onConfirm = onConfirm,
        composer = composer,
        changed = RecomposeScopeImplKt.updateChangedFlags(flags = changed or 1))
}

private fun updateMemberInfoResultItem(
    memberInfo: MemberInfo,
    selected: Boolean,
    onClick: () -> Unit,
    changed: Int,
    i: Int,
    composer: Composer?,
    force: Int,
) {
    // Uses the same flag handling as the other wrappers, while i follows as the last positional
    // argument after the named ones.
    MemberInfoResultItem(
        memberInfo = memberInfo,
        selected=selected,
        onClick=onClick,
        composer=composer,
        changed=RecomposeScopeImplKt.updateChangedFlags(flags =changed or 1),i)
}
