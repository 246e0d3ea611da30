/*
 * Accepts an edit only when the new text is empty or a number no greater than 99999 with at most
 * two decimals; otherwise it keeps the old value.
 */
@file:JvmName("TextFieldValueFilterKt")

package com.talvilia.business

import androidx.compose.ui.text.input.TextFieldValue
import java.math.BigDecimal

val CountTextFieldValueFilter: TextFieldValueFilter = object : TextFieldValueFilter {
    override fun filter(old: TextFieldValue, value: TextFieldValue): TextFieldValue {
        val newText = value.text
        return if (newText.isEmpty())
            value
        else {
            try {
                val number: Double? = newText.toDoubleOrNull()
                // Scale counts the decimal digits, so "12.345" gives 3 and is rejected.
                val newScale = BigDecimal(newText).scale()
                if (number != null && number <= 99999.0 && newScale <= 2)
                    value
                else
                    old
            } catch (ignore: Exception) {
                old
            }
        }
    }
}
