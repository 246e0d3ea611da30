/*
 * Turns a dish's count into weight-field text according to the dish's unit name, and puts the
 * caret at the end.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

import java.text.DecimalFormat

/**
 * [UpdateWeighDishCountDialog] 弹窗
 */
internal fun updateWeighDishCountDialogAction (
	dish: OrderDishDetail?,
    weightShow: MutableState<TextFieldValue>
) {
	var value: Double
	// A null dish, or any unit other than the four listed, leaves weightShow unchanged.
	dish?.let {
		when (dish.unitName) {
			// 斤
			"斤" -> {
				val multiple = 500
				// Example: a count of 750 gives 1.5, which is shown as "1.500".
				value = dish.count.toDouble() / multiple.toDouble()
				weightShow.value = cursorAtEnd(DecimalFormat("#####0.000").format(value))
			}

			// 公斤
			"公斤",
			// 千克
			"千克" -> {
				val multiple = 1000
				value = dish.count.toDouble() / multiple.toDouble()
				weightShow.value = cursorAtEnd(DecimalFormat("#####0.000").format(value))
			}

			// 两
			"两" -> {
				val multiple = 50
				value = dish.count.toDouble() / multiple.toDouble()
				// This unit uses two decimals: a count of 125 is shown as "2.50".
				weightShow.value = cursorAtEnd(DecimalFormat("#####0.00").format(value))
			}

			// 克
			"克" -> {
				weightShow.value = cursorAtEnd(dish.count.toString())
			}
		}
	}
}

/**
 * A collapsed range at text.length keeps the caret after the last character.
 */
private fun cursorAtEnd(text: String): TextFieldValue =
	TextFieldValue(text, TextRange(text.length))
