/*
 * Writes a dish's stored count into a Compose text field state, converted to the dish's weight
 * unit, for editing. run picks a divisor by unitName, formats count divided by it, and assigns the
 * text through setWeightShowForUpdate. A null dish or any other unit leaves the field as it was.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import java.text.DecimalFormat

internal class UpdateWeighDishCountDialogAction(private val dish: OrderDishDetail?,
                                                private val weightShowDelegate: MutableState<TextFieldValue>) {

    fun run() {
        val detail = dish ?: return
        when (detail.unitName) {
            "克" -> { // 克
                // Count is shown unchanged here. The other branches divide it as if it were a gram
                // value.
                setWeightShowForUpdate(weightShowDelegate, TextFieldValue(detail.count.toString()))
            }



            "公斤", "千克" -> { // 千克 或者 公斤
                val multipleInner = 1000 // 千克/公斤的换算乘数

                val decimalFormat: DecimalFormat = DecimalFormat("#####0.000")
                // E.g. count 1250 gives 1.25, shown as "1.250", since the pattern always keeps
                // three decimals.
                val showCount = detail.count.toDouble() / multipleInner
                setWeightShowForUpdate(weightShowDelegate, TextFieldValue(decimalFormat.format(showCount)))
            }

            "两" -> { // 两
                val multipleInner = 50 // 两 的 换算乘数
                val decimalFormat: DecimalFormat = DecimalFormat("#####0.00")
                // E.g. count 125 / 50 gives "2.50", with two decimals.
                val showCount = detail.count.toDouble() / multipleInner
                setWeightShowForUpdate(weightShowDelegate, TextFieldValue(decimalFormat.format(showCount)))
            }

            "斤" -> { // 斤
                val multipleInner = 500 // 斤 的 换算乘数
                val decimalFormat: DecimalFormat = DecimalFormat("#####0.000")
                val showCount = detail.count.toDouble() / multipleInner
                setWeightShowForUpdate(weightShowDelegate, TextFieldValue(decimalFormat.format(showCount)))
            }
        }
    }

}

private fun setWeightShowForUpdate(state: MutableState<TextFieldValue>, value: TextFieldValue) {
    state.value = value
}
