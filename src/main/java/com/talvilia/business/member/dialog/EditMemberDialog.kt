/*
 * Edits a member's name, birthday and card level, all held in the view model's viewUiState rather
 * than in local state. Every change replaces viewUiState with a copy, so the dialog recomposes
 * from the new values. Birthday picking is delegated by setting a flag, and onConfirm takes no
 * arguments because the caller reads the edited fields from state.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999
import unnamed.MemberPageViewModel

/** 编辑会员资料：姓名、生日、卡等级；手机号只做展示 */
@Composable
fun EditMemberDialog(onConfirm: () -> Unit, onDismiss: () -> Unit, viewModel: MemberPageViewModel) {
    // Read once per composition; the writes below go through viewModel.viewUiState so they are not
    // lost to this snapshot.
    val state = viewModel.viewUiState
    MemberDialogFrame("编辑会员", onDismiss) {
        // The phone number has no input here, so it cannot be changed in this dialog.
        MemberFormRow("手机号") { Text(state.editMemberPhone, color = Color.AHEX_FF333333) }
        MemberInputRow("姓名", state.editMemberName, "请输入姓名") {
            // Each key press stores the whole name in state through copy.
            viewModel.viewUiState = viewModel.viewUiState.copy(editMemberName = it)
        }
        MemberFormRow("生日") {
            Text(
                (if (state.editMemberCalendarType == 1) "阴历 " else "阳历 ") + state.editMemberBirthday.ifEmpty { "请选择" },
                color = Color.AHEX_FF333333,
                modifier = Modifier.clickable {
                    // Only raises the flag; the birthday picker is shown by whoever reads
                    // editMemberShowSelectBirthdayDialog, not by this dialog.
                    viewModel.viewUiState = viewModel.viewUiState.copy(editMemberShowSelectBirthdayDialog = true)
                })
        }
        MemberFormRow("卡等级") {
            Row {
                // A null level list shows no options, leaving the level unchanged.
                state.memberCardNameLevel?.cardLevelLists.orEmpty().forEach { level ->
                    Text(
                        level.cardLevelName,
                        color = if (level.id == state.editCardLevelId) Color.AHEX_FF20AEE5 else Color.AHEX_FF999999,
                        modifier = Modifier.clickable {
                            // The selected level is tracked by id, and the highlight above
                            // compares each level's id to editCardLevelId.
                            viewModel.viewUiState = viewModel.viewUiState.copy(editCardLevelId = level.id)
                        })
                    Spacer(Modifier.width(20.dp))
                }
            }
        }
        // No validation runs here, so onConfirm gets control even with an empty name or birthday.
        MemberDialogButtons(onCancel = onDismiss, onConfirm = onConfirm)
    }
}
