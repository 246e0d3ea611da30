/*
 * Keeps a count field's text only when it matches the pattern.
 */
package com.talvilia.business

import androidx.compose.ui.text.input.TextFieldValue

/**
 * Input filter of a count field: the new value is taken when it is digits with at most one dot and
 * at most two decimals (so "3", "0.35", "0." pass), otherwise the old value stays.
 */
object countTextFieldValueFilter {
    /**
     * Allows up to six integer digits. Empty text also matches, so the field can be cleared, while
     * "1234567" or "1.234" keeps the old value.
     */
    private val pattern = Regex("^\\d{0,6}(\\.\\d{0,2})?$")

    fun filter(old: TextFieldValue, new: TextFieldValue): TextFieldValue =
        if (pattern.matches(new.text)) new else old
}
