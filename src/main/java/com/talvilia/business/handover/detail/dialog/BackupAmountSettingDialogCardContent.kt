/*
 * Shows the content of a backup amount dialog, where the amount is typed with an on-screen numeric
 * keyboard. The input layout and the keyboard callbacks share one remembered TextFieldValue. Each
 * digit or delete builds a candidate value and keeps it only if AmountUtil.checkYuan accepts it.
 * Confirming closes the dialog and passes the text, converted by AmountUtil.changeY2F, to the view
 * model.
 */
package com.talvilia.business.handover.detail.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.handover.detail.HandoverDetailViewModel

import kotlin.math.max

import unnamed.NumKeyBoardClickEvent

@Composable
private fun ColumnScope.BackupAmountSettingDialogCardContent(
    showBackupAmountSettingDialog: MutableState<String?>,
    viewModel: HandoverDetailViewModel, backupAmountStr: String
) {

    BackupAmountSettingDialogTitle {
        showBackupAmountSettingDialog.value = null
    }

    // Remembered without a key, so edits survive recomposition and later changes to
    // backupAmountStr are ignored; the cursor starts after the last character so digits append.
    val backupAmount = remember {
        mutableStateOf(
            TextFieldValue(
                text = backupAmountStr,
                selection = TextRange(backupAmountStr.length)
            )
        )
    }
    val requester = remember { FocusRequester() }
    BackupAmountSettingDialogInputLayout(backupAmount, requester)

    Spacer(modifier = Modifier.height(40.dp))
    BackupAmountSettingDialogKeyboard(onClickedKey = { it: NumKeyBoardClickEvent.Num ->
        val oldValue = backupAmount.value
        val oldSelection = oldValue.selection
        val newValue = oldValue.insert(it.numText, oldSelection)
        if (AmountUtil.checkYuan(newValue.text)) {
            // A rejected candidate is dropped, so a key that would make an invalid amount leaves
            // both text and cursor unchanged.
            backupAmount.value = newValue
        }
    }, onClickedDel = {
        val oldValue = backupAmount.value
        val oldSelection = oldValue.selection
        // Delete the selected text, or the character before the cursor when nothing is selected
        val newValue =
            if (oldSelection.length > 0) oldValue.delete(oldSelection) else
                oldValue.delete(
                    TextRange(
                        max(0, oldSelection.end - 1), oldSelection.end
                    )
                )
        if (AmountUtil.checkYuan(newValue.text)) {
            // With no selection and the cursor at 3 in "123", the range 2..3 goes, giving "12"; at
            // position 0, max clamps the range to 0..0 and nothing is removed.
            backupAmount.value = newValue
        }
    }, onClickedClear = {
        backupAmount.value = TextFieldValue()
    }, onClickedOk = {
        viewModel.viewUiState.showBackupAmountSettingDialog.value = null
        viewModel.modifyBackupAmount(AmountUtil.changeY2F(backupAmount.value.text))
    })
}
