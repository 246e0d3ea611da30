/*
 * Fills the weighing dialog's weight field from the dish's count, using the same unit divisors and
 * formats as the count-update action, but only when showDialogState is 2.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

import java.text.DecimalFormat

/**
 * [WeighDishDialog] 弹窗
 */
internal fun weighDishDialogAction (
	showDialogState: Int,
	dish: OrderDishDetail?,
    weightShow: MutableState<TextFieldValue>
) {
	var value: Double
	// Any other state value, or a null dish, leaves weightShow as it was.
	if (showDialogState == 2) {
		dish?.let {
			when (dish.unitName) {
				"斤" -> {
					val multiple = 500
					value = dish.count.toDouble() / multiple.toDouble()
					// No selection is passed here, so the caret sits at the start, unlike in the
					// count-update action.
					weightShow.value = TextFieldValue(DecimalFormat("#####0.000").format(value))
				}

				// 公斤
				"公斤",
				// 千克
				"千克" -> {
					val multiple = 1000
					value = dish.count.toDouble() / multiple.toDouble()
					weightShow.value = TextFieldValue(DecimalFormat("#####0.000").format(value))
				}

				"两" -> {
					val multiple = 50
					value = dish.count.toDouble() / multiple.toDouble()
					weightShow.value = TextFieldValue(DecimalFormat("#####0.00").format(value))
				}

				"克" -> {
					weightShow.value = TextFieldValue(dish.count.toString())
				}
			}
		}
	}
}
