/*
 * Shows a modal confirmation prompt: a fixed 300 by 165 dp card whose body comes from
 * ConfirmDialogContent.
 */
package com.talvilia.business.dialog

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * onDismissRequest runs on back press or an outside tap, and the caller must hide the dialog
 * itself.
 */
@Composable
fun ConfirmDialog(
    onDismissRequest: () -> Unit,
    message: String,
    desc: String? = "",
    positiveButtonText: String,
    positiveButtonOnClick: () -> Unit,
    negativeButtonText: String,
    negativeButtonOnClick: () -> Unit
) {

    Dialog(onDismissRequest = onDismissRequest) {
        // The content of the dialog
        Card(
            modifier = Modifier
                .width(300.dp)
                .height(165.dp)
        ) {
            // A null desc becomes empty, matching the default; arguments are positional, with the
            // negative pair before the positive.
            ConfirmDialogContent(
                message,
                desc ?: "",
                negativeButtonText,
                negativeButtonOnClick,
                positiveButtonText,
                positiveButtonOnClick
            )
        }
    }
}
