/*
 * Lays out the weighing dialog as an elevated card. It hands every state and callback, unchanged,
 * to WeighDishContent and then invokes the result inside the card. Nothing here reads or changes
 * those states.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/**
 * [WeighDishDialog] 弹窗
 */
@Composable
internal fun weighDishDialogBody (
	weightShow: MutableState<TextFieldValue>,
	multiple: State<Int>,
	unit: State<String>,
	onConfirm: (Int, Int) -> Unit,
	onDismiss: () -> Unit,
	title: State<String>,
	showTip: MutableState<Boolean>,
	tips: State<String>,
	limitDecimalAfterPoint: State<Boolean>
) {
	// The card takes 28% of the available width and the full height. The background comes after
	// the padding, so the white rounded fill sits inside the 83dp top gap and the 13dp bottom gap.
	Card(
		modifier = Modifier
            .padding(start = 0.dp, top = 83.dp, end = 0.dp, bottom = 13.dp)
			.fillMaxWidth(0.28f)
			.fillMaxHeight()
            .background(Color.White, shape = RoundedCornerShape(10.dp)),
		elevation = 10.dp,
	) {
		WeighDishContent(weightShow, multiple, unit, onConfirm, onDismiss, title, showTip, tips, limitDecimalAfterPoint)()
	}
}
