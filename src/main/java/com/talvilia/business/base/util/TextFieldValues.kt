package com.talvilia.business.base.util

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.math.max

/**
 * Delete range of selection or if selection is collapsed, delete character before cursor.
 */
public fun TextFieldValue.delete(): TextFieldValue {
    // With a collapsed cursor at 0 the range becomes 0..0, so nothing is removed and the text is
    // returned unchanged.
    val selection = selection
    val newSelection = if (selection.length > 0) {
        selection
    } else {
        TextRange(max(0, selection.end - 1), selection.end) // 1 character before cursor
    }
    return delete(newSelection)
}
/**
 * Deletes a range of the String defined by [range] indexes.
 */
public fun TextFieldValue.delete(range: TextRange = selection): TextFieldValue {
    // min and max are used so a reversed selection (start after end) deletes the same span.
    val textBeforeDeletion = text.subSequence(0, range.min)
    val textAfterDeletion = text.subSequence(range.max, text.length)
    return TextFieldValue(
        text = "" + textBeforeDeletion + textAfterDeletion,
        selection = TextRange(range.min)
    )
}
/**
 * Inserts [insert] at the specified [range], replacing the text inside it.
 */
public fun TextFieldValue.insert(
    insert: String,
    range: TextRange = selection
): TextFieldValue {
    val textBeforeInsertion = text.subSequence(0, range.min)
    val textAfterInsertion = text.subSequence(range.max, text.length)

    return TextFieldValue(
        text = "" + textBeforeInsertion + insert + textAfterInsertion,
        selection = range.let {
            // The cursor is left just after the inserted text: inserting "ab" over 2..5 puts it at
            // 4.
            TextRange(it.min + insert.length)
        }
    )
}
