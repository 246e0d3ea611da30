/*
 * Checks whether a Compose key event's code point is 10, the line feed.
 */
package com.talvilia.business.base.util

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.utf16CodePoint

fun KeyEvent.isEnter() = utf16CodePoint == 10
