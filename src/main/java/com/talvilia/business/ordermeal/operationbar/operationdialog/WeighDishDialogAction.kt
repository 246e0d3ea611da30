/*
 * Prefills a Compose text field with a dish's count in its weight unit, but only when clickType is
 * 2. Any other clickType, a null dish or an unmatched unitName leaves weightShowDelegate
 * untouched. Otherwise run divides count by the unit's divisor, formats the result and writes it
 * through setWeightShowForWeigh, using the same divisors and patterns as
 * UpdateWeighDishCountDialogAction.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import java.text.DecimalFormat

internal class WeighDishDialogAction(private val clickType: Int,
                                     private val dish: OrderDishDetail?,
                                     private val weightShowDelegate: MutableState<TextFieldValue>) {

    fun run() {
        // Other clickType values skip all conversion, so the field keeps whatever it held before.
        if (clickType == 2) {
            val detail = dish ?: return
            when (detail.unitName) {
                "克" -> { // 克
                    setWeightShowForWeigh(weightShowDelegate, TextFieldValue(detail.count.toString()))
                }



                "公斤", "千克" -> { // 千克 或者 公斤
                    val multipleInner = 1000 // 千克/公斤的换算乘数

                    val decimalFormat: DecimalFormat = DecimalFormat("#####0.000")
                    val showCount = detail.count.toDouble() / multipleInner
                    setWeightShowForWeigh(weightShowDelegate, TextFieldValue(decimalFormat.format(showCount)))
                }

                "两" -> { // 两
                    val multipleInner = 50 // 两 的 换算乘数
                    val decimalFormat: DecimalFormat = DecimalFormat("#####0.00")
                    val showCount = detail.count.toDouble() / multipleInner
                    setWeightShowForWeigh(weightShowDelegate, TextFieldValue(decimalFormat.format(showCount)))
                }

                "斤" -> { // 斤
                    val multipleInner = 500 // 斤 的 换算乘数
                    val decimalFormat: DecimalFormat = DecimalFormat("#####0.000")
                    // E.g. count 750 / 500 = 1.5, shown as "1.500". DecimalFormat rounds past the
                    // third decimal and uses the default locale's decimal separator.
                    val showCount = detail.count.toDouble() / multipleInner
                    setWeightShowForWeigh(weightShowDelegate, TextFieldValue(decimalFormat.format(showCount)))
                }
            }
        }
    }

}

private fun setWeightShowForWeigh(state: MutableState<TextFieldValue>, value: TextFieldValue) {
    state.value = value
}
