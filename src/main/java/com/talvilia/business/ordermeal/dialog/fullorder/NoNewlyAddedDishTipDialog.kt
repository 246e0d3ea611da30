/*
 * Shows a confirmation dialog with one centred message line and passes the visibility state and
 * both button callbacks straight to CommonConfirmDialog.
 */
package com.talvilia.business.ordermeal.dialog.fullorder

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import unnamed.CommonConfirmDialog

@Composable
fun NoNewlyAddedDishTipDialog (
    showDialog: MutableState<Boolean> = mutableStateOf(false),
    onConfirm:()->Unit,
    onCancel: () -> Unit
){
    // The labels offer to continue adding dishes or go to checkout, but what each button actually
    // does depends only on the caller's onCancel and onConfirm.
    CommonConfirmDialog(
        showDialog = showDialog,
        content = {
            Column(modifier = Modifier, horizontalAlignment=Alignment.CenterHorizontally) {
            //这里是弹窗的内容
                Text(text = "没有新增菜品", style = Uis.labH6)
            }

        },
        cancelButtonText = "继续加菜",
        confirmButtonText = "去结账",
        onCancel = { onCancel() },
        onConfirm = { onConfirm() }
    )
}
