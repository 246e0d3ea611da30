/*
 * Key-event predicate that returns true for every event, whatever its key.
 */
package com.talvilia.business.facade.router

import androidx.compose.ui.input.key.KeyEvent

val AppExistTipKeyFilter: (KeyEvent) -> Boolean = { true }
