package com.talvilia.business.ordermeal.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

import unnamed.CommonConfirmDialog

/**
 * Confirmation dialog shown before continuing a reverse checkout.
 * The visibility state is re-created whenever [show] changes.
 */
@Composable
fun ReversePayBackConfirmDialog(show:Boolean,onConfirm:()->Unit,onCancel:()->Unit){
    // Keyed on show, so a new show value discards any state the dialog set itself; while show is
    // unchanged, closing the dialog keeps it hidden.
    val dialog = remember(show){ mutableStateOf(show) }
    CommonConfirmDialog(showDialog =dialog,content = {
         Text(text = "仍然离开")
    },confirmButtonText = "继续反结账", onConfirm = { onConfirm() }, cancelButtonText = "仍然离开", onCancel = { onCancel() },)
}
