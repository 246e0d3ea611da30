/*
 * Chooses which text-field state to keep from the previous and proposed values.
 */
package com.talvilia.business

import androidx.compose.ui.text.input.TextFieldValue

interface TextFieldValueFilter {
    fun filter(old:TextFieldValue,value:TextFieldValue): TextFieldValue
}
